package com.galvarex.alive.common.util;

import org.apache.logging.log4j.Level;

@Deprecated
public class CustomLogLevel {
	/**
	 * Log4j 2 treats a lower intLevel as more severe: ERROR is 200, this is 199.
	 */
	public static final Level information = Level.forName("INFORMATION", Level.ERROR.intLevel() - 1); // More severe than ERROR but less severe than FATAL.
}
