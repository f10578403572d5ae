package com.galvarex.alive.common.util;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Logger factory that returns loggers by class or by name.
 * 
 */
@Deprecated
public interface InstanceLoggerFactory extends LoggerFactory {


	/**
	 * Implementers must also supply makeNewLoggerInstance, inherited from log4j's LoggerFactory.
	 */
	public Logger getLogger(Class<?> clazz);

	public Logger getLogger(String name);

}
