package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The time range and page of an events history query sent to Cortex.
 */
public class EventsHistoryRequestData implements Serializable {
	private static final long serialVersionUID = -6017442180315597718L;

	@JsonProperty("target_id")
	private String targetId;

	@JsonProperty("start_time")
	private Long startTime;

	@JsonProperty("end_time")
	private Long endTime;

	@JsonProperty("page")
	private Integer page;

	@JsonProperty("page_size")
	private Integer pageSize;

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

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("targetId", targetId)
			.append("startTime", startTime)
			.append("endTime", endTime)
			.append("page", page)
			.append("pageSize", pageSize)
			.toString();
	}
}
