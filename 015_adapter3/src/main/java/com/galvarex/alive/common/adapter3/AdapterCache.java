/*
 * Holds one adapter instance's working configuration and the data sent to the server that it has
 * not yet confirmed. The configuration is the adapter instance resource, the monitoring and
 * stopped resources indexed both by id and by key, and one metric collection controller per policy
 * resource kind. The unconfirmed data is property changes, cross-VC VM migration events and
 * adapter custom config updates. update() either applies a discovery response, which clears
 * confirmed entries and drops resources reported as not existing, or applies new resource lists
 * and attribute policies. updateDataToResend() stores new outgoing data and attaches older
 * unconfirmed entries to the outgoing CollectResult. The isMetric... and shouldCollect queries
 * resolve a monitoring resource and ask the controller for its policy resource kind, reporting
 * every answer to the interface logger.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.AttributeConfigs;
import com.galvarex.alive.common.adapter3.config.AttributePolicyConfigs;
import com.galvarex.alive.common.adapter3.config.ResourceAttributeConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.events.CrossVcVmMigratedEvent;
import com.galvarex.alive.common.adapter3.logger.AdapterInterfaceLogger;
import com.vmware.vrops.logging.AdapterLoggerFactory;
import com.vmware.vrops.logging.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Stores configuration.
 *
 */
@SuppressWarnings("deprecation")
public class AdapterCache {
    private final Logger logger;
    private final com.galvarex.alive.common.adapter3.logger.AdapterInterfaceLogger adapterInterfaceLogger;
    private final AdapterConfig adapterConfig;
    private final ResourceKindIdentifiers resourceKindIdents;
    /**
     * Monitoring resources by id; monitoringResourcesByKey holds the same configs by resource key,
     * and addMonitoringResource and removeMonitoringResource keep the two maps in step.
     */
    private Map<Integer, ResourceConfig> monitoringResourcesById;
    private Map<ResourceKey, ResourceConfig> monitoringResourcesByKey;
    /**
     * Stopped resources by id, mirrored by stoppedResourcesByKey through addStoppedResource and
     * removeStoppedResource.
     */
    private Map<Integer, ResourceConfig> stoppedResourcesById;
    private Map<ResourceKey, ResourceConfig> stoppedResourcesByKey;
    /**
     * Property changes per resource id that were sent but not yet confirmed by a discovery
     * response, each with the time they were last attached to an outgoing result.
     */
    private Map<Integer, PropertyChangesEx> adapterPropertyChanges;
    /**
     * Migration events sent and awaiting confirmation; duplicates collapse according to the event
     * class's equals and hashCode.
     */
    @Deprecated
    private Set<CrossVcVmMigratedEvent> crossVcVmMigratedEvents;
    /**
     * Custom config key/value pairs sent and awaiting confirmation; a confirmation removes a key
     * whatever value it carried.
     */
    private Map<String, String> adapterCustomConfigsToUpdate;
    /**
     * Controllers by policy resource kind key; the constructor builds a case-insensitive TreeMap,
     * so "HostSystem" and "hostsystem" share one entry.
     */
    private final Map<String, MetricCollectionController> metricCollectionControllerMap;

    /**
     * Adds the time of the last send to the accumulated changes; it starts at 0, so the first
     * timeout check after creation already counts as expired.
     */
    private static class PropertyChangesEx extends PropertyChanges {
        private static final long serialVersionUID = -7568291220368075324L;
        private long timestamp = 0L;
    }	

    public AdapterCache(AdapterLoggerFactory adapterLoggerFactory, com.galvarex.alive.common.adapter3.logger.AdapterInterfaceLogger adapterInterfaceLogger) {
        this.logger = adapterLoggerFactory.getLogger(AdapterCache.class);
        this.adapterInterfaceLogger = adapterInterfaceLogger;
        // Starts with an empty config; the adapter instance resource stays null until an update
        // supplies one.
        this.adapterConfig = new AdapterConfig(null, null);
        this.resourceKindIdents = new ResourceKindIdentifiers(adapterLoggerFactory);
        this.monitoringResourcesById = new HashMap<Integer, ResourceConfig>();
        this.monitoringResourcesByKey = new HashMap<ResourceKey, ResourceConfig>();
        this.stoppedResourcesById = new HashMap<Integer, ResourceConfig>();
        this.stoppedResourcesByKey = new HashMap<ResourceKey, ResourceConfig>();
        this.metricCollectionControllerMap = new TreeMap<String, MetricCollectionController>(String.CASE_INSENSITIVE_ORDER);
        this.adapterPropertyChanges = new HashMap<Integer, PropertyChangesEx>();
        this.crossVcVmMigratedEvents = new HashSet<CrossVcVmMigratedEvent>();
        this.adapterCustomConfigsToUpdate = new HashMap<String, String>();
    }

    public AdapterConfig getAdapterConfig() {
        return adapterConfig;
    }

    public ResourceConfig getAdapterInstResource() {
        return adapterConfig.getAdapterInstResource();
    }

