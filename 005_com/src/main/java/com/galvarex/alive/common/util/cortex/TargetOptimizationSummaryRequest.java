/*
 * Query for optimization summaries scoped by a set of vcId strings, built with addVcId or
 * setVcIds.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class TargetOptimizationSummaryRequest extends CortexRequest implements Serializable {
	private static final long serialVersionUID = -1573453723037450316L;
	
	private Set<String> vcIds = new HashSet<String>();

	public TargetOptimizationSummaryRequest(Integer adapterInstResId) {
		super(adapterInstResId);
	}
	
	public Set<String> getVcIds() {
		return vcIds;
	}

	public void setVcIds(Set<String> vcIds) {
		// Null empties the held set instead of storing null, so getVcIds never returns null. A
		// non-null set is kept by reference, so later addVcId calls change the caller's set.
		if(vcIds == null) {
			this.vcIds.clear();
		} else {
			this.vcIds = vcIds;
		}
	}
	
	public void addVcId(String vcId) {
		this.vcIds.add(vcId);
	}

	@Override
	public CortexCommReqType getCortexCommReqType() {
		return CortexCommReqType.QUERY_TARGET_OPTIMIZATION_SUMMARY;
	}
	
	@Override
	public String toString() {
		return this.vcIds.toString();
	}
}
