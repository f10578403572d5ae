/*
 * Keeps an adapter instance's view of its resources, split into monitoring and stopped sets each
 * indexed by resource id and by resource key, along with the per-resource-kind rules that decide
 * which metrics to collect. update applies an incoming configuration: one carrying the adapter
 * instance resource rebuilds everything, others add, stop or remove resources incrementally, and
 * one carrying an auto-discovery response instead confirms earlier sends. Property changes and
 * CrossVcVmMigratedEvent objects sent with collect results are cached until a discovery response
 * echoes them back, and are resent after a timeout. The property-change and event caches are null
 * until the first update that carries the adapter instance resource, so that update must come
 * before any call that touches them.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.DiscoveryResult.DiscoveryResultItem;
import com.galvarex.alive.common.adapter3.DiscoveryResult.StateChange;
import com.galvarex.alive.common.adapter3.DiscoveryResult.StateChangeEnum;
import com.galvarex.alive.common.adapter3.MetricKey.Node;
import com.galvarex.alive.common.adapter3.MetricKey.NodeList;
import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceAttributeConfig;
import com.galvarex.alive.common.adapter3.config.ResourceAttributeConfig.InstanceGroupPattern;
import com.galvarex.alive.common.adapter3.config.ResourceAttributeConfig.InstancePattern;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceGroupConfig;
import com.galvarex.alive.common.adapter3.events.CrossVcVmMigratedEvent;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * All instance state lives in plain HashMaps with no locking here; only the regular-expression
 * cache is a concurrent map, and it is shared by every instance.
 */
public class AdapterCache {

	private final Logger logger;

	private final AdapterConfig adapterConfig;

	private final ResourceKindIdentifiers resourceKindIdents;
	/**
	 * Monitoring and stopped resources are each held twice, by id and by key; the add and remove
	 * helpers below update both maps together so either lookup finds the same resource.
	 */
	private Map<Integer, ResourceConfig> monitoringResourcesById;
	private Map<ResourceKey, ResourceConfig> monitoringResourcesByKey;
	private Map<Integer, ResourceConfig> stoppedResourcesById;
	private Map<ResourceKey, ResourceConfig> stoppedResourcesByKey;

	/**
	 * Resource id to properties already sent in a collect result but not yet confirmed by a
	 * discovery response; null until a full update.
	 */
	private Map<Integer, PropertyChangesEx> adapterPropertyChanges;

	/**
	 * Events sent but not yet confirmed by a discovery response; null until a full update.
	 */
	@Deprecated
	private Set<CrossVcVmMigratedEvent> crossVcVmMigratedEvents;

	/**
	 * Keyed by toAttrPkg, so all resources sharing resource kind and adapter configuration name
	 * share one controller.
	 */
	private Map<String, MetricCollectionController> metricCollectionControllerMap;

	/**
	 * timestamp holds when the cached properties were last appended to a collect result; it starts
	 * at 0.
	 */
	private static class PropertyChangesEx extends PropertyChanges {
		private static final long serialVersionUID = -7568291220368075324L;
		private long timestamp = 0;
	}

	/**
	 * The AdapterConfig starts with null arguments and is later filled field by field in update
	 * rather than replaced.
	 */
	public AdapterCache(final AdapterLoggerFactory loggerFactory) {
		logger = loggerFactory.getLogger(AdapterCache.class);
		adapterConfig = new AdapterConfig(null, null);
		resourceKindIdents = new ResourceKindIdentifiers(loggerFactory);
		monitoringResourcesById = new HashMap<Integer, ResourceConfig>();
		monitoringResourcesByKey = new HashMap<ResourceKey, ResourceConfig>();
		stoppedResourcesById = new HashMap<Integer, ResourceConfig>();
		stoppedResourcesByKey = new HashMap<ResourceKey, ResourceConfig>();
		metricCollectionControllerMap = new HashMap<String, AdapterCache.MetricCollectionController>();
		adapterPropertyChanges = null;
		crossVcVmMigratedEvents = null;
	}

	public AdapterConfig getAdapterConfig() {
		return adapterConfig;
	}

	public ResourceConfig getAdapterInstResource() {
		return adapterConfig.getAdapterInstResource();
	}

