/*
 * Computes a cluster's HA capacity as the summed host capacity minus a configured percentage held
 * back for failover, with separate percentages for CPU and memory. Both percentages must be set
 * before calcClusterHACapacity is called, because it unboxes them; isValidConfig reports whether
 * they are set.
 */
package com.galvarex.alive.common.ha;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class HAPercentHandler<T> extends HAHandler<T>
{
    private static final Logger logger = Logger.getLogger(HAPercentHandler.class);

    /**
     * Treated as whole percentages: the result keeps (100 - percent) / 100 of the summed capacity.
     */
    private Integer cpuFailoverPercent;
    private Integer memoryFailoverPercent;
    
    public HAPercentHandler(T cluster)
    {
        super(cluster);
    }

    public Integer getCpuFailoverPercent()
    {
        return cpuFailoverPercent;
    }

    public void setCpuFailoverPercent(Integer cpuFailoverPercent)
    {
        this.cpuFailoverPercent = cpuFailoverPercent;
    }

    public Integer getMemoryFailoverPercent()
    {
        return memoryFailoverPercent;
    }

    public void setMemoryFailoverPercent(Integer memoryFailoverPercent)
    {
        this.memoryFailoverPercent = memoryFailoverPercent;
    }

    @Override
    public boolean isValidConfig()
    {
        if (this.cpuFailoverPercent == null || this.memoryFailoverPercent == null)
        {
            logger.error("Invalid config. Cluster=" + cluster + ", cpuFailoverPercent or memoryFailoverPercent is null");
            return false;
        }
        else
        {
            logger.info("Cluster=" + cluster + ", HAPercentHandler config is valid");
            return true;
        }
    }
    
    
    public Map<MetricKey, Double> calcClusterHACapacity(Map<T, Map<MetricKey, Double>> hostCapacityMap)
    {
        if (hostCapacityMap == null)
        {
            throw new IllegalArgumentException("hostCapacityMap is null");
        }
        Double clusterCpuTotalCapacity = 0D;
        Double clusterMemTotalCapacity = 0D;
        // With zero or one host the sums stay 0, so both results come out 0 whatever that host
        // reports.
        if (hostCapacityMap.size() >= 2)
        {
            for (Map<MetricKey, Double> capacityMetricMap : hostCapacityMap.values())
            {
                Double hostCpuTotalCapacity = capacityMetricMap.get(MK_CPU_TOTAL_CAPACITY);
                Double hostMemTotalCapacity = capacityMetricMap.get(MK_MEM_TOTAL_CAPACITY);
                // A missing metric counts as zero for that host.
                if (hostCpuTotalCapacity != null)
                {
                    clusterCpuTotalCapacity += hostCpuTotalCapacity;
                }
                if (hostMemTotalCapacity != null)
                {
                    clusterMemTotalCapacity += hostMemTotalCapacity;
                }
            }
        }
        Map<MetricKey, Double> haCapacity = new HashMap<MetricKey, Double>();
        // Example: hosts at 3000 and 1000 sum to 4000; with cpuFailoverPercent 25 the result is
        // 4000 * 75 / 100 = 3000. The percent is unboxed here, so a null value throws
        // NullPointerException.
        haCapacity.put(MK_CPU_HA_TOTAL_CAPACITY, (clusterCpuTotalCapacity * (100 - cpuFailoverPercent)) / 100);
        haCapacity.put(MK_MEM_HA_TOTAL_CAPACITY, (clusterMemTotalCapacity * (100 - memoryFailoverPercent)) / 100);
        return haCapacity;
    }
    
    @Override
    public String toString()
    {
    	return "PercentHandler: cluster=" + cluster + ", cpuFailoverPercent=" + cpuFailoverPercent + ", memoryFailoverPercent=" + memoryFailoverPercent;
    }
}
