package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * The time range and roll-up of a metric query sent to Cortex.
 */
public class MetricQuerySpec implements Serializable {
	private static final long serialVersionUID = 3894712590143527783L;
}
