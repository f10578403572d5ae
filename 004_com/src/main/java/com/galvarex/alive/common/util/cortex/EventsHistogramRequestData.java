package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The time range and bucket size of an events histogram query sent to Cortex.
 */
public class EventsHistogramRequestData implements Serializable {
	private static final long serialVersionUID = -2817362419870014451L;

	@JsonProperty("target_id")
	private String targetId;

	@JsonProperty("start_time")
	private Long startTime;

	@JsonProperty("end_time")
	private Long endTime;

	@JsonProperty("interval_mins")
	private Integer intervalMins;

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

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

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("targetId", targetId)
			.append("startTime", startTime)
			.append("endTime", endTime)
			.append("intervalMins", intervalMins)
			.toString();
	}
}