    /**
     * Handles two exclusive kinds of input: a config carrying an auto-discovery response is only
     * processed as a confirmation, and nothing else in it is applied. Otherwise the stopped,
     * removed and monitoring collections must be non-null because they are iterated directly. They
     * are applied in that order, so the last list wins. For example, a resource in both the
     * stopped and monitoring lists ends up monitoring, and one in both the removed and monitoring
     * lists is re-added as monitoring.
     */
    public void update(AdapterConfig adConf) {
        assert(adapterConfig != null && adConf != null);
        DiscoveryResult autoDiscoveryResponse = adConf.getAutoDiscoveryResponse();
        if (autoDiscoveryResponse != null) {
            processAutoDiscoveryResponse(autoDiscoveryResponse);
            return;
        }
        
        Collection<ResourceConfig> monitoringResources = adConf.getMonitoringResources();
        Collection<ResourceConfig> stoppedResources = adConf.getStoppedResources();
        Collection<ResourceConfig> removedResources = adConf.getRemovedResources();
                    
        // Adapter-level settings are replaced only when the config carries an instance resource;
        // otherwise the earlier ones are kept.
        if (adConf.getAdapterInstResource() != null) {
            ResourceConfig adapterInstResource = adConf.getAdapterInstResource();

            adapterConfig.setAdapterInstResource(adapterInstResource);
            adapterConfig.setAdapterKindKey(adConf.getAdapterKindKey());
            adapterConfig.setAdapterType(adConf.getAdapterType());
            adapterConfig.setAdapterCredentials(adConf.getAdapterCredentials());
            adapterConfig.setAdapterCustomConfig(adConf.getAdapterCustomConfig());
            addResourceKind(adapterInstResource);
        }

        for (ResourceConfig resConf : stoppedResources) {
            // This resource has been already in the monitoring state,
            // so we can remove from the monitoring state.
            removeMonitoringResource(resConf);
            // removeMonitoringResource has just discarded any pending property changes for this
            // id, so a stopped resource resends nothing.
            addStoppedResource(resConf);
            addResourceKind(resConf);
        }
        
        for (ResourceConfig resConf : removedResources) {
            removeMonitoringResource(resConf);
            removeStoppedResource(resConf);
        }
        for (ResourceConfig resConf : monitoringResources) {
            removeStoppedResource(resConf);
            addMonitoringResource(resConf);
            addResourceKind(resConf);
        }

        // Runs after the resource lists so that resources that just became monitoring receive
        // their groups and attributes and their policy kinds get controllers.
        if (adConf.getAttributeConfigs() != null) {
            processAttributeConfigs(adConf.getAttributeConfigs());
        }
    }

    // update all data from CollectResult which should be resend
    public void updateDataToResend(CollectResult collectResult) {
        // Passing false makes the call both store the new property changes and attach pending ones
        // to the result.
        updatePropertyChanges(collectResult, false);
        updateCrossVcVmMigratedEvents(collectResult);
        updateAdapterCustomConfigUpdates(collectResult);
    }    

    // used to 
    // 1. add new property changes to adapterPropertyChanges,
    // 2. get actual property changes to send
 	public void updatePropertyChanges(CollectResult collectResult, boolean storeChangesOnly) {
        final long waitForConfirmationTimeout = 15 * 60 * 1000;// 15*60*1000 = 15 minutes in msec
        long currentTime = System.currentTimeMillis();
        int allChanges = 0;
        int newChanges = 0;		
 		for (ResourceCollectResult resCollectResult : collectResult.getResourceCollectResultMap().values()) {
        	Integer resourceId = resCollectResult.getResourceId();
        	PropertyChanges propertyChanges = resCollectResult.getPropertyChanges();
            assert(propertyChanges != null);
            PropertyChangesEx propsExising = adapterPropertyChanges.get(resourceId);

            if (!propertyChanges.isEmpty()) {
            	if (propsExising == null) {
            		propsExising = new PropertyChangesEx();
                    adapterPropertyChanges.put(resourceId, propsExising);
            	}
            	// Merging by metric key means a newer value for the same property replaces the
            	// pending one, so only the latest value per metric is resent.
            	propsExising.getPropertyData().putAll(propertyChanges.getPropertyData());
            }

            newChanges += propertyChanges.size();

            // add all property changes if changes present or they weren't confirmed during waiting time,
            // everything else should be resend
            if (!storeChangesOnly && propsExising != null) {
            	// The cache entry is created only when changes arrive, so a new entry is always
            	// sent at once; the timeout path covers later cycles without new changes.
            	if (!propertyChanges.isEmpty() || (propsExising.timestamp + waitForConfirmationTimeout) < currentTime) {
            		resCollectResult.addPropertyData(propsExising.getPropertyData().values());
            		propsExising.timestamp = currentTime;
            	}
            }
            allChanges += propertyChanges.size();
		}
 		
        if (logger.isInfoEnabled()) {
        	logger.info("Property changes to send: " + allChanges + ", new changes: " + newChanges +
        			", changes in adapter cache: " + getNumberOfPropertyChanges() +
                    ", airId: " + getAdapterInstResource().getResourceId() +
                    ", adapterKind: '" + getAdapterInstResource().getAdapterKind() + "'."); 
        }
	}

