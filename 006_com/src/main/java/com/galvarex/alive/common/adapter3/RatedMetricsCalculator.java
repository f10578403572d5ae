package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceAttributeConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceGroupConfig;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** Calculates and updates the datapoints of rated metric values in <code>ResourceCollectResult</code>s
* based on the rated attributes of the resource kinds defined in its <code>ResourceConfig</code>s.
*
* This class uses memory caching to store the last values (value/timestamp) of already processed rated
* metrics and the whole calculation is supposed to be made in one thread, thus it's not thread-safe.
*/
public class RatedMetricsCalculator {
    private final Logger logger;

    /*
     * "resource id" -> ("metric key" -> rated metric "value, timestamp")
     */
    private final Map<Integer, Map<MetricKey, MetricValueTimestamp>> ratedMetricValues;

    /** Constructor
     *
     * @param loggerFactory <code>InstanceLoggerFactory</code> object used to create <code>Logger</code> instance for the class.
     */
    @Deprecated
    public RatedMetricsCalculator(InstanceLoggerFactory loggerFactory) {
        this.logger = new Logger(loggerFactory.getLogger(RatedMetricsCalculator.class));
        this.ratedMetricValues = new HashMap<Integer, Map<MetricKey, MetricValueTimestamp>>();
    }

    /** Constructor
     * 
     * @param loggerFactory AdapterLoggerFactory used to create the Logger instance for the class.
     */
    public RatedMetricsCalculator(AdapterLoggerFactory loggerFactory) {
        this.logger = loggerFactory.getLogger(RatedMetricsCalculator.class);
        this.ratedMetricValues = new HashMap<Integer, Map<MetricKey, MetricValueTimestamp>>();
    }

    /** Calculates the rated values of the metric datapoints in the given <code>ResourceCollectResult</code>s, based on the
     *  resource attributes marked as rated in the <code>ResourceConfig</code>s.
     *
     *  The rated value is the difference between the current and the previously cached value of the metric, divided by the
     *  difference of their timestamps in milliseconds. The first datapoint of a rated metric of a resource is only cached and
     *  removed from the collect result, because no rate can be calculated for it yet.
     *
     *  Cached values of resources which are not among the given resources any more are dropped.
     *
     *  Rated attributes are matched against {@link MetricKey#getAttribute()}, i.e. the metric key without the instance names.
     *
     *  @param aiResourceConfig <code>ResourceConfig</code> object of the adapter instance resource.
     *
     *  @param monitoringResources a collection of <code>ResourceConfig</code> objects of the monitoring resources.
     *
     *  @param resourceCollectResults a map of <code>ResourceCollectResult</code>s to process, where its keys represent the identifiers of the resources.
     */

    public void calcAndUpdateRatedMetrics(ResourceConfig aiResourceConfig,
        Collection<ResourceConfig> monitoringResources, Map<Integer, ResourceCollectResult> resourceCollectResults) {
        assert monitoringResources != null;
        assert resourceCollectResults != null;

        // Returning here leaves the cache as it is, including entries for resources no longer
        // given.
        if (resourceCollectResults.isEmpty()) {
            return;
        }

        /* create the per resource kind 'rated attributes' collection */
        long time = System.currentTimeMillis();
        // Rebuilt on every call, so changes to the rated flags in the configs take effect on the
        // next call.
        MonitoringResourceRatedAttributes monResRatedAttrs = new MonitoringResourceRatedAttributes(aiResourceConfig,
            monitoringResources);

        if (logger.isDebugEnabled()) {
            logger.debug(MonitoringResourceRatedAttributes.class.getSimpleName() + " initialization took "
                + (System.currentTimeMillis() - time) + " ms.");
        }
        
        /* remove the cached values of resources which are no longer given */
        assert monResRatedAttrs.resIdRatedAttributes != null;
        // Keeps cached values only for the adapter instance and the given monitoring resources. A
        // dropped resource that comes back starts again with an uncached first point.
        this.ratedMetricValues.keySet().retainAll(monResRatedAttrs.resIdRatedAttributes.keySet());

        assert monResRatedAttrs.resKndRatedAttributes != null;
        if (monResRatedAttrs.resKndRatedAttributes.isEmpty()) {
            return;
        }
        
        /* Calculate rated metric values */
        time = System.currentTimeMillis();

        for (Map.Entry<Integer, Set<String>> monResRatedAttributes : monResRatedAttrs.resIdRatedAttributes.entrySet()) {
            Set<String> ratedAttributes = monResRatedAttributes.getValue();
            // Resources without rated attributes, or without a collect result in this call, are
            // skipped, but their cached values stay for the next call.
            if (ratedAttributes == null || ratedAttributes.isEmpty()) {
                continue;
            }

            Integer resourceId = monResRatedAttributes.getKey();
            ResourceCollectResult resourceCollectResult = resourceCollectResults.get(resourceId);
            if (resourceCollectResult == null) {
                continue;
            }

            calcAndUpdateRatedMetricsForResource(resourceId, ratedAttributes, resourceCollectResult);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("rated metrics processing took " + (System.currentTimeMillis() - time) + " ms for "
                + monResRatedAttrs.resIdRatedAttributes.size() + " resources");
        }
    }

