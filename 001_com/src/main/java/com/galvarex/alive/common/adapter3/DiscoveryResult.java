/*
 * Collects what one discovery pass found, grouped by adapter kind, where each kind gets a
 * DiscoveryResultItem holding its resources by resource kind, resource-kind descriptions with
 * their localized names, renamed resources, state changes and property attributes. The outer
 * methods look up the item for an adapter kind in a case-insensitive map, create it on first use
 * and then write into it, so kinds that differ only in letter case share one item. Methods without
 * an adapter-kind argument use the kind given at construction. Relationships are merged into one
 * object kept apart from the items, and isEmpty looks at both.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.NameDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.galvarex.alive.common.util.ResourceKindDescribeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class DiscoveryResult implements Serializable {
	private static final long serialVersionUID = 1422633176907913986L;

	public static enum StateChangeEnum {	
		NOTEXIST,
		START,
		STOP,
		START_MAINTENANCE,
		STOP_MAINTENANCE;
	}
	
	/**
	 * Pairs a resource state with an end time; the one-argument form stores 0 as the end time.
	 */
	public static class StateChange implements Serializable {	
		private static final long serialVersionUID = -1398005609540951345L;
		private final StateChangeEnum state;
		private final Long endTime;
		public StateChange(StateChangeEnum resState) {
			state = resState;
			endTime = Long.valueOf(0); // ie doesn't apply
		}
		
		public StateChange(StateChangeEnum resState, Long resStartTime, Long resEndTime) {
			state = resState;
			endTime = resEndTime;
		}

		public StateChangeEnum getState() {
			return state;
		}

		public Long getEndTime() {
			return endTime;
		}
					
		/**
		 * Renders as "<state,endTime>", e.g. "<START,0>" for a state built with the one-argument
		 * constructor.
		 */
		public String toString() {
			return "<" + state + "," + endTime + ">";
		}
	}
	
	// A DiscoveryResultItem maintains the discovery results (ie all the new stuff fetched)
	// for a given adapter kind.
	public static class DiscoveryResultItem implements Serializable {		
		private static final long serialVersionUID = 7480286819832114732L;
		
		/**
		 * Incremented before each use, so the first localized name added to an item gets id 2, the
		 * next 3, and so on across all languages of the item.
		 */
		private int lastLocalizedNameId = 1;
		/**
		 * Keyed by resource kind, case-insensitively, so "Host" and "host" share one set.
		 */
		private final Map<String, Set<ResourceConfig>> resources = new TreeMap<String, Set<ResourceConfig>>(String.CASE_INSENSITIVE_ORDER);
		private final Map<String, ResourceKindDescribe> resourceKinds = new TreeMap<String, ResourceKindDescribe>(String.CASE_INSENSITIVE_ORDER);
		private final Map<String, MultiLanguageDescriptionsDescribe> localizedNames = new TreeMap<String, MultiLanguageDescriptionsDescribe>(String.CASE_INSENSITIVE_ORDER);
		/**
		 * These four stay null until their first add or set, so their getters return null rather
		 * than an empty collection.
		 */
		private List<ResourceConfig> renamedResources = null;
		private Map<Integer, StateChange> resourceStateChanges = null; 
		private Map<String, Map<String, Boolean>> propertyAttributes = null;		// resourceKind, propertyKey,  isString
		private Map<Integer, Map<MetricKey, MetricData>> propertyChanges = null;	// map of properties by resourceId 

		public DiscoveryResultItem() {
		}

		public Map<String, Set<ResourceConfig>> getResources() {
			return resources;
		}

		/**
		 * Returns the map's live values view, ordered by the case-insensitive resource-kind key.
		 */
		public Collection<ResourceKindDescribe> getResourceKinds() {
			return resourceKinds.values();
		}

		public Collection<MultiLanguageDescriptionsDescribe> getLocalizedNames() {
			return localizedNames.values();
		}
		
		/**
		 * Renumbers every incoming name with a fresh item-wide id, records old key to new id, then
		 * passes that mapping with resKind on for its name keys; e.g. with the counter at 1, names
		 * keyed 5 and 7 become 2 and 3, giving {5=2, 7=3}. locName must not be null, since its
		 * language is read first.
		 */
		public void addLocalizedNames(MultiLanguageDescriptionsDescribe locName, ResourceKindDescribe resKind){
			MultiLanguageDescriptionsDescribe existing = localizedNames.get(locName.getLang());
			if (existing == null) {
				existing = new MultiLanguageDescriptionsDescribe(locName.getLang());
				localizedNames.put(locName.getLang(), existing);
			}

			Map<Integer, Integer> conversion = new HashMap<Integer, Integer>(); 
			for (NameDescribe name : locName.getNames()) {
            	// Works on a copy so the caller's NameDescribe keeps its original key.
            	NameDescribe name2 = new NameDescribe(name.getShortDescription(), name.getLongDescription(), name.getKey());
            	lastLocalizedNameId++;
            	conversion.put(name2.getKey(), lastLocalizedNameId);
            	name2.setKey(lastLocalizedNameId);
            	existing.addName(name2);
			}
			ResourceKindDescribeUtils.updateNameKeysInResourceKindDescribe(resKind, conversion);
		}
		
		/**
		 * Sums set sizes over all resource kinds, skipping null sets.
		 */
		public int getNumberOfResources() {
			int n = 0;
			for (Set<ResourceConfig> set:resources.values()) {
				if (set != null) {
					n += set.size();
				}
			}
			return n;
		}

		/**
		 * The asserts only run with assertions enabled; otherwise nothing here rejects a null id.
		 */
		public void addRenamedResource(ResourceConfig resConf) {
			assert resConf != null;
			assert resConf.getResourceId() != null;
			if (renamedResources == null) {
				renamedResources = new ArrayList<ResourceConfig>();
			}
			renamedResources.add(resConf);
		}
		
		public Collection<ResourceConfig> getRenamedResources() {
			return renamedResources;
		}
		
		/**
		 * A later state for the same resource id replaces the earlier one.
		 */
		public void changeResourceState(Integer resourceId, StateChange state) {
			assert resourceId != null;
			assert state != null;
			if (resourceStateChanges == null) {
				resourceStateChanges = new HashMap<Integer, StateChange>();
			}
			resourceStateChanges.put(resourceId, state);
		}
		
		public Map<Integer, StateChange> getResourceStateChanges() {
			return resourceStateChanges;
		}
		
		public Map<String, Map<String, Boolean>> getPropertyAttributes() {
			return propertyAttributes;
		}	
		
		/**
		 * Builds a two-level case-insensitive map of resource kind to property to isString; a
		 * repeated kind and property pair overwrites the earlier flag.
		 */
		public void addPropertyAttribute(String resourceKind, String propAttr, Boolean isString) {
			if (propertyAttributes == null) {
				propertyAttributes = new TreeMap<String, Map<String, Boolean>>(String.CASE_INSENSITIVE_ORDER);
			}
			Map<String, Boolean> attrs = propertyAttributes.get(resourceKind);
			if (attrs == null) {
				attrs = new TreeMap<String, Boolean>(String.CASE_INSENSITIVE_ORDER);
				propertyAttributes.put(resourceKind, attrs);
			}
			attrs.put(propAttr, isString);
		}
		
		@Deprecated
		public void addPropertyChange(Integer resourceId, MetricData md) {
		}
		
		public Map<Integer, Map<MetricKey, MetricData>> getPropertyChanges() {
			return propertyChanges;
		}

		/**
		 * Stores the caller's map reference as given.
		 */
		public void setPropertyChanges(Map<Integer, Map<MetricKey, MetricData>> propertyChanges) {
			this.propertyChanges = propertyChanges;
		}
		
		
	}
		
	/**
	 * Case-insensitive, so "ABC" and "abc" resolve to the same item.
	 */
	private final Map<String,DiscoveryResultItem> discoveryMap = new TreeMap<String, DiscoveryResultItem>(String.CASE_INSENSITIVE_ORDER);
	private Relationships relationships = new Relationships();
	private Integer adapterInstResourceId;
	private String adapterKind;
	private String errMsg;
	/**
	 * Stays 0 until setCollectionTime is called.
	 */
	private long collectionTime = 0;
	
	/**
	 * adapterInstResource must not be null; its adapter kind becomes the default kind for the
	 * overloads without one.
	 */
	public DiscoveryResult(ResourceConfig adapterInstResource) {
		this(adapterInstResource.getAdapterKind(), adapterInstResource.getResourceId());
	}
	
	public DiscoveryResult(String adapterKind, Integer adapterInstResourceId) {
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
	 * Returns the item's live map, so changes made through it show up in the counts; null when no
	 * item exists for the kind.
	 */
	public Map<String, Set<ResourceConfig>> getResources(String adapterKind) {
		DiscoveryResultItem discoveryResultItem = discoveryMap.get(adapterKind);
		if(discoveryResultItem != null) {
			return discoveryResultItem.resources;
		}
		return null;
	}

	/**
	 * Uses the construction kind; if that kind is null the call does nothing.
	 */
	public void addResources(Map<String, Set<ResourceConfig>> resources) {
		addResources(adapterKind, resources);
	}

	/**
	 * Each resource is filed under its own adapter kind, not the construction kind.
	 */
	public void addResources(List<ResourceConfig> resources) {
		if (resources != null) {
			for(ResourceConfig resourceConfig:resources) {
				addResource(resourceConfig);
			}
		}
	}
	
	/**
	 * The item is created before the loop, so even an empty resources map leaves an item behind
	 * and makes isEmpty false.
	 */
	public void addResources(String adapterKind, Map<String, Set<ResourceConfig>> resources) {
		if (adapterKind == null || resources == null) {
			return;
		}
		DiscoveryResultItem item = discoveryMap.get(adapterKind);
		if(item == null) {
			item = new DiscoveryResultItem();
			discoveryMap.put(adapterKind,item);
		}
		
		for(String resourceKind:resources.keySet()) 
		{
			Set<ResourceConfig> incomingList= resources.get(resourceKind);
			Set<ResourceConfig> resConfigs = (Set<ResourceConfig>)item.resources.get(resourceKind);
			if(resConfigs == null) {
				// TreeSet keeps ResourceConfig in its natural order and drops entries that compare
				// equal to one already present.
				resConfigs = new TreeSet<ResourceConfig>();
				item.resources.put(resourceKind, resConfigs);
			}
			// Merges into any set already held for the kind; a null set in the incoming map would
			// make addAll throw.
			resConfigs.addAll(incomingList);
		}
	}
	
	/**
	 * Unlike the other add methods, this one does not check the adapter and resource kinds of
	 * resConf before using them as keys.
	 */
	public void addResource(ResourceConfig resConf) {
		if (resConf != null) {
			DiscoveryResultItem item = discoveryMap.get(resConf.getAdapterKind());
			if(item == null) {
				item = new DiscoveryResultItem();
				discoveryMap.put(resConf.getAdapterKind(),item);
			}			

			Set<ResourceConfig> resConfigs = (Set<ResourceConfig>)item.resources.get(resConf.getResourceKind());
			if(resConfigs == null) {
				resConfigs = new TreeSet<ResourceConfig>();
				item.resources.put(resConf.getResourceKind(), resConfigs);
			}
			resConfigs.add(resConf);
		}		
	}

	/**
	 * True only if no item was ever created and there are no relationships; an item created by a
	 * call that added nothing still counts as content.
	 */
	public boolean isEmpty() {
		return discoveryMap.isEmpty() && (relationships == null || relationships.isEmpty());
	}
	
	public String getErrorMsg() {
		return errMsg;
	}

	public void setErrorMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * Merges into the instance held here rather than replacing it.
	 */
	public void addRelationships(Relationships relationships) {
		this.relationships.addRelationships(relationships);
	}

	public void addResourceKind(ResourceKindDescribe resKind, MultiLanguageDescriptionsDescribe locName)
	{
		addResourceKind(adapterKind, resKind, locName);
	}
	
	public void addResourceKind(String adapterKind, ResourceKindDescribe resKind, MultiLanguageDescriptionsDescribe locName){
		if(adapterKind == null || resKind == null) {
			return;
		}
		DiscoveryResultItem item = discoveryMap.get(adapterKind);
		if(item == null) {
			item = new DiscoveryResultItem();
			discoveryMap.put(adapterKind,item);
		}	
		
		// Only the first description for a resource-kind key is kept; a later one with the same
		// key, in any letter case, is ignored along with its localized names, and locName is then
		// never read.
		if(!item.resourceKinds.containsKey(resKind.getKey())){
			// Names are renumbered before the kind is stored, so the stored resKind already
			// carries the new ids.
			item.addLocalizedNames(locName, resKind);
			item.resourceKinds.put(resKind.getKey(), resKind);
		}		
	}
	
	public Map<String, DiscoveryResultItem>  getDiscoveryMap() {
		return discoveryMap;
	}
	
	/**
	 * Totals resources across every adapter kind and resource kind.
	 */
	public int getNumberOfResources() {
		int n = 0;
		for(DiscoveryResultItem item:discoveryMap.values()) {
			for (Set<ResourceConfig> newResList:item.getResources().values()) { 
				n += newResList.size();
			}
		}
		return n;
	}
			
	public int getNumberOfResourceKinds() {
		int n = 0;
		for(DiscoveryResultItem item:discoveryMap.values()) {
			n += item.getResourceKinds().size();
		}
		return n;
	}
		
	public Relationships getRelationships() {
		return relationships;
	}
	
	/**
	 * Incomplete input is dropped silently, so the item's assertions hold for calls made through
	 * here.
	 */
	public void addRenamedResource(ResourceConfig resConf) {
		if (resConf == null || resConf.getResourceId() == null || resConf.getAdapterKind() == null) {
			return;
		}
		DiscoveryResultItem item = discoveryMap.get(resConf.getAdapterKind());
		if(item == null) {
			item = new DiscoveryResultItem();
			discoveryMap.put(resConf.getAdapterKind(),item);
		}	
		item.addRenamedResource(resConf);
	}
	
	@Deprecated
	public void addPropertyChange(ResourceConfig resConf, MetricData md) {
	}
	
	/**
	 * Filed under the adapter kind and resource kind of resConf; propAttr and isString are stored
	 * unchecked.
	 */
	public void addPropertyAttribute(ResourceConfig resConf, String propAttr, Boolean isString) {
		if (resConf == null || resConf.getResourceKind() == null || resConf.getAdapterKind() == null) {
			return;
		}
		DiscoveryResultItem item = discoveryMap.get(resConf.getAdapterKind());
		if(item == null) {
			item = new DiscoveryResultItem();
			discoveryMap.put(resConf.getAdapterKind(),item);
		}	
		item.addPropertyAttribute(resConf.getResourceKind(), propAttr, isString);
	}
		
	
	/**
	 * Ignores incomplete input; for a given resource id the last call wins.
	 */
	public void changeResourceState(ResourceConfig resConf, StateChange state) {
		if (resConf == null || resConf.getResourceId() == null || resConf.getAdapterKind() == null || state == null) {
			return;
		}
		DiscoveryResultItem item = discoveryMap.get(resConf.getAdapterKind());
		if(item == null) {
			item = new DiscoveryResultItem();
			discoveryMap.put(resConf.getAdapterKind(),item);
		}	
		item.changeResourceState(resConf.getResourceId(), state);
	}

}
