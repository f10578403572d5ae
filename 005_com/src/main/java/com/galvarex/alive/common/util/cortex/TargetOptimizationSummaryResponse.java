/*
 * Reply holding a list of target optimization summaries, filled by addSummaryData or
 * setSummaryDatas.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TargetOptimizationSummaryResponse extends CortexResponse implements Serializable {
	private static final long serialVersionUID = 3937450986266246270L;
	
	private List<TargetOptimizationSummaryData> summaryDatas = new ArrayList<TargetOptimizationSummaryData>();

	public TargetOptimizationSummaryResponse() {
	}

	public List<TargetOptimizationSummaryData> getSummaryDatas() {
		return summaryDatas;
	}
	
	public void setSummaryDatas(List<TargetOptimizationSummaryData> summaryDatas) {
		// Null empties the current list instead of storing null, so getSummaryDatas never returns
		// null. A non-null list is stored as given, not copied.
		if(summaryDatas == null) {
			this.summaryDatas.clear();
		} else {
			this.summaryDatas = summaryDatas;
		}
	}
	
	public void addSummaryData(TargetOptimizationSummaryData summaryData) {
		summaryDatas.add(summaryData);
	}

	@Override
	public String toString() {
		// Prints only the list, which uses each element's own toString.
		return this.summaryDatas.toString();
	}
}
