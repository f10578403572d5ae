/*
 * Computes a cluster's HA capacity by treating a configured set of hosts as reserved for failover.
 * Callers set the failover hosts, check isValidConfig, and then pass a per-host metric map to
 * calcClusterHACapacity. That method sums CPU and memory total capacity over every host not in the
 * set and returns the two sums under the HA capacity keys.
 */
package com.galvarex.alive.common.ha;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class HAFailoverHostHandler<T> extends HAHandler<T>
{
    private static final Logger logger = Logger.getLogger(HAFailoverHostHandler.class);

    /**
     * Never null: setFailoverHosts either replaces it with the caller's set or empties it on null,
     * and getFailoverHosts hands out this same live set.
     */
    private Set<T> failoverHosts = new HashSet<T>();
    
    public HAFailoverHostHandler(T cluster)
    {
        super(cluster);
    }

    public Set<T> getFailoverHosts()
    {
        return failoverHosts;
    }

    public void setFailoverHosts(Set<T> aFailoverHosts)
    {
        if (aFailoverHosts == null)
        {
            this.failoverHosts.clear();
        }
        else
        {
            this.failoverHosts = aFailoverHosts;
        }
    }

    @Override
    public boolean isValidConfig()
    {
        // An empty set fails validation, but calcClusterHACapacity does not check this and would
        // then sum every host.
        if (this.failoverHosts.isEmpty())
        {
            logger.error("Invalid config. Cluster=" + cluster + ", failoverHosts is empty");
            return false;
        }
        else
        {
            logger.info("Cluster=" + cluster + ", HAFailoverHostHandler config is valid");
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
        for (Map.Entry<T, Map<MetricKey, Double>> entry : hostCapacityMap.entrySet())
        {
            T host = entry.getKey();
            // Hosts are matched through the equals and hashCode of T, so failover entries must be
            // the same keys used in hostCapacityMap. Example: A has cpu 1000, B has cpu 2000, and
            // failover is {B}; the CPU HA capacity is 1000.
            if (failoverHosts.contains(host)) { continue; }
            Map<MetricKey, Double> capacityMetricMap = entry.getValue();
            Double hostCpuTotalCapacity = capacityMetricMap.get(MK_CPU_TOTAL_CAPACITY);
            Double hostMemTotalCapacity = capacityMetricMap.get(MK_MEM_TOTAL_CAPACITY);
            // A missing metric adds nothing, so a host without it counts as zero, and an empty map
            // yields 0 for both results.
            if (hostCpuTotalCapacity != null)
            {
                clusterCpuTotalCapacity += hostCpuTotalCapacity;
            }
            if (hostMemTotalCapacity != null)
            {
                clusterMemTotalCapacity += hostMemTotalCapacity;
            }
        }
        Map<MetricKey, Double> haCapacity = new HashMap<MetricKey, Double>();
        haCapacity.put(MK_CPU_HA_TOTAL_CAPACITY, clusterCpuTotalCapacity);
        haCapacity.put(MK_MEM_HA_TOTAL_CAPACITY, clusterMemTotalCapacity);
        return haCapacity;
    }
    
    @Override
    public String toString()
    {
    	return "PercentHandler: cluster=" + cluster + ", failoverHosts=" + failoverHosts;
    }
}
