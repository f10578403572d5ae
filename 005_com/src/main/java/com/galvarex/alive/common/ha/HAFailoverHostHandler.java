/*
 * Computes a cluster's HA capacity by treating an explicit set of failover hosts as reserved. The
 * capacity is the summed provisioned CPU and memory of every other host. `isValidConfig()` rejects
 * an empty failover set, so the set should be filled before the config is checked.
 */
package com.galvarex.alive.common.ha;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HAFailoverHostHandler<T> extends HAHandler<T> {
	private final static Logger logger = LogManager.getLogger(HAFailoverHostHandler.class);
	/**
	 * Starts as an empty set, so the field is never null and `contains()` and `isEmpty()` are
	 * always safe to call.
	 */
	private Set<T> failoverHosts = new HashSet<T>();

	public HAFailoverHostHandler(T cluster) {
		super(cluster);
	}

	
	/**
	 * Get the set of failover hosts 
	 * @return the failover hosts
	 */
	public Set<T> getFailoverHosts() {
		return failoverHosts;
	}
	
	/**
	 * Set the failover hosts set; null clears the current set
	 * 
	 * @param aFailoverHosts
	 */
	public void setFailoverHosts(Set<T> aFailoverHosts) {
		// Null clears the set that is held now. Because a non-null argument is stored by
		// reference, not copied, a later null call can empty a set that a caller passed in
		// earlier.
		if (aFailoverHosts == null) {
			failoverHosts.clear();
		}
		else {
			failoverHosts = aFailoverHosts;
		}
	}

	@Override
	public boolean isValidConfig() {
		// An empty failover set means nothing is reserved for failover, so the config is reported
		// invalid.
		if (failoverHosts.isEmpty()) {
			logger.error("Invalid config. Cluster=" + cluster + ", failoverHosts is empty");
			return false;
		}

		logger.info("Cluster=" + cluster + ", HAFailoverHostHandler config is valid");
		
		return true;
	}
	
	/**
	 * Matching hosts relies on T's `equals()` and `hashCode()`. A host without a CPU or memory
	 * metric adds nothing to that sum, and an empty map yields 0.0 for both results. Example:
	 * hosts A=1000, B=2000 and C=3000 MHz with failover {C} give a CPU result of 1000 + 2000 =
	 * 3000 MHz.
	 */
	public Map<MetricKey, Double> calcClusterHACapacity(Map<T, Map<MetricKey, Double>> hostCapacityMap) {
		if (hostCapacityMap == null) {
			throw new IllegalArgumentException("hostCapacityMap is null");
		}
		
		Double clusterCpuTotalCapacity = 0.0d;
		Double clusterMemTotalCapacity = 0.0d;
		
		for (Map.Entry<T, Map<MetricKey, Double>> entry : hostCapacityMap.entrySet()) {
			T host = entry.getKey();
			
			if (failoverHosts.contains(host)) {
				// skip if this host is in the failover set
				continue;
			}
			
			Map<MetricKey, Double> capacityMetricMap = entry.getValue();
			Double hostCpuTotalCapacity = capacityMetricMap.get(MK_CPU_CAPACITY_PROVISIONED);
			Double hostMemTotalCapacity = capacityMetricMap.get(MK_MEM_HOST_PROVISIONED);
			
			if (hostCpuTotalCapacity != null) {
				clusterCpuTotalCapacity += hostCpuTotalCapacity;
			}
			
			if (hostMemTotalCapacity != null) {
				clusterMemTotalCapacity += hostMemTotalCapacity;
			}
		}
		
		Map<MetricKey, Double> haCapacity = new HashMap<MetricKey, Double>();
		haCapacity.put(MK_CPU_HA_TOTAL_CAPACITY, clusterCpuTotalCapacity);	// MHz
		haCapacity.put(MK_MEM_HA_TOTAL_CAPACITY, clusterMemTotalCapacity);	// KB
		
		return haCapacity;	
	}
	
	@Override
	public String toString() {
		return "PercentHandler: cluster=" + cluster + ", failoverHosts=" + failoverHosts;
	}
}
