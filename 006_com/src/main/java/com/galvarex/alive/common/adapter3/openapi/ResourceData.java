package com.galvarex.alive.common.adapter3.openapi;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.util.CommonConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This class describe the data associated with a particular resource.
 */
public class ResourceData implements Serializable {
	/**
	 * Keep this value unchanged so that instances serialized by the other side can still be read.
	 */
	private static final long serialVersionUID = -493515751776335066L;
	
	/**
	 * Set only by the constructors and never replaced afterwards.
	 */
	private final ResourceKey resourceKey;
	private String resourceDescription;
	/**
	 * Stays in effect when a constructor or setter is given an interval below the minimum.
	 */
	private int monitoringInterval = CommonConstants.DEFAULT_MONITORING_INTERVAL;
	private CommonConstants.ResourceStatusEnum status = CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NONE;
	/**
	 * Both lists are only appended to here. They keep duplicates and insertion order.
	 */
	private final Collection<MetricData> metricObservations = new ArrayList<>();
	private final Collection<ExternalEvent> events = new ArrayList<>();
	private boolean disableAnalyticsProcessing = false;
	private boolean disableResourceCreation = false;
	
	/**
	 * Creates the data object for the given resource key only.
	 * @param resourceKey
	 */
	public ResourceData(ResourceKey resourceKey) {
		this.resourceKey = resourceKey;
	}
	
	public ResourceData(ResourceKey resourceKey, String resourceDescription, int monitoringInterval,
			boolean disableAnalyticsProcessing) {
		this.resourceKey = resourceKey;
		this.resourceDescription = resourceDescription;
		// An interval below MIN_MONITORING_INTERVAL is ignored without error, and the default is
		// kept.
		if (monitoringInterval >= CommonConstants.MIN_MONITORING_INTERVAL)
			this.monitoringInterval = monitoringInterval;
		this.disableAnalyticsProcessing = disableAnalyticsProcessing;
	}
	
	/**
	 * Add metric data to the object
	 * 
	 * @param metricData
	 */
	public void addData(Collection<MetricData> metricData) {
		// A null collection throws NullPointerException.
		this.metricObservations.addAll(metricData);
	}

	/**
	 * Adds collection of events to this ResourceData
	 * 
	 * @param events
	 */
	public void addEvents(Collection<ExternalEvent> events) {
		this.events.addAll(events);
	}
	
	/**
	 * Adds an event to this ResourceData object.
	 * 
	 * @param event The ExternalEvent to add to this ResourceData object.
	 */
	public void addEvent(ExternalEvent event) {
		this.events.add(event);
	}

	/**
	 * Gets the monitoring interval
	 * @return
	 */
	public int getMonitoringInterval() {
		return monitoringInterval;
	}

	/**
	 * Sets the monitoring interval
	 * @param monitoringInterval
	 */
	public void setMonitoringInterval(int monitoringInterval) {
		// Values below the minimum are ignored without error, and the previous interval is kept.
		if (monitoringInterval >= CommonConstants.MIN_MONITORING_INTERVAL)
			this.monitoringInterval = monitoringInterval;
	}
	
	/**
	 * Returns the resource key.
	 * 
	 * @return The resource key as a ResourceKey object.
	 */
	public ResourceKey getResourceKey() {
		return resourceKey;
	}

	/**
	 * Gets the resource description
	 * @return
	 */
	public String getResourceDescription() {
		return resourceDescription;
	}

	/**
	 * Sets the resource description.
	 * @param resourceDescription
	 */
	public void setResourceDescription(String resourceDescription) {
		this.resourceDescription = resourceDescription;
	}

	/**
	 * Gets the collection of MetricData objects which represent
	 * all metric/property data objects for this resource.
	 * @return
	 */
	public Collection<MetricData> getMetricObservations() {
		// Returns the live list, not a copy, so changes made by the caller show up in this object.
		return metricObservations;
	}

	/**
	 * Gets a collection of ExternalEvent objects for the object
	 * @return
	 */
	public Collection<ExternalEvent> getEvents() {
		return events;
	}
	
	/**
	 * Gets the resource status
	 * @return
	 */
	public CommonConstants.ResourceStatusEnum getStatus() {
		return status;
	}

	/**
	 * Sets the resource status
	 * @param status
	 */
	public void setStatus(CommonConstants.ResourceStatusEnum status) {
		this.status = status;
	}

	/**
	 * @param disableAnalyticsProcessing the disableAnalyticsProcessing to set
	 */
	public void setDisableAnalyticsProcessing(boolean disableAnalyticsProcessing) {
		this.disableAnalyticsProcessing = disableAnalyticsProcessing;
	}

	/**
	 * @return the disableAnalyticsProcessing
	 */
	public boolean isDisableAnalyticsProcessing() {
		return disableAnalyticsProcessing;
	}

	/**
	 * @param disableResourceCreation Set to true if you do not want DataBridge to create this resource.
	 */
	public void setDisableResourceCreation(boolean disableResourceCreation) {
		this.disableResourceCreation = disableResourceCreation;
	}

	/**
	 * @return True, if DataBridge is not supposed to create the resource if it does not exist.
	 */
	public boolean isDisableResourceCreation() {
		return disableResourceCreation;
	}
}
