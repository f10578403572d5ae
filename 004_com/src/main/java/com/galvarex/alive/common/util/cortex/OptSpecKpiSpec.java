package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * A KPI of an optimization spec: the metric the optimization improves.
 */
public class OptSpecKpiSpec implements Serializable {
	private static final long serialVersionUID = 6019452366310718262L;
}
