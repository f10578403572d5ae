/*
 * Asks for the optimization status of one target, identified by a string id, and reports the
 * QUERY_OPTIMIZATION_TARGET_STATUS request type.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class OptimizationTargetStatusQueryRequest extends CortexRequest implements Serializable {
	private static final long serialVersionUID = 8929811821750345526L;

	private String targetId;

	public OptimizationTargetStatusQueryRequest(Integer adapterInstResId) {
		super(adapterInstResId);
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	@Override
	public CortexCommReqType getCortexCommReqType() {
		// Fixed type that lets receivers tell this request apart from other CortexRequest
		// subclasses.
		return CortexCommReqType.QUERY_OPTIMIZATION_TARGET_STATUS;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("targetId", targetId)
			.toString();
	}
}
