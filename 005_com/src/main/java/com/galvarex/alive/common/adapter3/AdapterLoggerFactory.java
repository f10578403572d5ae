package com.galvarex.alive.common.adapter3;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The logger factory returns instances of the Logger class, which the adapters
 * and analytics should use for logging.
 * 
 * @deprecated
 */
@Deprecated
public class AdapterLoggerFactory {

    /**
     * Uses the fully qualified class name, so this returns the same logger the String overload
     * returns for that name.
     */
    public Logger getLogger(Class<?> cls) {
        return getLogger(cls.getName());
    }
    
    /** 
     * Get the Logger instance for the specified class name.
     * @param loggerName full qualified class name.
     * @return Logger instance
     */
    public Logger getLogger(String loggerName) {
        return LogManager.getLogger(loggerName);
    }

}
