package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The status of optimization on a target, as returned by the optimization target status query.
 */
public class OptimizationStatus implements Serializable {
	private static final long serialVersionUID = -5286018840723155073L;

	@JsonProperty("state")
	private String state;

	@JsonProperty("message")
	private String message;

	@JsonProperty("last_updated")
	private Long lastUpdated;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Long getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("state", state)
			.append("message", message)
			.append("lastUpdated", lastUpdated)
			.toString();
	}
}
