/*
 * Collects what one discovery pass reports: resources, resource kinds with their localized names,
 * renamed resources, property changes and resource state changes. Each of these is filed in a
 * DiscoveryResultItem under its adapter kind, alongside one shared set of relationships, an error
 * message and a collection time. Every add method first finds or creates the item for an adapter
 * kind, then stores into that item; the kind comes from the argument, from this result's own
 * adapter kind, or from the ResourceConfig itself. Adapter kinds, resource kinds and languages are
 * all compared case-insensitively as map keys, so keys that differ only in case share one entry.
 * The count methods sum over all items.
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

/**
 * DiscoveryResult is a container of discovered resources and
 * relationships, grouped by adapter kind.
 * 
 */
public class DiscoveryResult implements Serializable
{
    /** The serialVersionUID. */
    private static final long serialVersionUID = 1422633176907913986L;

    /**
     * Kinds of state change a resource can be reported with; StateChange carries one, and
     * changeResourceState stores it per resource id.
     */
    public static enum StateChangeEnum { NOTEXIST, START, STOP, START_MAINTENANCE, STOP_MAINTENANCE };
    
    public static class StateChange implements Serializable {
        /** The serialVersionUID. */
        private static final long serialVersionUID = -1398005609540951345L;
        
        private final StateChangeEnum state;
        private final Long endTime;
        
        public StateChange( StateChangeEnum resState ) {
            state = resState;
            // With no time given the end time is 0, not null, so getEndTime never returns null for
            // objects built this way.
            endTime = 0L;
        }
        
        public StateChange( StateChangeEnum resState, Long resStartTime, Long resEndTime ) {
            state = resState;
            endTime = resEndTime;
        }
        
        public StateChangeEnum getState() {
            return( state );
        }
        
        public Long getEndTime() {
            return( endTime );
        }
        
        @Override
        public String toString() {
            // Renders the state and end time in angle brackets; for example, START with no time
            // gives <START,0>.
            return( "<" + state + "," + endTime + ">" );
        }
    } // end of static class StateChange
    
    /**
     * An internal class containing the set of ResourceConfig
     * and ResourceKindDescribes.
     */
    public static class DiscoveryResultItem implements Serializable
    {
        /** The serialVersionUID. */
        private static final long serialVersionUID = 7480286819832114732L;
        
        /**
         * Last id handed out to a localized name. It starts at 1 and is incremented before each
         * use, so the first name gets 2. All languages in this item share it, so ids stay unique
         * across the languages of one adapter kind.
         */
        private int lastLocalizedNameId = 1;
        
        /**
         * Maps each resource kind to its discovered resources; the case-insensitive order makes
         * "Host" and "HOST" one entry.
         */
        private final Map<String, Set<ResourceConfig>> resources = new TreeMap<String, Set<ResourceConfig>>(String.CASE_INSENSITIVE_ORDER);
        /**
         * Maps each resource kind key to its describe; only the first describe added for a key is
         * kept, as addResourceKind checks this map first.
         */
        private final Map<String, ResourceKindDescribe> resourceKinds = new TreeMap<String, ResourceKindDescribe>(String.CASE_INSENSITIVE_ORDER);
        /**
         * Maps each language to the merged localized names of every resource kind added in that
         * language.
         */
        private final Map<String, MultiLanguageDescriptionsDescribe> localizedNames = new TreeMap<String, MultiLanguageDescriptionsDescribe>(String.CASE_INSENSITIVE_ORDER);
        /**
         * These three stay null until their first add, so their getters return null rather than an
         * empty collection when nothing was reported.
         */
        private List<ResourceConfig> renamedResources = null;
        private Map<Integer, Map<MetricKey, MetricData>> propertyChanges = null;
        private Map<Integer, StateChange> resourceStateChanges = null;


        /**
         * Get the map of discovered resources.
         * The map's key is resource kind, and the map's value is a set of ResourceConfig.
         * 
         * @return resource map
         */
        public Map<String, Set<ResourceConfig>> getResources()
        {
            // Returns the live map, so changes the caller makes also change this item.
            return resources;
        }

        public Collection<ResourceKindDescribe> getResourceKinds()
        {
            return resourceKinds.values();
        }

        public Collection<MultiLanguageDescriptionsDescribe> getLocalizedNames()
        {
            return localizedNames.values();
        }
        
