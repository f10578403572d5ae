package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* Represents the result of collect operation.
*
* First part includes AdapterStatus.
* Second part includes a Map of ResourceCollectResults.
* Third part includes a DiscoveryResult.
*/
public class CollectResult
{
	/**
	 * One result per resource id. Adding another result with the same id replaces the earlier one.
	 */
	private final Map<Integer, ResourceCollectResult> resourceCollectResults;

	private final AdapterStatus adStatus;

	private final AdapterCollectionIssues adapterCollectionIssues;

	private DiscoveryResult discResult;

	private final String adapterKind;

	/**
	 * Remains 0 until setCollectTime is called.
	 */
	private long collectTime = 0L;

	public CollectResult(String adapterKind, Integer adapterInstResourceId) {
		// Uses an initial map capacity of 16.
		this(16, adapterKind, adapterInstResourceId);
	}

	public CollectResult(int initialCapacity, String adapterKind, Integer adapterInstResourceId) {
		resourceCollectResults = new HashMap<Integer, ResourceCollectResult>(initialCapacity);
		adStatus = new AdapterStatus(adapterInstResourceId);
		adapterCollectionIssues = new AdapterCollectionIssues();
		this.adapterKind = adapterKind;
	}

	public String getAdapterKind() {
		return adapterKind;
	}
	
	/**
	 * Get Adapter status of collection.
	 *
	 * @return AdapterStatus
	 */
	public AdapterStatus getAdapterStatus() {
		return adStatus;
	}

	public AdapterCollectionIssues getAdapterCollectionIssues() {
		return adapterCollectionIssues;
	}
	
	/**
	 * Set the overall resource status.
	 *
	 * @param resStatus Resource Status
	 */
	public void setResourceStatus(ResourceStatus resStatus) {
		adStatus.setResourceStatus(resStatus);
	}

	/**
	 * Adds a resource collect result; results without a resource id are ignored.
	 *
	 * @param resColResult ResourceCollectResult
	 */
	public void addResourceCollectResult(ResourceCollectResult resColResult) {
		// A null result or one without a resource id is dropped silently.
		if(resColResult != null && resColResult.getResourceId() != null) {
			resourceCollectResults.put(resColResult.getResourceId(), resColResult);
		}
	}
	
	public void removeResourceCollectResult(Integer resId) {
		// Removes both the collect result and the matching status entry so the two stay in step.
		resourceCollectResults.remove(resId);
		adStatus.removeResourceStatus(resId);
	}
	
	public ResourceCollectResult getResourceCollectResult(Integer resId) {
		return resId != null ? resourceCollectResults.get(resId) : null;
	}
	
	/**
	 * Returns the resource collect results, keyed by resource id.
	 * Return empty map if none.
	 *
	 * @return A map, with Integer key, and ResourceCollectResult as value.
	 * May not be null.
	 */
	public Map<Integer, ResourceCollectResult> getResourceCollectResultMap() {
		return resourceCollectResults;
	}

	public void setDiscoveryResult(DiscoveryResult discResult) {
		this.discResult = discResult;
	}

	/**
	 * A DiscoveryResult includes Relationships and/or new PolestarResources
	 * that have not seen before.
	 * May be null.
	 *
	 * @return DiscoveryResult
	 */
	public DiscoveryResult getDiscoveryResult() {
		return discResult;
	}

	/**
	 * Lazily creates the discovery result under this object's lock. Returns null when none exists
	 * and createIfNotExist is false.
	 */
	public synchronized DiscoveryResult getDiscoveryResult(boolean createIfNotExist) {
		if (discResult == null && createIfNotExist) {
			discResult = new DiscoveryResult(adapterKind, adStatus.getAdapterInstResourceId());
		}
		return discResult;
	}
	
	/**
	 * The add methods below create the discovery result on first use.
	 */
	public void addRelationships(Relationships relationships) {
		getDiscoveryResult(true).addRelationships(relationships);
	}
	
	public void addNewResource(ResourceKey resKey) {
		addNewResource(new ResourceConfig(resKey));
	}
		
	public void addNewResource(ResourceConfig resConf) {
		getDiscoveryResult(true).addResource(resConf);
	}
	
	public void addResourceKind(String adapterKind, ResourceKindDescribe resourceKindDescribe, MultiLanguageDescriptionsDescribe nameDescribe) {
		getDiscoveryResult(true).addResourceKind(adapterKind, resourceKindDescribe, nameDescribe);
	}
	
	/**
	 * Creates a result for the id when none exists. With a null id the new result is dropped by
	 * addResourceCollectResult, so the event is not kept.
	 */
	public void addEvent(Integer resourceId, ExternalEvent event) {
		ResourceCollectResult resourceCollectResult = getResourceCollectResult(resourceId);
		if(resourceCollectResult == null) {
			resourceCollectResult = new ResourceCollectResult(resourceId);
			addResourceCollectResult(resourceCollectResult);
		}

		resourceCollectResult.addEvent(event);
	}

	public long getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}

	public void addWarningMessage(final AdapterCollectionIssues.WarningMessage warningMessage) {
		adapterCollectionIssues.addWarningMessage(warningMessage);
	}

	public void setWarningMessageList(final List<AdapterCollectionIssues.WarningMessage> warningMessageList) {
		adapterCollectionIssues.setWarningMessageList(warningMessageList);
	}

}
