/*
 * Asks to configure an optimization target for one adapter instance. It carries the target's
 * summary data and a flag that marks the request as a delete. Create-or-update and delete use the
 * same request type value, so only the flag tells them apart.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class TargetConfigRequest extends CortexRequest implements Serializable{
	
	private static final long serialVersionUID = -3814996429943167085L;

	private TargetOptimizationSummaryData summaryData;
	
	/**
	 * Defaults to false, so a request is not a delete unless setDelete(true) is called. The bean
	 * property name is delete, derived from isDelete and setDelete.
	 */
	private boolean isDelete; 

	public TargetConfigRequest(Integer adapterInstResId) {
		super(adapterInstResId);
	}

	/**
	 * @return the summaryData
	 */
	public TargetOptimizationSummaryData getSummaryData() {
		return summaryData;
	}

	/**
	 * @param summaryData the summaryData to set
	 */
	public void setSummaryData(TargetOptimizationSummaryData summaryData) {
		this.summaryData = summaryData;
	}
	
	/**
	 * @return the isDelete
	 */
	public boolean isDelete() {
		return isDelete;
	}

	/**
	 * @param isDelete the isDelete to set
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	

	/* (non-Javadoc)
	 * @see com.galvarex.alive.common.util.cortex.CortexRequest#getCortexCommReqType()
	 */
	@Override
	public CortexCommReqType getCortexCommReqType() {
		return CortexCommReqType.CONFIG_OPTIMIZATION_TARGET; 
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("summaryData", summaryData)
				.append("isDelete", isDelete)
				.toString();
	}
	

}