        /**
         * Merges locName into the entry for its language and renumbers each name's key from
         * lastLocalizedNameId; locName must be non-null because its language is read first.
         * Example: with the counter at 1, names keyed 1 and 2 become 2 and 3, and resKind is
         * rewritten with the map {1=2, 2=3}. If locName holds two names with the same key, the map
         * keeps only the later new id.
         */
        public void addLocalizedNames(MultiLanguageDescriptionsDescribe locName, ResourceKindDescribe resKind) {
            MultiLanguageDescriptionsDescribe existing = localizedNames.get(locName.getLang());
            if( existing == null ) {
                existing = new MultiLanguageDescriptionsDescribe(locName.getLang());
                localizedNames.put(locName.getLang(), existing);
            }
            
            // we renumber ids of NameDescribe, so name key in ResourceKind describe need to be updated too
            Map<Integer, Integer> conversion = new HashMap<Integer, Integer>();
            for (NameDescribe name: locName.getNames()) {
                // The copy means setKey below changes only the stored name, not the caller's
                // object.
                NameDescribe name2 = new NameDescribe(name.getShortDescription(), name.getLongDescription(), name.getKey());
                lastLocalizedNameId++;
                conversion.put(name2.getKey(), lastLocalizedNameId);
                name2.setKey(lastLocalizedNameId);
                existing.addName(name2);
            }
            
            // Fix key fields in nested fields within ResourceKindDescribe.  
            ResourceKindDescribeUtils.updateNameKeysInResourceKindDescribe(resKind, conversion);
        }
        
        public int getNumberOfResources()
        {
            int n = 0;

            // Null sets, which a caller could insert through the live map from getResources, are
            // skipped rather than counted.
            for (Set<ResourceConfig> set : resources.values())
            {
                if (set != null)
                {
                    n += set.size();
                }
            }

            return n;
        }
        
        public void addRenamedResource(ResourceConfig resConf) {
            // These checks run only when assertions are enabled; the outer addRenamedResource
            // already filters these cases before calling.
            assert resConf != null;
            assert resConf.getResourceId() != null;
            
            if (renamedResources == null) {
                renamedResources = new ArrayList<ResourceConfig>();
            }
            // Duplicates are kept, so a resource added twice appears twice in the list.
            renamedResources.add(resConf);
        }
        
        public Collection<ResourceConfig> getRenamedResources() {
            return renamedResources;
        }
        
        public void changeResourceState( Integer resourceId, StateChange state ) {
            assert resourceId != null;
            assert state != null;
            
            if( resourceStateChanges == null )
                resourceStateChanges = new HashMap<Integer, StateChange>();
            // A later state for the same resource id replaces the earlier one.
            resourceStateChanges.put( resourceId, state );
        }
        
        public Map<Integer, StateChange> getResourceStateChanges() {
            return resourceStateChanges;
        }

        public void addPropertyChange(Integer resourceId, MetricData md) {
            assert resourceId != null;
            assert md != null;
            
            if (propertyChanges == null) {
                // The outer TreeMap keeps resources in ascending id order; the inner TreeMap
                // orders by MetricKey's natural ordering.
                propertyChanges = new TreeMap<Integer, Map<MetricKey, MetricData>>();
            }
            Map<MetricKey, MetricData> resourcePropertyChanges = propertyChanges.get(resourceId);
            if (resourcePropertyChanges == null) {
                resourcePropertyChanges = new TreeMap<MetricKey, MetricData>();
                propertyChanges.put(resourceId, resourcePropertyChanges);
            }
            
            // A later value for the same metric key of the same resource replaces the earlier one.
            resourcePropertyChanges.put(md.getMetricKey(), md);
        }
        
        public Map<Integer, Map<MetricKey, MetricData>> getPropertyChanges() {
            return propertyChanges;
        }
        
        public void setPropertyChanges(Map<Integer, Map<MetricKey, MetricData>> propertyChanges) {
            // Replaces all recorded property changes. Null is allowed, and the next
            // addPropertyChange then starts a new map.
            this.propertyChanges = propertyChanges;
        }
    }
    
    private final Map<String, DiscoveryResultItem> discoveryMap = new TreeMap<String, DiscoveryResultItem>(String.CASE_INSENSITIVE_ORDER); // key: adapter kind, value: DiscoveryResultItem
    /**
     * Starts non-null; addRelationships merges into it rather than replacing it.
     */
    private Relationships relationships = new Relationships();
    
    private Integer adapterInstResourceId;
    private String adapterKind;
    private String errMsg;
    
    /**
     * Stays 0 until setCollectionTime is called.
     */
    private long collectionTime = 0;

    public DiscoveryResult(ResourceConfig adapterInstResource)
    {
        // The resource must be non-null; its adapter kind and id become this result's.
        this(adapterInstResource.getAdapterKind(), adapterInstResource.getResourceId());
    }
    
