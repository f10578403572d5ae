package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * A state an optimization spec reads from the target.
 */
public class OptSpecStateSpec implements Serializable {
	private static final long serialVersionUID = 2398823341507710214L;
}
