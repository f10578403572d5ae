package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.adapter3.events.ExternalEventData;

import java.util.Collection;

/**
 * Collecting result for each resource. The class provides collect about
 * single resource at a time.
 */
public class ResourceCollectResult {
    private final Integer resId;
    private final MetricData.MetricChunkList chunkList;
    private ExternalEventData events;
    private Long latestDataTime;
    private boolean storeOnly;

    /**
     * Creates a collect result
     * @param resId the resource id of the collect result.
     */
    public ResourceCollectResult(Integer resId) {
        this.resId = resId;
        this.chunkList = new MetricData.MetricChunkList();
        // Starts with one empty chunk, so addMetricData always has a last chunk to add to.
        this.chunkList.add(new MetricData.MetricDataList());
        this.events = new ExternalEventData();
        this.storeOnly = false;
        this.latestDataTime = null;
    }

    /**
     * @return resource id of the collect result.
     */
    public Integer getResourceId() {
        return resId;
    }

    /**
     * @return event data for the resource.
     */
    public ExternalEventData getEvents() {
        return events;
    }

    /**
     * @return latest data timestamp for the collect.
     */
    public Long getLatestDataTime() {
        return latestDataTime;
    }
    
    /**
     * Adds event object to the result
     *
     * @param event event object
     */
    public void addEvent(ExternalEvent event) {
    	if (event != null) {
        	events.addEvent(event);
        	// An event is timed by its update date, or by its start date if that is null.
        	Long eventDate = event.getUpdateDate();
        	if (eventDate == null) 
        		eventDate = event.getStartDate();
        	if ((latestDataTime == null) || (latestDataTime < eventDate))
        		latestDataTime = eventDate;
    	}
    }

    /**
     * Sets the event data of the collect result.
     *
     * @param eventData external event data
     */
    public void setEventData(ExternalEventData eventData) {
    	// Replaces the events but does not reset latestDataTime, so times from earlier events and
    	// metrics still count.
    	events = eventData;
    	if (eventData != null) {
    		for (ExternalEvent event : eventData.getEvents()) {
    			Long eventDate = event.getUpdateDate();
    			if (eventDate == null) 
    				eventDate = event.getStartDate();
    			if ((latestDataTime == null) || (latestDataTime < eventDate))
    				latestDataTime = eventDate;
    		}
    	}
    }

    /**
     * @return metric chunk list for the resource.
     */
    public MetricData.MetricChunkList getMetricChunkList() {
        return chunkList;
    }

    /**
     * Adds metric data object to the result
     *
     * @param metricData metric data to be added
     */
    public void addMetricData(MetricData metricData) {
        addMetricData(metricData, false);
    }

    /**
     * Adds metric data object to the result
     *
     * @param metricData metric data to be added
     * @param endOfChunk indicates end of the chunk
     */
    public void addMetricData(MetricData metricData, boolean endOfChunk) {
        chunkList.get(chunkList.size() - 1).add(metricData);
        if (endOfChunk) {
            // Later data goes into the new chunk, so the last chunk may be empty.
            chunkList.add(new MetricData.MetricDataList());
        }
    	// latestDataTime only moves forward; it is the newest timestamp seen over all metrics and
    	// events.
    	if ((latestDataTime == null) || (latestDataTime < metricData.getTimestamp()))
        	latestDataTime = metricData.getTimestamp();
    }

    /**
     * Adds a bunch of metric data object to the collect result
     *
     * @param mdList collection of metric data objects
     */
    public void addMetricData(Collection<MetricData> mdList) {
        addMetricData(mdList, false);
    }

    /**
     * Adds a bunch of metric data object to the collect result
     *
     * @param mdList collection of metric data objects
     * @param endOfChunk indicates end of the chunk
     */
    public void addMetricData(Collection<MetricData> mdList, boolean endOfChunk) {
        // The whole batch goes into the current chunk, and endOfChunk closes the chunk only after
        // the batch.
        chunkList.get(chunkList.size() - 1).addAll(mdList);
        if (endOfChunk) {
            chunkList.add(new MetricData.MetricDataList());
        }
    	for(MetricData metricData : mdList) {
        	if ((latestDataTime == null) || (latestDataTime < metricData.getTimestamp()))
            	latestDataTime = metricData.getTimestamp();
    	}
    }
    
    /**
     * To specify to only store this result but don't inject any metric/event into AliveOps
     *
     * @param storeOnly indicates the store only state.
     */
    public void setStoreOnly(boolean storeOnly) {
        this.storeOnly = storeOnly;
    }
    
    /**
     * Gets if the result is store only
     *
     * @return true if the collect result is for only store operation.
     */
    public boolean isStoreOnly() {
        return storeOnly;
    }
}
