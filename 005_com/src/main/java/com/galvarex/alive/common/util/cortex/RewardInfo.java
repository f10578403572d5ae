/*
 * Carries four JSON numbers: two averages, each paired with a value under a matching key ending in
 * _stddev. The Java field names are shorter than the JSON keys, so the annotations, not the field
 * names, decide the wire format.
 */
package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class RewardInfo implements Serializable {
	private static final long serialVersionUID = -1788445383590165983L;

	/**
	 * Boxed Double rather than double, so a key missing from the JSON leaves null instead of 0.0;
	 * callers must check for null before unboxing.
	 */
	@JsonProperty("industry_average_reward_with_magna")
	private Double rewardWithMagna;

	@JsonProperty("industry_average_reward_with_magna_stddev")
	private Double rewardWithMagnaStdDev;
	
	@JsonProperty("industry_average_reward_without_magna")
	private Double rewardWithOutMagna;

	@JsonProperty("industry_average_reward_without_magna_stddev")
	private Double rewardWithOutMagnaStdDev;

	public RewardInfo() {
	}

	public Double getRewardWithMagna() {
		return rewardWithMagna;
	}

	public void setRewardWithMagna(Double rewardWithMagna) {
		this.rewardWithMagna = rewardWithMagna;
	}

	public Double getRewardWithMagnaStdDev() {
		return rewardWithMagnaStdDev;
	}

	public void setRewardWithMagnaStdDev(Double rewardWithMagnaStdDev) {
		this.rewardWithMagnaStdDev = rewardWithMagnaStdDev;
	}

	public Double getRewardWithOutMagna() {
		return rewardWithOutMagna;
	}

	public void setRewardWithOutMagna(Double rewardWithOutMagna) {
		this.rewardWithOutMagna = rewardWithOutMagna;
	}

	public Double getRewardWithOutMagnaStdDev() {
		return rewardWithOutMagnaStdDev;
	}

	public void setRewardWithOutMagnaStdDev(Double rewardWithOutMagnaStdDev) {
		this.rewardWithOutMagnaStdDev = rewardWithOutMagnaStdDev;
	}

	@Override
	public String toString() {
		// Prints all four values in declaration order, and Commons Lang's short-prefix style shows
		// null ones as <null>.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
		.append("rewardWithMagna", rewardWithMagna)
		.append("rewardWithMagnaStdDev", rewardWithMagnaStdDev)
		.append("rewardWithOutMagna", rewardWithOutMagna)
	    .append("rewardWithOutMagnaStdDev", rewardWithOutMagnaStdDev)
	    .toString();		
	}
}
