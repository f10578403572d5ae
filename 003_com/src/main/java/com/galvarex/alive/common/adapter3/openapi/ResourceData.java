/*
 * Collects what is reported for one resource: its key and description, metric observations,
 * external events, monitoring interval, status, and two processing flags. Both metric and event
 * collections are final and created before either constructor runs, so they start empty and
 * callers can only append to them. The monitoring interval is guarded against values below the
 * configured minimum in both the constructor and the setter.
 */
package com.galvarex.alive.common.adapter3.openapi;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.util.CommonConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class ResourceData implements Serializable{

	private static final long serialVersionUID = -493515751776335066L;
	
	private final ResourceKey resourceKey;
	private String resourceDescription;
	private int monitoringInterval = CommonConstants.DEFAULT_MONITORING_INTERVAL_SEC;
	private CommonConstants.ResourceStatusEnum status = CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NONE;
	private final Collection<MetricData> metricObservations;
	private final Collection<ExternalEvent> events;
	private boolean disableAnalyticsProcessing = false;
	private boolean disableResourceCreation = false;

    public String getResourceDescription() {
        return resourceDescription;
    }

    public void setResourceDescription(String resourceDescription) {
        this.resourceDescription = resourceDescription;
    }

	public boolean isDisableAnalyticsProcessing() {
		return disableAnalyticsProcessing;
	}

	public void setDisableAnalyticsProcessing(boolean disableAnalyticsProcessing) {
		this.disableAnalyticsProcessing = disableAnalyticsProcessing;
	}

    public ResourceKey getResourceKey() {
        return resourceKey;
    }

    /**
     * Returns the live internal list, so changes made by the caller are visible in this object.
     */
    public Collection<MetricData> getMetricObservations() {
        return metricObservations;
    }

    public Collection<ExternalEvent> getEvents() {
        return events;
    }

    {
		// An instance initializer runs before the body of every constructor, so both constructors
		// get their own empty lists without repeating this code.
		this.metricObservations = new ArrayList<MetricData>();
		this.events = new ArrayList<ExternalEvent>();
	} 

	/**
	 * The key is stored without a null check.
	 */
	public ResourceData(ResourceKey resourceKey) {
		this.resourceKey = resourceKey;
	}

	public ResourceData(ResourceKey resourceKey, String resourceDescription, int monitoringInterval,
			boolean disableAnalyticsProcessing) {
		super();
		this.resourceKey = resourceKey;
        this.resourceDescription = resourceDescription;
        // A value below MIN_MONITORING_INTERVAL is ignored and the default interval is kept,
        // rather than an error being raised.
        if (monitoringInterval >= CommonConstants.MIN_MONITORING_INTERVAL) {
            this.monitoringInterval = monitoringInterval;
        }
		this.disableAnalyticsProcessing = disableAnalyticsProcessing;
	}

    public void addData(Collection<MetricData> metricData) {
        // ArrayList.addAll throws NullPointerException for a null collection; the elements are
        // appended in the argument's iteration order.
        this.metricObservations.addAll(metricData);
    }
	
	public void addEvents(Collection<ExternalEvent> events) {
		this.events.addAll(events);
	}
	
	public void addEvent(ExternalEvent event) {
		this.events.add(event);
	}

	public int getMonitoringInterval() {
		return monitoringInterval;
	}

	public void setMonitoringInterval(int monitoringInterval) {
		// Values below the minimum are dropped without notice, so the previous interval is kept.
		// For example, with a current interval of 300, passing 0 leaves it at 300.
		if (monitoringInterval >= CommonConstants.MIN_MONITORING_INTERVAL) {
		    this.monitoringInterval = monitoringInterval;
		}
	}

	public CommonConstants.ResourceStatusEnum getStatus() {
		return status;
	}

	public void setStatus(CommonConstants.ResourceStatusEnum status) {
		this.status = status;
	}
	
	public void setDisableResourceCreation( boolean disableResourceCreation ) {
		this.disableResourceCreation = disableResourceCreation;
	}
	
	public boolean isDisableResourceCreation() {
		return this.disableResourceCreation;
	}

}
