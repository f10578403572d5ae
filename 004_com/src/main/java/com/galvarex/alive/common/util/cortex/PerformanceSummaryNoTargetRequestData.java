/*
 * Adds the optimization target to the metric name and period days entry of a summary request, so
 * each entry in a no-target request carries its own target. Jackson writes the inherited
 * metric_name and period_days keys next to optimization_target.
 */
package com.galvarex.alive.common.util.cortex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The Class PerformanceSummaryNoTargetRequestData
 *
 */
public class PerformanceSummaryNoTargetRequestData extends  PerformanceSummaryRequestData implements Serializable {
	

	private static final long serialVersionUID = 1636869113033255491L;

	/**
	 * Left null unless set. The nested object brings its own vcenter_uuid, target_moref and
	 * resource_type keys under this one.
	 */
	@JsonProperty("optimization_target")
	private TargetOptimizationSummaryData targetOptimizationSummaryData;

	/**
	 * @return the targetOptimizationSummaryData
	 */
	public TargetOptimizationSummaryData getTargetOptimizationSummaryData() {
		return targetOptimizationSummaryData;
	}

	/**
	 * @param targetOptimizationSummaryData the targetOptimizationSummaryData to set
	 */
	public void setTargetOptimizationSummaryData(
			TargetOptimizationSummaryData targetOptimizationSummaryData) {
		this.targetOptimizationSummaryData = targetOptimizationSummaryData;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The parent's toString output is embedded first, so a log line shows the metric name and
		// period days next to the target.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.appendSuper(super.toString())
				.append("targetOptimizationSummaryData", targetOptimizationSummaryData)
				.toString();
	}

}
