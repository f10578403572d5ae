package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.DiscoveryResult.DiscoveryResultItem;
import com.galvarex.alive.common.adapter3.DiscoveryResult.StateChangeEnum;
import com.galvarex.alive.common.adapter3.MetricKey.NodeList;
import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceAttributeConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceGroupConfig;
import com.galvarex.alive.common.adapter3.config.ResourceGroupInstanceConfig;
import com.galvarex.alive.common.util.InstanceLoggerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Discovery results cache of a single Alive adapter instance.
 */
public class AdapterCache {

    private final Logger logger;
    
    /**
     * Configuration of the adapter instance.
     */
    private final AdapterConfig adapterConfig;
    
    /**
     * Helper cache that records the resource kind identifiers of the known resources.
     */
    private final ResourceKindIdentifiers resourceKindIdents;
    
    /**
     * Direct index for all monitoring resources by id.
     */
    private Map<Integer, ResourceConfig> monitoringResourcesById;
    
    /**
     * Direct index for all monitoring resources by resourceKey.
     */
    private Map<ResourceKey, ResourceConfig> monitoringResourcesByKey;
    
    /**
     * Direct index for stopped resources by id.
     */
    private Map<Integer, ResourceConfig> stoppedResourcesById;
    
    /**
     * Direct index for stopped resources by resourceKey.
     */
    private Map<ResourceKey, ResourceConfig> stoppedResourcesByKey;
    
    /**
     * Keeping track of pending property changes.
     */
    private DiscoveryResult adapterPropertyChanges;
    
    /**
     * Keeps a dictionary of all metric patterns for each distinct attribute package. 
     */
    private Map<String, MetricPattern> metricPatternMap;
    
    /**
     * Creates a new cache for the adapter instance.
     */
    public AdapterCache(InstanceLoggerFactory loggerFactory) {
        this.logger = loggerFactory.getLogger(AdapterCache.class);
        this.adapterConfig = new AdapterConfig(null, null);
        this.resourceKindIdents = new ResourceKindIdentifiers(loggerFactory);
        this.monitoringResourcesById = new HashMap<>();
        this.monitoringResourcesByKey = new HashMap<>();
        this.stoppedResourcesById = new HashMap<>();
        this.stoppedResourcesByKey = new HashMap<>();
        this.metricPatternMap = new HashMap<>();
        this.adapterPropertyChanges = null;
    }
    
    /**
     * Gets the configuration of the adapter instance.
     */
    public AdapterConfig getAdapterConfig() {
        return adapterConfig;
    }

    /**
     * Gets the resource of the adapter instance.
     */
    public ResourceConfig getAdapterInstResource() {
        return adapterConfig.getAdapterInstResource();
    }
    