 	/**
 	 * Only discovery items that already carry new events trigger a resend. For such an item,
 	 * pending events whose own event time is over 30 minutes old are collected first, so the
 	 * item's new events are never counted as old. The new events are then added to the pending
 	 * set, and the old ones are appended to the item's outgoing set. Because the age is measured
 	 * from the event time rather than the last send, an unconfirmed event older than 30 minutes
 	 * rides along with every later item that has events.
 	 */
 	private void updateCrossVcVmMigratedEvents(CollectResult collectResult) {
 		DiscoveryResult discoveryResult = collectResult.getDiscoveryResult();
 		if (discoveryResult == null || discoveryResult.getDiscoveryMap() == null) {
 			return;
 		}
        final long waitForConfirmationTimeout = 30 * 60 * 1000;// 30*60*1000 = 30 minutes in msec
        long currentTime = System.currentTimeMillis();
 		
        for (DiscoveryResult.DiscoveryResultItem discoveryItem: discoveryResult.getDiscoveryMap().values()) {
			if (discoveryItem != null && discoveryItem.getCrossVcVmMigratedEvents() != null &&
				!discoveryItem.getCrossVcVmMigratedEvents().isEmpty()) {
				Set<CrossVcVmMigratedEvent> eventsToResend = null;
				if (!crossVcVmMigratedEvents.isEmpty()) {
					eventsToResend = new HashSet<CrossVcVmMigratedEvent>(crossVcVmMigratedEvents.size());
					for (CrossVcVmMigratedEvent oldEvent : crossVcVmMigratedEvents) {
						if ((oldEvent.getTime() + waitForConfirmationTimeout) < currentTime) {
							eventsToResend.add(oldEvent);
					        if (logger.isInfoEnabled()) {
					        	logger.info("Add CrossVcVmMigratedEvent to resend: " + oldEvent);
					        }
						}
					}
				}

				Set<CrossVcVmMigratedEvent> discoveryEvents = discoveryItem.getCrossVcVmMigratedEvents();
				// The item's events become pending until processCrossVcVmMigratedEventsResponse
				// removes them on confirmation.
				crossVcVmMigratedEvents.addAll(discoveryEvents);
				if (eventsToResend != null) {
					discoveryEvents.addAll(eventsToResend);
				}
			}
		}
	}
 	
 	/**
 	 * Works like the event resend but without a timeout. Whenever an item carries custom configs,
 	 * every pending pair is copied before the item's pairs are added to the pending map, and the
 	 * copy is then merged into the item's outgoing map.
 	 */
 	private void updateAdapterCustomConfigUpdates(CollectResult collectResult) {
 		DiscoveryResult discoveryResult = collectResult.getDiscoveryResult();
 		if (discoveryResult == null || discoveryResult.getDiscoveryMap() == null) {
 			return;
 		}
 		
        for (DiscoveryResult.DiscoveryResultItem discoveryItem: discoveryResult.getDiscoveryMap().values()) {
			if (discoveryItem != null && discoveryItem.getAdapterCustomConfigs() != null &&
				!discoveryItem.getAdapterCustomConfigs().isEmpty()) {
				Map<String, String> adapterCustomConfigsToResend = null;
				if (!adapterCustomConfigsToUpdate.isEmpty()) {
					adapterCustomConfigsToResend = new HashMap<String, String>(adapterCustomConfigsToUpdate.size());
					for (Map.Entry<String, String> entry : adapterCustomConfigsToUpdate.entrySet()) {
						adapterCustomConfigsToResend.put(entry.getKey(), entry.getValue());
				        if (logger.isInfoEnabled()) {
				        	logger.info("Add AdapterCustomConfig to resend: key '" + entry.getKey() + "', value = '" + entry.getValue() + "'" );
				        }
					}
				}

				Map<String, String> adapterCustomConfigs = discoveryItem.getAdapterCustomConfigs();
				adapterCustomConfigsToUpdate.putAll(adapterCustomConfigs);
				if (adapterCustomConfigsToResend != null) {
					adapterCustomConfigs.putAll(adapterCustomConfigsToResend);
				}
			}
		}
	}
    
 	/**
 	 * Sums the pending property counts over all resources, for logging only.
 	 */
 	private int getNumberOfPropertyChanges() {
        int numberOfChanges = 0;
        for (PropertyChanges item: adapterPropertyChanges.values()) {
        	numberOfChanges += item.size();
        }
        return numberOfChanges;
	}  	
    
    /**
     * Treats the response as confirmation of earlier sends and clears each kind of pending data
     * before dropping resources reported as not existing. Every step reads the discovery map
     * directly, so the response must carry one.
     */
    private void processAutoDiscoveryResponse(DiscoveryResult response) {
    	processPropertyChangesResponse(response);
    	processCrossVcVmMigratedEventsResponse(response);
    	processAdapterCustomConfigUpdateResponse(response);
    	processNotExistingResponse(response);
    }

