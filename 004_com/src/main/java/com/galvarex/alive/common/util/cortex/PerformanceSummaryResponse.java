/*
 * Holds the per-metric results of a performance summary query as a CortexResponse, with one entry
 * per metric.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class PerformanceSummaryResponse extends CortexResponse implements Serializable {

	private static final long serialVersionUID = 5437212533455628652L;

	
	/**
	 * Starts as an empty list, so a response with no metrics reads as empty rather than null. It
	 * can only become null if a caller sets null through the setter.
	 */
	private List<PerformanceSummaryResponseData> metricList = new ArrayList<PerformanceSummaryResponseData>() ; 

	
	/**
	 * @return the metricList
	 */
	public List<PerformanceSummaryResponseData> getMetricList() {
		return metricList;
	}

	/**
	 * @param metricList the metricList to set
	 */
	public void setMetricList(List<PerformanceSummaryResponseData> metricList) {
		this.metricList = metricList;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("metricList",metricList)
				.toString();
	}

}
