/*
 * Gives log4j one shared logger context, created once per selector, for every request whatever the
 * caller class or class loader. Every lookup through this selector therefore shares the same
 * loggers and configuration.
 */
package com.galvarex.alive.common.adapter3;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.selector.ContextSelector;

public class AdapterContextSelector implements ContextSelector {
    private final LoggerContext adapterContext;

    public AdapterContextSelector() {
        super();
        adapterContext  = new AdapterLoggerContext("AdapterContext");
    }

    @Override
    public LoggerContext getContext(final String fqcn, final ClassLoader loader, final boolean currentContext) {
            return adapterContext;
    }

    @Override
    public LoggerContext getContext(final String fqcn, final ClassLoader cl, final boolean e, final URI cfgLoc) {
        // A non-null location that differs from the current one replaces it. A null location
        // leaves the existing setting untouched, and the same context is returned either way.
        if (adapterContext.getConfigLocation() == null || !adapterContext.getConfigLocation().equals(cfgLoc)) {
            if (cfgLoc != null) {
                adapterContext.setConfigLocation(cfgLoc);
            }
        }
        return adapterContext;
    }

    @Override
    public void removeContext(final LoggerContext context) {
        // Currently all not supported
    }

    @Override
    public List<LoggerContext> getLoggerContexts() {
        return Arrays.asList(adapterContext);
    }
}
