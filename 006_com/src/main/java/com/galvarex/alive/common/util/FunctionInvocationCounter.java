package com.galvarex.alive.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * FunctionInvocationCounter class counts number of invocations to a function/method when updateFunctionsCountAndLog is called and stores maps functionsExecutedMap.
 *
 */
public class FunctionInvocationCounter {
    // Logger exclusively used for logging function invocation counts
    private static final Logger logger = Logger.getLogger(FunctionInvocationCounter.class);
    // Tracking cumulative functionsExecutedMap
    private Map<String, Long> functionsExecutedMap = new ConcurrentHashMap<String, Long>();
    /**
     * Per function over its whole lifetime: [0] min, [1] max, [2] running average, all in
     * milliseconds.
     */
    private Map<String, double[]> functionExecutionTimesMap = new ConcurrentHashMap<String, double[]>();
    // Tracking functionsExecutedMap for collection interval
    private Map<String, Long> functionsExecutedMapCollectionInterval = new HashMap<String, Long>();
    // min,max and avg durations  
    private Map<String, double[]> functionExecutionTimesMapCollectionInterval = new HashMap<String, double[]>();
    private AtomicLong totalFuncCount = new AtomicLong(0L);

    private String invocationContext;

    public FunctionInvocationCounter(String context) {
        this.invocationContext = context;
    }

    /**
     * Every call feeds both the lifetime maps and the per-interval maps.
     */
    public void updateFunctionsCountAndLog(String functionName, long execTimeInMillis) {
        calculateCumulative(functionName, execTimeInMillis);
        calculateForCollectionInterval(functionName, execTimeInMillis);

    }

    /**
     * Synchronized with getFunctionsExecutionStats, which swaps out the interval maps, so no
     * update lands in a map after it has been handed off.
     */
    private synchronized void calculateForCollectionInterval(final String functionName, final long execTimeInMillis){
        calculate(functionName, execTimeInMillis, functionsExecutedMapCollectionInterval, functionExecutionTimesMapCollectionInterval);
    }
    
    private void calculateCumulative(final String functionName, final long execTimeInMillis){
        
        // The count is across all functions. Every 15000th call dumps lifetime stats, but only for
        // functions called more than 1000 times.
        long currentFunctionCount = totalFuncCount.incrementAndGet();
        // calculate for the entire lifetime
        calculate(functionName, execTimeInMillis,functionsExecutedMap,functionExecutionTimesMap);

        // log the entire cumulative statistics on certain interval 
        if (currentFunctionCount % 15000 == 0) {
            logger.info(invocationContext + ": Total function calls : " + totalFuncCount);
            for (String funcName : functionsExecutedMap.keySet()) {
                // log cumulative statistics only if call count is > 1000
                if (functionsExecutedMap.get(funcName) > 1000) {
                    double[] statTimes = functionExecutionTimesMap.get(funcName);
                    logger.info(invocationContext + ": Cumulative function call statistics: " + funcName + ":" + functionsExecutedMap.get(funcName) + " Min time = " + statTimes[0]  + ", Max time = " + statTimes[1] + ", Average Time = " + statTimes[2] );
                }
            }
        }

    }

    /**
     * The map parameters shadow the fields, so the same logic serves both the lifetime and the
     * interval map pairs.
     */
    private void calculate(final String functionName, final long execTimeInMillis, Map<String, Long> functionsExecutedMap, Map<String, double[]> functionExecutionTimesMap){
        // keep track of how many times the function is called
        functionsExecutedMap.merge(functionName, 1L, (oldValue, one) -> oldValue + one);
        // Read after the merge, so it includes this call and serves as n. With an average of 10
        // over 3 calls and a new 30 ms call, n=4 gives (3*10+30)/4 = 15.
        long numExecutionsCumulative = functionsExecutedMap.get(functionName);
        // keep track of time taken by the function execution
        functionExecutionTimesMap.merge(functionName, new double[] {execTimeInMillis, execTimeInMillis, execTimeInMillis}, (currentTimes, empty) -> {
            // reset min and max time values 
            if(execTimeInMillis < currentTimes[0]) {
                currentTimes[0] = execTimeInMillis;
            }
            if(execTimeInMillis > currentTimes[1]) {
                currentTimes[1] = execTimeInMillis;
            }
            // calculate average 
            currentTimes[2] = (((numExecutionsCumulative - 1) * currentTimes[2])  + execTimeInMillis)/numExecutionsCumulative; 
            // The same array is updated in place, so arrays obtained from the lifetime map keep
            // changing as calls arrive.
            return currentTimes;
        });

    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Long> getFunctionsExecutedMap(){
        return functionsExecutedMap;
    }

    public Map<String, double[]> getFunctionExecutionTimesMap(){
        return functionExecutionTimesMap;
    }


    /**
     * Copies the interval data into the caller's maps, then starts fresh maps. Each call therefore
     * reports only what happened since the previous call, or since construction for the first
     * call.
     */
    public synchronized void getFunctionsExecutionStats(Map<String, Long> numberOfCallsMap, Map<String,double[]> durationMap){
       // put all elements from the temporary method execution map to received map object, so that it can be reported/logged
        numberOfCallsMap.putAll(functionsExecutedMapCollectionInterval);
        
        // Also replace execution map in this class by new empty map object, so as to use it for next set of reporting 
        functionsExecutedMapCollectionInterval = new ConcurrentHashMap<String, Long>();
        
        // repeat the above steps for calculating duration also
        durationMap.putAll(functionExecutionTimesMapCollectionInterval);
        functionExecutionTimesMapCollectionInterval = new ConcurrentHashMap<String, double[]>();
        
    }

}
