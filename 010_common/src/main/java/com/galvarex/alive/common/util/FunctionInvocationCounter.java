package com.galvarex.alive.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * This class is used to store the cumulative function count statistics since the startup has happened. 
 * Periodically Functions which have been invoked > 1000 times will be logged with their execution statistics. 
 * Min, Max and the average amount of time taken during its execution
 */
public class FunctionInvocationCounter {
	
	private static final Logger logger = Logger.getLogger(FunctionInvocationCounter.class);
	
	/**
	 * Map to track individual functions calls
	 */
	private Map<String, Long> functionsExecutedMap =
			new ConcurrentHashMap<String, Long>();
	
	/**
	 * Map to track min, max and avg time it takes to execute this function
	 */
	private Map<String, double[]> functionExecutionTimesMap = 
			new ConcurrentHashMap<String, double[]>();
	
	/**
	 * Total amount of times any module tagged with this FunctionInvocationCounter has been called
	 */
	private AtomicLong totalFuncCount = new AtomicLong(0);
	
	/**
	 *  a descriptive string to display	statistics by.
	 */
	private String invocationContext;
	
	public FunctionInvocationCounter(String context) {
		invocationContext = context;
	}
	
	/**
	 * Counts one call of functionName and folds its time into that function's statistics. Every
	 * 15,000 calls in total, it logs the statistics of each function called more than 1000 times.
	 */
	public void updateFunctionsCountAndLog(String functionName, long execTimeInMillis) {
		
		if (!functionsExecutedMap.containsKey(functionName)) {
			functionsExecutedMap.put(functionName, new Long(1));
		} else {
			functionsExecutedMap.put(functionName, functionsExecutedMap.get(functionName) + 1);
		}
		
		long currentFunctionCount = totalFuncCount.incrementAndGet();
		long numExecutions = functionsExecutedMap.get(functionName);
		
		// A first call seeds min, max and average with the same time.
		if (functionExecutionTimesMap.get(functionName) == null) {
			functionExecutionTimesMap.put(functionName, 
					new double[] {execTimeInMillis, execTimeInMillis, execTimeInMillis} ); 		
		} else {
			// Array layout: [0] min, [1] max, [2] running average, all in milliseconds.
			double[] currentTimes = functionExecutionTimesMap.get(functionName);
			if (execTimeInMillis < currentTimes[0]) {
				currentTimes[0] = execTimeInMillis;
			}
			if (execTimeInMillis > currentTimes[1]) {
				currentTimes[1] = execTimeInMillis;
			}
			// Running mean. With 3 executions, average 10 and a new time of 40: (2 * 10 + 40) / 3
			// = 20.
			currentTimes[2] = ((numExecutions - 1) * currentTimes[2] + execTimeInMillis) / numExecutions;
			
			// currentTimes is the array already in the map, updated in place. This put stores the
			// same reference again.
			functionExecutionTimesMap.put(functionName, currentTimes);
		}
		
		//Log every 15,000 times
		if (currentFunctionCount % 15000 == 0) {
			logger.info(invocationContext + ": Total function calls : " + totalFuncCount);
			for (String funcName : functionsExecutedMap.keySet()) {
				if (functionsExecutedMap.get(funcName) > 1000) {
					double[] statTimes = functionExecutionTimesMap.get(funcName);
					logger.info(invocationContext + ": Cumulative function call statistics: " + funcName + 
							":" + functionsExecutedMap.get(funcName) + " Min time = " + statTimes[0] + 
							", Max time = " + statTimes[1] + ", Average Time = " + statTimes[2]);
					
				}
			}
		}
	}

	/**
	 * @return the functionsExecutedMap
	 */
	public Map<String, Long> getFunctionsExecutedMap() {
		return functionsExecutedMap;
	}

	/**
	 * @return the functionExecutionTimesMap
	 */
	public Map<String, double[]> getFunctionExecutionTimesMap() {
		return functionExecutionTimesMap;
	}

	
	
}
