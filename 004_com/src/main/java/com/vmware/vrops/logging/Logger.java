package com.vmware.vrops.logging;

import org.apache.logging.log4j.Level;

/**
 * Logger of the platform code, logging through log4j2. Messages may hold
 * <code>{}</code> placeholders; a trailing Throwable argument is logged as the cause.
 */
public class Logger {
    /** Level between FATAL and ERROR, for messages that are always wanted. */
    private static final Level INFORMATION = Level.forName("INFORMATION", Level.ERROR.intLevel() - 1);

    private final org.apache.logging.log4j.Logger logger;

    Logger(org.apache.logging.log4j.Logger logger) {
        this.logger = logger;
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public void debug(String message, Object... params) {
        logger.debug(message, params);
    }

    public void info(String message, Object... params) {
        logger.info(message, params);
    }

    public void information(String message, Object... params) {
        logger.log(INFORMATION, message, params);
    }

    public void error(String message, Object... params) {
        logger.error(message, params);
    }
}
