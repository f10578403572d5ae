/*
 * Extends the optimization spec request with a target id and reports the
 * QUERY_OPTIMIZATION_SPEC_FOR_TARGET request type. toString puts the parent's fields first and the
 * target id after them.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class OptimizationSpecForTargetRequest extends OptimizationSpecRequest implements Serializable {
	private static final long serialVersionUID = -3683974457378775286L;

	private String targetId;

	public OptimizationSpecForTargetRequest(Integer adapterInstResId) {
		super(adapterInstResId);
	}

	/**
	 * Leaves construction to the parent's no-argument constructor, with no adapter instance id
	 * passed.
	 */
	public OptimizationSpecForTargetRequest() {
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	@Override
	public CortexCommReqType getCortexCommReqType() {
		return CortexCommReqType.QUERY_OPTIMIZATION_SPEC_FOR_TARGET;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.appendSuper(super.toString())
			.append("targetId", targetId)
			.toString();
	}
}
