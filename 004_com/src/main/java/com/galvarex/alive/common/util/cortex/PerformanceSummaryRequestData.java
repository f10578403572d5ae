package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The Class PerformanceSummaryRequestData
 *
 */
public class PerformanceSummaryRequestData implements Serializable {
	

	private static final long serialVersionUID = 1636869113033255891L;

	/**
	 * Mapped to the snake_case JSON key "metric_name".
	 */
	@JsonProperty("metric_name")
	private String metricName; 
	
	/**
	 * Primitive int, so an unset value is sent as 0. Nothing here checks its range.
	 */
	@JsonProperty("period_days")
	private int periodDays; 
	/**
	 * @return the metricName
	 */
	public String getMetricName() {
		return metricName;
	}

	/**
	 * @param metricName the metricName to set
	 */
	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	/**
	 * @return the periodDays
	 */
	public int getPeriodDays() {
		return periodDays;
	}

	/**
	 * @param periodDays the periodDays to set
	 */
	public void setPeriodDays(int periodDays) {
		this.periodDays = periodDays;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("metricName", metricName)
				.append("periodDays", periodDays)
				.toString();
	}

}
