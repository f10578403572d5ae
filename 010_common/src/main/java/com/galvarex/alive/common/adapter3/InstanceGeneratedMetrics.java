package com.galvarex.alive.common.adapter3;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Holds counts of collected resources and metrics, split into new and
 * existing metrics per resource.
 *
 */
public class InstanceGeneratedMetrics
{
    /**
     * Separate sets per category, so a metric key is counted at most once as new and once as
     * existing for each resource.
     */
    private static class CollectedMetricInfo {
        final Set<MetricKey> existingMetricsCollected = new TreeSet<MetricKey>();
        final Set<MetricKey> newMetricsCollected = new TreeSet<MetricKey>();
    }

    /** Map of resource id to the metric keys collected for it. */
    private final Map<Integer, CollectedMetricInfo> resourcesCollected = new TreeMap<Integer, CollectedMetricInfo>();
    /** Number of resources that are down. */
    private int numberOfDownResources = 0;
    /** Number of resources that are new. */
    private int numberOfNewResources = 0;
    
    public InstanceGeneratedMetrics ()
    {
    }
    
    public void setNumberOfNewResources(int numberOfNewResources) {
        this.numberOfNewResources = numberOfNewResources;
    }

    public int getNumberOfNewResources() {
        return numberOfNewResources;
    }
    
    /**
     * Set the number of down resources.
     * @param numberOfDownResources
     */
    public void setNumberOfDownResources(int numberOfDownResources) {
        this.numberOfDownResources = numberOfDownResources;
    }
    
    /**
     * Get the number of down resources.
     * @return number of down resources
     */
    public int getNumberOfDownResources() {
        return numberOfDownResources;
    }

    /**
     * Get the number of resources collected.
     * @return number of resources collected
     */
    public int getNumberOfResourcesCollected()
    {
        // Counts distinct resource ids with at least one metric added. The new and down counts are
        // set separately and do not affect it.
        return resourcesCollected.size();
    }
    
    /**
     * Add information about a metric data point collected.
     * @param resourceId
     * @param metricKey
     * @param isNewMetric true if the metric is new
     */
    public void addMetricCollected(Integer resourceId, MetricKey metricKey, boolean isNewMetric)
    {
        // Not synchronized. Concurrent callers must lock externally.
        CollectedMetricInfo info = resourcesCollected.get(resourceId);
        if(info == null)
        {
            info = new CollectedMetricInfo();
            resourcesCollected.put(resourceId, info);
        }
        if (isNewMetric == true)
        {
            info.newMetricsCollected.add(metricKey);
        }
        else
        {
            info.existingMetricsCollected.add(metricKey);
        }
    }
    
    /**
     * Get the number of metrics collected.
     * @return number of metrics collected
     */
    public int getNumberOfMetricsCollected()
    {
        // A key reported both as new and as existing for one resource counts twice here.
        int result = 0;

        for (CollectedMetricInfo info: resourcesCollected.values())
        {
            result += info.newMetricsCollected.size();
            result += info.existingMetricsCollected.size();
        }
        
        return result;
    }

    /**
     * Get the number of new metrics collected.
     * Note that the method is not thread-safe.
     * @return number of new metrics collected
     */
    public int getNumberOfNewMetricsCollected()
    {
        int result = 0;

        for (CollectedMetricInfo info: resourcesCollected.values())
        {
            result += info.newMetricsCollected.size();
        }
        
        return result;
    }
}
