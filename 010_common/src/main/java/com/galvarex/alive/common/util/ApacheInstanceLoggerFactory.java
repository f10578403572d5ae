/*
 * Routes class- and name-keyed logger requests, including log4j's own LoggerFactory callback, to
 * log4j's static Logger lookup through a factory instance.
 */
package com.galvarex.alive.common.util;

import org.apache.log4j.Logger;

/**
 * concrete logger factory using apache log4j.
 */
public class ApacheInstanceLoggerFactory implements InstanceLoggerFactory {
	public Logger getLogger(Class<?> clazz) {
      return Logger.getLogger(clazz);
   }
		
	public Logger getLogger(String name) {
      return Logger.getLogger(name); 
   }
	
	@Override
	public Logger makeNewLoggerInstance(String name) {
		return getLogger(name);
	}	
}