	/**
	 * A discovery response is handled on its own and nothing else in adConf is read; otherwise
	 * stopped, removed and monitoring lists are applied in that order, so a resource named in
	 * several lists ends in the state of the last list naming it, with monitoring winning.
	 */
	public void update(final AdapterConfig adConf) {
		assert(adapterConfig != null && adConf != null);
		if (adConf.getAutoDiscoveryResponse() != null) {
			processAutoDiscoveryResponse(adConf.getAutoDiscoveryResponse());
			return;
		}
		Collection<ResourceConfig> monitoringResources = adConf.getMonitoringResources();
		Collection<ResourceConfig> stoppedResources = adConf.getStoppedResources();
		Collection<ResourceConfig> removedResources = adConf.getRemovedResources();

		// monitored resources include adapter instance resource => to handle appropriately
		if (adConf.getAdapterInstResource() != null)
		{
			ResourceConfig adapterInstResource = adConf.getAdapterInstResource();
			adapterConfig.setAdapterInstResource(adapterInstResource);
			adapterConfig.setAdapterKindKey(adConf.getAdapterKindKey());
			adapterConfig.setAdapterType(adConf.getAdapterType());
			adapterConfig.setAdapterCredentials(adConf.getAdapterCredentials());

			// Each old map is cleared before being replaced, so collection views handed out
			// earlier by getMonitoringResources or getStoppedResources become empty instead of
			// holding stale resources.
			monitoringResourcesById.clear();
			monitoringResourcesById = new HashMap<Integer, ResourceConfig>(monitoringResources.size());
			monitoringResourcesByKey.clear();
			monitoringResourcesByKey = new HashMap<ResourceKey, ResourceConfig>(monitoringResources.size());
			stoppedResourcesById.clear();
			stoppedResourcesById = new HashMap<Integer, ResourceConfig>(stoppedResources.size());
			stoppedResourcesByKey.clear();
			stoppedResourcesByKey = new HashMap<ResourceKey, ResourceConfig>(stoppedResources.size());
			metricCollectionControllerMap.clear();
			metricCollectionControllerMap = new HashMap<String, MetricCollectionController>();
			// The adapter instance resource gets its own controller because getMonitoringResource
			// returns it even when it is absent from the monitoring maps.
			metricCollectionControllerMap.put(toAttrPkg(adapterInstResource),
					getMetricPatternForResource(adapterInstResource));
			// Resource kinds are rebuilt from scratch, starting with the adapter instance's own
			// key.
			resourceKindIdents.clear();
			addResourceKind(adapterInstResource);

			// Discards all unconfirmed property changes and events from before the reset.
			adapterPropertyChanges = new HashMap<Integer, PropertyChangesEx>();
			crossVcVmMigratedEvents = new HashSet<CrossVcVmMigratedEvent>();
		}

		// stopped resources have to be handled first (they also might be included in monitoring resources!)
		for (ResourceConfig resConf : stoppedResources)
		{
			// Removing from monitoring also drops any cached property changes for the resource, so
			// they are not resent while it is stopped.
			removeMonitoringResource(resConf);
			addStoppedResource(resConf);
			addResourceKind(resConf);
		}

		for (ResourceConfig resConf : removedResources)
		{
			// Dropped from both sets; its resource kind stays registered in resourceKindIdents.
			removeMonitoringResource(resConf);
			removeStoppedResource(resConf);
		}

		// The set lives only for this call, so an incremental update rebuilds the controller of
		// each kind and configuration name it carries, from the first matching resource, replacing
		// the one built earlier.
		Set<String> updatedPackages = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (ResourceConfig resConf : monitoringResources)
		{
			// Taking the resource out of the stopped maps first keeps it from being in both sets
			// when it moves from stopped back to monitoring.
			removeStoppedResource(resConf);
			addMonitoringResource(resConf);
			String attrPkg = toAttrPkg(resConf);

			// build metrics collection controller, if necessary (one per resource kind + configuration name)
			if (!updatedPackages.contains(attrPkg))
			{
				metricCollectionControllerMap.put(attrPkg, getMetricPatternForResource(resConf));
				updatedPackages.add(attrPkg);
			}
			
			addResourceKind(resConf);
		}
	}

	/**
	 * Merges the result's property changes into the cache and appends cached data due for resend,
	 * then does the same for the CrossVcVmMigratedEvent sets of its discovery result.
	 */
	public void updateDataToResend(CollectResult collectResult) {
		updatePropertyChanges(collectResult, false);
		updateCrossVcVmMigratedEvents(collectResult);
	}

