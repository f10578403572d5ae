package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A single collected data point: the metric (or property) key, the time stamp in
 * milliseconds epoch and its numeric or string value.
 */
public class MetricData implements Serializable {

    private static final long serialVersionUID = -2318424577329581721L;

    /**
     * The data points of one chunk, in the order they were collected.
     */
    public static class MetricDataList extends ArrayList<MetricData> {
        private static final long serialVersionUID = 6187325090651246431L;
    }

    /**
     * The chunks of data points of a resource; a new chunk starts at each end of chunk.
     */
    public static class MetricChunkList extends ArrayList<MetricDataList> {
        private static final long serialVersionUID = -3710297513226402893L;
    }

    private final MetricKey metricKey;
    private final Long timestamp;
    private Double value;
    private final String stringValue;

    public MetricData(MetricKey metricKey, long timestamp, double value) {
        this.metricKey = metricKey;
        this.timestamp = timestamp;
        this.value = value;
        this.stringValue = null;
    }

    public MetricKey getMetricKey() {
        return metricKey;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getStringValue() {
        return stringValue;
    }
}
