/*
 * Holds one metric's performance summary as read from JSON: a name (metric_name), a direction flag
 * (bigger_is_better) and an open map of statistics (stats). A typed list of
 * PerformanceSummaryStats sits beside the raw map, and this class never derives one from the
 * other.
 */
package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class PerformanceSummaryResponseData implements Serializable {
	private static final long serialVersionUID = 5437212533444628652L;
	
	@JsonProperty("metric_name")
	private String metricName;

	@JsonProperty("bigger_is_better")
	private boolean biggerIsBetter;

	/**
	 * Starts empty, so getStats returns a map unless setStats is passed null; the values are
	 * untyped Objects and need casting.
	 */
	@JsonProperty("stats")
	private Map<String, Object> stats = new HashMap<String, Object>();
	
	private List<PerformanceSummaryStats> statsList = new ArrayList<PerformanceSummaryStats>();

	public PerformanceSummaryResponseData() {
	}

	public String getMetricName() {
		return metricName;
	}

	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	public boolean isBiggerIsBetter() {
		return biggerIsBetter;
	}

	public void setBiggerIsBetter(boolean biggerIsBetter) {
		this.biggerIsBetter = biggerIsBetter;
	}

	public Map<String, Object> getStats() {
		return stats;
	}

	public void setStats(Map<String, Object> stats) {
		this.stats = stats;
	}
	
	public List<PerformanceSummaryStats> getStatsList() {
		return statsList;
	}

	public void setStatsList(List<PerformanceSummaryStats> statsList) {
		this.statsList = statsList;
	}

	@Override
	public String toString() {
		// Leaves out statsList, so the output looks like
		// PerformanceSummaryResponseData[metricName=...,stats={...},biggerIsBetter=true].
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
		.append("metricName", metricName)
		.append("stats", stats)
	    .append("biggerIsBetter", biggerIsBetter)
	    .toString();		
	}	
}