	/**
	 * With storeChangesOnly true it only merges new changes into the cache; otherwise it also
	 * appends cached properties back into the collect result, so every unconfirmed property
	 * travels again until processPropertyChangesResponse removes it.
	 */
	public void updatePropertyChanges(CollectResult collectResult, boolean storeChangesOnly) {
		// 900000 ms; a cached entry with no new changes is resent once this much time has passed
		// since its last resend.
		long waitForConfirmationTimeout = 15 * 60 * 1000; //< 15 min
		long currentTime = System.currentTimeMillis();
		int allChanges = 0;
		int newChanges = 0;
		for (ResourceCollectResult resCollectResult : collectResult.getResourceCollectResultMap().values()) 
		{
			Integer resourceId = resCollectResult.getResourceId();
			PropertyChanges propertyChanges = resCollectResult.getPropertyChanges();
			assert(propertyChanges != null);

			PropertyChangesEx propsExising = adapterPropertyChanges.get(resourceId);
			// New values overwrite cached ones with the same metric key, so only the latest
			// unconfirmed value per property is kept.
			if (!propertyChanges.isEmpty()) {
				if (propsExising == null) {
					propsExising = new PropertyChangesEx();
					adapterPropertyChanges.put(resourceId, propsExising);
				}
				propsExising.getPropertyData().putAll(propertyChanges.getPropertyData());
			}
			newChanges += propertyChanges.size();
			// Resend all cached properties when this result brought new changes for the resource
			// or the last resend is over 15 minutes old; e.g. last sent at t=1000000 ms with no
			// new changes, it is appended again only once the clock passes 1900000 ms. An emptied
			// cache entry appends nothing but still refreshes its timestamp.
			if (!storeChangesOnly && propsExising != null && (!propertyChanges.isEmpty() || 
				(propsExising.timestamp + waitForConfirmationTimeout < currentTime)))
			{
				resCollectResult.addPropertyData(propsExising.getPropertyData().values());
				propsExising.timestamp = currentTime;
			}
			allChanges += propertyChanges.size();
		}
		
		if (logger.isInfoEnabled()) {
			logger.info("Property changes to send: " + allChanges + ", new changes: " + newChanges + ", changes in adapter cache: " + getNumberOfPropertyChanges() 
				+ ", airId: " + getAdapterInstResource().getResourceId() + ", adapterKind: '" + getAdapterInstResource().getAdapterKind()+ "'.");
		}
	}

	/**
	 * Only discovery items that already carry new events trigger a resend, and the older cached
	 * events are appended to that item's own event set.
	 */
	private void updateCrossVcVmMigratedEvents(CollectResult collectResult) {
		DiscoveryResult discoveryResult = collectResult.getDiscoveryResult();
		if (discoveryResult == null || discoveryResult.getDiscoveryMap() == null)
			return;
		// 1800000 ms, measured from each event's getTime; no send time is kept, so an unconfirmed
		// event older than this is appended on every later call that reaches it.
		long waitForConfirmationTimeout = 30 * 60 * 1000; //< 30 min
		long currentTime = System.currentTimeMillis();
		for (DiscoveryResultItem discoveryItem : discoveryResult.getDiscoveryMap().values()) {
			if (discoveryItem != null && 
				discoveryItem.getCrossVcVmMigratedEvents() != null && !discoveryItem.getCrossVcVmMigratedEvents().isEmpty()) {
				
				Set<CrossVcVmMigratedEvent> eventsToResend = null;
				// Due events are gathered before this item's events are cached, so the resend set
				// holds only events cached by earlier calls or earlier items.
				if (!crossVcVmMigratedEvents.isEmpty()) {
					eventsToResend = new HashSet<CrossVcVmMigratedEvent>(crossVcVmMigratedEvents.size());
					for (CrossVcVmMigratedEvent oldEvent : crossVcVmMigratedEvents) {
						if (oldEvent.getTime() + waitForConfirmationTimeout < currentTime) {
							eventsToResend.add(oldEvent);
							if (logger.isInfoEnabled()) {
								logger.info("Add CrossVcVmMigratedEvent to resend: " + oldEvent);
							}
						}
					}
				}
				
				Set<CrossVcVmMigratedEvent> discoveryEvents = discoveryItem.getCrossVcVmMigratedEvents();
				crossVcVmMigratedEvents.addAll(discoveryEvents);
				
				if (eventsToResend != null) {
					// Writes into the item's own set, so the due events go out with this collect
					// result.
					discoveryEvents.addAll(eventsToResend);
				}
			}
		}
	}

	/**
	 * Counts cached properties over all resources; entries emptied by confirmations stay in the
	 * map and add 0.
	 */
	private int getNumberOfPropertyChanges() {
		int numberOfChanges = 0;
		for (PropertyChanges item : adapterPropertyChanges.values()) {
			numberOfChanges += item.size();
		}
		return numberOfChanges;
	}
	
