/*
 * Reply to a target configuration request, carrying the resulting summary data and whether the
 * target was deleted.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

public class TargetConfigResponse extends CortexResponse implements Serializable {
	private static final long serialVersionUID = -4969311881918923337L;

	/**
	 * Plain boolean, so it reads false both when the reply says not deleted and when it was never
	 * set.
	 */
	private boolean targetDeleted;
	private TargetOptimizationSummaryData summaryData;

	public TargetConfigResponse() {
	}

	public TargetOptimizationSummaryData getSummaryData() {
		return summaryData;
	}
	
	public void setSummaryData(TargetOptimizationSummaryData summaryData) {
		this.summaryData = summaryData;
	}

	public boolean isTargetDeleted() {
		return targetDeleted;
	}

	public void setTargetDeleted(boolean targetDeleted) {
		this.targetDeleted = targetDeleted;
	}
	
	@Override
	public String toString() {
		if(summaryData != null) {
			return summaryData.toString();
		}
		else {
			return null;
		}
	}
}
