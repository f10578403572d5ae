package com.vmware.vrops.logging;

/**
 * Hands out the platform {@link Logger}s.
 */
public final class LogManager {
    private LogManager() {
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(org.apache.logging.log4j.LogManager.getLogger(cls));
    }
}