    public DiscoveryResult (String adapterKind, Integer adapterInstResourceId) {
        // With a null adapterKind, the overloads that default to it, addResources(Map) and
        // addResourceKind(resKind, locName), store nothing.
        this.adapterKind = adapterKind;
        this.adapterInstResourceId = adapterInstResourceId;
    }

    public long getCollectionTime()
    {
        return collectionTime;
    }

    public void setCollectionTime(long collectionTime)
    {
        this.collectionTime = collectionTime;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    /**
     * @return the adapterInstResourceId
     */
    public Integer getAdapterInstResourceId()
    {
        return adapterInstResourceId;
    }


    /**
     * @param adapterInstResourceId the adapterInstResourceId to set
     */
    public void setAdapterInstResourceId(Integer adapterInstResourceId)
    {
        this.adapterInstResourceId = adapterInstResourceId;
    }


    /**
     * Get discovered resources of specific adapter kind.
     * 
     * @param adapterKind
     * @return null, if no resource of the adapter kind was discovered.
     */
    public Map<String, Set<ResourceConfig>> getResources(String adapterKind)
    {
        DiscoveryResultItem discoveryResultItem = discoveryMap.get(adapterKind);
        if (discoveryResultItem != null) {
            // Returns the live map. The lookup is case-insensitive, so "abc" finds an item added
            // as "ABC".
            return discoveryResultItem.resources;
        }

        return null;
    }

    /** 
     * Add discovered resources under this result's adapter kind.
     * 
     * @param resources
     */
    public void addResources(Map<String, Set<ResourceConfig>> resources)
    {
        addResources(adapterKind, resources);
    }

    /** 
     * Add discovered resources, each under its own adapter kind.
     * 
     * @param resources
     */
    public void addResources(List<ResourceConfig> resources)
    {
        // Each resource is filed under its own adapter kind, which may differ from this result's.
        if (resources != null) {
            for (ResourceConfig resourceConfig : resources) {
                addResource(resourceConfig);
            }
        }
    }

    /** 
     * Add discovered resources under the given adapter kind.
     * 
     * @param adapterKind
     * @param resources
     */
    public void addResources(String adapterKind, Map<String, Set<ResourceConfig>> resources)
    {
        if (adapterKind != null && resources != null)
        {
            DiscoveryResultItem discoveryResultItem = discoveryMap.get(adapterKind);
            // The item is created even when resources is empty, and that alone makes isEmpty
            // return false.
            if (discoveryResultItem == null) {
                discoveryResultItem = new DiscoveryResultItem();
                discoveryMap.put(adapterKind, discoveryResultItem);
            }

            for (String resourceKind : resources.keySet())
            {
                // Each set in the input must be non-null, since addAll reads it.
                Set<ResourceConfig> incomingList = resources.get(resourceKind);
                Set<ResourceConfig> resConfigs = discoveryResultItem.resources.get(resourceKind);
                if (resConfigs == null)
                {
                    // A TreeSet relies on ResourceConfig's natural ordering, so resources that
                    // compare equal are stored once.
                    resConfigs = new TreeSet<ResourceConfig>();
                    discoveryResultItem.resources.put(resourceKind, resConfigs);
                }
                resConfigs.addAll(incomingList);
            }
        }
    }
    
    /**
     * The resource's adapter kind and resource kind are keys of case-insensitive maps and must be
     * non-null; a null resConf is ignored.
     */
    public void addResource(ResourceConfig resConf) {
        if (resConf != null) {
            DiscoveryResultItem discoveryResultItem = discoveryMap.get(resConf.getAdapterKind());
            if (discoveryResultItem == null) {
                discoveryResultItem = new DiscoveryResultItem();
                discoveryMap.put(resConf.getAdapterKind(), discoveryResultItem);
            }
            
            Set<ResourceConfig> resConfigs = discoveryResultItem.resources.get(resConf.getResourceKind());
            if (resConfigs == null)
            {
                resConfigs = new TreeSet<ResourceConfig>();
                discoveryResultItem.resources.put(resConf.getResourceKind(), resConfigs);
            }
            resConfigs.add(resConf);
        }
    }

    public boolean isEmpty()
    {
        // Returns false as soon as any item exists, even one holding only renamed resources or
        // changes, or once any relationship has been added.
        return discoveryMap.isEmpty() && (relationships == null || relationships.isEmpty());
    }

    /**
     * @return the errMsg
     */
    public String getErrorMsg()
    {
        return errMsg;
    }

    /**
     * @param errMsg the errMsg to set
     */
    public void setErrorMsg(String errMsg)
    {
        this.errMsg = errMsg;
    }

    /** 
     * Add relationships to this result.
     * 
     * @param relationships
     */
    public void addRelationships(Relationships relationships)
    {
        // Merges into the held relationships instead of replacing them.
        this.relationships.addRelationships(relationships);
    }

    /**
     * Report a ResourceKindDescribe with its localized names under
     * this result's adapter kind.
     *
     * @param resKind contains the resource kind and name 
     * keys of short and long names.
     * @param locName localized names referenced by resKind
     */
    public void addResourceKind(ResourceKindDescribe resKind, MultiLanguageDescriptionsDescribe locName)
    {
        addResourceKind(adapterKind, resKind, locName);
    }

    /**
     * @param adapterKind
     * @param resKind
     * @param locName
     */
    public void addResourceKind(String adapterKind, ResourceKindDescribe resKind, MultiLanguageDescriptionsDescribe locName)
    {
        if (adapterKind != null && resKind != null)
        {
            DiscoveryResultItem discoveryResultItem = discoveryMap.get(adapterKind);
            if (discoveryResultItem == null) {
                discoveryResultItem = new DiscoveryResultItem();
                discoveryMap.put(adapterKind, discoveryResultItem);
            }
            
            // Keys compare case-insensitively. A kind already present is skipped entirely, so its
            // new localized names are dropped and the id counter does not move.
            if (!discoveryResultItem.resourceKinds.containsKey(resKind.getKey()))
            {
                // Names are renumbered before resKind is stored, so the stored describe refers to
                // the new ids; locName must be non-null here.
                discoveryResultItem.addLocalizedNames(locName, resKind);
                discoveryResultItem.resourceKinds.put(resKind.getKey(), resKind);
            }
        }
    }
    
    /**
     * @return the discoveryMap
     */
    public Map<String, DiscoveryResultItem> getDiscoveryMap()
    {
        // Live map keyed by adapter kind; through it callers reach every item, including renamed
        // resources and changes.
        return discoveryMap;
    }

    public int getNumberOfResources() {
        int n = 0;
        
        // Sums set sizes across every item and resource kind; for example, two adapter kinds with
        // 3 and 2 resources give 5.
        for (DiscoveryResultItem resultItem : discoveryMap.values()) {
            for (Set<ResourceConfig> newResList : resultItem.getResources().values()) {
                n += newResList.size();
            }
        }
        
        return n;
    }

    public int getNumberOfResourceKinds()
    {
        int n = 0;
        
        for (DiscoveryResultItem resultItem : discoveryMap.values()) {
            // Counts the kind keys of each item, so the same kind under two adapter kinds counts
            // twice.
            n += resultItem.getResourceKinds().size();
        }

        return n;
    }

    /**
     * @return the relationships
     */
    public Relationships getRelationships()
    {
        return relationships;
    }

    public void addRenamedResource(ResourceConfig resConf) {
        // Incomplete input (a null config, id or adapter kind) is ignored without error.
        if (resConf != null && resConf.getResourceId() != null && resConf.getAdapterKind() != null) {
            DiscoveryResultItem resultItem = discoveryMap.get(resConf.getAdapterKind());
            if (resultItem == null) {
                resultItem = new DiscoveryResultItem();
                discoveryMap.put(resConf.getAdapterKind(), resultItem);
            }
            
            resultItem.addRenamedResource(resConf);
        }
    }
    
    public void addPropertyChange(ResourceConfig resConf, MetricData md) {
        // Uses the same filter as addRenamedResource; the resource id then keys the item's
        // property-change map.
        if (resConf != null && resConf.getResourceId() != null && resConf.getAdapterKind() != null) {
            DiscoveryResultItem resultItem = discoveryMap.get(resConf.getAdapterKind());
            if (resultItem == null) {
                resultItem = new DiscoveryResultItem();
                discoveryMap.put(resConf.getAdapterKind(), resultItem);
            }
            
            resultItem.addPropertyChange(resConf.getResourceId(), md);
        }
    }
    
    public void changeResourceState( ResourceConfig resConf, StateChange state ) {
        // Uses the same checks as above, plus a non-null state.
        if (resConf != null && resConf.getResourceId() != null && resConf.getAdapterKind() != null && state != null) {
            DiscoveryResultItem resultItem = discoveryMap.get(resConf.getAdapterKind());
            if (resultItem == null) {
                resultItem = new DiscoveryResultItem();
                discoveryMap.put(resConf.getAdapterKind(), resultItem);
            }
            
            resultItem.changeResourceState( resConf.getResourceId(), state );
        }
    }

} // end of class DiscoveryResult
