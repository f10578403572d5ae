package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * One bucket of an events histogram returned by Cortex: the bucket start and the number of events in it.
 */
public class EventsHistogramResponseData implements Serializable {
	private static final long serialVersionUID = 4217896553205317790L;

	@JsonProperty("timestamp")
	private Long timestamp;

	@JsonProperty("count")
	private Long count;

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("timestamp", timestamp)
			.append("count", count)
			.toString();
	}
}
