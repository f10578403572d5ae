/*
 * Log4j core logger with a volatile noAppender flag that starts true;
 * AdapterLoggerFactoryImpl.getLogger clears it after attaching the adapter's file appender, so
 * that setup runs once per logger.
 */
package com.galvarex.alive.common.adapter3;

import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.message.MessageFactory;

public class AdapterLogger extends org.apache.logging.log4j.core.Logger {
    volatile boolean noAppender;

    public AdapterLogger(final LoggerContext context, final String name, final MessageFactory messageFactory) {
        super(context, name, messageFactory);

        noAppender = true;
    }
}
