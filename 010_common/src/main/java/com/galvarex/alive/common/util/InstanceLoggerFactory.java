package com.galvarex.alive.common.util;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Extends log4j's LoggerFactory, whose only method is makeNewLoggerInstance, with class- and
 * name-based lookups.
 */
public interface InstanceLoggerFactory extends LoggerFactory {

   /**
    * To get an instance of the logger for the given class
    * @param clazz
    * @return Logger
    */
   public Logger getLogger(Class<?> clazz);

   /**
    * To get an instance of the logger with the given name
    * @param name
    * @return Logger
    */
   public Logger getLogger(String name);
}
