/*
 * Deprecated holder that adds an idle threshold, defaulting to 0.0, to the inherited base policy
 * resource-container settings.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

@Deprecated
public class IdleResourceContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe
		implements Serializable {
	
	private static final long serialVersionUID = -3424439878141866937L;
	private double idleThreshold = 0.0;
	
	public IdleResourceContainerSettingsDescribe(){}
	
	public double getIdleThreshold() {
		return idleThreshold;
	}
	
	public void setIdleThreshold(double idleThreshold) {
		this.idleThreshold = idleThreshold;
	}
}
