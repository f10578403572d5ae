/*
 * A serializable holder for one batch of stats to send: a provider id, a cluster resource key, a
 * start time, and a map from resource to metric to data points. Each field can be replaced through
 * its setter after construction. The constructor and the setters store the objects they are given
 * rather than copies.
 */
package com.vmware.vcops.common.adapter3.statsprovider;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.common.stats.DataPoint;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class StatsTransmissionParameters implements Serializable {
	private static final long serialVersionUID = 1L;

	private String providerId;
	private ResourceKey cluster;
	private long startTime;
	/**
	 * Stats are keyed first by resource and then by metric, and each metric holds a list of data
	 * points. A caller that keeps the same map object will see its later changes reflected here.
	 */
	private Map<ResourceKey, Map<MetricKey, List<DataPoint>>> statsMap;

	public StatsTransmissionParameters(String providerId, ResourceKey cluster, long startTime, Map<ResourceKey, Map<MetricKey, List<DataPoint>>> statsMap) {
		this.providerId = providerId;
		this.cluster = cluster;
		this.startTime = startTime;
		this.statsMap = statsMap;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public ResourceKey getCluster() {
		return cluster;
	}

	public void setCluster(ResourceKey cluster) {
		this.cluster = cluster;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public Map<ResourceKey, Map<MetricKey, List<DataPoint>>> getStatsMap() {
		return statsMap;
	}

	public void setStatsMap(Map<ResourceKey, Map<MetricKey, List<DataPoint>>> statsMap) {
		this.statsMap = statsMap;
	}

	@Override
	public String toString() {
		// The output reads like "StatsTransmissionParameters[providerId=p, cluster=c, startTime=0,
		// statsMap={...}]". The whole nested map is printed, so the string grows with the amount
		// of data.
		return new StringJoiner(", ", StatsTransmissionParameters.class.getSimpleName() + "[", "]")
				.add("providerId=" + providerId)
				.add("cluster=" + cluster)
				.add("startTime=" + startTime)
				.add("statsMap=" + statsMap)
				.toString();
	}

}
