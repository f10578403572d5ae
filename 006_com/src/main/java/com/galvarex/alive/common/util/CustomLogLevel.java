/*
 * Adds an extra log4j level named INFORMATION.
 */
package com.galvarex.alive.common.util;

import org.apache.log4j.Level;

public class CustomLogLevel extends Level {
    
    /**
     * 40001 sits just above log4j's ERROR value of 40000, so these messages pass wherever ERROR
     * passes, and they use ERROR's syslog level.
     */
    public final static CustomLogLevel information = new CustomLogLevel( 40001, "INFORMATION", CustomLogLevel.ERROR.getSyslogEquivalent());
    
    private CustomLogLevel(int level, String levelStr, int syslogLevel){
        super(level, levelStr, syslogLevel);
    }
}
