/*
 * Gives per-resource-container workload settings their own serializable type, adding nothing
 * beyond a serial version.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

public class WorkloadResourceContainerSettingsDescribe extends
		BasePolicyResourceContainerSettingsDescribe implements Serializable
{
	private static final long	serialVersionUID	= 8830007868273502475L;
	
}