	/**
     * Updates the instance cache and adapter configuration.
     */
	public void update(AdapterConfig adConf) {
	    assert adapterConfig != null && adConf != null;

	    // An auto-discovery response only settles pending property changes and drops resources
	    // reported as no longer existing. Resource maps, metric patterns and resource kinds stay
	    // as they are.
	    if (adConf.getAutoDiscoveryResponse() != null) {
	        // Do not update cache and metrics!
	        processAutoDiscoveryResponse(adConf.getAutoDiscoveryResponse());
	        return;
	    }
        
	    // Update stored resources:
        Collection<ResourceConfig> monitoringResources = adConf.getMonitoringResources();
        Collection<ResourceConfig> stoppedResources = adConf.getStoppedResources();
        Collection<ResourceConfig> removedResources = adConf.getRemovedResources();
        
        // Update adapter resource:
        if (adConf.getAdapterInstResource() != null) {
            // Reset instance cache:
            ResourceConfig adapterInstResource = adConf.getAdapterInstResource();
            // An update that carries the adapter instance resource is a full reset. Everything
            // cached is rebuilt from this update alone, and pending property changes start empty.
            adapterConfig.setAdapterInstResource(adapterInstResource);
            adapterConfig.setAdapterKindKey(adConf.getAdapterKindKey());
            adapterConfig.setAdapterType(adConf.getAdapterType());
            
            // Each map is cleared before being replaced. Collections returned earlier by
            // getMonitoringResources or getStoppedResources are views of the old maps, so they end
            // up empty rather than showing the new content.
            monitoringResourcesById.clear();
            monitoringResourcesById = new HashMap<>(monitoringResources.size());
            monitoringResourcesByKey.clear();
            monitoringResourcesByKey = new HashMap<>(monitoringResources.size());
            stoppedResourcesById.clear();
            stoppedResourcesById = new HashMap<>(stoppedResources.size());
            stoppedResourcesByKey.clear();
            stoppedResourcesByKey = new HashMap<>(stoppedResources.size());
            
            metricPatternMap.clear();
            metricPatternMap = new HashMap<>();
            // The adapter instance's own pattern is stored first. A monitoring resource in this
            // update with the same attribute package replaces it.
            metricPatternMap.put(toAttrPkg(adapterInstResource), getMetricPatternForResource(adapterInstResource));
            
            resourceKindIdents.clear();
            addResourceKind(adapterInstResource);
            
            // Reset property changes for the adapter instance:
            adapterPropertyChanges = new DiscoveryResult(
                adConf.getAdapterKindKey(), adapterInstResource.getResourceId());
        }
        
        // Remove all stopped resources from monitoring, then add them as stopped:
        for (ResourceConfig resConf : stoppedResources) {
            removeMonitoringResource(resConf);
            addStoppedResource(resConf);
            addResourceKind(resConf);
        }
        
        // Remove all resources that were forgotten/removed:
        for (ResourceConfig resConf : removedResources) {
            // Resource kinds recorded for removed resources are kept.
            removeMonitoringResource(resConf);
            removeStoppedResource(resConf);
        }

        // First remove all monitoring resources from stopped, then add them again as monitoring:
        Set<String> updatedPackages = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (ResourceConfig resConf : monitoringResources) {
            removeStoppedResource(resConf);
            addMonitoringResource(resConf);
            
            String attrPkg = toAttrPkg(resConf);
            if (!updatedPackages.contains(attrPkg)) {
                metricPatternMap.put(attrPkg, getMetricPatternForResource(resConf));
                updatedPackages.add(attrPkg);
            }
            addResourceKind(resConf);
        }
	}
	
	/**
	 * Updates the collector with any property changes from the latest collection.
	 * The received changes are always added to the adapter's cache storage.
	 * If 'storeChangesOnly' is not set, all pending changes of the cache storage
	 * are also copied to the output collection to be sent to the collector.
	 */
    public void updatePropertyChanges(CollectResult collectResult, boolean storeChangesOnly) {
        // Pending changes are not removed when sent. They are re-sent on every call with
        // storeChangesOnly false, until a response confirms the same value or the resource leaves
        // monitoring.
        DiscoveryResult discoveryResult = collectResult.getDiscoveryResult();
        if (discoveryResult != null) {
            // Copy the collector's property changes into our storage:
            for (Entry<String, DiscoveryResultItem> adEntry : discoveryResult.getDiscoveryMap().entrySet()) {
                String adapterKind = adEntry.getKey();
                DiscoveryResultItem itemDiscover = adEntry.getValue();
                if (itemDiscover.getPropertyChanges() != null  && !itemDiscover.getPropertyChanges().isEmpty()) {
                    DiscoveryResultItem itemExisting = adapterPropertyChanges.getDiscoveryMap().get(adapterKind);
                    if (itemExisting == null) {
                        itemExisting = new DiscoveryResultItem();
                        adapterPropertyChanges.getDiscoveryMap().put(adapterKind, itemExisting);
                    }
                    
                    for (Entry<Integer, Map<MetricKey, MetricData>> resEntry : itemDiscover.getPropertyChanges().entrySet()) {
                        Integer resourceId = resEntry.getKey();
                        Collection<MetricData> resMetricData = resEntry.getValue().values();
                        for (MetricData metricData : resMetricData) {
                            // A newer value for the same resource and metric is added to the
                            // stored item for this adapter kind.
                            itemExisting.addPropertyChange(resourceId, metricData);
                        }
                    }
                }
            }
        }
        
        if (!storeChangesOnly) {
            // Copy the adapter's pending property changes into the collector's output map:
            for (Entry<String, DiscoveryResultItem> adEntry : adapterPropertyChanges.getDiscoveryMap().entrySet()) {
                String adapterKind = adEntry.getKey();
                DiscoveryResultItem itemExisting = adEntry.getValue();
                if (itemExisting.getPropertyChanges() != null  && !itemExisting.getPropertyChanges().isEmpty()) {
                    DiscoveryResultItem itemDiscover = null;
                    for (Entry<Integer, Map<MetricKey, MetricData>> resEntry : itemExisting.getPropertyChanges().entrySet()) {
                        Integer resourceId = resEntry.getKey();
                        Collection<MetricData> resMetricData = resEntry.getValue().values();
                        for (MetricData metricData : resMetricData) {
                            if (itemDiscover == null) {
                                // The output result is requested only once there is at least one
                                // value to send. With no pending changes, collectResult is not
                                // touched.
                                discoveryResult = collectResult.getDiscoveryResult(true);
                                itemDiscover = discoveryResult.getDiscoveryMap().get(adapterKind);
                                if (itemDiscover == null) {
                                    itemDiscover = new DiscoveryResultItem();
                                    discoveryResult.getDiscoveryMap().put(adapterKind, itemDiscover);
                                }
                            }
                            assert(itemDiscover != null);
                            itemDiscover.addPropertyChange(resourceId, metricData);
                        }
                    }
                }
            }
        }
    }

    
    /**
     * Processes the auto-discovery response for this adapter.
     * 
     * Property changes that were successfully saved to the database are removed
     * from the cache of the adapter.
     * 
     * The response may also contain resource state change requests:
     * - response if a managed resource (id) no longer exists in the adapter instance 
     *   - client should remove that resource from the adapter instance.
     */
    private void processAutoDiscoveryResponse(DiscoveryResult response) {
        processPropertyChangesResponse(response);
        processNotExistingResponse(response);
    }

