package com.vmware.vcops.common.problems.bean;

/**
 * The result of a problem query over one interval: when the interval starts, the value measured
 * in it and whether that value passed the threshold.
 */
public class TimedResult {
	private long time;
	private float value;
	private boolean isPassed;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public boolean isPassed() {
		return isPassed;
	}

	public void setPassed(boolean isPassed) {
		this.isPassed = isPassed;
	}
}
