/*
 * Buffers metric samples per resource until they are flushed to the adapter, and tracks the newest
 * flushed timestamp of each non-availability metric per resource. cacheMetricData drops samples
 * that are not newer than that tracked time and appends the rest. flushCachedData records the
 * times, hands each resource's list to the adapter and empties the buffer. getCollectTime picks
 * the next query start from the tracked times. Because times are recorded only at flush, repeated
 * samples within one unflushed batch are not filtered against each other.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Holds metric data for resources in-memory until the cached data is flushed.
 *
 */
public class MetricDataCache {
    private final Logger logger;
    private final AdapterBase adapter;
    private final long maxQueryWindow;
    private final long minQueryWindow;
    /**
     * Resource id to metric key to the newest flushed timestamp; written only by
     * updateReceivedTime.
     */
    private final Map<Integer, Map<MetricKey, Long>> lastReceivedMetricTime;
    /**
     * TreeMap without a comparator, so flush visits resources in ResourceConfig's natural order.
     */
    private final Map<ResourceConfig, MetricData.MetricDataList> dataCache;

    public MetricDataCache(AdapterBase adapter, int maxQueryWindow, int minQueryWindow) {
        this.logger = adapter.getLoggerFactory().getLogger(MetricDataCache.class);
        this.adapter = adapter;
        // Window arguments are minutes; multiplying by a long literal keeps large values from
        // overflowing int.
        this.maxQueryWindow = 60000L * maxQueryWindow;
        this.minQueryWindow = 60000L * minQueryWindow;
        this.lastReceivedMetricTime = new HashMap<Integer, Map<MetricKey, Long>>();
        this.dataCache = new TreeMap<ResourceConfig, MetricData.MetricDataList>();
    }

    public boolean isAvailabilityMetric(MetricKey metricKey) {
        return adapter.isAvailabilityMetric(metricKey);
    }

    public long getCollectTime() {
        long timestamp = System.currentTimeMillis();
        long time = Long.MAX_VALUE;
        // Finds the oldest tracked time across every resource and metric.
        for (Map<MetricKey, Long> metricTimes : lastReceivedMetricTime.values()) {
            for (Long nextTime : metricTimes.values()) {
                if (nextTime < time) {
                    time = nextTime;
                }
            }
        }
        if (time != Long.MAX_VALUE) {
            // Clamps into [now - max, now - min]; with max 60 and min 5 minutes, an oldest time 90
            // minutes ago yields now - 60 min, and one 2 minutes ago yields now - 5 min.
            return Math.min(Math.max(time, timestamp - maxQueryWindow), timestamp - minQueryWindow);
        }
        // Nothing tracked yet, so the full maximum window is used.
        return timestamp - maxQueryWindow;
    }

    public boolean cacheMetricData(final ResourceConfig resConf, final MetricData metricData) {
        if (resConf == null || metricData == null) {
            return false;
        }
        final MetricKey metricKey = metricData.getMetricKey();
        
        if (!isAvailabilityMetric(metricKey)) {
            final Map<MetricKey, Long> metricTimes = lastReceivedMetricTime.get(resConf.getResourceId());
            if (metricTimes != null) {
                final Long lastTime = metricTimes.get(metricKey);
                // An equal timestamp is also rejected, so a sample is accepted only if strictly
                // newer than the last flushed one.
                if (lastTime != null && lastTime >= metricData.getTimestamp()) {
                    if (logger.isInfoEnabled()) {
                        logger.info("Skipping metric for resource '" + resConf.getResourceName() + "', Metric: '" + metricKey +
                                "', \t\tTimestamp: " + metricData.getTimestamp());
                    }
                    return false;
                }
            }
        }

        MetricData.MetricDataList mdList = dataCache.get(resConf);
        if (mdList == null) {
            mdList = new MetricData.MetricDataList();
            dataCache.put(resConf, mdList);
        }

        mdList.add(metricData);

        if (logger.isDebugEnabled()) {
            logger.debug("Collecting metric for resource '" + resConf.getResourceName() + "', Metric: '" + metricKey +
                    "', \t\tTimestamp: " + metricData.getTimestamp());
        }
        return true;
    }

    public int flushCachedData() {
        return flushCachedData(false);
    }

    public int flushCachedData(boolean endOfChunk) {
        int count = 0;
        for (Map.Entry<ResourceConfig, MetricData.MetricDataList> entry : dataCache.entrySet()) {
            final ResourceConfig resConf = entry.getKey();
            final MetricData.MetricDataList mdList = entry.getValue();
            // Times advance before and regardless of the adapter's answer, so a rejected list
            // still moves the next collect window forward.
            updateReceivedTime(resConf, mdList);
            if (adapter.addMetricData(resConf, mdList, endOfChunk)) {
                // Only lists the adapter accepted are counted.
                count += mdList.size();
            }
        }
        // Cleared after the loop rather than during it, which would break the entry iteration.
        dataCache.clear();

        if (count > 0 && logger.isDebugEnabled()) {
            logger.debug(count + " metric data flushed to collect result.");
        }
        return count;
    }
    
    private void updateReceivedTime(ResourceConfig resConf, MetricData.MetricDataList mdList) {
        // Remember the newest timestamp of each non-availability metric per resource.
        for (MetricData metricData : mdList) {
            final MetricKey metricKey = metricData.getMetricKey();
            if (! isAvailabilityMetric(metricKey)) {
                Map<MetricKey, Long> metricTimes = lastReceivedMetricTime.get(resConf.getResourceId());
                if (metricTimes == null) {
                    metricTimes = new TreeMap<MetricKey, Long>();
                    lastReceivedMetricTime.put(resConf.getResourceId(), metricTimes);
                }
                final Long lastTime = metricTimes.get(metricKey);
                // Keeps the maximum, so an older sample later in the list cannot move the time
                // backwards.
                if (lastTime == null || lastTime < metricData.getTimestamp()) {
                    metricTimes.put(metricKey, metricData.getTimestamp());
                }
            }
        }
    }
}
