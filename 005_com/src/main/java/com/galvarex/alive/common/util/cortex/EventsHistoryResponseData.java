package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * One event of an events history returned by Cortex.
 */
public class EventsHistoryResponseData implements Serializable {
	private static final long serialVersionUID = 1532093742165027712L;

	@JsonProperty("event_id")
	private String eventId;

	@JsonProperty("timestamp")
	private Long timestamp;

	@JsonProperty("event_type")
	private String eventType;

	@JsonProperty("message")
	private String message;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("eventId", eventId)
			.append("timestamp", timestamp)
			.append("eventType", eventType)
			.append("message", message)
			.toString();
	}
}