    /**
     * Applies each policy to the instance resource and the monitoring resources, collecting the
     * policy kind keys in use. It then builds a fresh controller for every such key that has a
     * policy, replacing any earlier one. The controller map is only added to or overwritten here,
     * so a controller built earlier stays until its key is seen again with a policy. Stopped
     * resources are not given groups or attributes here.
     */
    private void processAttributeConfigs(AttributeConfigs attributeConfigs) {
    	Map<String, AttributePolicyConfigs> policyConfigs = attributeConfigs.getPolicyConfigs();
    	Set<String> policyResourceKindKeys = new HashSet<String>();

        if (adapterConfig.getAdapterInstResource() != null) {
        	processResourceAttributeConfigs(adapterConfig.getAdapterInstResource(), policyConfigs, policyResourceKindKeys);
        }

        for (ResourceConfig resConf: monitoringResourcesById.values()) {
        	processResourceAttributeConfigs(resConf, policyConfigs, policyResourceKindKeys);
        }

    	for (String policyResourceKindKey : policyResourceKindKeys) {
    		AttributePolicyConfigs attributePolicyConfigs = policyConfigs.get(policyResourceKindKey);
    		if (attributePolicyConfigs != null) {
    			MetricCollectionController metricCollectionController = new MetricCollectionController(attributePolicyConfigs);
    			metricCollectionControllerMap.put(policyResourceKindKey, metricCollectionController);
    		}
    	}
    }

	/**
	 * The key is recorded even when no policy exists for it, and the resource's groups and
	 * attributes are then left as they were.
	 */
	private static void processResourceAttributeConfigs(ResourceConfig resConf, Map<String, AttributePolicyConfigs> policyConfigs, Set<String> policyResourceKindKeys) {
		String policyResourceKindKey = resConf.getPolicyResourceKindKey();
		policyResourceKindKeys.add(policyResourceKindKey);
		AttributePolicyConfigs attributePolicyConfigs = policyConfigs.get(policyResourceKindKey);
		if (attributePolicyConfigs != null) {
	    	resConf.setResourceGroups(attributePolicyConfigs.getResourceGroups());
			resConf.setResourceAttributes(attributePolicyConfigs.getResourceAttributes());
		}
	}

	/**
	 * A pending property is removed only when the confirmed value equals the cached one. For
	 * example, if cpu=5 was sent and cpu=7 has since been cached, a response confirming 5 leaves
	 * cpu=7 pending. The stored count adds every confirmed property of a resource with pending
	 * entries, not only those removed. A resource whose pending entries all clear keeps an empty
	 * entry in the map.
	 */
	private void processPropertyChangesResponse(DiscoveryResult response) {
        logger.debug("processPropertyChangesResponse");
        int numberOfStoredProperties = 0;

        for (DiscoveryResult.DiscoveryResultItem itemResponse: response.getDiscoveryMap().values()) {
        	if (itemResponse == null || itemResponse.getPropertyChanges() == null || itemResponse.getPropertyChanges().isEmpty() ) {
        		continue;
        	}
        	for (Map.Entry<Integer, Map<MetricKey, MetricData>> resEntry: itemResponse.getPropertyChanges().entrySet()) {
        		Integer resourceId = resEntry.getKey();
        		PropertyChanges changesExisting = adapterPropertyChanges.get(resourceId);
        		Map<MetricKey, MetricData> propertiesResponse = resEntry.getValue();
        		Map<MetricKey, MetricData> propertiesExisting = changesExisting != null ? changesExisting.getPropertyData() : null;
        				
        		if (propertiesResponse != null && !propertiesResponse.isEmpty() && 
        			propertiesExisting != null	&& !propertiesExisting.isEmpty()) {
        			numberOfStoredProperties += propertiesResponse.size();
        			
        			for (Map.Entry<MetricKey, MetricData> metEntry: propertiesResponse.entrySet()) {	        				
    					MetricKey metricKey = metEntry.getKey();
    					MetricData metricDataResponse = metEntry.getValue();
						MetricData metricDataExisting = propertiesExisting.get(metricKey);	        					

						// equalValues returns false when nothing is pending for this key, so a
						// confirmed property with no cached entry is skipped.
						if (equalValues(metricDataResponse, metricDataExisting)) {
	    					propertiesExisting.remove(metricKey);
	    					if (logger.isDebugEnabled()) {
	    						// Safe to dereference here because equalValues is true only when
	    						// both values are non-null.
	    						String value = metricDataExisting.getValue() != null ? metricDataExisting.getValue().toString() : metricDataExisting.getStringValue(); 
	    						logger.debug("The property '" + metricKey + "' for resId=" + resourceId +
	    								" was successfully saved to alive DB,  value=" + value);
	    					}
						}	        				
        			}
        		}
        	}
    	}
        
        if (logger.isInfoEnabled() && numberOfStoredProperties > 0) { 
        	logger.info("Property changes in adapter cache: " + getNumberOfPropertyChanges() +	", stored properties: " + numberOfStoredProperties +	
                    ", airId: " + getAdapterInstResource().getResourceId() + ", adapterKind: '" + getAdapterInstResource().getAdapterKind() + "'."); 
        }
	}

