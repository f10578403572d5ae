package com.galvarex.alive.common.util;

import org.apache.log4j.Level;

/**
 * This class is different customLogLevel, that are not part of a message code bundle... Add new logLevel is easy:
 * public final static CustomLogLevel NEW_LEVEL = new CustomLogLevel(50000,"INFORMATION", ERROR.getSyslogEquivalent() );
 *
 * Avoid the use of log4j.Level.toLevel() it may not behave as expected...
 */
@Deprecated
public class CustomLogLevel extends Level {
    /**
     * I use priority 40001 to guarantee is more important than ERROR and will pass.
     */
    public final static CustomLogLevel information = new CustomLogLevel(40001, "INFORMATION", ERROR.getSyslogEquivalent());

    /**
     * Constructor, follow Log4J definitions...
     *
     * @param level     heigher means more important...
     * @param levelStr  level String
     * @param syslogEquivalent 0..7 according syslog values
     */
    private CustomLogLevel(int level, String levelStr, int syslogEquivalent) {
        // Log4j orders levels by the int value. 40001 sits just above ERROR (40000), so it passes
        // any threshold that lets ERROR through, and it reuses ERROR's syslog value.
        super(level, levelStr, syslogEquivalent);
    }
}
