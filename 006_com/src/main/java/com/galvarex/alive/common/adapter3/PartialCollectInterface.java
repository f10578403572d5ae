package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;

/**
* The interface for collector to collect only selected resources.
*/
public interface PartialCollectInterface
{
	/**
	 * Collect result of only selected resources.
	 *
	 * @param result
	 *            collect result of selected resources.
	 * @param filterCriteria
	 *            resource used to filter the collection.
	 */
	public void processPartialData(CollectResult result, ResourceConfig filterCriteria);
}
