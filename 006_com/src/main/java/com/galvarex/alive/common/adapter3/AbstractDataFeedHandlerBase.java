/*
 * Abstract DataFeedHandler base built on AdapterBase; the no-argument constructor passes a null
 * instance name and id.
 */
package com.galvarex.alive.common.adapter3;

public abstract class AbstractDataFeedHandlerBase extends AdapterBase implements DataFeedHandler {

	public AbstractDataFeedHandlerBase() {
		super(null, null);
	}
	
	public AbstractDataFeedHandlerBase(String instanceName, Integer instanceId) {
		super(instanceName, instanceId);
	}
}
