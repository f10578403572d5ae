/*
 * Request to configure one optimization target: it carries the target's summary data and a delete
 * flag, and always reports CONFIG_OPTIMIZATION_TARGET as its request type.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class TargetConfigRequest extends CortexRequest implements Serializable {

	private static final long serialVersionUID = -3814996429943167085L;
	private TargetOptimizationSummaryData summaryData;
	/**
	 * Defaults to false until setDelete(true) is called; the request type is the same either way,
	 * so this flag alone marks a removal.
	 */
	private boolean isDelete;
	
	public TargetConfigRequest(Integer adapterInstResId) {
		super(adapterInstResId);
	}

	public TargetOptimizationSummaryData getSummaryData() {
		return summaryData;
	}
	
	public void setSummaryData(TargetOptimizationSummaryData summaryData) {
		this.summaryData = summaryData;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public CortexCommReqType getCortexCommReqType() {
		return CortexCommReqType.CONFIG_OPTIMIZATION_TARGET;
	}
	
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
		.append("summaryData", summaryData)
	    .append("isDelete", isDelete)
	    .toString();
	}		
}
