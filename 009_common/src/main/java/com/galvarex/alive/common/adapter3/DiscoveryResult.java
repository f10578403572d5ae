package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.NameDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.galvarex.alive.common.adapter3.events.CrossVcVmMigratedEvent;
import com.galvarex.alive.common.util.ResourceKindDescribeUtils;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class DiscoveryResult implements Serializable {

	/**
	 * Container class to hold all adapter objects discovered during discovery.
	 *
	 * All discovered resources, their resource kinds and localized names (including maps between this objects)
	 * are separated by adapter kind inside the DiscoveryResultItem.
	 * Relationships are global since links across adapter kind boundaries
	 * are allowed (cross-adapter-instance links).
	 */
    private static final long serialVersionUID = 1422633176907913986L;

    public static enum StateChangeEnum {
        NOTEXIST, START, STOP, START_MAINTENANCE, STOP_MAINTENANCE
    }

    public static class StateChange implements Serializable {
        private static final long serialVersionUID = -1398005609540951345L;
        private final StateChangeEnum state;
        private final Long endTime;

        public StateChange(StateChangeEnum resState) {
            this.state = resState;
            // A state created without timing data gets an end time of 0.
            this.endTime = 0L;
        }

        public StateChange(StateChangeEnum resState, Long resStartTime, Long resEndTime) {
            this.state = resState;
            this.endTime = resEndTime;
        }

        public StateChangeEnum getState() {
            return state;
        }

        public Long getEndTime() {
            return endTime;
        }

        @Override
        public String toString() {
            return "<" + state + "," + endTime + ">";
        }
    }
    
    public static class DiscoveryResultItem implements Serializable {
    	private static final long serialVersionUID = 7480286819832114732L;
        
    	/**
    	 * Pre-incremented before use, so the first key given out is 2. It is kept per item, so
    	 * each adapter kind numbers its names on its own.
    	 */
    	private int lastLocalizedNameId = 1;
    	
    	/**
    	 * Case-insensitive keys: resource kinds that differ only in letter case share one set.
    	 */
    	private final Map<String, Set<ResourceConfig>> resources = new TreeMap<String, Set<ResourceConfig>>(String.CASE_INSENSITIVE_ORDER);             				// Discovered resources (resourceKind is the hash key)
        private final Map<String, ResourceKindDescribe> resourceKinds = new TreeMap<String, ResourceKindDescribe>(String.CASE_INSENSITIVE_ORDER);                    	// We use the resourceKind key as a hash key
        private final Map<String, MultiLanguageDescriptionsDescribe> localizedNames = new TreeMap<String, MultiLanguageDescriptionsDescribe>(String.CASE_INSENSITIVE_ORDER);    // We use the name language as a hash key
        
    	/**
    	 * This field and the ones below are created on first add, so their getters return null
    	 * until something has been recorded.
    	 */
    	private List<ResourceConfig> renamedResources = null;                        					// Discovered resources only
        private Map<Integer, StateChange> resourceStateChanges = null;               					// Discovered resources only
        
        private Map<String, Map<String, Boolean>> propertyAttributes = null;            				// resourceKind is the 1st hash key, the property attribute is the 2nd hash key.
        
        private Map<Integer, Map<MetricKey, MetricData>> propertyChanges = null; 						// resourceId is the 1st hash key
        
		@Deprecated
        private Set<CrossVcVmMigratedEvent> crossVcVmMigratedEvents = null;			               

        public Map<String, Set<ResourceConfig>> getResources() {
            return resources;
        }

        public Collection<ResourceKindDescribe> getResourceKinds() {
            return resourceKinds.values();
        }

        public Collection<MultiLanguageDescriptionsDescribe> getLocalizedNames() {
        	return localizedNames.values();
        }

        /**
         * Wraps one localized-name set so it takes the same key renumbering as the collection
         * form.
         */
        public void addLocalizedNames( MultiLanguageDescriptionsDescribe locName, ResourceKindDescribe resKind ) {
            addLocalizedNames( Collections.singleton(locName), resKind );
        }

        /**
         * Renumbers the incoming name keys so they cannot clash with keys already stored for this
         * adapter kind. The conversion map lives only for this call, so the same original key in
         * several languages maps to one new key and the translations stay linked. Example: with
         * lastLocalizedNameId at 1, English and German sets that both use keys 1 and 2 get keys 2
         * and 3. A later call then starts at 4.
         */
        public void addLocalizedNames( Collection<MultiLanguageDescriptionsDescribe> locNames, ResourceKindDescribe resKind ) {
    		Map<Integer, Integer> conversion = new HashMap<Integer, Integer>();
        	for ( MultiLanguageDescriptionsDescribe locName : locNames ) {
        		MultiLanguageDescriptionsDescribe existing = localizedNames.get( locName.getLang() );
        		if (existing == null) {
        			existing = new MultiLanguageDescriptionsDescribe( locName.getLang() );
        			localizedNames.put( locName.getLang(), existing );
        		}
        		// Find old nameKey
        		for ( NameDescribe name : locName.getNames() ) {
        			Integer convNameKey = conversion.get( name.getKey() );
        			if (convNameKey == null) {
        				// We found a new key: assign to it a new key and add it to the conversion map
        				convNameKey = ++lastLocalizedNameId;
        				conversion.put( name.getKey(), convNameKey );
        			}
        			// Create new localized name with new key and add it to the new set of localized names
        			NameDescribe convName = new NameDescribe( name.getShortDescription(), name.getLongDescription(), convNameKey );
        			existing.addName( convName );
        		}        		
        	}
        	// Convert all name keys in resource kinds to new keys
		    ResourceKindDescribeUtils.updateNameKeysInResourceKindDescribe(resKind, conversion);
        }

        /**
    	 * Compute number of discovered resources.
    	 * \return  total number of discovered objects.       
    	 */
        public int getNumberOfResources() {
            int n = 0;
            for ( Set<ResourceConfig> set : resources.values() ) {
            	// Skips null sets, which could only come from callers writing directly into the
            	// map returned by getResources().
            	if (set != null)
            		n += set.size();
            }
            return n;
        }

        /**
         * Records a renamed resource; its resource ID must be set.
         *
         * @param resConf
         */
        public void addRenamedResource(ResourceConfig resConf) {
            // These asserts only run with assertions enabled. The outer addRenamedResource checks
            // the same conditions before it delegates here.
            assert (resConf != null);
            assert (resConf.getResourceId() != null);
            if (renamedResources == null)
            	renamedResources = new ArrayList<ResourceConfig>();
            renamedResources.add(resConf);
        }

        public Collection<ResourceConfig> getRenamedResources() {
            return renamedResources;
        }

        @Deprecated
        public void addCrossVcVmMigratedEvent(CrossVcVmMigratedEvent crossVcVmMigratedEvent) {
            if (crossVcVmMigratedEvents == null)
            	crossVcVmMigratedEvents = new HashSet<CrossVcVmMigratedEvent>();
            crossVcVmMigratedEvents.add(crossVcVmMigratedEvent);
        }

        @Deprecated
        public Set<CrossVcVmMigratedEvent> getCrossVcVmMigratedEvents() {
            return crossVcVmMigratedEvents;
        }

        /**
         * Add resource state change (lifecycle, like start, stop etc.).
         *
         * \param resourceId	resource ID.
         * \param state			resource state data to record.
         */
        public void changeResourceState(Integer resourceId, StateChange state) {
            assert (resourceId != null);
            assert (state != null);
            if (resourceStateChanges == null)
            	resourceStateChanges = new HashMap<Integer, StateChange>();
        	// A later state for the same resource ID replaces the earlier one, so only the last
        	// change per resource is kept.
        	resourceStateChanges.put(resourceId, state);
        }

        /**
         * \return resource life cycle state changes.
         */
        public Map<Integer, StateChange> getResourceStateChanges() {
            return resourceStateChanges;
        }

        public Map<String, Map<String, Boolean>> getPropertyAttributes() {
            return propertyAttributes;
        }

        public void addPropertyAttribute(String resourceKind, String propAttr, Boolean isString) {
            if (propertyAttributes == null)
            	propertyAttributes = new TreeMap<String, Map<String, Boolean>> (String.CASE_INSENSITIVE_ORDER);
            Map<String, Boolean> attrs = propertyAttributes.get(resourceKind);
            if (attrs == null) {
            	attrs = new TreeMap<String, Boolean> (String.CASE_INSENSITIVE_ORDER);
            	propertyAttributes.put(resourceKind, attrs);
            }
            // Re-adding an attribute, even with different letter case, overwrites the earlier
            // flag.
            attrs.put(propAttr, isString);
        }

        /**
         * @deprecated Does nothing.
         */
        @Deprecated
        public void addPropertyChange(Integer resourceId, MetricData md) {
        }

        public Map<Integer, Map<MetricKey, MetricData>> getPropertyChanges() {
            return propertyChanges;
        }

        public void setPropertyChanges(Map<Integer, Map<MetricKey, MetricData>> propertyChanges) {
			this.propertyChanges = propertyChanges;
		}
    }

    // Map: adapter kind is key, discovery item is the value
    private final Map<String, DiscoveryResultItem> discoveryMap = new TreeMap<String, DiscoveryResultItem>(String.CASE_INSENSITIVE_ORDER);

    // Relationships are global since cross-adapter-kind links are allowed
    private Relationships relationships = new Relationships();
    
    
    // Adapter instance associated with discovery result
    private Integer adapterInstResourceId;
    
    // Errors and adapter kind
    private String adapterKind;
    private String errMsg;
    private LocalizedMsg localizedErrMsg;
    
    // Collection time
    private long collectionTime = 0l;

    public DiscoveryResult(ResourceConfig adapterInstResource) {
    	// Takes both the adapter kind and the instance ID from the adapter instance resource.
    	this( adapterInstResource.getAdapterKind(), adapterInstResource.getResourceId() );
    }

    public DiscoveryResult(String adapterKind, Integer adapterInstResourceId ) {
    	this.adapterKind = adapterKind;
    	this.adapterInstResourceId = adapterInstResourceId;
    }

    public long getCollectionTime() {
		return collectionTime;
	}

	public void setCollectionTime(long collectionTime) {
		this.collectionTime = collectionTime;
	}

	public String getAdapterKind() {
		return adapterKind;
	}
    
	public Integer getAdapterInstResourceId() {
		return adapterInstResourceId;
	}

	public void setAdapterInstResourceId(Integer adapterInstResourceId) {
		this.adapterInstResourceId = adapterInstResourceId;
	}

	/**
     * Discovered resources by resource kind.
     *
     * \return  Map with key equal to discovered resource kind and value equal to the Set of objects of that resource kind.
     */
    public Map<String, Set<ResourceConfig>> getResources(String adapterKind) {
    	// Returns the live map, so changes to it affect this result. Returns null when nothing was
    	// recorded for the adapter kind.
    	DiscoveryResultItem discoveryResultItem = discoveryMap.get(adapterKind);
    	if (discoveryResultItem != null) {
    		return discoveryResultItem.resources;
    	}
    	else {
    		return null;
    	}
    }

    /**
     * Add resources discovered in the adapter instance base adapter kind.
     *
     * \param resources collection of objects to add.
     */
    public void addResources(Map<String, Set<ResourceConfig>> resources) {
    	// Resources passed here go under this result's own adapter kind, whatever adapter kind
    	// each config reports.
    	addResources(adapterKind, resources);
    }

    /**
     * Add resources to the discovery result.
     * @param resources
     */
    public void addResources(List<ResourceConfig> resources) {
        if (resources != null) {
            for (ResourceConfig resourceConfig: resources) {
                // Each resource is filed under its own adapter kind, unlike the map form, which
                // uses one kind for all.
                addResource(resourceConfig);
            }
        }
    }

    /**
     * @param adapterKind
     * @param resources
     */
    public void addResources(String adapterKind, Map<String, Set<ResourceConfig>> resources) {
        if (adapterKind != null && resources != null) {
        	Set<ResourceConfig> resConfigs;
        	Set<ResourceConfig> incomingList;
        	DiscoveryResultItem item = discoveryMap.get(adapterKind);
			// The item is created even when the incoming map is empty. An empty item still makes
			// isEmpty() return false.
			if (item == null) {
				item = new DiscoveryResultItem();
				discoveryMap.put(adapterKind, item);
			}
	    	for (String resourceKind : resources.keySet()) {
	    		incomingList = resources.get(resourceKind);
	    		resConfigs = item.resources.get(resourceKind);
                if (resConfigs == null) {
                	// A TreeSet orders by ResourceConfig's natural ordering, and configs that
                	// compare equal are kept only once.
                	resConfigs = new TreeSet<ResourceConfig>();
                	item.resources.put(resourceKind, resConfigs);
                }
	    		// Every value set in the incoming map must be non-null, because addAll would throw
	    		// on a null set.
	    		resConfigs.addAll(incomingList);
	    	}
        }
    }

    /**
     * Add single resource to the collection.
     *
     * \param resConf
     *            resource to add.
     */
    public void addResource(ResourceConfig resConf) {
    	Set<ResourceConfig> resConfigs;
    	if (resConf != null) {
    		// The adapter kind and resource kind are used as TreeMap keys, so they must be
    		// non-null.
    		DiscoveryResultItem item = discoveryMap.get(resConf.getAdapterKind());
    		if (item == null) {
    			item = new DiscoveryResultItem();
    			discoveryMap.put(resConf.getAdapterKind(), item);
    		}
    	    resConfigs = item.resources.get(resConf.getResourceKind());
            if (resConfigs == null) {
            	resConfigs = new TreeSet<ResourceConfig>();
            	item.resources.put(resConf.getResourceKind(), resConfigs);
            }
            resConfigs.add(resConf);
    	}
    }

    public boolean isEmpty() {
        // Any item in discoveryMap counts as content, even one that only holds renamed resources,
        // state changes or property attributes.
        return discoveryMap.isEmpty() && (relationships == null || relationships.isEmpty());
    }

    /**
     * \return error message from an adapter in case of adapter failure.
     */
    public String getErrorMsg() {
        return errMsg;
    }

    /**
     * Set error message.
     *
     * \param errMsg	error message to set.
     */
    public void setErrorMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Set localized error message.
     *
     * \param localizedErrMsg
     */
    public void setLocalizedErrMsg(LocalizedMsg localizedErrMsg) {
        this.localizedErrMsg = localizedErrMsg;
    }

    /**
     * \return localized error message.
     */
    public LocalizedMsg getLocalizedErrMsg() {
        return localizedErrMsg;
    }

    /**
     * Add relationships to the global relationships.
     *
     * \param relations		relationships to add
     */
    public void addRelationships(Relationships relations) {
        // Relationships are kept once for the whole result, not per adapter kind, so links may
        // cross adapter kinds.
        relationships.addRelationships(relations);
    }

    /**
     * Add resource kind for adapter instance base adapter kind.
     *
     * \param resKind
     * \param locName
     */
    public void addResourceKind(ResourceKindDescribe resKind, MultiLanguageDescriptionsDescribe locName) {
    	addResourceKind(adapterKind, resKind, locName);
    }
    
    /**
     * Add resource kind for the given adapter kind.
     *
     * \param adapterKind
     * \param resKind
     * \param locName
     */
    public void addResourceKind(String adapterKind, ResourceKindDescribe resKind, MultiLanguageDescriptionsDescribe locName) {
    	addResourceKind(adapterKind, resKind, Collections.singleton(locName));
    }

    /**
     * Add resource kind for the given adapter kind.
     *
     * \param adapterKind
     * \param resKind
     * \param locNames
     */
	public void addResourceKind(String adapterKind, ResourceKindDescribe resKind, Collection<MultiLanguageDescriptionsDescribe> locNames) {
		if (adapterKind != null && resKind != null) {
			DiscoveryResultItem item = discoveryMap.get(adapterKind);
			if (item == null) {
				item = new DiscoveryResultItem();
				discoveryMap.put(adapterKind, item);
			}
			// Add only if new key added!
			if (!item.resourceKinds.containsKey(resKind.getKey())) {
				item.addLocalizedNames(locNames, resKind);
				// Stored only after addLocalizedNames, so the stored kind already carries the
				// converted name keys.
				item.resourceKinds.put(resKind.getKey(), resKind);
			}
		}
	}

    /**
     * Returns the live map. Items added through it skip the lazy creation done by the add methods.
     */
    public Map<String, DiscoveryResultItem> getDiscoveryMap() {
		return discoveryMap;
	}

    /**
     * Compute number of discovered resources.
     * \return  total number of discovered objects.
     */
    public int getNumberOfResources() {
        int n = 0;
    	Set<ResourceConfig> newResList;
    	for (DiscoveryResultItem item : discoveryMap.values()) {
    		for (Set<ResourceConfig> set : item.getResources().values()) {
                newResList = set;
                n += newResList.size();
    		}
        }
        return n;
    }

    /**
     * Compute number of discovered resource kinds.
     * \return  total number of discovered resource kinds.
     */
    public int getNumberOfResourceKinds() {
        int n = 0;
    	for (DiscoveryResultItem item : discoveryMap.values()) {
            n += item.getResourceKinds().size();
        }
        return n;
    }

    public Relationships getRelationships() {
        return relationships;
    }

    /**
     * Records a renamed resource under its adapter kind; resources without
     * resource ID or adapter kind are ignored.
     *
     * @param resConf
     */
    public void addRenamedResource(ResourceConfig resConf) {
        // Entries without a resource ID or adapter kind are skipped silently, which keeps the
        // item-level asserts true.
        if (resConf != null && resConf.getResourceId() != null && resConf.getAdapterKind() != null) {
        	DiscoveryResultItem item = discoveryMap.get(resConf.getAdapterKind());
    		if (item == null) {
    			item = new DiscoveryResultItem();
    			discoveryMap.put(resConf.getAdapterKind(), item);
    		}
    		item.addRenamedResource(resConf);
        }
    }

    @Deprecated
    public boolean addCrossVcVmMigratedEvent(CrossVcVmMigratedEvent crossVcVmMigratedEvent) {
        if (crossVcVmMigratedEvent == null)
        	return false;
        // All items in this collection must have same adapter kind - VMWARE
        if (!adapterKind.equalsIgnoreCase("VMWARE"))
        	return false;
		DiscoveryResultItem item = discoveryMap.get(adapterKind);
		if (item == null) {
			item = new DiscoveryResultItem();
			discoveryMap.put(adapterKind, item);
		}
		item.addCrossVcVmMigratedEvent(crossVcVmMigratedEvent);
		return true;
    }

    /**
     * @deprecated Does nothing.
     */
    @Deprecated
    public void addPropertyChange(ResourceConfig resConf, MetricData md) {
    }

    public void addPropertyAttribute(ResourceConfig resConf, String propAttr, Boolean isString) {
        // Calls without a resource kind or adapter kind are ignored, because both are needed as
        // map keys.
        if (resConf != null && resConf.getResourceKind() != null && resConf.getAdapterKind() != null) {
        	DiscoveryResultItem item = discoveryMap.get(resConf.getAdapterKind());
    		if (item == null) {
    			item = new DiscoveryResultItem();
    			discoveryMap.put(resConf.getAdapterKind(), item);
    		}
    		item.addPropertyAttribute(resConf.getResourceKind(), propAttr, isString);
        }
    }

    public void changeResourceState(ResourceConfig resConf, StateChange state) {
        // A null state or a missing resource ID or adapter kind means nothing is recorded.
        if (resConf != null && resConf.getResourceId() != null && resConf.getAdapterKind() != null && state != null) {
        	DiscoveryResultItem item = discoveryMap.get(resConf.getAdapterKind());
    		if (item == null) {
    			item = new DiscoveryResultItem();
    			discoveryMap.put(resConf.getAdapterKind(), item);
    		}
    		item.changeResourceState(resConf.getResourceId(), state);
        }
    }
}
