package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Data structure to return the property changes to the platform. It contains property data in a map, of which key is the {@link MetricKey}
 * of a property, and the value is the property (MetricData object).
 * <p>
 */
public class PropertyChanges implements Serializable {

    public PropertyChanges() {
        this.propertyData = new HashMap<MetricKey, MetricData>();
    }

    public PropertyChanges(Map<MetricKey, MetricData> propertyData) {
        if (propertyData==null)
            throw new IllegalArgumentException();
        // The given map is kept as is, not copied, so later changes by the caller show here.
        this.propertyData = propertyData;
    }

    public Map<MetricKey, MetricData> getPropertyData() {
        return propertyData;
    }

    public void addPropertyData(MetricData data) {
        // MetricKey equality ignores case, so data whose key differs only in case replaces the
        // earlier entry.
        propertyData.put(data.getMetricKey(), data);
    }

    public int size() {
        return propertyData != null ? propertyData.size() : 0;
    }

    public boolean isEmpty() {
        return size()==0;
    }

    private static final long serialVersionUID = 8079917693914463938L;

    private final Map<MetricKey, MetricData> propertyData;
}
