/*
 * Tallies what one collection run produced: plain counters that callers either add to or set,
 * plus, per resource id, sets of metric keys sorted in TreeSets. addMetricCollected files each key
 * into one of three sets, and the count getters sum those sets over all resources, so a key
 * reported twice for the same resource with the same flags counts once.
 */
package com.galvarex.alive.common.adapter3;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

// This class is NOT thread safe
public class InstanceGeneratedMetrics {

	/**
	 * The same key can sit in both the new and existing sets if reported once with each flag, and
	 * then counts twice in getNumberOfMetricsCollected.
	 */
	private static class CollectedMetricInfo {
		final Set<MetricKey> existingMetricsCollected = new TreeSet<MetricKey>();
		final Set<MetricKey> newMetricsCollected = new TreeSet<MetricKey>();
		final Set<MetricKey> propertiesUpdated = new TreeSet<MetricKey>();
	}
	
	/**
	 * A resource gets an entry on its first addMetricCollected call; ids use natural Integer
	 * order.
	 */
	private final Map<Integer, CollectedMetricInfo> resourcesCollected = new TreeMap<Integer, CollectedMetricInfo>();
	private int numberOfDownResources = 0;
	private int numberOfNewResources = 0;
	private int numberOfObservations;
	private int numberOfEventsReported = 0;
	private int numberOfRelationshipUpdates;
	private long partialDataSendDuration;
	
	public InstanceGeneratedMetrics() {
		numberOfObservations = 0;
		numberOfRelationshipUpdates = 0;
		partialDataSendDuration = 0;
	}

	public long getPartialDataSendDuration() {
		return partialDataSendDuration;
	}

	/**
	 * Accumulates across calls, unlike the set methods for new resources and relationship updates,
	 * which overwrite.
	 */
	public void addPartialDataSendDuration(long partialDataSendDuration) {
		this.partialDataSendDuration += partialDataSendDuration;
	}

	public void setNumberOfNewResources(int numberOfNewResources) {
		this.numberOfNewResources = numberOfNewResources;
	}
	
	public int getNumberOfNewResources() {
		return numberOfNewResources;
	}
	
	public void addNumberOfDownResources(int numberOfDownResources) {
		this.numberOfDownResources += numberOfDownResources;
	}
	
	public int getNumberOfDownResources() {
		return numberOfDownResources;
	}
	
	/**
	 * Counts resources with at least one reported key, properties included.
	 */
	public int getNumberOfResourcesCollected() {
		return resourcesCollected.size();
	}
	
	public void addNumberOfObservations(int numberOfObservations) {
		this.numberOfObservations += numberOfObservations;
	}
	
	public int getNumberOfObservations() {
		return numberOfObservations;
	}
	
	public void addNumberOfReportedEvents(int numberOfEventsReported) {
		this.numberOfEventsReported += numberOfEventsReported;
	}
	
	public int getNumberOfEventsReported() {
		return numberOfEventsReported;
	}
	
	public void setNumberOfRelationshipUpdates(int numberOfRelationshipUpdates) {
		this.numberOfRelationshipUpdates = numberOfRelationshipUpdates;
	}
	
	public int getNumberOfRelationshipUpdates() {
		return numberOfRelationshipUpdates;
	}

	public void addMetricCollected(Integer resourceId, MetricKey metricKey, boolean isNewMetric) {
		CollectedMetricInfo info = resourcesCollected.get(resourceId);
		if (info == null) {
			info = new CollectedMetricInfo();
			resourcesCollected.put(resourceId, info);
		}
		// The property check comes first, so a property key never reaches the new or existing sets
		// whatever isNewMetric says.
		if (metricKey.isProperty()) {
			info.propertiesUpdated.add(metricKey);
		} else if (isNewMetric) {
			info.newMetricsCollected.add(metricKey);
		} else {
			info.existingMetricsCollected.add(metricKey);
		}
	}

	/**
	 * Counts new and existing metrics only; properties are left out and counted by
	 * getNumberOfPropertyUpdates.
	 */
	public int getNumberOfMetricsCollected() {
		int result = 0;
		for (CollectedMetricInfo info : resourcesCollected.values()) {
			result += info.newMetricsCollected.size();
			result += info.existingMetricsCollected.size(); 
		}
		return result;
	}

	public int getNumberOfNewMetricsCollected() {
		int result = 0;
		for (CollectedMetricInfo info : resourcesCollected.values()) {
			result += info.newMetricsCollected.size();
		}
		return result;
	}
	
	public int getNumberOfPropertyUpdates() {
		int result = 0;
		for (CollectedMetricInfo info : resourcesCollected.values()) {
			result += info.propertiesUpdated.size();
		}
		return result;
	}
	
}
