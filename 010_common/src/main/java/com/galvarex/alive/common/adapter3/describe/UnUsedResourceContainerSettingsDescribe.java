/*
 * Adds one unused threshold to the base resource-container settings. A new instance holds 180
 * until the setter changes it.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

public class UnUsedResourceContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe implements Serializable {
    private static final long serialVersionUID = -1596043683425996342L;
    private double unUsedThreshold = 180;

    public double getUnUsedThreshold() {
        return unUsedThreshold;
    }

    public void setUnUsedThreshold(double unUsedThreshold) {
        this.unUsedThreshold = unUsedThreshold;
    }
}
