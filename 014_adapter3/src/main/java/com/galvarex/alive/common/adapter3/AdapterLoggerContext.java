package com.galvarex.alive.common.adapter3;

import org.apache.logging.log4j.core.LoggerContext;

/**
 * The log4j2 logger context that {@link AdapterContextSelector} hands to every adapter.
 */
public class AdapterLoggerContext extends LoggerContext {

    public AdapterLoggerContext(String name) {
        super(name);
    }
}
