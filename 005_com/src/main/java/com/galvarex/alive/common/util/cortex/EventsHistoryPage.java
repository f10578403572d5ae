package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The page of an events history query response: its number, size and the total number of events.
 */
public class EventsHistoryPage implements Serializable {
	private static final long serialVersionUID = -4461790370518862641L;

	@JsonProperty("page")
	private Integer page;

	@JsonProperty("page_size")
	private Integer pageSize;

	@JsonProperty("total_count")
	private Long totalCount;

	@JsonProperty("state")
	private EventsHistoryStates state;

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

	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}

	public EventsHistoryStates getState() {
		return state;
	}

	public void setState(EventsHistoryStates state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("page", page)
			.append("pageSize", pageSize)
			.append("totalCount", totalCount)
			.append("state", state)
			.toString();
	}
}
