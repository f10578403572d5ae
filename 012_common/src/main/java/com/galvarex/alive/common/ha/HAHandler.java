/*
 * Base for cluster HA capacity handlers. It holds the cluster object and the shared metric keys,
 * and provides a config check that subclasses override with their own required settings.
 */
package com.galvarex.alive.common.ha;

import com.galvarex.alive.common.adapter3.MetricKey;

public abstract class HAHandler<T>
{
    /**
     * The two totalCapacity keys are read from each host's metric map; the two haTotalCapacity
     * keys name the results.
     */
    public static final MetricKey MK_CPU_TOTAL_CAPACITY = new MetricKey().add("cpu").add("totalCapacity_average");
    public static final MetricKey MK_MEM_TOTAL_CAPACITY = new MetricKey().add("mem").add("totalCapacity_average");
    public static final MetricKey MK_CPU_HA_TOTAL_CAPACITY = new MetricKey().add("cpu").add("haTotalCapacity_average");
    public static final MetricKey MK_MEM_HA_TOTAL_CAPACITY = new MetricKey().add("mem").add("haTotalCapacity_average");

	protected T cluster;
	
	public HAHandler(T cluster)
	{
		this.cluster = cluster;
	}
	
	public T getCluster()
	{
		return cluster;
	}
	
	public boolean isValidConfig()
	{
	    return true;
	}
	
}
