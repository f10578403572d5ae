/*
 * Asks for performance summaries of a list of metrics, each with its own look-back period in days,
 * against one optimization target given by URL. The target is held once on the request, while in
 * the no-target variant each entry carries its own. The request type value is fixed.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class PerformanceSummaryRequest extends CortexRequest implements Serializable{
	
	private static final long serialVersionUID = 8929811821750345526L;

	private String  targetUrl ; 

	public PerformanceSummaryRequest(Integer adapterInstResId) {
		super(adapterInstResId);
	}

	/**
	 * Starts empty, and the getter hands back this same list, so entries a caller adds become part
	 * of the request. If null is set through the setter, the getter then returns null.
	 */
	private List<PerformanceSummaryRequestData> metricNameList =  new ArrayList<PerformanceSummaryRequestData>();

	
	
	/**
	 * @return the targetUrl
	 */
	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * @param targetUrl the targetUrl to set
	 */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * @return the metricNameList
	 */
	public List<PerformanceSummaryRequestData> getMetricNameList() {

		return metricNameList;
	}

	
	/**
	 * @param metricNameList the metricNameList to set
	 */
	public void setMetricNameList(
			List<PerformanceSummaryRequestData> metricNameList) {
		this.metricNameList = metricNameList;
	}

	
	/* (non-Javadoc)
	 * @see com.galvarex.alive.common.util.cortex.CortexRequest#getCortexCommReqType()
	 */
	@Override
	public CortexCommReqType getCortexCommReqType() {
		return CortexCommReqType.QUERY_PERFORMANCE_SUMMARY ; 
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("metricNameList", metricNameList).toString();
	}
}
