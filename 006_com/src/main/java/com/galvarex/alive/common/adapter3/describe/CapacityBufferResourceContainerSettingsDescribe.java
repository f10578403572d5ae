/*
 * Adds a capacity buffer threshold to the inherited policy resource container settings. It
 * defaults to 0.0 and is a plain field, with no range check on the setter.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

public class CapacityBufferResourceContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe implements Serializable {

    private static final long serialVersionUID = -843797435604948002L;

    private double capacityBufferPercentThreshold = 0.0;

    public double getCapacityBufferPercentThreshold() {
        return capacityBufferPercentThreshold;
    }

    public void setCapacityBufferPercentThreshold(double capacityBufferPercentThreshold) {
        this.capacityBufferPercentThreshold = capacityBufferPercentThreshold;
    }

}
