/*
 * Adds nothing to the inherited policy resource container settings beyond its own distinct type.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

public class CapacityTimeRemainingResourceContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe implements Serializable {

    private static final long serialVersionUID = -9070853513616710227L;

}