    /**
     * Removes a pending change only if the confirmed value equals the stored one. For example, if
     * 5 was sent and confirmed but 7 was stored meanwhile, 7 stays pending.
     */
    private void processPropertyChangesResponse(DiscoveryResult response) {
        
        logger.debug("processPropertyChangesResponse");
        
        for (Entry<String, DiscoveryResultItem> adEntry : response.getDiscoveryMap().entrySet()) {
            String adapterKind = adEntry.getKey();
            DiscoveryResultItem itemResponse = adEntry.getValue();
            DiscoveryResultItem itemExisting = adapterPropertyChanges.getDiscoveryMap().get(adapterKind);
            
            // Response items or resources with no pending counterpart are skipped.
            if (itemResponse != null  &&  itemResponse.getPropertyChanges() != null  &&  !itemResponse.getPropertyChanges().isEmpty() 
                    && itemExisting != null  &&  itemExisting.getPropertyChanges() != null  && !itemExisting.getPropertyChanges().isEmpty()) {
                for (Entry<Integer, Map<MetricKey, MetricData>> resEntry : itemResponse.getPropertyChanges().entrySet()) {
                    Integer resourceId = resEntry.getKey();
                    Map<MetricKey, MetricData> propertiesResponse = resEntry.getValue();
                    Map<MetricKey, MetricData> propertiesExisting = itemExisting.getPropertyChanges().get(resourceId);
                    
                    if (propertiesResponse != null  &&  !propertiesResponse.isEmpty()
                            && propertiesExisting != null  &&  !propertiesExisting.isEmpty()) {
                        for (Entry<MetricKey, MetricData> metEntry : propertiesResponse.entrySet()) {
                            MetricKey metricKey = metEntry.getKey();
                            
                            MetricData metricDataResponse = metEntry.getValue();
                            MetricData metricDataExisting = propertiesExisting.get(metricKey);
                            if (equalValues(metricDataResponse, metricDataExisting)) {
                                propertiesExisting.remove(metricKey);
                                if (logger.isDebugEnabled()) {
                                    String value = metricDataExisting.getValue() != null? metricDataExisting.getValue().toString(): metricDataExisting.getStringValue();
                                    logger.debug("The property '" + metricKey + "' for resId=" + resourceId + " was successfully saved to alive DB,  value=" + value);
                                }
                            }
                        }
                    }
                }
            }
        }

   
        // The count covers all resources and adapter kinds and is only computed when info logging
        // is on.
        if (logger.isInfoEnabled()) {
            int numberOfChanges = 0;
            for (DiscoveryResultItem item : adapterPropertyChanges.getDiscoveryMap().values()) {
                if (item.getPropertyChanges() != null) {
                    for (Map<MetricKey, MetricData> properties : item.getPropertyChanges().values()) {
                        numberOfChanges += properties.size();
                    }
                }
            }
            logger.info("Number of property changes in adapter cache: " + numberOfChanges);
        }
    }

