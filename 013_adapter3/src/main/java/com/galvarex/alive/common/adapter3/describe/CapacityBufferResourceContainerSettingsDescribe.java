/*
 * Adds a capacity buffer threshold to the base enabled and hidden settings, read from the same
 * ApplicableResourceContainer attributes. load runs the base parsing first and reads the threshold
 * only after it succeeds.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;

/**
 * Resource container settings with a capacity buffer threshold.
 */
@Deprecated
public class CapacityBufferResourceContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe implements Serializable {

    private static final long serialVersionUID = -843797435604948002L;
    
    /**
     * Stays 0 when the helper yields null for the threshold attribute, since load only assigns a
     * non-null value.
     */
    private double capacityBufferPercentThreshold = 0;

    public double getCapacityBufferPercentThreshold() {
        return capacityBufferPercentThreshold;
    }

    public void setCapacityBufferPercentThreshold(double capacityBufferPercentThreshold) {
        this.capacityBufferPercentThreshold = capacityBufferPercentThreshold;
    }
    
    /**
     * Load from XML attribute node
     * @param applicableResourceContainerAttributes
     * @return return false if parsing fails, else return true
     */
    @Override
    boolean load(NamedNodeMap applicableResourceContainerAttributes) {
        // When the base enabled value cannot be read, load stops here and the threshold is left
        // untouched.
        if (!super.load(applicableResourceContainerAttributes)) {
            return false;
        }
        
        Double tmpThresold = ParseDescribeUtil.getDoubleAttribute(applicableResourceContainerAttributes,
                "ApplicableResourceContainer", "threshold", true);
        // A null threshold does not fail the load; the field just keeps its earlier value.
        if (tmpThresold != null) {
            this.setCapacityBufferPercentThreshold(tmpThresold);
        }
        
        return true;
    }
}
