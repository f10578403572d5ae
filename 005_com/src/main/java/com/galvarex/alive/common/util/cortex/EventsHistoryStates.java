package com.galvarex.alive.common.util.cortex;

/**
 * States of an events history query.
 * 
 */

public enum EventsHistoryStates {
	
	/**
	 * Constants are in declaration order. Reordering them changes ordinal() and compareTo results.
	 */
	CREATED,
	
	/**
	 * The query is still being processed.
	 */
	IN_PROCESS,
    
	/**
	 * The task finished successfully.
	 */
	SUCCESS,
	
	/**
	 * The task finished with a failure.
	 */
	FAILED,
	
	/**
	 * The task has been cancelled.
	 */
	CANCELLED,
	
	/**
	 * The result is ready and is no longer updated.
	 */
	FINISHED;
	
}