    /**
     * Only NOTEXIST state changes are acted on, and only resources known to this cache are
     * affected.
     */
    private void processNotExistingResponse(DiscoveryResult response) {
        logger.debug("processNotExistingResponse");
        
        for (Entry<String, DiscoveryResultItem> adEntry : response.getDiscoveryMap().entrySet()) {
            DiscoveryResultItem itemResponse = adEntry.getValue();
            if (itemResponse.getResourceStateChanges() != null) {
                for (Entry<Integer, DiscoveryResult.StateChange> entry : itemResponse.getResourceStateChanges().entrySet()) {
                    if (entry.getValue().getState() == StateChangeEnum.NOTEXIST) {
                        Integer resId = entry.getKey();
                        ResourceConfig resConf;
                        // This lookup also matches the adapter instance resource. It is not in the
                        // monitoring maps, so for it only its pending property changes are
                        // dropped.
                        resConf = getMonitoringResource(resId);
                        if (resConf != null) {
                            removeMonitoringResource(resConf);
                            if (logger.isInfoEnabled()) {
                                logger.info( "Removed monitoring resource " + resConf + " from this adapter instance.");
                            }
                        }
                        else {
                            // The stopped index is consulted only when no monitoring resource has
                            // this id.
                            resConf = getStoppedResource(resId);
                            if (resConf != null) {
                                removeStoppedResource(resConf);
                                if (logger.isInfoEnabled()) {
                                    logger.info("Removed stopped resource " + resConf + " from this adapter instance.");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null on either side never counts as equal. The numeric value decides when the first side
     * has one. Otherwise the string value decides. When the first side has neither, the second
     * side must also have neither. For example, 5 against 5 is equal even if the string values
     * differ.
     */
    private boolean equalValues(MetricData metricData1, MetricData metricData2) {
        if (metricData1 == null || metricData2 == null)
            return false;
        if (metricData1 == metricData2) 
            return true;
        if (metricData1.getValue() != null)
            return metricData1.getValue().equals(metricData2.getValue());
        else if (metricData1.getStringValue() != null)
            return metricData1.getStringValue().equals(metricData2.getStringValue());
        else
            return (metricData2.getValue() == null && metricData2.getStringValue() == null);
    }

    /**
     * Creates a key name in string concatenating resourceKind key with the adapter configuration name
     */
	private String toAttrPkg(ResourceConfig resConf) {
	    // For example, resource kind "Host" with configuration name "default" gives
	    // "Host|default". Java string concatenation writes a null part as "null".
	    return resConf.getResourceKind() + "|" + resConf.getAdapterConfigurationName();
	}

	/**
	 * Adds the resource kind identifiers to our optimization cache.
	 */
    private void addResourceKind(ResourceConfig resConf) {
        resourceKindIdents.addResourceKindIdentifiers(resConf.getResourceKey());
    }

    /**
     * Adds a new monitoring resource to the indexed maps.
     */
    private void addMonitoringResource(ResourceConfig resConf) {
        // The same ResourceConfig is indexed under both its id and its key, so the two maps stay
        // in step.
        monitoringResourcesById.put(resConf.getResourceId(), resConf);
        monitoringResourcesByKey.put(resConf.getResourceKey(), resConf);
    }
    
    /**
     * Removes the monitoring resource from the indexed maps and drops its pending property changes.
     */
    private void removeMonitoringResource(ResourceConfig resConf) {
        ResourceConfig oldConf;
        // The key is taken from the stored entry, not the argument, so both indexes are cleared
        // even if the argument's key differs.
        oldConf = monitoringResourcesById.remove(resConf.getResourceId());
        if (oldConf != null) {
            monitoringResourcesByKey.remove(oldConf.getResourceKey());
        }
        // Pending changes for the id are dropped even when the resource was not in the monitoring
        // index.
        for (DiscoveryResultItem item : adapterPropertyChanges.getDiscoveryMap().values()) {
            if (item.getPropertyChanges() != null) {
                item.getPropertyChanges().remove(resConf.getResourceId());
            }
        }
    }

    /**
     * Adds a new stopped resource to the indexed maps.
     */
    private void addStoppedResource(ResourceConfig resConf) {
        stoppedResourcesById.put(resConf.getResourceId(), resConf);
        stoppedResourcesByKey.put(resConf.getResourceKey(), resConf);
    }
    
    /**
     * Removes the stopped resource from the indexed maps.
     */
    private void removeStoppedResource(ResourceConfig resConf) {
        ResourceConfig oldConf;
        oldConf = stoppedResourcesById.remove(resConf.getResourceId());
        if (oldConf != null) {
            stoppedResourcesByKey.remove(oldConf.getResourceKey());
        }
    }
    
    /**
     * Creates a resource metric pattern for all monitoring and stopped metrics
     * within the specific resource configuration.
     */
    private MetricPattern getMetricPatternForResource(ResourceConfig resConf) {
        // Groups are walked twice. The monitoring walk expands group instances; the stopped walk
        // uses group keys only.
        MetricPattern metricPattern = new MetricPattern();
        for (ResourceGroupConfig grConf : resConf.getResourceGroups()) {
            addMonitoringMetricsForGroup(metricPattern, grConf, null);
            addStoppedMetricsForGroup(metricPattern, grConf, null);
        }

        for (ResourceAttributeConfig attrConf : resConf.getResourceAttributes()) {
            // Top-level attributes are added once, carrying their own monitored flag.
            metricPattern.addMetricKey(new MetricKey(attrConf.getKey()), attrConf.isMonitored());
        }
        return metricPattern;
    }

    /**
     * Collects the related monitoring metrics for the group.
     */
    private void addMonitoringMetricsForGroup(MetricPattern metricPattern, ResourceGroupConfig grConf, NodeList parentNodes) {
        // For a group with instances, each instance adds a node of group key plus instance name.
        // Child groups are walked once per instance, so nested keys carry the parent instance. For
        // example, instances "a" and "b" with monitored attribute "x" give two keys ending in "x".
        if (grConf.getInstances().size() > 0) {
            for (ResourceGroupInstanceConfig instConf : grConf.getInstances()) {
                NodeList instNodes = new NodeList(parentNodes);
                instNodes.add(grConf.getKey(), instConf.getName());
                for (ResourceGroupConfig grChild : grConf.getResourceGroups()) {
                    addMonitoringMetricsForGroup(metricPattern, grChild, instNodes);
                }
                for (ResourceAttributeConfig attrConf : grConf.getResourceAttributes()) {
                    if (attrConf.isMonitored()) {
                        metricPattern.addMetricKey(new MetricKey(instNodes).add(attrConf.getKey()), true);
                    }
                }
            }
        }
        else {
            // A group without instances contributes a node with its key only.
            NodeList nodes = new NodeList(parentNodes);
            nodes.add(grConf.getKey());
            for (ResourceGroupConfig grChild : grConf.getResourceGroups()) {
                addMonitoringMetricsForGroup(metricPattern, grChild, nodes);
            }
            for (ResourceAttributeConfig attrConf : grConf.getResourceAttributes()) {
                if (attrConf.isMonitored()) {
                    metricPattern.addMetricKey(new MetricKey(nodes).add(attrConf.getKey()), true);
                }
            }
        }
    }

    /**
     * Collects the related stopped metrics for the group.
     */
    private void addStoppedMetricsForGroup(MetricPattern metricPattern, ResourceGroupConfig grConf, NodeList parentNodes) {
        // Stopped metrics ignore instances. A group with several instances yields one key per
        // non-monitored attribute, built from group keys alone.
        NodeList nodes = new NodeList(parentNodes);
        nodes.add(grConf.getKey());
        for (ResourceGroupConfig grChild : grConf.getResourceGroups()) {
            addStoppedMetricsForGroup(metricPattern, grChild, nodes);
        }
        for (ResourceAttributeConfig attrConf : grConf.getResourceAttributes()) {
            if (!attrConf.isMonitored()) {
                metricPattern.addMetricKey(new MetricKey(nodes).add(attrConf.getKey()), false);
            }
        }
    }
    
    /**
     * Returns the resource kinds known for the specified adapter kind.
     */
    public Set<String> getResourceKinds(String adapterKind) {
        return resourceKindIdents.getResourceKinds(adapterKind);
    }

    /**
     * Retrieve the resource configuration for the specified id.
     */
	public ResourceConfig getMonitoringResource(Integer resId) {
	    // The adapter instance resource is matched first. It is not kept in the monitoring maps,
	    // so getMonitoringResources leaves it out unless it was also listed as monitoring.
	    ResourceConfig adapterInstResource = adapterConfig.getAdapterInstResource();
	    if (adapterInstResource != null && adapterInstResource.getResourceId().equals(resId)) {
	        return adapterInstResource;
	    }
	    return monitoringResourcesById.get(resId);
	}

    /**
     * Retrieve the resource configuration for the specified identifier.
     */
	public ResourceConfig getMonitoringResource(ResourceKey resKey) {
	    // Key lookups pass through resourceKindIdents first; lookups by id do not.
	    resourceKindIdents.verifyResourceIdentifiers(resKey);

        ResourceConfig adapterInstResource = adapterConfig.getAdapterInstResource();
        if (adapterInstResource != null && adapterInstResource.getResourceKey().equals(resKey)) {
            return adapterInstResource;
        }
        return monitoringResourcesByKey.get(resKey);
	}

    /**
     * Retrieve the stopped resource for the specified id.
     */
    public ResourceConfig getStoppedResource(Integer resId) {
        return stoppedResourcesById.get(resId);
    }

    /**
     * Retrieve the stopped resource for the specified identifier.
     */
    public ResourceConfig getStoppedResource(ResourceKey resKey) {
        resourceKindIdents.verifyResourceIdentifiers(resKey);
        
        return stoppedResourcesByKey.get(resKey);
    }
    
	/**
	 * Retrieves all monitoring resources for the adapter instance.
	 */
	public Collection<ResourceConfig> getMonitoringResources() {
		return monitoringResourcesById.values();
	}

	/**
	 * Retrieves all stopped resources for the adapter instance.
	 */
	public Collection<ResourceConfig> getStoppedResources() {
		return stoppedResourcesById.values();
	}
	
	/**
	 * Checks whether the specified metric of the resource is explicitly marked as "monitoring".
	 */
	public boolean isMetricMonitoring(Integer resId, MetricKey metricKey) {
	    // Only monitoring resources, including the adapter instance resource, are checked. Stopped
	    // resources, unknown ids and packages without a pattern give false.
	    ResourceConfig resConf = getMonitoringResource(resId);
	    if (resConf != null) {
	        MetricPattern metricPattern = metricPatternMap.get(toAttrPkg(resConf));
	        // Only the attribute part of the key is matched here, while shouldCollect passes the
	        // whole key.
	        return (metricPattern != null) && metricPattern.isMonitoring(metricKey.getAttribute());
	    }
	    return false;
	}
	
	/**
     * Checks whether the specified metric of the resource is explicitly marked as "monitoring".
     */
    public boolean isMetricMonitoring(ResourceKey resKey, MetricKey metricKey) {
        ResourceConfig resConf = getMonitoringResource(resKey);
        if (resConf != null) {
            MetricPattern metricPattern = metricPatternMap.get(toAttrPkg(resConf));
            return (metricPattern != null) && metricPattern.isMonitoring(metricKey.getAttribute());
        }
        return false;
    }
    
    /**
     * Checks whether the specified metric of the resource is explicitly marked as "stopped".
     */
    public boolean isMetricStopped(Integer resId, MetricKey metricKey) {
        ResourceConfig resConf = getMonitoringResource(resId);
        if (resConf != null) {
            MetricPattern metricPattern = metricPatternMap.get(toAttrPkg(resConf));
            return (metricPattern != null) && metricPattern.isStopped(metricKey.getAttribute());
        }
        return false;
    }
    
    /**
     * Checks whether the specified metric of the resource is explicitly marked as "stopped".
     */
    public boolean isMetricStopped(ResourceKey resKey, MetricKey metricKey) {
        ResourceConfig resConf = getMonitoringResource(resKey);
        if (resConf != null) {
            MetricPattern metricPattern = metricPatternMap.get(toAttrPkg(resConf));
            return (metricPattern != null) && metricPattern.isStopped(metricKey.getAttribute());
        }
        return false;
    }
    
	/**
	 * Checks whether the specified metric of the resource should be sent to collector.
	 */
	public boolean shouldCollect(Integer resId, MetricKey metricKey, boolean isDynamicAllowed) {
	    ResourceConfig resConf = getMonitoringResource(resId);
	    if (resConf != null) {
	        MetricPattern metricPattern = metricPatternMap.get(toAttrPkg(resConf));
	        return (metricPattern != null) && metricPattern.shouldCollect(metricKey, isDynamicAllowed);
	    }
	    return false;
	}
	
    /**
     * Checks whether the specified metric of the resource should be sent to collector.
     */
    public boolean shouldCollect(ResourceKey resKey, MetricKey metricKey, boolean isDynamicAllowed) {
        ResourceConfig resConf = getMonitoringResource(resKey);
        if (resConf != null) {
            MetricPattern metricPattern = metricPatternMap.get(toAttrPkg(resConf));
            return (metricPattern != null) && metricPattern.shouldCollect(metricKey, isDynamicAllowed);
        }
        return false;
    }
}
