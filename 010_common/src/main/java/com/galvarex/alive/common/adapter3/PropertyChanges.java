package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A class to hold property changes
 *
 */
public class PropertyChanges implements Serializable {

    /**
     * A serialVersionUID for serializing
     */
    private static final long serialVersionUID = 1L;

    /**
     * For adding properties to the change set
     */
    private Map<MetricKey, MetricData> propertyData = new HashMap<MetricKey, MetricData>();

    /**
     * Retrieves property data changes
     *
     * @return Property changes keyed by metric key
     */
    public Map<MetricKey, MetricData> getPropertyData() {
        // Returns the live map, so changes made through it change this object.
        return propertyData;
    }

    /**
     * Clears properties changes from the data
     */
    public void clearPropertyChanges() {
        this.propertyData.clear();
    }

    /**
     * Adds property to the data change set.
     *
     * @param key
     *            is a property key
     * @param data
     *            is property data (property value should be set there)
     */
    public void addProperty(MetricKey key, MetricData data) {
        // Replaces any earlier data for an equal key. Keys match regardless of case.
        this.propertyData.put(key, data);
    }
}
