package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * One statistic of a performance summary: its name and value.
 */
public class PerformanceSummaryStats implements Serializable {
	private static final long serialVersionUID = 8113790262210370587L;
}
