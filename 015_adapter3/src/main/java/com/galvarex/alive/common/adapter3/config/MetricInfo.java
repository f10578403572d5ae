package com.galvarex.alive.common.adapter3.config;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * The metrics already known for a resource; a collected metric outside them is new.
 */
public class MetricInfo extends ConfigBase {

    private static final long serialVersionUID = -4181532807915560316L;

    private final Set<MetricKey> metricKeys;

    public MetricInfo(Collection<MetricKey> metricKeys) {
        this.metricKeys = new TreeSet<MetricKey>(metricKeys);
    }

    public boolean containsMetricKey(MetricKey metricKey) {
        return metricKeys.contains(metricKey);
    }
}
