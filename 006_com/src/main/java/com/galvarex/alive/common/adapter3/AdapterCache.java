/*
 * Keeps one adapter instance's configuration in memory: monitoring and stopped resources indexed
 * both by id and by key, a metric pattern per attribute package, resource kind identifiers, and
 * property values still awaiting confirmation. update() either applies a configuration delta or,
 * when the configuration carries a discovery response, drops confirmed property values and removes
 * resources reported as not existing. A configuration that carries the adapter instance resource
 * resets every index and creates the pending-property map. That reset must happen before
 * updatePropertyChanges or any resource removal, because those dereference the map, which is null
 * after construction. The lookup methods resolve a resource, then its package's MetricPattern, to
 * answer monitoring, stopped and collect questions.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.MetricKey.NodeList;
import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceAttributeConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceGroupConfig;
import com.galvarex.alive.common.adapter3.config.ResourceGroupInstanceConfig;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

public class AdapterCache {

	/** Logger */
	private final Logger logger; 
	
	private final AdapterConfig adapterConfig;
	
	private final ResourceKindIdentifiers resourceKindIdents;
	
	/**
	 * Each resource state is held in two maps, by id and by key, and only the add/remove helpers
	 * below write them, keeping both in step; the adapter instance resource is checked before
	 * these maps in getMonitoringResource.
	 */
	private Map<Integer, ResourceConfig> monitoringResourcesById;
	private Map<ResourceKey, ResourceConfig> monitoringResourcesByKey;
	private Map<Integer, ResourceConfig> stoppedResourcesById;
	private Map<ResourceKey, ResourceConfig> stoppedResourcesByKey;
	/**
	 * Property values per resource id that are resent until a discovery response confirms them;
	 * null until update receives an adapter instance resource.
	 */
	private Map<Integer, PropertyChangesEx> adapterPropertyChanges;
	/**
	 * Keyed by attribute package (resource kind + '|' + configuration name), so all resources of
	 * one package share a single pattern.
	 */
	private Map<String, MetricPattern> metricPatternMap;
	
	/**
	 * Adds the time of the last resend; the initial 0 means the first check in
	 * updatePropertyChanges always finds the timeout passed.
	 */
	private static class PropertyChangesEx extends PropertyChanges {
		private static final long serialVersionUID = -7568291220368075324L;

		private long timestamp = 0;
	}
		
	@Deprecated
	public AdapterCache(InstanceLoggerFactory clf) {

		// Wraps the instance logger in this package's Logger; otherwise initialises the same state
		// as the other constructor.
		this.logger = new Logger(clf.getLogger(AdapterCache.class));

		// update copies fields into this object rather than replacing it, so getAdapterConfig
		// returns the same instance for the cache's lifetime.
		adapterConfig = new AdapterConfig(null, null);
		resourceKindIdents = new ResourceKindIdentifiers(clf);
		monitoringResourcesById = new HashMap<Integer, ResourceConfig>();
		monitoringResourcesByKey = new HashMap<ResourceKey, ResourceConfig>();
		stoppedResourcesById = new HashMap<Integer, ResourceConfig>();
		stoppedResourcesByKey = new HashMap<ResourceKey, ResourceConfig>();
		metricPatternMap = new HashMap<String, MetricPattern>();
		adapterPropertyChanges = null;
	}
	
	public AdapterCache(AdapterLoggerFactory clf) {

		this.logger = clf.getLogger(AdapterCache.class);

		adapterConfig = new AdapterConfig(null, null);
		resourceKindIdents = new ResourceKindIdentifiers(clf);
		monitoringResourcesById = new HashMap<Integer, ResourceConfig>();
		monitoringResourcesByKey = new HashMap<ResourceKey, ResourceConfig>();
		stoppedResourcesById = new HashMap<Integer, ResourceConfig>();
		stoppedResourcesByKey = new HashMap<ResourceKey, ResourceConfig>();
		metricPatternMap = new HashMap<String, MetricPattern>();
		adapterPropertyChanges = null;
	}
	
	public AdapterConfig getAdapterConfig() {
		return adapterConfig;
	}
	
	public ResourceConfig getAdapterInstResource() {
		return adapterConfig.getAdapterInstResource();
	}
	
	/**
	 * Updates the cache by adapter configuration.
	 */
	public void update(AdapterConfig adConf) {
		
		assert adapterConfig != null && adConf != null;
		
		// A discovery response short-circuits the update: the configuration's resource lists and
		// adapter instance resource are ignored.
		if (adConf.getAutoDiscoveryResponse() != null) {
			processAutoDiscoveryResponse(adConf.getAutoDiscoveryResponse());
			return;
		}

		Collection<ResourceConfig> monitoringResources = adConf.getMonitoringResources();
		Collection<ResourceConfig> stoppedResources = adConf.getStoppedResources();
		Collection<ResourceConfig> removedResources = adConf.getRemovedResources();
		
		// Full reset: an adapter instance resource means a complete configuration, so all indexes
		// are rebuilt from scratch.
		if (adConf.getAdapterInstResource() != null) {
			
			// Setting adapter instance resource 
			ResourceConfig adapterInstResource = adConf.getAdapterInstResource();
			adapterConfig.setAdapterInstResource(adapterInstResource);
			adapterConfig.setAdapterKindKey(adConf.getAdapterKindKey());
			adapterConfig.setAdapterType(adConf.getAdapterType());
			adapterConfig.setAdapterCredentials(adConf.getAdapterCredentials());
			
			// clear() empties the old map before it is replaced, so a values() view handed out
			// earlier by getMonitoringResources becomes empty rather than stale.
			monitoringResourcesById.clear();
			monitoringResourcesById = new HashMap<Integer, ResourceConfig>(monitoringResources.size());
			monitoringResourcesByKey.clear();
			monitoringResourcesByKey = new HashMap<ResourceKey, ResourceConfig>(monitoringResources.size());
			
			stoppedResourcesById.clear();
			stoppedResourcesById = new HashMap<Integer, ResourceConfig>(stoppedResources.size());
			stoppedResourcesByKey.clear();
			stoppedResourcesByKey = new HashMap<ResourceKey, ResourceConfig>(stoppedResources.size());

			metricPatternMap.clear();
			metricPatternMap = new HashMap<String, MetricPattern>();
			// The adapter instance resource gets its pattern here because it need not appear in
			// the monitoring list processed below.
			metricPatternMap.put(toAttrPkg(adapterInstResource), getMetricPatternForResource(adapterInstResource));

			resourceKindIdents.clear();
			addResourceKind(adapterInstResource);
			
			// Any property values still pending are discarded on reset.
			adapterPropertyChanges = new HashMap<>();
		}
		
		// Order matters: stopped, then removed, then monitoring. A resource listed both as stopped
		// and monitoring ends up monitoring, because the last loop removes it from the stopped
		// maps.
		for (ResourceConfig resConf: stoppedResources) {
			removeMonitoringResource(resConf);
			addStoppedResource(resConf);
			addResourceKind(resConf);
		}
		// Removed resources leave the resource kind identifiers untouched.
		for (ResourceConfig resConf: removedResources) {
			removeMonitoringResource(resConf);
			removeStoppedResource(resConf);
			
		}
		
		// To avoid redundant calculations we store already updated attribute packages 
		// (attribute package = resource kind + '|' + adapter configuration name)
		Set<String> updatedPackages = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (ResourceConfig resConf: monitoringResources) {
			removeStoppedResource(resConf);
			addMonitoringResource(resConf);
			String attrPkg = toAttrPkg(resConf);
			if (!updatedPackages.contains(attrPkg)) {
				// The pattern is built from the first resource of each package in this update;
				// later resources of the same package reuse it.
				metricPatternMap.put(attrPkg, getMetricPatternForResource(resConf));
				updatedPackages.add(attrPkg);
			}
			addResourceKind(resConf);
        }
    }
	
	
	public void updatePropertyChanges(CollectResult collectResult, boolean storeChangesOnly) {
		// 15 minutes = 900000 ms between resends of unconfirmed values.
		final long waitForConfirmationTimeout = 15 * 60 * 1000; 
		
		long currentTime = System.currentTimeMillis();
		
		int allChanges = 0;
		int newChanges = 0;
		
		for (ResourceCollectResult resCollectResult: collectResult.getResourceCollectResultMap().values()) {
			
			Integer resourceId = resCollectResult.getResourceId();
			PropertyChanges propertyChanges = resCollectResult.getPropertyChanges();
			assert propertyChanges != null;
			
			PropertyChangesEx propsExising = adapterPropertyChanges.get(resourceId);
			
			if (!propertyChanges.isEmpty()) {
				if (propsExising == null) {
					propsExising = new PropertyChangesEx();
					adapterPropertyChanges.put(resourceId, propsExising);
				}
				// Incoming values overwrite cached ones with the same metric key; older keys stay
				// until confirmed.
				propsExising.getPropertyData().putAll(propertyChanges.getPropertyData());
			}

			newChanges += propertyChanges.size();

			// Resends when not in store-only mode, something is cached, and there are new changes
			// or the last send is older than the timeout. Example: sent at T with nothing new, the
			// next resend happens at the first collect after T+900000.
			if (!storeChangesOnly && propsExising != null && (!propertyChanges.isEmpty() || (propsExising.timestamp + waitForConfirmationTimeout) < currentTime)) {
				// All cached values for the resource are attached, not just the new ones, because
				// entries leave the cache only when confirmed.
				resCollectResult.addPropertyData(propsExising.getPropertyData().values());
				// Updated only when data is actually attached, so the timeout counts from the last
				// send.
				propsExising.timestamp = currentTime;
			}

			allChanges += propertyChanges.size();
		}

		if (logger.isInfoEnabled()) {
			logger.info(
				"Property changes to send: " + allChanges +
				", new changes: " + newChanges +
				", changes in adapter cache: " + getNumberOfPropertyChanges() +
				", airId: " + getAdapterInstResource().getResourceId() +
				", adapterKind: '" + getAdapterInstResource().getAdapterKind() + "'."
			);
		}			
	}
	
	/**
	 * Total of pending values across all resources, used only for logging.
	 */
	private int getNumberOfPropertyChanges() {
		int numberOfChanges = 0;
		for (PropertyChanges item: adapterPropertyChanges.values()) {
			numberOfChanges += item.size();
		}
		return numberOfChanges;
	}
	
	private void processAutoDiscoveryResponse(DiscoveryResult response) {
		
		// Confirmation runs first; removing NOTEXIST resources afterwards also drops their pending
		// values through removeMonitoringResource.
		processPropertyChangesResponse(response);
		processNotExistingResponse(response);
	}
	
	private void processPropertyChangesResponse(DiscoveryResult response) {

		logger.debug("processPropertyChangesResponse");

		int numberOfStoredProperties = 0;

		for(DiscoveryResult.DiscoveryResultItem itemResponse: response.getDiscoveryMap().values()) {
			if (itemResponse != null && itemResponse.getPropertyChanges() != null && !itemResponse.getPropertyChanges().isEmpty()) {

				for (Entry<Integer, Map<MetricKey, MetricData>> resEntry: itemResponse.getPropertyChanges().entrySet()) {

					Integer resourceId = resEntry.getKey();
					PropertyChanges changesExisting = adapterPropertyChanges.get(resourceId);
					Map<MetricKey, MetricData> propertiesResponse = resEntry.getValue();
					Map<MetricKey, MetricData> propertiesExisting = changesExisting != null? 
							changesExisting.getPropertyData() : null;


					// Only resources with both a non-empty response and non-empty pending values
					// are compared; the counter adds every response entry, matched or not.
					if (propertiesResponse != null && !propertiesResponse.isEmpty() && propertiesExisting != null && !propertiesExisting.isEmpty()) {
						numberOfStoredProperties += propertiesResponse.size();
						for (Entry<MetricKey, MetricData> metEntry: propertiesResponse.entrySet()) {
							final MetricKey metricKey = metEntry.getKey();
							final MetricData metricDataResponse = metEntry.getValue();
							final MetricData metricDataExisting = propertiesExisting.get(metricKey);
							// A matching returned value confirms the cached one, which is removed
							// so it is no longer resent; differing values stay pending.
							if (equalValues(metricDataResponse, metricDataExisting)) {
								propertiesExisting.remove(metricKey);

								if (logger.isDebugEnabled()) {
									// metricDataExisting is non-null here because equalValues
									// returns false when either argument is null.
									String value =  (metricDataExisting.getValue() != null)? metricDataExisting.getValue().toString() : metricDataExisting.getStringValue();
									logger.debug("The property '" + metricKey + "' for resId=" + resourceId + " was successfully saved to alive DB,  value=" + value);
								}
							}
						}
					}
				}
			}
		}
		
		if (logger.isInfoEnabled() && numberOfStoredProperties > 0) {
			logger.info(
				"Property changes in adapter cache: " + getNumberOfPropertyChanges() +
				", stored properties: " + numberOfStoredProperties +
				", airId: " + getAdapterInstResource().getResourceId() +
				", adapterKind: '" + getAdapterInstResource().getAdapterKind() + "'."
			);
		}			
	}
	
	private void processNotExistingResponse(DiscoveryResult response) {

		logger.debug("processNotExistingResponse");
		
		for(Entry<String, DiscoveryResult.DiscoveryResultItem> adEntry: response.getDiscoveryMap().entrySet()) {
			DiscoveryResult.DiscoveryResultItem itemResponse = adEntry.getValue();
			if (itemResponse.getResourceStateChanges() != null) {
				for (Entry<Integer, DiscoveryResult.StateChange> entry: itemResponse.getResourceStateChanges().entrySet()) {
					if (entry.getValue().getState() == DiscoveryResult.StateChangeEnum.NOTEXIST) {
						Integer resId = entry.getKey();
						// This may return the adapter instance resource; removeMonitoringResource
						// then finds nothing in the maps but still drops its pending property
						// values.
						ResourceConfig resConf = getMonitoringResource(resId);
						if (resConf != null) {
							removeMonitoringResource(resConf);
							if (logger.isInfoEnabled()) {
								logger.info("Removed monitoring resource " + resConf + " from this adapter instance.");
							}
						}
						else {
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
	 * Compares the numeric value first, then the string value, of the first argument. Example:
	 * both values null with strings "a" and "a" gives true; all four fields null also gives true.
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
		
		// Reached only when both fields of metricData1 are null, so equality requires both fields
		// of metricData2 to be null too.
		if (metricData2.getValue() == null && metricData2.getStringValue() == null ){
			return true;
		}
		
		return false;
	}
	/**
	 * Builds the attribute package key (resource kind + '|' + adapter configuration name).
	 */
	private String toAttrPkg(ResourceConfig resConf) {
		
		// For example, kind "VirtualMachine" and configuration "cfg1" give "VirtualMachine|cfg1".
		return resConf.getResourceKind() + '|' + resConf.getAdapterConfigurationName();
	}
	
	private void addResourceKind(ResourceConfig resConf) {
		resourceKindIdents.addOrUpdateResourceKindIdentifiers(resConf.getResourceKey());
	}

	/**
	 * Adds the resource instance to the monitoring resource collection.
	 */
	private void addMonitoringResource(ResourceConfig resConf) {
		// If the id was already mapped under a different key, the old key is removed so the by-key
		// map holds no orphan entry.
		ResourceConfig oldResConf = monitoringResourcesById.put(resConf.getResourceId(), resConf);
		if (oldResConf != null) {
			monitoringResourcesByKey.remove(oldResConf.getResourceKey());
		}
		monitoringResourcesByKey.put(resConf.getResourceKey(), resConf);
	}
	
	/**
	 * Removes the resource instance from the monitoring resource collection.
	 */
	private void removeMonitoringResource(ResourceConfig resConf) {
		ResourceConfig oldConf = monitoringResourcesById.remove(resConf.getResourceId());
		if (oldConf != null) {
			monitoringResourcesByKey.remove(oldConf.getResourceKey());
		}
		// Pending property values go with the resource, including when it moves to the stopped
		// state.
		adapterPropertyChanges.remove(resConf.getResourceId());
	}
	
	/**
	 * Adds the resource instance to the stopped resource collection.
	 */
	private void addStoppedResource(ResourceConfig resConf) {
		ResourceConfig oldResConfig = stoppedResourcesById.put(resConf.getResourceId(), resConf);
		if (oldResConfig != null) {
			stoppedResourcesByKey.remove(oldResConfig.getResourceKey());
		}
		stoppedResourcesByKey.put(resConf.getResourceKey(), resConf);
	}
	
	/**
	 * Removes the resource instance from the stopped resource collection.
	 */
	private void removeStoppedResource(ResourceConfig resConf) {
		// Unlike removeMonitoringResource, this leaves pending property values alone.
		ResourceConfig oldConf = stoppedResourcesById.remove(resConf.getResourceId());
		if (oldConf != null) {
			stoppedResourcesByKey.remove(oldConf.getResourceKey());
		}
	}
	
	
	/**
	 * Creates metric pattern for the given resource.
	 */
	private MetricPattern getMetricPatternForResource(ResourceConfig resConf) {
		
		MetricPattern metricPattern = new MetricPattern();
		
		// Cycle on resource groups
		for (ResourceGroupConfig grConf: resConf.getResourceGroups()) {
			
			// Each top-level group is walked twice: once for monitored attributes, with instance
			// names expanded, and once for unmonitored ones, without instance names.
			addMonitoringMetricsForGroup(metricPattern, grConf, null);
			addStoppedMetricsForGroup(metricPattern, grConf, null);
		}
		
        // Cycle on attributes
		for (ResourceAttributeConfig attrConf: resConf.getResourceAttributes()) {

			// Top-level attributes become single-node keys and carry their own monitored flag.
			metricPattern.addMetricKey(new MetricKey(new String[] {attrConf.getKey()}), attrConf.isMonitored());
		}		

		return metricPattern;
	}
	
	private void addMonitoringMetricsForGroup(MetricPattern metricPattern, ResourceGroupConfig grConf, NodeList parentNodes) {

		// An instantiated group produces one key per instance. Example: group "disk" with
		// instances "sda" and "sdb" and monitored attribute "read" gives nodes (disk, sda) plus
		// read, and (disk, sdb) plus read.
		if (grConf.getInstances().size() > 0) {
			// If the group is instantiated, add each instance as nodes.
			for (ResourceGroupInstanceConfig instConf: grConf.getInstances()) {
				// append group instance
				NodeList instNodes = new NodeList(parentNodes);
				instNodes.add(grConf.getKey(), instConf.getName());

				// Cycle on child groups
				for (ResourceGroupConfig grChild: grConf.getResourceGroups()) {
					addMonitoringMetricsForGroup(metricPattern, grChild, instNodes);
				}

				// Cycle on attributes
				for (ResourceAttributeConfig attrConf: grConf.getResourceAttributes()) {
					if (attrConf.isMonitored()) {
						metricPattern.addMetricKey(new MetricKey(instNodes).add(attrConf.getKey()), true);
					}
				}
			}
		}
		else {
			// Otherwise, add the group to the nodes.
			NodeList nodes = new NodeList(parentNodes);
			nodes.add(grConf.getKey());

			// Cycle on child groups
			for (ResourceGroupConfig grChild: grConf.getResourceGroups()) {
				addMonitoringMetricsForGroup(metricPattern, grChild, nodes);
			}
			
	        // Cycle on attributes
			for (ResourceAttributeConfig attrConf: grConf.getResourceAttributes()) {
				if (attrConf.isMonitored()) {
					metricPattern.addMetricKey(new MetricKey(nodes).add(attrConf.getKey()), true);
				}
			}
		}
	}
	
	private void addStoppedMetricsForGroup(MetricPattern metricPattern, ResourceGroupConfig grConf, NodeList parentNodes) {
		// Stopped keys always use the bare group key, so they never contain instance names.
		NodeList nodes = new NodeList(parentNodes);
		nodes.add(grConf.getKey());

		// Cycle on child groups
		for (ResourceGroupConfig grChild: grConf.getResourceGroups()) {
			addStoppedMetricsForGroup(metricPattern, grChild, nodes);
		}
		
        // Cycle on attributes
		for (ResourceAttributeConfig attrConf: grConf.getResourceAttributes()) {
			if (!attrConf.isMonitored()) {
				metricPattern.addMetricKey(new MetricKey(nodes).add(attrConf.getKey()), false);
			}
		}		
	}
	
	public Set<String> getResourceKinds(String adapterKind) {
		return resourceKindIdents.getResourceKinds(adapterKind);
	}

	/**
	 * The adapter instance resource is checked before the maps because the reset in update does
	 * not add it to them.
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
	 * Returns a live view of the current map; the map is replaced on reset, leaving a previously
	 * returned view detached.
	 */
	public Collection<ResourceConfig> getMonitoringResources() {
		return monitoringResourcesById.values();
	}
	
	public Collection<ResourceConfig> getStoppedResources() {
		return stoppedResourcesById.values();
	}
	
	/**
	 * Only monitoring resources are resolved, so a stopped resource gives false; the pattern is
	 * matched against the metric's attribute, not the full key.
	 */
	public boolean isMetricMonitoring(Integer resId, MetricKey metricKey) {
		
		ResourceConfig resConf = getMonitoringResource(resId);
		if (resConf != null) {
			MetricPattern metricPattern = metricPatternMap.get(toAttrPkg(resConf));
			return metricPattern != null && metricPattern.isMonitoring(metricKey.getAttribute());
		}
		return false;
	}
	
	public boolean isMetricMonitoring(ResourceKey resKey, MetricKey metricKey) {
		
		ResourceConfig resConf = getMonitoringResource(resKey);
		if (resConf != null) {
			MetricPattern metricPattern = metricPatternMap.get(toAttrPkg(resConf));
			return metricPattern != null && metricPattern.isMonitoring(metricKey.getAttribute());
		}
		return false;
	}
	
	/**
	 * Also resolves through monitoring resources, so this reports an unmonitored metric of a
	 * monitored resource, not a metric of a stopped resource.
	 */
	public boolean isMetricStopped(Integer resId, MetricKey metricKey) {
		
		ResourceConfig resConf = getMonitoringResource(resId);
		if (resConf != null) {
			MetricPattern metricPattern = metricPatternMap.get(toAttrPkg(resConf));
			return metricPattern != null && metricPattern.isStopped(metricKey.getAttribute());
		}
		return false;
	}
	
	public boolean isMetricStopped(ResourceKey resKey, MetricKey metricKey) {
		
		ResourceConfig resConf = getMonitoringResource(resKey);
		if (resConf != null) {
			MetricPattern metricPattern = metricPatternMap.get(toAttrPkg(resConf));
			return metricPattern != null && metricPattern.isStopped(metricKey.getAttribute());
		}
		return false;
	}
	
	/**
	 * Unlike the isMetric methods, this passes the whole metric key, with the flag allowing
	 * dynamic metrics, to the pattern.
	 */
	public boolean shouldCollect(Integer resId, MetricKey metricKey, boolean isDynamicAllowed) {
		
		ResourceConfig resConf = getMonitoringResource(resId);
		if (resConf != null) {
			MetricPattern metricPattern = metricPatternMap.get(toAttrPkg(resConf));
			return metricPattern != null && metricPattern.shouldCollect(metricKey, isDynamicAllowed);
		}
		return false;
	}
	
	public boolean shouldCollect(ResourceKey resKey, MetricKey metricKey, boolean isDynamicAllowed) {
		
		ResourceConfig resConf = getMonitoringResource(resKey);
		if (resConf != null) {
			MetricPattern metricPattern = metricPatternMap.get(toAttrPkg(resConf));
			return metricPattern != null && metricPattern.shouldCollect(metricKey, isDynamicAllowed);
		}
		return false;
	}
}
