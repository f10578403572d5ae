package com.galvarex.alive.common.vcd;

import java.io.Serializable;

/**
 * The user a validated VCD session belongs to.
 */
public class VcdUserSessionDetails implements Serializable {
	private static final long serialVersionUID = 1956025133818300917L;
}
