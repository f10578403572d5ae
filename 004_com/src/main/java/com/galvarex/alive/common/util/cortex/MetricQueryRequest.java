/*
 * Requests metric data for one managed object. It names the VC id, the object id, its parent
 * object id, the metric strings to fetch and a query spec, and reports the QUERY_METRIC request
 * type. All fields are plain references that stay null until their setters are called.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class MetricQueryRequest extends CortexRequest implements Serializable {
	private static final long serialVersionUID = 2575152880889456301L;
	
	private String vcId;
	private String moId;
	private String parentMoId;
	private List<String> metricStrs;
	private MetricQuerySpec metricQuerySpec;
	
	public MetricQueryRequest(Integer adapterInstResId) {
		super(adapterInstResId);
	}
	
	public String getVcId() {
		return vcId;
	}
	public void setVcId(String vcId) {
		this.vcId = vcId;
	}
	public String getMoId() {
		return moId;
	}
	public void setMoId(String moId) {
		this.moId = moId;
	}
	public String getParentMoId() {
		return parentMoId;
	}
	public void setParentMoId(String parentMoId) {
		this.parentMoId = parentMoId;
	}
	/**
	 * Returns the list held by reference, or null if it was never set.
	 */
	public List<String> getMetricStrs() {
		return metricStrs;
	}
	public void setMetricStrs(List<String> metricStrs) {
		this.metricStrs = metricStrs;
	}
	public MetricQuerySpec getMetricQuerySpec() {
		return metricQuerySpec;
	}
	public void setMetricQuerySpec(MetricQuerySpec metricQuerySpec) {
		this.metricQuerySpec = metricQuerySpec;
	}
	
	@Override
	public CortexCommReqType getCortexCommReqType() {
		// Fixed type that lets receivers tell this request apart from other CortexRequest
		// subclasses.
		return CortexCommReqType.QUERY_METRIC;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		ToStringStyle style = ToStringStyle.SHORT_PREFIX_STYLE;
		
		result.append(new ToStringBuilder(this, style)
									.append("vcId", vcId)
									.append("moId", moId)
									.append("parentMoId", parentMoId)
									.append("metricStrs", metricStrs)
									.append("metricQuerySpec", metricQuerySpec)
									.toString());
		return result.toString();
	}

}