	/**
	 * Removal relies on the event class's equals, so a confirmed event must compare equal to the
	 * one stored when it was sent.
	 */
	private void processCrossVcVmMigratedEventsResponse(DiscoveryResult response) {
        logger.debug("processCrossVcVmMigratedEventsResponse");
 		for (DiscoveryResult.DiscoveryResultItem itemResponse: response.getDiscoveryMap().values()) {
        	if (itemResponse == null || itemResponse.getCrossVcVmMigratedEvents() == null || itemResponse.getCrossVcVmMigratedEvents().isEmpty() ) {
        		continue;
        	}
        	Set<CrossVcVmMigratedEvent> responsedEvents = itemResponse.getCrossVcVmMigratedEvents();
			crossVcVmMigratedEvents.removeAll(responsedEvents);
	        if (logger.isInfoEnabled()) {
	        	for (CrossVcVmMigratedEvent responsedEvent : responsedEvents) {
	        		logger.info("Removed responsed CrossVcVmMigratedEvent: " + responsedEvent);
				}
	        }
		}
	}

	private void processAdapterCustomConfigUpdateResponse(DiscoveryResult response) {
        logger.debug("processAdapterCustomConfigUpdateResponse");
 		for (DiscoveryResult.DiscoveryResultItem itemResponse: response.getDiscoveryMap().values()) {
        	if (itemResponse == null || itemResponse.getAdapterCustomConfigs() == null || itemResponse.getAdapterCustomConfigs().isEmpty() ) {
        		continue;
        	}
        	Map<String, String> respondedAdapterCustomConfigs = itemResponse.getAdapterCustomConfigs();
        	// Only keys are compared; the confirmed value is not checked against the pending one.
        	adapterCustomConfigsToUpdate.keySet().removeAll(respondedAdapterCustomConfigs.keySet());
	        if (logger.isInfoEnabled()) {
	        	for (Map.Entry<String, String> entry : respondedAdapterCustomConfigs.entrySet()) {
	        		logger.info("Removed responded AdapterCustomConfig: key '" + entry.getKey() + "', value = '" + entry.getValue() + "'" );
				}
	        }
		}
	}
 		 		
