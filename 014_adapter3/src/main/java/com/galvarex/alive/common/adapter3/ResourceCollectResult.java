/*
 * Gathers everything collected for one resource in one cycle: metric datapoints grouped into
 * chunks, property changes, external events and a store-only flag. Metric datapoints always go
 * into the last chunk, and passing endOfChunk opens a new empty chunk after them. Every add method
 * also moves latestDataTime forward to the newest timestamp seen, so it only ever grows.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.adapter3.events.ExternalEventData;

import java.util.Collection;

public class ResourceCollectResult {

    private final Integer resId;
    private final MetricData.MetricChunkList chunkList;
    private final PropertyChanges propertyChanges;
    private ExternalEventData events;
    private Long latestDataTime;
    private boolean storeOnly;

    public ResourceCollectResult(Integer resId) {
        this.resId = resId;
        chunkList = new MetricData.MetricChunkList();
        // One empty chunk is created up front, so the append in addMetricData always has a last
        // list to use.
        chunkList.add(new MetricData.MetricDataList());
        propertyChanges = new PropertyChanges();
        this.events = new ExternalEventData();
        storeOnly = false;
        latestDataTime = null;
    }

    public Integer getResourceId() {
        return resId;
    }

    public ExternalEventData getEvents() {
        return events;
    }

    public PropertyChanges getPropertyChanges() {
        return propertyChanges;
    }
    
    public Long getLatestDataTime() {
        return latestDataTime;
    }

    /**
     * A null event is ignored. An event's update date is preferred, and its start date is used
     * when the event was never updated.
     */
    public void addEvent(ExternalEvent event) {
        if (event == null) {
            return;
        }
        this.events.addEvent(event);
        Long eventDate = event.getUpdateDate();
        if (eventDate == null) {
        	eventDate = event.getStartDate();
        }
        if ((latestDataTime == null) || (latestDataTime < eventDate)) {
            latestDataTime = eventDate;
        }
    }

    /**
     * Replacing or clearing the events does not lower latestDataTime. Any time already taken from
     * earlier events is kept.
     */
    public void setEventData(ExternalEventData eventData) {
        this.events = eventData;        
        if (eventData != null) {
            for (ExternalEvent event : eventData.getEvents()) {
            	Long eventDate;
				eventDate = event.getUpdateDate();
				if (eventDate == null) { // for non-update events
					eventDate = event.getStartDate();
				}
            	
            	if ((latestDataTime == null) || (latestDataTime < eventDate))
            		latestDataTime = eventDate;
            }
        }
    }

    public MetricData.MetricChunkList getMetricChunkList() {
        return chunkList;
    }

    public void addMetricData(MetricData metricData) {
        addMetricData(metricData, false);
    }

    /**
     * Example: adding a, then b with endOfChunk, then c gives the chunks [a, b] and [c].
     */
    public void addMetricData(MetricData metricData, boolean endOfChunk) {
    	chunkList.get(chunkList.size() - 1).add(metricData);
        if (endOfChunk) {
            chunkList.add(new MetricData.MetricDataList());
        }
        updateLatestDataTime(metricData);
    }

    public void addMetricData(Collection<MetricData> mdList) {
        addMetricData(mdList, false);
    }

    /**
     * The whole collection goes into the current chunk. endOfChunk splits only after the last
     * item.
     */
    public void addMetricData(Collection<MetricData> mdList, boolean endOfChunk) {
    	chunkList.get(chunkList.size() - 1).addAll(mdList);
        if (endOfChunk) {
            chunkList.add(new MetricData.MetricDataList());
        }
        for (final MetricData metricData : mdList)
            updateLatestDataTime(metricData);
    }

    /**
     * Property datapoints without a metric key are dropped silently and do not affect
     * latestDataTime.
     */
    public void addPropertyData(MetricData data) {
        if (data != null && data.getMetricKey() != null) {
            this.propertyChanges.addPropertyData(data);
            updateLatestDataTime(data);
        }
    }

    public void addPropertyData(Collection<MetricData> mdList) {
    	if (mdList != null) {
    		for (MetricData data : mdList) {
    			addPropertyData(data);
    		}
    	}
    }

    /**
     * A datapoint with neither a numeric nor a string value never moves latestDataTime, whatever
     * its timestamp.
     */
    private void updateLatestDataTime(MetricData data) {
        if (((latestDataTime == null) || (latestDataTime < data.getTimestamp()))
        		// only datapoints that carry a value move the latest data time
        		&& (data.getValue() != null || data.getStringValue() != null))
            latestDataTime = data.getTimestamp();
    }

    void updateLatestDataReceiveTime(MetricData md) {
        updateLatestDataTime(md);
    }

    public void setStoreOnly(boolean storeOnly) {
        this.storeOnly = storeOnly;
    }

    public boolean isStoreOnly() {
        return this.storeOnly;
    }
}
