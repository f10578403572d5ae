package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * The status of optimization on a target, as returned by the optimization target status query.
 */
public class OptimizationStatus implements Serializable {
	private static final long serialVersionUID = -5286018840723155073L;
}
