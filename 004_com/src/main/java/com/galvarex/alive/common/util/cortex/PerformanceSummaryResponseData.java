package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The Class PerformanceSummaryResponseData
 *
 */
public class PerformanceSummaryResponseData  implements Serializable {
	

	private static final long serialVersionUID = 5437212533444628652L;

	@JsonProperty("metric_name")
	private String metricName;

	/**
	 * Primitive boolean, so a missing "bigger_is_better" key reads as false.
	 */
	@JsonProperty("bigger_is_better")
	private boolean biggerIsBetter; 
	
	/**
	 * Raw stats exactly as read from JSON. The values are untyped, so callers cast each one to
	 * whatever type they expect.
	 */
	@JsonProperty("stats")
	private Map<String,Object> stats = new HashMap<String,Object>();

	/**
	 * Has no JSON mapping and is never derived from stats in this class. It stays empty until a
	 * caller sets or fills it.
	 */
	private List<PerformanceSummaryStats> statsList = new ArrayList<PerformanceSummaryStats>();

	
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
	 * @return the biggerIsBetter
	 */
	public boolean isBiggerIsBetter() {
		return biggerIsBetter;
	}

	/**
	 * @param biggerIsBetter the biggerIsBetter to set
	 */
	public void setBiggerIsBetter(boolean biggerIsBetter) {
		this.biggerIsBetter = biggerIsBetter;
	}
	
	
	
	/**
	 * @return the stats
	 */
	public Map<String, Object> getStats() {
		return stats;
	}

	/**
	 * @param stats the stats to set
	 */
	public void setStats(Map<String, Object> stats) {
		this.stats = stats;
	}
	
	



	/**
	 * @return the statsList
	 */
	public List<PerformanceSummaryStats> getStatsList() {
		return statsList;
	}

	/**
	 * @param statsList the statsList to set
	 */
	public void setStatsList(List<PerformanceSummaryStats> statsList) {
		this.statsList = statsList;
	}
	
	

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// statsList is left out of the output. Only the raw stats map is shown.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("metricName", metricName)
				.append("stats", stats)
				.append("biggerIsBetter", biggerIsBetter)
				.toString();
	}

}
