package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The time range and roll-up of a metric query sent to Cortex.
 */
public class MetricQuerySpec implements Serializable {
	private static final long serialVersionUID = 3894712590143527783L;

	@JsonProperty("start_time")
	private Long startTime;

	@JsonProperty("end_time")
	private Long endTime;

	@JsonProperty("interval_mins")
	private Integer intervalMins;

	@JsonProperty("rollup_type")
	private String rollupType;

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public Integer getIntervalMins() {
		return intervalMins;
	}

	public void setIntervalMins(Integer intervalMins) {
		this.intervalMins = intervalMins;
	}

	public String getRollupType() {
		return rollupType;
	}

	public void setRollupType(String rollupType) {
		this.rollupType = rollupType;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("startTime", startTime)
			.append("endTime", endTime)
			.append("intervalMins", intervalMins)
			.append("rollupType", rollupType)
			.toString();
	}
}