	/**
	 * Confirmed properties and events leave the caches first, then resources reported as not
	 * existing are dropped, which also discards their remaining cached property changes.
	 */
	private void processAutoDiscoveryResponse(DiscoveryResult response) {
		processPropertyChangesResponse(response);
		processCrossVcVmMigratedEventsResponse(response);
		processNotExistingResponse(response);
	}

	private void processPropertyChangesResponse(DiscoveryResult response) {
		logger.debug("processPropertyChangesResponse");
		int numberOfStoredProperties = 0;
		for (DiscoveryResultItem itemResponse : response.getDiscoveryMap().values()) {
			if (itemResponse != null && itemResponse.getPropertyChanges() != null && !itemResponse.getPropertyChanges().isEmpty()) {
				for (Entry<Integer, Map<MetricKey, MetricData>> resEntry : itemResponse.getPropertyChanges().entrySet()) {
					Integer resourceId = resEntry.getKey();				
					PropertyChanges changesExisting = adapterPropertyChanges.get(resourceId);
					
					Map<MetricKey, MetricData> propertiesResponse = resEntry.getValue();
					Map<MetricKey, MetricData> propertiesExisting = changesExisting != null ?
							changesExisting.getPropertyData() : null;
		
					// Confirmation is only checked when both the response and the cache hold
					// properties for the resource; numberOfStoredProperties counts the echoed
					// properties, not how many were matched and removed.
					if (propertiesResponse != null && !propertiesResponse.isEmpty() &&
						propertiesExisting != null && !propertiesExisting.isEmpty()) {
						
						numberOfStoredProperties += propertiesResponse.size();
						
						for (Entry<MetricKey, MetricData> metEntry : propertiesResponse.entrySet()) {
							MetricKey metricKey = metEntry.getKey();
							MetricData metricDataResponse = metEntry.getValue();
							MetricData metricDataExisting = propertiesExisting.get(metricKey);
							// A property leaves the cache only if the echoed value equals the
							// cached one, so a value changed after sending stays cached and is
							// sent again; equalValues is false when the cached entry is missing,
							// which keeps the debug line below from reading a null.
							if (equalValues(metricDataResponse, metricDataExisting)) {
								propertiesExisting.remove(metricKey);
								if (logger.isDebugEnabled()) {
									String value = metricDataExisting.getValue() != null ?
											metricDataExisting.getValue().toString() : metricDataExisting.getStringValue();
									logger.debug("The property '" + metricKey + "' for resId=" + resourceId + " was successfully saved to alive DB,  value=" + value);
								}
							}
						}
					}
				}
			}
		}

		if (logger.isInfoEnabled() && numberOfStoredProperties > 0) {
			logger.info("Property changes in adapter cache: " + getNumberOfPropertyChanges() + ", stored properties: " + numberOfStoredProperties
				+ ", airId: " + getAdapterInstResource().getResourceId() + ", adapterKind: '" + getAdapterInstResource().getAdapterKind()+ "'.");
		}
	}

	private void processCrossVcVmMigratedEventsResponse(DiscoveryResult response) {
		logger.debug("processCrossVcVmMigratedEventsResponse");
		for (DiscoveryResultItem itemResponse : response.getDiscoveryMap().values()) {
			if (itemResponse != null && itemResponse.getCrossVcVmMigratedEvents() != null &&
				!itemResponse.getCrossVcVmMigratedEvents().isEmpty()) {
				
				Set<CrossVcVmMigratedEvent> responsedEvents = itemResponse.getCrossVcVmMigratedEvents();
				
				// Relies on CrossVcVmMigratedEvent equality to find the echoed events among those
				// cached.
				crossVcVmMigratedEvents.removeAll(responsedEvents);
				
				if (logger.isInfoEnabled()) {
					for (CrossVcVmMigratedEvent responsedEvent : responsedEvents) {
						logger.info("Removed responsed CrossVcVmMigratedEvent: " + responsedEvent);
					}
				}
			}
		}
	}

