/*
 * Records which metric keys are monitored or stopped and decides whether a collected metric key
 * should be kept. Both collections are keyed by the attribute string from MetricKey.getAttribute()
 * (the key without instance names) and compare case-insensitively. addMetricKey fills them, and
 * shouldCollect reads them: a stopped attribute always loses, a monitored one must match one of
 * its stored patterns, and an unknown one falls back to the caller's flag.
 */
package com.galvarex.alive.common.adapter3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class MetricPattern {

    private final Map<String, List<MetricKey>> monitoringMetrics;
    private final Set<String> stoppedMetrics;

    public MetricPattern() {
        this.monitoringMetrics = new TreeMap<String, List<MetricKey>>(String.CASE_INSENSITIVE_ORDER);
        this.stoppedMetrics = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * Several patterns with the same attribute but different instances share one list, and
     * duplicates are kept. A stopped entry keeps only the attribute, so it covers every instance.
     */
    void addMetricKey(MetricKey metricKey, boolean isMonitoring) {
        String attrKey = metricKey.getAttribute();
        if (isMonitoring) {
            List<MetricKey> patternList = monitoringMetrics.get(attrKey);
            if (patternList == null) {
                patternList = new ArrayList<MetricKey>();
                monitoringMetrics.put(attrKey, patternList);
            }
            patternList.add(metricKey);
        }
        else {
            stoppedMetrics.add(attrKey);
        }
    }

    public boolean isMonitoring(String attrKey) {
        return monitoringMetrics.get(attrKey) != null;
    }

    public boolean isStopped(String attrKey) {
        return stoppedMetrics.contains(attrKey);
    }

    /**
     * The stopped check runs first, so an attribute that is both stopped and monitored is
     * rejected. For example, a key "a:x|m" has attribute "a|m", and if "a|m" is stopped the result
     * is false.
     */
    public boolean shouldCollect(MetricKey metricKey, boolean isDynamicAllowed) {
        String attrKey = metricKey.getAttribute();

        if (stoppedMetrics.contains(attrKey)) {
            return false;
        }

        List<MetricKey> patternList = monitoringMetrics.get(attrKey);
        if (patternList == null) {
            return isDynamicAllowed;
        }

        for (MetricKey pattern : patternList) {
            if (checkPattern(pattern, metricKey)) {
                return true;
            }
        }

        return false;
    }

    private boolean checkPattern(MetricKey pattern, MetricKey metricKey) {
        MetricKey.NodeList nodes1 = pattern.getNodes();
        MetricKey.NodeList nodes2 = metricKey.getNodes();
        if (nodes1.size() != nodes2.size()) {
            return false;
        }

        // For every node pair the names must be equal; a pattern node without instance name matches any instance
        for (int i = 0; i < nodes1.size(); ++i) {
            MetricKey.Node n1 = nodes1.get(i);
            MetricKey.Node n2 = nodes2.get(i);
            // Two null names count as equal; otherwise the names must match ignoring case.
            if (n1.name == null ? n2.name != null : n2.name == null || n1.name.compareToIgnoreCase(n2.name) != 0) {
                return false;
            }
            // A pattern "a|m" with no instance matches "a:x|m", while a pattern "a:x|m" rejects
            // both "a|m" and "a:y|m".
            if (n1.instName != null &&
                (n2.instName == null || n1.instName.compareToIgnoreCase(n2.instName) != 0))
            {
                return false;
            }
        }
        return true;
    }

}
