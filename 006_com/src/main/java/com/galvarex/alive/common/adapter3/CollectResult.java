package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The CollectResult class contains data returned from the getData method of {@link AdapterInstance}.
 *
 */
public class CollectResult {

    /**
     * Holds per-resource results keyed by resource id, plus the adapter status and a discovery
     * result that is created on first use.
     */
    private final Map<Integer, ResourceCollectResult> resourceCollectResults;
    private final AdapterStatus adStatus;
    private DiscoveryResult discResult;
    private final String adapterKind; 
    private long collectTime =0;
    
    public CollectResult(String adapterKind, Integer adapterInstResourceId) {
        // 16 is only the map's starting capacity, not a limit.
        this(16, adapterKind, adapterInstResourceId);
    }

    public CollectResult(int initialCapacity, String adapterKind, Integer adapterInstResourceId) {
        this.resourceCollectResults = new HashMap<Integer, ResourceCollectResult>(initialCapacity);
        // The same adapter instance id later seeds a lazily created discovery result.
        this.adStatus = new AdapterStatus(adapterInstResourceId);
        this.adapterKind = adapterKind; 
    }

    /**
     * @return a String representing the Adapter Kind Key for this result. 
     */
    public String getAdapterKind(){
    	return adapterKind;
    }
    
    /**
     * @return an AdapterStatus object specifying the status of the adapter instance.
     */
    public AdapterStatus getAdapterStatus() {
        return this.adStatus;
    }

    /**
     * @param resStatus a ResourceStatus object specifying the status of the adapter instance.
     */
    public void setResourceStatus(ResourceStatus resStatus) {
        this.adStatus.setResourceStatus(resStatus);
    }

    /**
     * Adds a ResourceCollectResult object to be returned to the CloudBurst
     * collection mechanism.
     *
     * @param resColResult
     */
    public void addResourceCollectResult(ResourceCollectResult resColResult) {
        // A null result or null resource id is ignored. A second result for the same id replaces
        // the first.
        if (resColResult == null || resColResult.getResourceId() == null) {
            return;
        }
        this.resourceCollectResults.put(resColResult.getResourceId(), resColResult);
    }

    public void removeResourceCollectResult(Integer resId) {
        this.resourceCollectResults.remove(resId);
        // The resource's status is dropped along with its result.
        this.adStatus.removeResourceStatus(resId);
    }

    /**
     * @param resId
     * @return a ResourceCollectResult object containing the result you've added by the resId.
     */
    public ResourceCollectResult getResourceCollectResult(Integer resId) {
        return resId != null ? this.resourceCollectResults.get(resId) : null;
    }

    public Map<Integer, ResourceCollectResult> getResourceCollectResultMap() {
        return this.resourceCollectResults;
    }

    /**
     * Sets the DiscoveryResult object to be returned to the CloudBurst collection
     * mechanism.
     *
     * @param discResult
     */
    public void setDiscoveryResult(DiscoveryResult discResult) {
        this.discResult = discResult;
    }

    /**
     * @return Discovery results if any.
     */
    public DiscoveryResult getDiscoveryResult() {
        return this.discResult;
    }

    /**
     * If discovery result is null, creates a new one using corresponding parameters.
     * 
     * @param createIfNotExist if true and the result is yet to be created, create it.
     * @return DiscoveryResult Discovery results are available
     */
    public synchronized DiscoveryResult getDiscoveryResult(boolean createIfNotExist) {
        // Creation runs under this object's lock, so concurrent callers of this method share one
        // instance.
        if (this.discResult == null && createIfNotExist) {
            this.discResult = new DiscoveryResult(this.adapterKind, adStatus.getAdapterInstResourceId());
        }

        return this.discResult;
    }

    /**
     * Add relationships to discovery result.
     * 
     * @param relationships {@link Relationships}
     */
    public void addRelationships(Relationships relationships) {
        // The add methods create the discovery result on first use.
        getDiscoveryResult(true).addRelationships(relationships);
    }

    /**
     * Adds a new {@link ResourceKey} to the {@link DiscoveryResult} object.
     * 
     * @param resKey
     */
    public void addNewResource(ResourceKey resKey) {
        addNewResource(new ResourceConfig(resKey));
    }

    /**
     * Adds a new resource configuration to the {@link DiscoveryResult} object.
     * 
     * @param resConf
     */
    public void addNewResource(ResourceConfig resConf) {
        getDiscoveryResult(true).addResource(resConf);
    }
    
    /**
     * Adds a resource kind description to the list of resource kinds in the {@link DiscoveryResult} object if it is not already added.
     * 
     * @param adapterKindKey
     * @param resourceKindDescribe
     * @param nameDescribe
     */
    public void addResourceKind(String adapterKindKey, ResourceKindDescribe resourceKindDescribe, MultiLanguageDescriptionsDescribe nameDescribe){
    	getDiscoveryResult(true).addResourceKind(adapterKindKey, resourceKindDescribe, nameDescribe);
    }
    
    /**
     * Adds an event for any resource (not hard coded solely to the adapter instance resource).
     * 
     * @param resourceId
     * @param event
     */
    public void addEvent(Integer resourceId, ExternalEvent event) {
        // An unseen id gets a new result, registered before the event is added. resourceId must be
        // non-null, since a result with a null id is not registered.
        ResourceCollectResult resourceCollectResult = this.getResourceCollectResult(resourceId);
        
        if (resourceCollectResult == null) {
            resourceCollectResult = new ResourceCollectResult(resourceId);
            this.addResourceCollectResult(resourceCollectResult);
        }

        resourceCollectResult.addEvent(event);
    }

	public long getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}
}
