/*
 * Cortex request whose type is fixed to QUERY_OPTIMIZATION_SPEC. Both constructors defer to
 * CortexRequest, and toString prints only the adapter instance resource id.
 */
package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A request for the optimization specs Cortex offers.
 */
public class OptimizationSpecRequest extends CortexRequest implements Serializable {
	private static final long serialVersionUID = 2704159832317455917L;

	public OptimizationSpecRequest(Integer adapterInstResId) {
		super(adapterInstResId);
	}

	/**
	 * Leaves the adapter instance resource id at whatever CortexRequest's no-argument constructor
	 * sets.
	 */
	public OptimizationSpecRequest() {
	}

	@Override
	public CortexCommReqType getCortexCommReqType() {
		return CortexCommReqType.QUERY_OPTIMIZATION_SPEC;
	}

	@Override
	public String toString() {
		// Short-prefix style prints the simple class name and the field, e.g.
		// OptimizationSpecRequest[adapterInstResId=42].
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("adapterInstResId", getAdapterInstResId())
			.toString();
	}
}
