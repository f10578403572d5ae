/*
 * Supplies Log4j 2 loggers through the InstanceLoggerFactory interface by handing each lookup to
 * LogManager.
 */
package com.galvarex.alive.common.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Deprecated
public class ApacheInstanceLoggerFactory implements InstanceLoggerFactory {

	@Override
	public Logger getLogger(Class<?> clazz) {
		return LogManager.getLogger(clazz);
	}

	@Override
	public Logger getLogger(String name) {
		return LogManager.getLogger(name);
	}

	@Override
	public Logger makeNewLoggerInstance(String name) {
		// Delegates to getLogger(name), so no separate logger instance is built here.
		return getLogger(name);
	}

}