	private void processNotExistingResponse(DiscoveryResult response) {
		logger.debug("processNotExistingResponse");
		for (Entry<String, DiscoveryResultItem> adEntry : response.getDiscoveryMap().entrySet()) {
			DiscoveryResultItem itemResponse = adEntry.getValue();
			
			if (itemResponse.getResourceStateChanges() != null) {
				for (Entry<Integer, StateChange> entry : itemResponse.getResourceStateChanges().entrySet()) {
					// Only NOTEXIST state changes are acted on; other states are ignored here.
					if (entry.getValue().getState() != StateChangeEnum.NOTEXIST)
						continue;
					
					Integer resId = entry.getKey();
					
					// Looks in monitoring first, which also covers the adapter instance resource,
					// and only then in stopped.
					ResourceConfig resConf = getMonitoringResource(resId);
					if (resConf != null) {
						removeMonitoringResource(resConf);
						
						if (logger.isInfoEnabled()) {
							logger.info("Removed monitoring resource " + resConf + " from this adapter instance.");
						}
					} else {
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

	/**
	 * Either argument null gives false; otherwise the numeric value decides when the first has
	 * one, else the string value, else the second must have neither. E.g. 5.0 vs 5.0 is true,
	 * string "up" vs "down" is false, and a first with no values against a second with only "up"
	 * is false.
	 */
	private boolean equalValues(final MetricData metricData1, final MetricData metricData2) {
		if (metricData1 != null && metricData2 != null) {
			if (metricData1 == metricData2) {
				return true;
			}
	
			if (metricData1.getValue() != null) {
				return metricData1.getValue().equals(metricData2.getValue());
			} else if (metricData1.getStringValue() != null) {
				return metricData1.getStringValue().equals(metricData2.getStringValue());
			} else if (metricData2.getValue() != null || metricData2.getStringValue() != null) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Key for metricCollectionControllerMap: resource kind "Host" and configuration "cfg1" give
	 * "Host|cfg1".
	 */
	private String toAttrPkg(final ResourceConfig resConf) {
		return resConf.getResourceKind() + '|' + resConf.getAdapterConfigurationName();
	}

	private void addResourceKind(final ResourceConfig resConf) {
		resourceKindIdents.addOrUpdateResourceKindIdentifiers(resConf.getResourceKey());
	}

	/**
	 * If a resource with this id was held already, its old key is removed first, so a changed
	 * resource key leaves no stale entry in monitoringResourcesByKey.
	 */
	private void addMonitoringResource(final ResourceConfig resConf) {
		ResourceConfig oldResConf = monitoringResourcesById.put(resConf.getResourceId(), resConf);
		if (oldResConf != null) // overwritten
			monitoringResourcesByKey.remove(oldResConf.getResourceKey());
		monitoringResourcesByKey.put(resConf.getResourceKey(), resConf);
	}
	
	/**
	 * Removes by the stored config's key, not resConf's, so a config passed with a different key
	 * still clears the right entry; cached property changes for the id are discarded too.
	 */
	private void removeMonitoringResource(final ResourceConfig resConf) {
		ResourceConfig oldConf = monitoringResourcesById.remove(resConf.getResourceId());
		if (oldConf != null)
			monitoringResourcesByKey.remove(oldConf.getResourceKey());
		adapterPropertyChanges.remove(resConf.getResourceId());
	}
	
	/**
	 * Same id-then-key bookkeeping as addMonitoringResource, for the stopped maps.
	 */
	private void addStoppedResource(final ResourceConfig resConf) {
		ResourceConfig oldResConfig = stoppedResourcesById.put(resConf.getResourceId(), resConf);
		if (oldResConfig != null)
			stoppedResourcesByKey.remove(oldResConfig.getResourceKey());
		stoppedResourcesByKey.put(resConf.getResourceKey(), resConf);
	}
	
	private void removeStoppedResource(final ResourceConfig resConf) {
		ResourceConfig oldConf = stoppedResourcesById.remove(resConf.getResourceId());
		if (oldConf != null)
			stoppedResourcesByKey.remove(oldConf.getResourceKey());
	}

	/**
	 * Stored for monitored attributes that have no instance pattern of their own; the
	 * regular-expression cache below is static, so compiled patterns are shared by every
	 * AdapterCache and kept for the life of the class.
	 */
	private static final ResourceAttributeConfig.InstancePattern allowAllInstances = new ResourceAttributeConfig.InstancePattern(true, null);
	// Cache of regular expressions pattern
	private static final Map<String, Pattern> instancePatterns = new ConcurrentHashMap<>();

	/**
	 * Inner class so it can resolve resource ids and log through the enclosing cache. An attribute
	 * may be both stopped and monitored; shouldCollect checks stopped first, so stopped wins.
	 */
	private class MetricCollectionController {
		/**
		 * Instance name treated, in any letter case, as the aggregate over all instances, just
		 * like a null or empty name.
		 */
		private static final String InstanceAggregation = "aggregate of all instances";
		private final Map<String, InstancePattern> monitoringMetrics; // attribute -> non-null instance pattern for monitoring metrics
		private final Set<String> stoppedMetrics; // attributes

		MetricCollectionController() {
			// Both collections ignore case, so attribute lookups match whatever case the
			// configuration used.
			monitoringMetrics = new TreeMap<String, InstancePattern>(String.CASE_INSENSITIVE_ORDER);
			stoppedMetrics = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		}

		/**
		 * A later monitored entry for the same attribute replaces the earlier pattern; a missing
		 * pattern becomes allowAllInstances.
		 */
		void addMetricKey(MetricKey metricKey, boolean isMonitoring, InstancePattern instancePattern) {
			String attribute = metricKey.getAttribute();
			if (!isMonitoring) {
				stoppedMetrics.add(attribute);
			} else {
				monitoringMetrics.put(attribute, instancePattern != null ? instancePattern : allowAllInstances);
			}
		}

		boolean isMonitoring(String attrKey) {
			return monitoringMetrics.containsKey(attrKey);
		}

		boolean isStopped(String attrKey) {
			return stoppedMetrics.contains(attrKey);
		}

		/**
		 * Stopped attributes are never collected; attributes absent from the configuration follow
		 * isDynamicAllowed; configured ones are collected outright only when instances are allowed
		 * and no group patterns exist, otherwise each node's instance goes through checkPattern.
		 */
		boolean shouldCollect(MetricKey metricKey, boolean isDynamicAllowed) {
			String attrKey = metricKey.getAttribute();
			if (stoppedMetrics.contains(attrKey))
				return false;
			InstancePattern instancePattern = monitoringMetrics.get(attrKey);
			if (instancePattern == null)
				return isDynamicAllowed;
			
			// collect all only attribute with no instance pattern configured
			return (instancePattern.isCollectInstances() && !instancePattern.hasInstanceGroupPatterns()) || checkPattern(metricKey, instancePattern);
		}

		/**
		 * Every node must pass: with instances allowed, node i is tested against group pattern i,
		 * where a missing pattern lets it through; with instances not allowed, every node must be
		 * the aggregate instance. E.g. a node instance "cpu0" fails when instances are not
		 * collected, while "" passes.
		 */
		boolean checkPattern(MetricKey metricKey, InstancePattern instancePattern) {
			assert(instancePattern != null);
			boolean collectInstances = instancePattern.isCollectInstances();

			// check instance name of each node
			NodeList metricNodeList = metricKey.getNodes();
			final int nodeSize = metricNodeList.size();
			for (int i = 0; i < nodeSize; i++) {
				final Node metricNode = metricNodeList.get(i);
				if (collectInstances) {
					InstanceGroupPattern instanceGroupPattern = instancePattern.getGroupPattern(i);
					if (instanceGroupPattern != null && !matches(metricNode.instName, instanceGroupPattern)) {
							return false; // not matching expression
					}
				} else {
					// check if we have aggregate instance group
					if (!isAggregatedInstance(metricNode.instName))
						return false;
				}
			}
			return true;
		}

		/**
		 * Checks one instance name against one group pattern; All and the aggregate instance pass
		 * even when the acceptance is None.
		 */
		boolean matches(final String instance, final InstanceGroupPattern instanceGroupPattern) {
			final InstanceGroupPattern.Acceptance acceptance = instanceGroupPattern.getAcceptance();
			if (acceptance == InstanceGroupPattern.Acceptance.All) {
				return true;
			}
			// check always if an aggregated instance
			if (isAggregatedInstance(instance)) {
				return true;
			}

			if (acceptance == InstanceGroupPattern.Acceptance.None) {
				return false;
			}

			String instanceReferenceName;
			// When instances hold resource ids, the name compared is the resource's name found
			// through the enclosing cache; an unknown or non-numeric id gives null and so no
			// match.
			if (instanceGroupPattern.isInstanceIsResourceId()) {
				// instance holds the resource id
				instanceReferenceName = retrieveReferenceResourceName(instance);
			} else {
				instanceReferenceName = instance;
			}

			if (instanceReferenceName != null) {
				List<String> values = instanceGroupPattern.getValues();
				if (values != null) {
					// Regexp values keep the instance's original case and must match the whole
					// name, since Matcher.matches is used; one matching value is enough.
					if (InstanceGroupPattern.Acceptance.Regexp == acceptance) {
						for (String value : values) {
							// check regular expression
							if (expMatches(value, instanceReferenceName)) {
								return true;
							}
						}
					} else {
						// Only the instance name is lower-cased, so the other acceptances succeed
						// only against values held in lower case. E.g. "Disk-01" becomes
						// "disk-01": Contains with "disk" gives true, NotEquals with "disk-01"
						// gives false.
						instanceReferenceName = instanceReferenceName.toLowerCase();
						switch (acceptance) {
							case Equals:
								for (String value : values) {
									if (instanceReferenceName.equals(value)) {
										return true;
									}
								}
								return false;
							case NotEquals:
								for (String value : values) {
									if (instanceReferenceName.equals(value)) {
										return false;
									}
								}
								return true;
							case Contains:
								for (String value : values) {
									if (instanceReferenceName.contains(value)) {
										return true;
									}
								}
								return false;
							case NotContains:
								for (String value : values) {
									if (instanceReferenceName.contains(value)) {
										return false;
									}
								}
								return true;
							default:
								// none or undefined
								return false; //false by default
						}
					}
				}
			}
			return false;
		}

		boolean isAggregatedInstance(final String instance) {
			return (instance == null || instance.isEmpty() || InstanceAggregation.equalsIgnoreCase(instance));
		}

		/**
		 * Tries monitoring resources, including the adapter instance, then stopped ones; a
		 * non-numeric instance is logged and yields null.
		 */
		String retrieveReferenceResourceName(final String instance) {
			String result = null;
			try {
				Integer instanceResourceId = Integer.parseInt(instance);
				ResourceConfig resourceConfig = getMonitoringResource(instanceResourceId);
				if (resourceConfig == null) {
					resourceConfig = getStoppedResource(instanceResourceId);
				}
				result = (resourceConfig != null) ? resourceConfig.getResourceName() : null;
			} catch (NumberFormatException nfe) {
				logger.error("Failed to get resource name for instance name: " + instance + ", Error: " + nfe.getMessage());
			}
			return result;
		}

		/**
		 * Create Compile patterns thread safe cached.
		 *
		 * @param exp regular expression pattern.
		 * @return compiled pattern
		 */
		Pattern createPatternMatcher(final String exp) {
			Pattern result = null;
			try {
				// A failed compile throws out of computeIfAbsent without storing anything, so a
				// bad expression is compiled and logged again on each use and returns null.
				result = instancePatterns.computeIfAbsent(exp, k -> Pattern.compile(exp));
			} catch (PatternSyntaxException pse) {
				logger.error("Failed to compile regular expression: Exp: " + exp + ", Error: " + pse.getMessage());
			}
			return result;
		}

		/**
		 * Check regular expression matches string
		 *
		 * @param exp           regular expression
		 * @param valueToMatch String to match
		 * @return true if expression matches string else false
		 */
		boolean expMatches(final String exp, final String valueToMatch) {
			Pattern patternMatcher = createPatternMatcher(exp);
			// A null pattern from a bad expression counts as no match.
			return (patternMatcher != null) && patternMatcher.matcher(valueToMatch).matches();
		}

	}

	/**
	 * Builds a fresh controller: nested groups first, then the resource's top-level attributes
	 * keyed by their own key alone.
	 */
	private MetricCollectionController getMetricPatternForResource(final ResourceConfig resConf) {
		MetricCollectionController metricPattern = new MetricCollectionController();
		for (ResourceGroupConfig grConf : resConf.getResourceGroups()) {
			addGroupMetrics(metricPattern, grConf, null);
		}
		for (ResourceAttributeConfig attrConf : resConf.getResourceAttributes()) {
			metricPattern.addMetricKey(new MetricKey(attrConf.getKey()), attrConf.isMonitored(), attrConf.getInstancePattern());
		}
		return metricPattern;
	}

	/**
	 * Walks the group tree depth first; parentNodes is a copy, so sibling groups never see each
	 * other's keys. E.g. group "cpu" holding group "core" holding attribute "usage" registers a
	 * key built from cpu, core and then usage.
	 */
	private void addGroupMetrics(MetricCollectionController metricPattern, ResourceGroupConfig grConf, List<ResourceGroupConfig> parentGroups) {
		List<ResourceGroupConfig> parentNodes = parentGroups != null ?
				new ArrayList<ResourceGroupConfig>(parentGroups) :
				new ArrayList<ResourceGroupConfig>();

		parentNodes.add(grConf); // for child group and attributes
		for (ResourceGroupConfig grChild : grConf.getResourceGroups()) {
			addGroupMetrics(metricPattern, grChild, parentNodes);
		}

		for (ResourceAttributeConfig attrConf : grConf.getResourceAttributes()) {
			MetricKey attrKey = new MetricKey();
			for (ResourceGroupConfig rgc : parentNodes) { // group hierarchy from parent to children
				attrKey.add(rgc.getKey());
			}
			attrKey.add(attrConf.getKey());
			metricPattern.addMetricKey(attrKey, attrConf.isMonitored(), attrConf.getInstancePattern());
		}
	}

	public Set<String> getResourceKinds(String adapterKind) {
		return resourceKindIdents.getResourceKinds(adapterKind);
	}
	
	/**
	 * The adapter instance resource is checked first, since it is held in adapterConfig and may be
	 * absent from the monitoring maps.
	 */
	public ResourceConfig getMonitoringResource(final Integer resId) {
		ResourceConfig adapterInstResource = adapterConfig.getAdapterInstResource();
		if (adapterInstResource != null && adapterInstResource.getResourceId().equals(resId)) {
			return adapterInstResource;
		}
		return monitoringResourcesById.get(resId);
	}
	
	public ResourceConfig getMonitoringResource(final ResourceKey resKey) {
		resourceKindIdents.verifyResourceIdentifiers(resKey);
		ResourceConfig adapterInstResource = adapterConfig.getAdapterInstResource();
		if (adapterInstResource != null && adapterInstResource.getResourceKey().equals(resKey)) {
			return adapterInstResource;
		}
		return monitoringResourcesByKey.get(resKey);
	}
	
	public ResourceConfig getStoppedResource(final Integer resId) {
		return stoppedResourcesById.get(resId);
	}
	
	public ResourceConfig getStoppedResource(final ResourceKey resKey) {
		resourceKindIdents.verifyResourceIdentifiers(resKey);
		return stoppedResourcesByKey.get(resKey);
	}

	/**
	 * Returns the values view of the current map; after a full update replaces the map, an earlier
	 * view no longer reflects the new one.
	 */
	public Collection<ResourceConfig> getMonitoringResources() {
		return monitoringResourcesById.values();
	}

	public Collection<ResourceConfig> getStoppedResources() {
		return stoppedResourcesById.values();
	}
	
	/**
	 * Only monitoring resources, including the adapter instance, are checked; a stopped resource
	 * or one whose kind and configuration name have no controller gives false.
	 */
	public boolean isMetricMonitoring(final Integer resId, final MetricKey metricKey) {
		ResourceConfig resConf = getMonitoringResource(resId);
		if (resConf != null) {
			MetricCollectionController metricCollectionController = metricCollectionControllerMap.get(toAttrPkg(resConf));
			return metricCollectionController != null && metricCollectionController.isMonitoring(metricKey.getAttribute());
		}
		return false;
	}

	public boolean isMetricMonitoring(final ResourceKey resKey, final MetricKey metricKey) {
		ResourceConfig resConf = getMonitoringResource(resKey);
		if (resConf != null) {
			MetricCollectionController metricCollectionController = metricCollectionControllerMap.get(toAttrPkg(resConf));
			return metricCollectionController != null && metricCollectionController.isMonitoring(metricKey.getAttribute());
		}
		return false;
	}

	/**
	 * Reports attributes configured as not monitored for a monitoring resource; attributes of
	 * stopped resources are not looked up.
	 */
	public boolean isMetricStopped(final Integer resId, final MetricKey metricKey) {
		ResourceConfig resConf = getMonitoringResource(resId);
		if (resConf != null) {
			MetricCollectionController metricCollectionController = metricCollectionControllerMap.get(toAttrPkg(resConf));
			return metricCollectionController != null && metricCollectionController.isStopped(metricKey.getAttribute());
		}
		return false;
	}

	public boolean isMetricStopped(final ResourceKey resKey, final MetricKey metricKey) {
		ResourceConfig resConf = getMonitoringResource(resKey);
		if (resConf != null) {
			MetricCollectionController metricCollectionController = metricCollectionControllerMap.get(toAttrPkg(resConf));
			return metricCollectionController != null && metricCollectionController.isStopped(metricKey.getAttribute());
		}
		return false;
	}

	/**
	 * isDynamicAllowed matters only for attributes the controller has no rule for; an unknown
	 * resource gives false regardless.
	 */
	public boolean shouldCollect(final Integer resId, final MetricKey metricKey, boolean isDynamicAllowed) {
		ResourceConfig resConf = getMonitoringResource(resId);
		if (resConf != null) {
			MetricCollectionController metricCollectionController = metricCollectionControllerMap.get(toAttrPkg(resConf));
			return metricCollectionController != null && metricCollectionController.shouldCollect(metricKey, isDynamicAllowed);
		}
		return false;
	}

	public boolean shouldCollect(final ResourceKey resKey, final MetricKey metricKey, boolean isDynamicAllowed) {
		ResourceConfig resConf = getMonitoringResource(resKey);
		if (resConf != null) {
			MetricCollectionController metricCollectionController = metricCollectionControllerMap.get(toAttrPkg(resConf));
			return metricCollectionController != null && metricCollectionController.shouldCollect(metricKey, isDynamicAllowed);
		}
		return false;
	}

}
