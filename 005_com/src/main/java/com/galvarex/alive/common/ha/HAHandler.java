/*
 * Base class for HA capacity handlers bound to one cluster object. The two "provisioned" keys are
 * read from each host's metric map, and the two haTotalCapacity keys are the ones the handlers
 * write their results under. Without an override, any config is treated as valid.
 */
package com.galvarex.alive.common.ha;

import com.galvarex.alive.common.adapter3.MetricKey;

public abstract class HAHandler<T> {
	public static final MetricKey MK_CPU_CAPACITY_PROVISIONED = new MetricKey().add("cpu").add("capacity_provisioned");	// MHz
	public static final MetricKey MK_MEM_HOST_PROVISIONED = new MetricKey().add("mem").add("host_provisioned");			// KB
	public static final MetricKey MK_CPU_HA_TOTAL_CAPACITY = new MetricKey().add("cpu").add("haTotalCapacity_average");	// MHz
	public static final MetricKey MK_MEM_HA_TOTAL_CAPACITY = new MetricKey().add("mem").add("haTotalCapacity_average");	// KB
	
	/**
	 * Protected so subclasses can name the cluster in their log and `toString()` output.
	 */
	protected T cluster;
	
	public HAHandler(T cluster) {
		this.cluster=cluster;
	}
	
	public T getCluster() {
		return cluster;
	}
	
	/**
	 * Verify if HA config is valid
	 * 
	 * @return true if valid, false otherwise
	 */
	public boolean isValidConfig() {
		return true;
	}
}
