package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

/**
 * Settings for one applicable resource container. The defaults are threshold 0.0, slaEntireRange
 * true and slaDuration 1, and they hold until a setter runs.
 * StressedSettingsDescribe.makeXMLElement writes all three as attributes.
 */
public class StressedResourceContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe implements Serializable {
	
	private static final long serialVersionUID = -1085307244285484051L;

	private double stressedPercentThreshold = 0.0;
    private boolean slaEntireRange = true;
    private int slaDuration = 1;
    
	public StressedResourceContainerSettingsDescribe() {
		super();
	}

	/**
	 * @return the stressedPercentThreshold
	 */
	public double getStressedPercentThreshold() {
		return stressedPercentThreshold;
	}

	/**
	 * @param stressedPercentThreshold the stressedPercentThreshold to set
	 */
	public void setStressedPercentThreshold(double stressedPercentThreshold) {
		this.stressedPercentThreshold = stressedPercentThreshold;
	}

	/**
	 * @return the slaEntireRange
	 */
	public boolean isSlaEntireRange() {
		return slaEntireRange;
	}

	/**
	 * @param slaEntireRange the slaEntireRange to set
	 */
	public void setSlaEntireRange(boolean slaEntireRange) {
		this.slaEntireRange = slaEntireRange;
	}

	/**
	 * @return the slaDuration
	 */
	public int getSlaDuration() {
		return slaDuration;
	}

	/**
	 * @param slaDuration the slaDuration to set
	 */
	public void setSlaDuration(int slaDuration) {
		this.slaDuration = slaDuration;
	}
}
