/*
 * Turns cumulative CPU time readings into a usage percentage between successive calls.
 */
package com.galvarex.alive.common.util;

public class CPUMeasurment {

    private Long time = null;
    private Double cpu = null;
    
    public double getCpuUsage(long cpusTime, long cpusCount) {
    	final long timeCurrent = System.nanoTime();
    	// Long division happens before widening, so 7 / 2 gives 3.0. A count of 0 throws
    	// ArithmeticException.
    	final double cpuTimeCurrent = cpusTime / cpusCount;
        double percent = 0;
        
        // the first call only records the starting sample
        if (time != null && cpu != null) {
            final double cpu = cpuTimeCurrent - this.cpu;
            final long time = timeCurrent - this.time;

            if (cpu > 0d && time > 0l) {
                // The elapsed time is in nanoseconds, so cpusTime must be too. For example,
                // 50,000,000 ns of CPU time over 100,000,000 ns elapsed gives 50.
                percent = cpu * 100d / time;
            }
        }
        this.cpu = cpuTimeCurrent;
        this.time = timeCurrent;
        
        return percent;
    }

}
