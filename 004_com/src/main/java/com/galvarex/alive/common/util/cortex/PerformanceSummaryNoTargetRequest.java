/*
 * Carries per-metric performance summary entries for one adapter instance and reports a fixed
 * request type value. Each entry names its own optimization target, and the request itself holds
 * no target. Callers build the request with the adapter instance id and fill the list through the
 * reference the getter returns.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class PerformanceSummaryNoTargetRequest extends CortexRequest implements Serializable{
	private static final long serialVersionUID = 8929811821750345526L;

	public PerformanceSummaryNoTargetRequest(Integer adapterInstResId) {
		super(adapterInstResId);
	}

	/**
	 * Starts empty, so entries can be added straight through the getter with no setup call; the
	 * getter returns this same list, not a copy.
	 */
	private List<PerformanceSummaryNoTargetRequestData> requestDataList =  new ArrayList<PerformanceSummaryNoTargetRequestData>();

	
	/**
	 * @return the requestDataList
	 */
	public List<PerformanceSummaryNoTargetRequestData> getRequestDataList() {
		return requestDataList;
	}

	
	/**
	 * @param requestDataList the requestDataList to set
	 */
	public void setRequestDataList(
			List<PerformanceSummaryNoTargetRequestData> requestDataList) {
		this.requestDataList = requestDataList;
	}

	
	/* (non-Javadoc)
	 * @see com.galvarex.alive.common.util.cortex.CortexRequest#getCortexCommReqType()
	 */
	@Override
	public CortexCommReqType getCortexCommReqType() {
		return CortexCommReqType.QUERY_PERFORMANCE_SUMMARY_NO_TARGET;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("requestDataList", requestDataList).toString();
	}
}
