/*
 * Requests optimization reward metrics by pairing a target optimization summary with a metric
 * query spec, and reports the QUERY_OPTIMIZATION_REWARD_METRIC request type. Both fields stay null
 * until their setters are called.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class OptimizationRewardMetricRequest extends CortexRequest implements Serializable {
	private static final long serialVersionUID = -3683974457378775286L;
	private MetricQuerySpec metricQuerySpec;
	private TargetOptimizationSummaryData summaryData;
	
	public TargetOptimizationSummaryData getSummaryData() {
		return summaryData;
	}

	public void setSummaryData(TargetOptimizationSummaryData summaryData) {
		this.summaryData = summaryData;
	}

	public MetricQuerySpec getMetricQuerySpec() {
		return metricQuerySpec;
	}

	public void setMetricQuerySpec(MetricQuerySpec metricQuerySpec) {
		this.metricQuerySpec = metricQuerySpec;
	}

	public OptimizationRewardMetricRequest(Integer adapterInstResId) {
		super(adapterInstResId);
	}

	@Override
	public CortexCommReqType getCortexCommReqType() {
		// Fixed type that lets receivers tell this request apart from other CortexRequest
		// subclasses.
		return CortexCommReqType.QUERY_OPTIMIZATION_REWARD_METRIC;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		ToStringStyle style = ToStringStyle.SHORT_PREFIX_STYLE;
		
		result.append(new ToStringBuilder(this, style)
									.append("summaryData", summaryData)
									.append("metricQuerySpec", metricQuerySpec)
									.toString());
		return result.toString();
	}

}
