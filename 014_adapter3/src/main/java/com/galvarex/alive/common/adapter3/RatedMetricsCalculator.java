/*
 * Turns metrics that are configured as rated from raw sampled values into rates of change between
 * consecutive samples, and edits the collect results in place. Each call to
 * calcAndUpdateRatedMetrics builds a fresh MonitoringResourceRatedAttributes from the resource
 * configs, which maps each resource id to the rated attribute paths of its kind. It then drops
 * cached samples for resources no longer listed and walks each resource's metric chunks. The last
 * value and timestamp of every rated metric live in ratedMetricValues across calls, so the first
 * sample of a metric is cached and removed from the result, and only later samples yield a rate.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceAttributeConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceGroupConfig;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class RatedMetricsCalculator {

	/** The reference to logger. */
	private final Logger logger;

	/** map with key - resource id and value - rated metric values-timestamps map (by metric key) */
	private final Map<Integer, Map<MetricKey, MetricValueTimestamp>> ratedMetricValues;

	
	public RatedMetricsCalculator(AdapterLoggerFactory loggerFactory) {
		this.logger = loggerFactory.getLogger(RatedMetricsCalculator.class);
		this.ratedMetricValues = new HashMap<Integer, Map<MetricKey, RatedMetricsCalculator.MetricValueTimestamp>>();
	}

	/**
	 * Expects a non-null aiResourceConfig, because the helper's constructor asserts it and then
	 * reads it. Resources that are listed but have no entry in resourceCollectResults keep their
	 * cached samples for a later call.
	 */
	public void calcAndUpdateRatedMetrics(ResourceConfig aiResourceConfig, Collection<ResourceConfig> monitoringResources, 
			Map<Integer, ResourceCollectResult> resourceCollectResults) {

		assert monitoringResources != null;
		assert resourceCollectResults != null;

		// The return comes before the retainAll pruning below, so an empty result map leaves the
		// cache untouched.
		if (resourceCollectResults.isEmpty())
			return;

		final long time = System.currentTimeMillis();

		// The attribute map is rebuilt on every call, so config changes to rated flags take effect
		// on the next cycle. The debug line reports only how long this construction took.
		final MonitoringResourceRatedAttributes monResRatedAttrs = new MonitoringResourceRatedAttributes(aiResourceConfig, monitoringResources);

		if (this.logger.isDebugEnabled()) {
			this.logger.debug(MonitoringResourceRatedAttributes.class.getSimpleName() + " initialization took " +
					(System.currentTimeMillis() - time) + " ms.");
		}

		assert monResRatedAttrs.resIdRatedAttributes != null;

		// Remove all rated metric values for resources that no longer monitored
		ratedMetricValues.keySet().retainAll(monResRatedAttrs.resIdRatedAttributes.keySet());

		assert monResRatedAttrs.resKndRatedAttributes != null;

		if (monResRatedAttrs.resKndRatedAttributes.isEmpty())
			return;

		final long time2 = System.currentTimeMillis();

		for (Map.Entry<Integer, Set<String>> monResRatedAttributes : monResRatedAttrs.resIdRatedAttributes.entrySet()) {

			final Set<String> ratedAttributes = monResRatedAttributes.getValue();

			// A resource whose kind has no rated attributes is skipped. Its result then passes
			// through unchanged.
			if (ratedAttributes == null || ratedAttributes.isEmpty())
				continue;

			final Integer resourceId = monResRatedAttributes.getKey();
			final ResourceCollectResult resourceCollectResult = resourceCollectResults.get(resourceId);

			if (resourceCollectResult == null) {
				continue;
			}

			calcAndUpdateRatedMetricsForResource(resourceId, ratedAttributes, resourceCollectResult);
		}

		if (this.logger.isDebugEnabled()) {
			this.logger.debug("rated metrics processing took " + (System.currentTimeMillis() - time2) + " ms for " + monResRatedAttrs.resIdRatedAttributes.size() + " resources");
		}

	}

	/**
	 * Removes datapoints through the list iterator while walking, so the chunk lists of
	 * resourceCollectResult shrink in place. Every datapoint that is kept has its raw value
	 * replaced by a rate.
	 */
	private void calcAndUpdateRatedMetricsForResource(Integer resourceId, Set<String> ratedAttributes, ResourceCollectResult resourceCollectResult) {

		final MetricData.MetricChunkList metricChunkList = resourceCollectResult.getMetricChunkList();

		assert metricChunkList != null;

		for (final MetricData.MetricDataList mdList : metricChunkList) {

			for (final Iterator<MetricData> metricDataIterator = mdList.iterator(); metricDataIterator.hasNext();) {

				final MetricData metricData = metricDataIterator.next();
				final MetricKey metricKey = metricData.getMetricKey();

				// The set is a case-insensitive TreeSet of "|"-joined paths, so an attribute
				// "CPU|Usage" matches a configured path "cpu|usage".
				if (ratedAttributes.contains(metricKey.getAttribute())) {

					// A datapoint with a null value stays in the result unchanged, and the cache
					// is not touched for it.
					if (metricData.getValue() == null) {
						this.logger.warn("rated metric's double value is null for resource id = " + resourceId + ", metricKey = " + metricKey);
						continue;
					}

					assert metricData.getTimestamp() != null;
										
					// The per-resource cache is created lazily, on the first rated sample seen for
					// that resource.
					Map<MetricKey, MetricValueTimestamp> resourceRatedMetricsCache = ratedMetricValues.get(resourceId);
					if (resourceRatedMetricsCache == null) {
						resourceRatedMetricsCache = new HashMap<MetricKey, RatedMetricsCalculator.MetricValueTimestamp>();
						ratedMetricValues.put(resourceId, resourceRatedMetricsCache);
					}
					
					MetricValueTimestamp metricValueTimestamp = resourceRatedMetricsCache.get(metricKey);
					if (metricValueTimestamp == null) {

						// There is no such rated metric in cache. Cache the first rated metric value and remove it from collect result.
					    if (logger.isTraceEnabled()) {
					        this.logger.trace("arrived the first value of rated metric " + metricKey + " for resource id = " + resourceId + ", value = " + metricData.getValue() + 
					                ", timestamp = " + metricData.getTimestamp() + ". Cacheing the value and removing the datapoint from collect result."); 
					    }
					    
						metricValueTimestamp = new MetricValueTimestamp(metricData.getValue(), metricData.getTimestamp());
						resourceRatedMetricsCache.put(metricKey, metricValueTimestamp);

						// The first sample has no earlier sample to rate against, so it is dropped
						// rather than reported as a raw value.
						metricDataIterator.remove();
						continue;
					}

					if (metricData.getTimestamp() == metricValueTimestamp.timestamp) {
						// Same timestamp as the cached value: no interval to rate over, remove the datapoint from collect result.
						metricDataIterator.remove();
						continue;
					}

					// Calculate rated metric value
					final double newRatedValue = (metricData.getValue() - metricValueTimestamp.value) / (metricData.getTimestamp() - metricValueTimestamp.timestamp);

					if (this.logger.isTraceEnabled()) {
						this.logger.trace("Calculating rated metric value for metric " + metricKey + ", resource id = " + resourceId + ". new value = "  + metricData.getValue() + 
								", old value = " + metricValueTimestamp.value + ", new timestamp = " + metricData.getTimestamp() + ", old timestamp = " + metricValueTimestamp.timestamp +
								", new rated value = " + newRatedValue);
					}

					// Cache current value and timestamp of rated metric
					metricValueTimestamp.value = metricData.getValue();
					metricValueTimestamp.timestamp = metricData.getTimestamp();
					
					// Update rated metric value in collect result
					metricData.setValue(newRatedValue);
				}
			}
		}
	}

	/**
	 * Holds the rated attribute paths, keyed both by adapter kind and resource kind and by
	 * resource id. Resources of the same kind share one Set instance.
	 */
	private class MonitoringResourceRatedAttributes {
		
		/** map with key - adapter kind, sub key - resource kind and value - set of rated attributes */		
		Map<String, Map<String, Set<String>>> resKndRatedAttributes;
		
		/** map with key - resource id and value - set of rated attributes */		
		Map<Integer, Set<String>> resIdRatedAttributes;
		
		public MonitoringResourceRatedAttributes(ResourceConfig aiResourceConfig, Collection<ResourceConfig> monitoringResources) {
			assert aiResourceConfig != null;
			assert monitoringResources != null;			
			
			// With case-insensitive ordering, kinds that differ only in letter case share one
			// entry.
			this.resKndRatedAttributes = new TreeMap<String, Map<String, Set<String>>>(String.CASE_INSENSITIVE_ORDER);
			this.resIdRatedAttributes = new HashMap<Integer, Set<String>>(monitoringResources.size());
			
			init(aiResourceConfig, monitoringResources);
		}

		private void init(ResourceConfig aiResourceConfig, Collection<ResourceConfig> monitoringResources) {

			// The AI resource is processed before the monitored ones, so its config decides the
			// attribute set for its kind if another resource has the same kind.
			processResourceConfig(aiResourceConfig);
			
			for (ResourceConfig monitoringResource : monitoringResources) {
				processResourceConfig(monitoringResource);
			}			
		}

		private void processResourceConfig(ResourceConfig resourceConfig) {
			
			assert resourceConfig != null;
			
			final ResourceKey monResourceKey = resourceConfig.getResourceKey();
			Map<String, Set<String>> resKndKeyRatedAttributes = resKndRatedAttributes.get(monResourceKey.getAdapterKind());
			
			if (resKndKeyRatedAttributes == null) {
				resKndKeyRatedAttributes = new TreeMap<String, Set<String>>(String.CASE_INSENSITIVE_ORDER);
				resKndRatedAttributes.put(monResourceKey.getAdapterKind(), resKndKeyRatedAttributes);
			}
			
			Set<String> ratedAttributes = resKndKeyRatedAttributes.get(monResourceKey.getResourceKind());
			
			// Only the first config seen for a given adapter kind and resource kind is read. Later
			// resources of that kind reuse its set, even if their own configs differ.
			if (ratedAttributes == null) {
				ratedAttributes = getRatedAttributes(resourceConfig);
				resKndKeyRatedAttributes.put(monResourceKey.getResourceKind(), ratedAttributes);
			}

			assert ratedAttributes != null;
			
			// If a resource id repeats, the last config processed wins.
			resIdRatedAttributes.put(resourceConfig.getResourceId(), ratedAttributes);
		}

		private Set<String> getRatedAttributes(ResourceConfig resourceConfig) {
			assert resourceConfig != null;

			final Set<String> result = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	
			// Top-level groups and top-level attributes both start with a null parent path, so
			// top-level keys carry no "|" prefix.
			processResourceGroups(null, resourceConfig.getResourceGroups(), result);		
			processResourceAttributes(null, resourceConfig.getResourceAttributes(), result);		
	
			return result;
		}


		/**
		 * Walks depth-first, doing each group's nested groups before its own attributes. The path
		 * grows by one key per level.
		 */
		private void processResourceGroups(String parentPath, Set<ResourceGroupConfig> resourceGroups, Set<String> result) {
		
			assert parentPath == null || !parentPath.isEmpty();
			assert result != null;
			
			if (resourceGroups == null || resourceGroups.isEmpty())
				return;
			
			for (ResourceGroupConfig resourceGroup : resourceGroups) {
				assert resourceGroup != null;
				
				// Example: parent path "cpu" and group key "core" give "cpu|core".
				final String currentPath = parentPath != null ? parentPath + "|" + resourceGroup.getKey() : resourceGroup.getKey();
				
				processResourceGroups(currentPath, resourceGroup.getResourceGroups(), result);
				processResourceAttributes(currentPath, resourceGroup.getResourceAttributes(), result);
			}
		}


		private void processResourceAttributes(String parentPath, List<ResourceAttributeConfig> resourceAttributes, Set<String> result) {
			assert parentPath == null || !parentPath.isEmpty();
			assert result != null;

			if (resourceAttributes == null || resourceAttributes.isEmpty())
				return;
			
			for (ResourceAttributeConfig resourceAttribute : resourceAttributes) {
				// Only attributes flagged as rated are added. Under the path "cpu|core", the
				// attribute "used" becomes "cpu|core|used".
				if (resourceAttribute.isRated()) {
					final String currentPath = parentPath != null ? parentPath + "|" + resourceAttribute.getKey() : resourceAttribute.getKey();	
					result.add(currentPath);
				}
			}
		}
		
	}

	/**
	 * Updated in place after each rate is computed, so the cache map never needs a new put for an
	 * existing metric key.
	 */
	private class MetricValueTimestamp {
		
		public double value;
		public long timestamp;
				
		public MetricValueTimestamp(double value, long timestamp) {
			this.value = value;
			this.timestamp = timestamp;
		}
		
	}
	
}
