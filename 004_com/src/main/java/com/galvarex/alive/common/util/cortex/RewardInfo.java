/*
 * Holds four industry average reward figures read from JSON: the reward with magna and its
 * standard deviation, and the reward without magna and its standard deviation.
 */
package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The Class RewardInfo
 *
 */
public class RewardInfo implements Serializable {

	private static final long serialVersionUID = -1788445383590165983L;

	/**
	 * Boxed Double rather than double, so a key absent from the JSON leaves the field null and a
	 * missing figure can be told apart from a zero.
	 */
	@JsonProperty("industry_average_reward_with_magna")	
	private Double rewardWithMagna;
	
	/**
	 * Spread of the figure above. Read the two together as the average and standard deviation of
	 * the same measure.
	 */
	@JsonProperty("industry_average_reward_with_magna_stddev")
	private Double rewardWithMagnaStdDev;
	
	/**
	 * Counterpart of the with-magna reward, to compare against it. It pairs with the standard
	 * deviation below in the same way.
	 */
	@JsonProperty("industry_average_reward_without_magna")
	private Double rewardWithOutMagna;
	
	@JsonProperty("industry_average_reward_without_magna_stddev")
	private Double rewardWithOutMagnaStdDev;

	/**
	 * @return the rewardWithMagna
	 */
	public Double getRewardWithMagna() {
		// May return null, and unboxing a null Double throws NullPointerException, so callers
		// doing arithmetic must check for null first.
		return rewardWithMagna;
	}

	/**
	 * @param rewardWithMagna the rewardWithMagna to set
	 */
	public void setRewardWithMagna(Double rewardWithMagna) {
		this.rewardWithMagna = rewardWithMagna;
	}

	/**
	 * @return the rewardWithMagnaStdDev
	 */
	public Double getRewardWithMagnaStdDev() {
		return rewardWithMagnaStdDev;
	}

	/**
	 * @param rewardWithMagnaStdDev the rewardWithMagnaStdDev to set
	 */
	public void setRewardWithMagnaStdDev(Double rewardWithMagnaStdDev) {
		this.rewardWithMagnaStdDev = rewardWithMagnaStdDev;
	}

	/**
	 * @return the rewardWithOutMagna
	 */
	public Double getRewardWithOutMagna() {
		return rewardWithOutMagna;
	}

	/**
	 * @param rewardWithOutMagna the rewardWithOutMagna to set
	 */
	public void setRewardWithOutMagna(Double rewardWithOutMagna) {
		this.rewardWithOutMagna = rewardWithOutMagna;
	}

	/**
	 * @return the rewardWithOutMagnaStdDev
	 */
	public Double getRewardWithOutMagnaStdDev() {
		return rewardWithOutMagnaStdDev;
	}

	/**
	 * @param rewardWithOutMagnaStdDev the rewardWithOutMagnaStdDev to set
	 */
	public void setRewardWithOutMagnaStdDev(Double rewardWithOutMagnaStdDev) {
		this.rewardWithOutMagnaStdDev = rewardWithOutMagnaStdDev;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints every field even when it is null, which ToStringBuilder shows as <null>, so a log
		// line shows which figures are unset.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("rewardWithMagna", rewardWithMagna)
				.append("rewardWithMagnaStdDev", rewardWithMagnaStdDev)
				.append("rewardWithOutMagna", rewardWithOutMagna)
				.append("rewardWithOutMagnaStdDev", rewardWithOutMagnaStdDev)
				.toString();
	}


}