	/**
	 * Only NOTEXIST state changes are acted on, and a resource id is looked up as monitoring first
	 * and as stopped only if that fails. Unlike the other response steps, items in the map must
	 * not be null here. An id matching the adapter instance resource is found by
	 * getMonitoringResource. It goes to removeMonitoringResource, which drops its pending property
	 * changes but leaves it in adapterConfig.
	 */
	private void processNotExistingResponse(DiscoveryResult response) {
        logger.debug("processNotExistingResponse");
        for (Map.Entry<String, DiscoveryResult.DiscoveryResultItem> adEntry : response.getDiscoveryMap().entrySet()) {
        	DiscoveryResult.DiscoveryResultItem itemResponse = adEntry.getValue();
            if (itemResponse.getResourceStateChanges() == null) {
            	continue;
            }
            for (Map.Entry<Integer, DiscoveryResult.StateChange> entry : itemResponse.getResourceStateChanges().entrySet()) {
				if (entry.getValue().getState() == DiscoveryResult.StateChangeEnum.NOTEXIST) {
					 Integer resId = entry.getKey();
					 ResourceConfig resConf = getMonitoringResource(resId);
					 if (resConf != null) {
			        	removeMonitoringResource(resConf);
				        if (logger.isInfoEnabled()) {
				        	logger.info("Removed monitoring resource " + resConf + " from this adapter instance.");
				    	}
				        continue;
					 }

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
	
    /**
     * Compares by the first argument's numeric value if it has one, otherwise by its string value;
     * only when both are null is the second required to have neither. For example, (5, null) vs
     * (5, "x") is true, (null, null) vs (null, "a") is false, and (null, "x") vs (3, "x") is true.
     */
    private boolean equalValues(MetricData metricData1, MetricData metricData2) {
    	if (metricData1 == null || metricData2 == null) {
    		return false;
    	}
    	if (metricData1 == metricData2) {
    		return true;
    	}
    	if (metricData1.getValue() != null) {
    		return metricData1.getValue().equals(metricData2.getValue());
    	}
    	if (metricData1.getStringValue() != null) {
    		return metricData1.getStringValue().equals(metricData2.getStringValue());
    	}
    	if (metricData2.getValue() == null && metricData2.getStringValue() == null) {
    		return true;
    	}
		return false;
	}

	/**
	 * Records the resource key in resourceKindIdents, which getResourceKinds reads back.
	 */
	private void addResourceKind(ResourceConfig resConf) {
        resourceKindIdents.addOrUpdateResourceKindIdentifiers(resConf.getResourceKey());
    }

	/**
	 * The old by-key entry is removed before the new one is put, so an id whose key changed leaves
	 * no stale key. For example, id 7 with key A replaced by id 7 with key B leaves only B in the
	 * by-key map.
	 */
	private void addMonitoringResource(ResourceConfig resConf) {
       	ResourceConfig oldResConf = monitoringResourcesById.put(resConf.getResourceId(), resConf);
        if (oldResConf != null) {
            monitoringResourcesByKey.remove(oldResConf.getResourceKey());
        }
        monitoringResourcesByKey.put(resConf.getResourceKey(), resConf);
    }
    
    /**
     * Also discards pending property changes for the id, even when the resource was not in the
     * monitoring maps.
     */
    public void removeMonitoringResource(ResourceConfig resConf) {
    	ResourceConfig oldConf = monitoringResourcesById.remove(resConf.getResourceId());
        if (oldConf != null) {
            monitoringResourcesByKey.remove(oldConf.getResourceKey());         
        }
        adapterPropertyChanges.remove(resConf.getResourceId());
    }
 
    private void addStoppedResource(ResourceConfig resConf) {
    	ResourceConfig oldResConfig = stoppedResourcesById.put(resConf.getResourceId(), resConf);
        if (oldResConfig != null) {
            stoppedResourcesByKey.remove(oldResConfig.getResourceKey());
        }
        stoppedResourcesByKey.put(resConf.getResourceKey(), resConf);
	}

    private void removeStoppedResource(ResourceConfig resConf) {
    	ResourceConfig oldConf = stoppedResourcesById.remove(resConf.getResourceId());
        if (oldConf != null) {
        	stoppedResourcesByKey.remove(oldConf.getResourceKey());
        }
    }
    
    public Set<String> getResourceKinds(String adapterKind) {
        return resourceKindIdents.getResourceKinds(adapterKind);
    }

    /**
     * The adapter instance resource is checked first, so it counts as monitoring although it is
     * never put in the monitoring maps.
     */
    public ResourceConfig getMonitoringResource(Integer resId) {
    	ResourceConfig adapterInstResource = adapterConfig.getAdapterInstResource();
    	if (adapterInstResource != null && adapterInstResource.getResourceId().equals(resId)) {
    		return adapterInstResource;
    	}
    	return monitoringResourcesById.get(resId);
    }
    
    public ResourceConfig getMonitoringResource(ResourceKey resKey) {
        resourceKindIdents.verifyResourceIdentifiers(resKey);
    	ResourceConfig adapterInstResource = adapterConfig.getAdapterInstResource();
    	if (adapterInstResource != null && adapterInstResource.getResourceKey().equals(resKey)) {
    		return adapterInstResource;
    	}
    	return monitoringResourcesByKey.get(resKey);
    }
    
    public ResourceConfig getStoppedResource(Integer resId) {
    	return stoppedResourcesById.get(resId);
    }

    public ResourceConfig getStoppedResource(ResourceKey resKey) {
        resourceKindIdents.verifyResourceIdentifiers(resKey);
    	return stoppedResourcesByKey.get(resKey);
    }
    
    /**
     * Returns the map's live values view rather than a copy, so later updates show through to the
     * caller.
     */
    public synchronized Collection<ResourceConfig> getMonitoringResources() {
        return monitoringResourcesById.values();
    }

    public Collection<ResourceConfig> getStoppedResources() {
        return stoppedResourcesById.values();
    }

    private MetricCollectionController getMetricCollectionController(String policyResourceKindKey) {
    	return metricCollectionControllerMap.get(policyResourceKindKey);
    }

    /**
     * Returns an empty set when the resource is null or its policy kind has no controller.
     */
    public Set<String> getRatedAttributes(ResourceConfig resConf) {
    	if (resConf != null) {
        	MetricCollectionController metricCollectionController = getMetricCollectionController(resConf.getPolicyResourceKindKey());
        	if (metricCollectionController != null) {
        		return metricCollectionController.getRatedAttributes();
        	}
    	}
		return Collections.emptySet();
	}

    /**
     * All query methods share this shape: the result is false unless the resource is monitoring
     * and its policy kind has a controller, and the answer is always reported to
     * adapterInterfaceLogger. Stopped resources are not looked up, so they always get false,
     * isMetricStopped included.
     */
    public boolean isMetricExisting(Integer resId, MetricKey metricKey) {
    	boolean result = false;
    	ResourceConfig resConf = getMonitoringResource(resId);
    	if (resConf != null) {
        	MetricCollectionController metricCollectionController = getMetricCollectionController(resConf.getPolicyResourceKindKey());
        	result = metricCollectionController != null && metricCollectionController.isExisting(metricKey);
    	}

    	adapterInterfaceLogger.onIsMetricExisting(resId, metricKey, result);
    	return result;
    }

    public boolean isMetricMonitoring(Integer resId, MetricKey metricKey) {
    	boolean result = false;
    	ResourceConfig resConf = getMonitoringResource(resId);
    	if (resConf != null) {
        	MetricCollectionController metricCollectionController = getMetricCollectionController(resConf.getPolicyResourceKindKey());
        	result = metricCollectionController != null && metricCollectionController.isMonitoring(metricKey);
    	}

    	adapterInterfaceLogger.onIsMetricMonitoring(resId, metricKey, result);
    	return result;
    }
    
    public boolean isMetricMonitoring(ResourceKey resKey, MetricKey metricKey) {
    	boolean result = false;
    	ResourceConfig resConf = getMonitoringResource(resKey);
    	if (resConf != null) {
        	MetricCollectionController metricCollectionController = getMetricCollectionController(resConf.getPolicyResourceKindKey());
        	result = metricCollectionController != null && metricCollectionController.isMonitoring(metricKey);
    	}

    	adapterInterfaceLogger.onIsMetricMonitoring(resKey, metricKey, result);
    	return result;
    }
    
    public boolean isMetricStopped(Integer resId, MetricKey metricKey) {
    	boolean result = false;
    	ResourceConfig resConf = getMonitoringResource(resId);
    	if (resConf != null) {
        	MetricCollectionController metricCollectionController = getMetricCollectionController(resConf.getPolicyResourceKindKey());
        	result = metricCollectionController != null && metricCollectionController.isStopped(metricKey);
    	}

    	adapterInterfaceLogger.onIsMetricStopped(resId, metricKey, result);
    	return result;
    }

    public boolean isMetricStopped(ResourceKey resKey, MetricKey metricKey) {
    	boolean result = false;
    	ResourceConfig resConf = getMonitoringResource(resKey);
    	if (resConf != null) {
        	MetricCollectionController metricCollectionController = getMetricCollectionController(resConf.getPolicyResourceKindKey());
        	result = metricCollectionController != null && metricCollectionController.isStopped(metricKey);
    	}

    	adapterInterfaceLogger.onIsMetricStopped(resKey, metricKey, result);
    	return result;
    }
    
    /**
     * isDynamicAllowed decides the answer for metrics whose policy defines no instance pattern;
     * see MetricCollectionController.shouldCollect.
     */
    public boolean shouldCollect(Integer resId, MetricKey metricKey, boolean isDynamicAllowed) {
    	boolean result = false;
    	ResourceConfig resConf = getMonitoringResource(resId);
    	if (resConf != null) {
        	MetricCollectionController metricCollectionController = getMetricCollectionController(resConf.getPolicyResourceKindKey());
        	result = metricCollectionController != null && metricCollectionController.shouldCollect(metricKey, isDynamicAllowed);
    	}

    	adapterInterfaceLogger.onShouldCollect(resId, metricKey, result);
    	return result;
    }
    
    public boolean shouldCollect(ResourceKey resKey, MetricKey metricKey, boolean isDynamicAllowed) {
    	boolean result = false;
    	ResourceConfig resConf = getMonitoringResource(resKey);
    	if (resConf != null) {
        	MetricCollectionController metricCollectionController = getMetricCollectionController(resConf.getPolicyResourceKindKey());
        	result = metricCollectionController != null && metricCollectionController.shouldCollect(metricKey, isDynamicAllowed);
    	}

    	adapterInterfaceLogger.onShouldCollect(resKey, metricKey, result);
    	return result;
    }
    
    /**
     * Answers metric questions from one policy configuration. It is an inner class so that
     * retrieveReferenceResourceName can use the enclosing cache's resource lookups.
     */
    private class MetricCollectionController {
        private final AttributePolicyConfigs attributePolicyConfigs;
        /**
         * An instance name equal to this, ignoring case, is treated like a null or empty name,
         * that is, as the aggregate rather than a single instance.
         */
        private static final String InstanceAggregation = "aggregate of all instances";

        MetricCollectionController(AttributePolicyConfigs attributePolicyConfigs) {
        	if (attributePolicyConfigs == null) { 
        		throw new IllegalArgumentException("attributePolicyConfigs should not be null");
        	}
        	this.attributePolicyConfigs = attributePolicyConfigs;
        }
        
        boolean isMonitoring(MetricKey metricKey) {
        	return attributePolicyConfigs.isMonitoring(metricKey);
        } 
        
        boolean isExisting(MetricKey metricKey) {
        	return attributePolicyConfigs.isExisting(metricKey);
        }
        
        boolean isStopped(MetricKey metricKey) {
        	return attributePolicyConfigs.isStopped(metricKey);
        }
        
        /**
         * Stopped metrics are never collected. A metric without an instance pattern follows
         * isDynamicAllowed. One whose pattern collects instances with no group patterns is always
         * collected, and anything else goes to checkPattern. For example, a pattern that does not
         * collect instances makes a per-instance metric fail and an aggregate-only metric pass.
         */
        boolean shouldCollect(MetricKey metricKey, boolean isDynamicAllowed) {
            if (isStopped(metricKey)) {
                return false;
            }
            ResourceAttributeConfig.InstancePattern instancePattern = attributePolicyConfigs.getInstancePattern(metricKey);
            if (instancePattern == null) {
                return isDynamicAllowed;
            }
            return (instancePattern.isCollectInstances() && !instancePattern.hasInstanceGroupPatterns()) ||
                    checkPattern(metricKey, instancePattern);
        }

        /**
         * Checks each node of the metric key against the group pattern at the same index. When
         * instances are collected, a node must match its group pattern, and a position without one
         * accepts any name. When they are not, every node must be the aggregate (null, empty or
         * the aggregation name). For example, nodes ["cpu0"] with collectInstances false returns
         * false, and [""] returns true.
         */
        boolean checkPattern(MetricKey metricKey, ResourceAttributeConfig.InstancePattern instancePattern) {
            assert(instancePattern != null);
            boolean collectInstances = instancePattern.isCollectInstances();
            MetricKey.NodeList metricNodeList = metricKey.getNodes();
            int nodeSize = metricNodeList.size();
            for (int i = 0; i < nodeSize; ++i) {
                MetricKey.Node metricNode = metricNodeList.get(i);
                if (collectInstances) {
                    ResourceAttributeConfig.InstanceGroupPattern instanceGroupPattern = instancePattern.getGroupPattern(i);
                    if (instanceGroupPattern != null && !matches(metricNode.instName, instanceGroupPattern)) {
                        return false;
                    }
                } else if (!isAggregatedInstance(metricNode.instName)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The aggregate instance is accepted by every acceptance, even None. For Regexp, the
         * instance matches if any expression matches it whole. The other acceptances lowercase the
         * instance but not the values, so values must be lower case to match. For example, "Disk1"
         * against Equals ["disk1"] is true, but against Equals ["Disk1"] it is false. A null
         * values list, an id that resolves to no resource, and any acceptance not handled below
         * all return false.
         */
        boolean matches(String instance, ResourceAttributeConfig.InstanceGroupPattern instanceGroupPattern) {
            ResourceAttributeConfig.InstanceGroupPattern.Acceptance acceptance = instanceGroupPattern.getAcceptance();
            if (acceptance == ResourceAttributeConfig.InstanceGroupPattern.Acceptance.All) {
                return true;
            }
            if (isAggregatedInstance(instance)) {
                return true;
            }
            if (acceptance == ResourceAttributeConfig.InstanceGroupPattern.Acceptance.None) {
                return false;
            }
            if (instanceGroupPattern.isInstanceIsResourceId()) {
                // For resource-id instances the comparison is made on the referenced resource's
                // name instead of the raw id.
                instance = retrieveReferenceResourceName(instance);
            }
            if (instance != null) {
                List<String> values = instanceGroupPattern.getValues();
                if (values != null) {
                    if (ResourceAttributeConfig.InstanceGroupPattern.Acceptance.Regexp == acceptance) {
                        for (String exp: values) {
                            if (expMatches(exp, instance)) {
                                return true;
                            }
                        }
                    } else {
                        // Lowercasing comes after the Regexp branch, so regular expressions see
                        // the original case.
                        instance = instance.toLowerCase();
                        switch (acceptance) {
                            case Equals:
                                for (String value : values) {
                                    if (instance.equals(value)) {
                                        return true;
                                    }
                                }
                                return false;
                            case NotEquals:
                                for (String value : values) {
                                    if (instance.equals(value)) {
                                        return false;
                                    }
                                }
                                return true;
                            case Contains:
                                for (String value : values) {
                                    if (instance.contains(value)) {
                                        return true;
                                    }
                                }
                                return false;
                            case NotContains:
                                for (String value : values) {
                                    if (instance.contains(value)) {
                                        return false;
                                    }
                                }
                                return true;
                        }
                    }
                }
            }
            return false;
        }

        boolean isAggregatedInstance(String instance) {
            return instance == null || instance.isEmpty() || InstanceAggregation.equalsIgnoreCase(instance);
        }

        /**
         * Parses the instance as a resource id and returns that resource's name, looking in
         * monitoring resources and then stopped ones. For example, "42" gives resource 42's name,
         * or null if it is unknown. A non-numeric name such as "vm-42" is logged as an error and
         * gives null.
         */
        String retrieveReferenceResourceName(String instance) {
        	String result = null;
        	try {
        		Integer instanceResourceId = Integer.parseInt(instance);
	    		ResourceConfig resourceConfig = getMonitoringResource(instanceResourceId);
	    		if (resourceConfig == null) {
	    			resourceConfig = getStoppedResource(instanceResourceId);
	    		}
	    		result = resourceConfig != null ? resourceConfig.getResourceName() : null;
        	} catch (NumberFormatException nfe) {
                logger.error("Failed to get resource name for instance name: " + instance + ", Error: " + nfe.getMessage());
        	}
			return result;
		}

        /**
         * Compiled patterns are cached by expression text. computeIfAbsent stores nothing when
         * compilation throws, so an invalid expression is compiled and logged again on every call
         * and always yields null.
         */
        Pattern createPatternMatcher(String regex) {
            try {
            	return instancePatterns.computeIfAbsent(regex, k -> Pattern.compile(regex));
            } catch (PatternSyntaxException pse) {
                logger.error("Failed to compile regular expression: Exp: " + regex + ", Error: " + pse.getMessage());
                return null;
            }
        }

        /**
         * matches() requires the whole instance to match; for example, "sd.*" accepts "sda" but
         * not "xsda".
         */
        boolean expMatches(String regExp, String instance) {
            Pattern patternMatcher = createPatternMatcher(regExp);
            return (patternMatcher != null && patternMatcher.matcher(instance).matches());
        }

		public Set<String> getRatedAttributes() {
			return attributePolicyConfigs.getRatedAttributes();
		}
    }

    /**
     * Static, so every cache and controller shares one pattern cache; entries are never removed.
     */
    private static final Map<String, Pattern> instancePatterns = new ConcurrentHashMap<>();
}