    private void calcAndUpdateRatedMetricsForResource(Integer resourceId, Set<String> ratedAttributes, ResourceCollectResult resourceCollectResult) {
        MetricData.MetricChunkList metricChunkList = resourceCollectResult.getMetricChunkList();
        assert metricChunkList != null;

        for (MetricData.MetricDataList mdList : metricChunkList) {

            // An explicit iterator is used so datapoints can be removed while walking the list.
            for (Iterator<MetricData> metricDataIterator = mdList.iterator(); metricDataIterator.hasNext();) {
                MetricData metricData = metricDataIterator.next();
                MetricKey metricKey = metricData.getMetricKey();

                // Rated attributes carry no instance names, so every instance of a rated metric
                // matches. The set ignores case.
                if (!ratedAttributes.contains(metricKey.getAttribute())) {
                    continue;
                }

                // A datapoint with a null value stays in the result unchanged and does not touch
                // the cache.
                if (metricData.getValue() == null) {
                    logger.warn("rated metric's double value is null for resource id = " + resourceId + ", metricKey = " + metricKey);
                    continue;
                }

                assert metricData.getTimestamp() != null;

                Map<MetricKey, MetricValueTimestamp> resourceRatedMetricsCache = ratedMetricValues.get(resourceId);
                if (resourceRatedMetricsCache == null) {
                    resourceRatedMetricsCache = new HashMap<MetricKey, MetricValueTimestamp>();
                    ratedMetricValues.put(resourceId, resourceRatedMetricsCache);
                }

                // The cache is keyed by the full MetricKey, instances included, so each instance
                // keeps its own previous value.
                MetricValueTimestamp metricValueTimestamp = resourceRatedMetricsCache.get(metricKey);

                if (metricValueTimestamp == null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("arrived the first value of rated metric " + metricKey + " for resource id = " + resourceId + ", value = "
                            + metricData.getValue() + ", timestamp = " + metricData.getTimestamp()
                            + ". Cacheing the value and removing the datapoint from collect result.");
                    }
                    /* first point has arrived for the metric, cache it and remove the datapoint from collect result */
                    metricValueTimestamp = new MetricValueTimestamp(metricData.getValue(), metricData.getTimestamp());
                    resourceRatedMetricsCache.put(metricKey, metricValueTimestamp);
                    // The first value gives no rate, so it is dropped from the result. Nothing is
                    // reported for this metric until the next point arrives.
                    metricDataIterator.remove();
                    continue;
                }

                // Equal timestamps would divide by zero, so the point is dropped and the cached
                // value stays.
                if (metricData.getTimestamp() == metricValueTimestamp.timestamp) {
                    /* same timestamp as the cached value: no interval to rate over, remove the datapoint from collect result */
                    metricDataIterator.remove();
                    continue;
                }

                // This is a rate per millisecond. A value of 1000 at 60000 ms followed by 4000 at
                // 120000 ms gives 3000 / 60000 = 0.05. An older timestamp or a smaller value than
                // the cached one gives a negative rate, which is still reported and cached.
                double newRatedValue = (metricData.getValue() - metricValueTimestamp.value) / (metricData.getTimestamp() - metricValueTimestamp.timestamp);

                if (logger.isTraceEnabled()) {
                    logger.trace("Calculating rated metric value for metric " + metricKey + ", resource id = " + resourceId + ". new value = "
                        + metricData.getValue() + ", old value = " + metricValueTimestamp.value + ", new timestamp = "
                        + metricData.getTimestamp() + ", old timestamp = " + metricValueTimestamp.timestamp + ", new rated value = "
                        + newRatedValue);
                }

                /* store the actual value as old and update the collect result datapoint with the new rated value */
                metricValueTimestamp.value = metricData.getValue();
                // The cache must be updated before setValue, since afterwards getValue returns the
                // rate rather than the raw value.
                metricValueTimestamp.timestamp = metricData.getTimestamp();
                metricData.setValue(newRatedValue);
            }
        }
    }

    /**
     * Collects rated attribute keys per adapter kind and resource kind, and maps each resource id
     * to the set for its kind.
     */
    private class MonitoringResourceRatedAttributes {
        /*
         * "adapter kind" -> ("resource kind" -> ("metric attribute")) Note: the implementation depends to case-insensitive collections ONLY.
         */

        Map<String, Map<String, Set<String>>> resKndRatedAttributes;
        Map<Integer, Set<String>> resIdRatedAttributes;

        /*
         * Constructor
         *
         * @param aiResourceConfig resource config object of the adapter instance resource.
         *
         * @param monitoringResources a collection of resource config objects for the monitoring resources.
         */
        public MonitoringResourceRatedAttributes(ResourceConfig aiResourceConfig, Collection<ResourceConfig> monitoringResources) {
            assert aiResourceConfig != null;
            assert monitoringResources != null;

            resKndRatedAttributes = new TreeMap<String, Map<String, Set<String>>>(String.CASE_INSENSITIVE_ORDER);
            resIdRatedAttributes = new HashMap<Integer, Set<String>>(monitoringResources.size());
            init(aiResourceConfig, monitoringResources);
        }

        private void init(ResourceConfig aiResourceConfig, Collection<ResourceConfig> monitoringResources) {
            // The adapter instance is processed first, so its id is also kept when the cache is
            // pruned.
            processResourceConfig(aiResourceConfig);
            for (ResourceConfig monitoringResource : monitoringResources) {
                processResourceConfig(monitoringResource);
            }
        }

        private void processResourceConfig(ResourceConfig resourceConfig) {
            assert resourceConfig != null;

            ResourceKey monResourceKey = resourceConfig.getResourceKey();
            // Kinds are looked up ignoring case. The first config seen for a kind decides its
            // rated attributes, and every later resource of that kind shares that same set object,
            // even if its own config differs.
            Map<String, Set<String>> resKndKeyRatedAttributes = resKndRatedAttributes.get(monResourceKey.getAdapterKind());
            if (resKndKeyRatedAttributes == null) {
                resKndKeyRatedAttributes = new TreeMap<String, Set<String>>(String.CASE_INSENSITIVE_ORDER);
                resKndRatedAttributes.put(monResourceKey.getAdapterKind(), resKndKeyRatedAttributes);
            }

            Set<String> ratedAttributes = resKndKeyRatedAttributes.get(monResourceKey.getResourceKind());
            if (ratedAttributes == null) {
                ratedAttributes = getRatedAttributes(resourceConfig);
                resKndKeyRatedAttributes.put(monResourceKey.getResourceKind(), ratedAttributes);
            }

            assert ratedAttributes != null;
            resIdRatedAttributes.put(resourceConfig.getResourceId(), ratedAttributes);
        }
    }

    /**
     * Builds keys in the same '|'-separated form as MetricKey.getAttribute. For example, group
     * net, subgroup eth and attribute rx_bytes give "net|eth|rx_bytes".
     */
    private Set<String> getRatedAttributes(ResourceConfig resourceConfig) {
        assert resourceConfig != null;

        Set<String> result = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

        processResourceGroups(null, resourceConfig.getResourceGroups(), result);

        processResourceAttributes(null, resourceConfig.getResourceAttributes(), result);

        return result;
    }

    /*
     * Adds the full keys of rated attributes in the rated attributes collection including any sub-groups. The key of the rated attribute is built in the
     * following form: {@code "[parent_group_key]|[resource_group_key]|[rated_attribute]"}
     *
     * @param parentPath a key (path) of the parent group, or null, if the resource groups belong to the root of the metric tree.
     *
     * @param resourceGroups a collection of resource groups belonging to the given parent group (parent path).
     *
     * @param result a collection to receive the rated attributes.
     */
    private void processResourceGroups(String parentPath, Set<ResourceGroupConfig> resourceGroups, Set<String> result) {
        assert parentPath == null || !parentPath.isEmpty();
        assert result != null;

        if (resourceGroups == null || resourceGroups.isEmpty()) {
            return;
        }

        for (ResourceGroupConfig resourceGroup : resourceGroups) {
            assert resourceGroup != null;

            String currentPath = parentPath != null ? parentPath + "|" + resourceGroup.getKey() : resourceGroup.getKey();

            // Recurses into sub-groups with the extended path, so attributes at any depth are
            // found.
            processResourceGroups(currentPath, resourceGroup.getResourceGroups(), result);

            processResourceAttributes(currentPath, resourceGroup.getResourceAttributes(), result);
        }
    }

    /*
     * Adds the full keys of rated attributes in the rated attributes collection. The key of the rated attribute is built in the following form:
     * {@code "[parent_group_key]|[rated_attribute]"}
     *
     * @param parentPath a key (path) of the parent group, or null, if the rated attributes belong to the root of the metric tree.
     *
     * @param resourceAttributes a collection of attributes belonging to the given parent group.
     *
     * @param result a collection to receive the rated attributes.
     */
    private void processResourceAttributes(String parentPath, List<ResourceAttributeConfig> resourceAttributes, Set<String> result) {
        assert parentPath == null || !parentPath.isEmpty();
        assert result != null;

        if (resourceAttributes == null || resourceAttributes.isEmpty()) {
            return;
        }

        String currentPath;
        for (ResourceAttributeConfig resourceAttribute : resourceAttributes) {
            if (!resourceAttribute.isRated()) {
                continue;
            }

            currentPath = parentPath != null ? parentPath + "|" + resourceAttribute.getKey() : resourceAttribute.getKey();
            result.add(currentPath);
        }
    }

    /**
     * Mutable so the cached entry is updated in place instead of being put into the map again.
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
