package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * A metric an optimization spec shows by default.
 */
public class OptSpecDisplayMetric implements Serializable {
	private static final long serialVersionUID = -7724312196820041155L;
}
