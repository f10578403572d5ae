package com.galvarex.alive.common.ha;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

//Computes slot-based HA capacity metric values for a cluster
public class HASlotHandler<T> extends HAHandler<T>
{
	private static final Logger logger = Logger.getLogger(HASlotHandler.class);
	
    /**
     * The slot setters ignore this value, so passing -1 keeps the previous setting. Null is still
     * stored and clears it.
     */
    public static final Double INVALID_HA_VAL = -1D;
	
	private Integer failoverLevel;

    //If no cpu reservation is set, this value is used as the cpu slot size.
    private Double slotCpuDefault;
    //If set, the cpu slot size is capped at slotCpuMax.
    private Double slotCpuMax;
    //If set, the mem slot size is capped at slotMemMax.
    private Double slotMemMax;
    //When slotFixedCpu is set, cpu reservation, slotCpuDefault and slotCpuMax
    //are ignored, and we use slotFixedCpu as the cpu slot size. 
    private Double slotFixedCpu;
    //When slotFixedMem is set, mem reservation, mem overhead and slotMemMax
    //are ignored, and we use slotFixedMem as the mem slot size.
    private Double slotFixedMem;

	public HASlotHandler(T cluster)
	{
		super(cluster);
	}

	public Integer getFailoverLevel()
	{
		return failoverLevel;
	}

	public void setFailoverLevel(Integer failoverLevel)
	{
		this.failoverLevel = failoverLevel;
	}

    public Double getSlotCpuDefault()
    {
        return slotCpuDefault;
    }

    public void setSlotCpuDefault(Double slotCpuDefault)
    {
        if (!INVALID_HA_VAL.equals(slotCpuDefault))
        {
            this.slotCpuDefault = slotCpuDefault;
        }
    }

    public Double getSlotCpuMax()
    {
        return slotCpuMax;
    }

    public void setSlotCpuMax(Double slotCpuMax)
    {
        if (!INVALID_HA_VAL.equals(slotCpuMax))
        {
            this.slotCpuMax = slotCpuMax;
        }
    }

    public Double getSlotMemMax()
    {
        return slotMemMax;
    }

    public void setSlotMemMax(Double slotMemMax)
    {
        if (!INVALID_HA_VAL.equals(slotMemMax))
        {
            this.slotMemMax = slotMemMax;
        }
    }

    public Double getSlotFixedCpu()
    {
        return slotFixedCpu;
    }

    public void setSlotFixedCpu(Double slotFixedCpu)
    {
        if (!INVALID_HA_VAL.equals(slotFixedCpu))
        {
            this.slotFixedCpu = slotFixedCpu;
        }
    }

    public Double getSlotFixedMem()
    {
        return slotFixedMem;
    }

    public void setSlotFixedMem(Double slotFixedMem)
    {
        if (!INVALID_HA_VAL.equals(slotFixedMem))
        {
            this.slotFixedMem = slotFixedMem;
        }
    }

    @Override
    public boolean isValidConfig()
    {
        // calcClusterHACapacity unboxes failoverLevel, so it must be set first.
        if (this.failoverLevel == null)
        {
            logger.error("Invalid config. Cluster=" + cluster + ", failoverLevel is null");
            return false;
        }
        // The fixed slot sizes go together: either both are set or neither is.
        if (slotFixedMem != null && slotFixedCpu == null)
        {
            logger.error("Invalid config. Cluster=" + cluster + ", slotFixedMem not null but slotFixedCpu is null");
            return false;
        }
        if (slotFixedMem == null && slotFixedCpu != null)
        {
            logger.error("Invalid config. Cluster=" + cluster + ", slotFixedCpu not null but slotFixedMem is null");
            return false;
        }
        if (logger.isDebugEnabled())
        {
            logger.debug("Cluster=" + cluster + ", HASlotHandler config is valid");
        }
        return true;
    }
    
    public Double calcVmCpuSlotSize(Double cpuReservation)
    {
        // A user-specified slotFixedCpu overrides the effect of anything else
        // on the cpu slot size. 
        if (slotFixedCpu != null)
        {
            return slotFixedCpu;
        }
        
        // Otherwise, we use the cpu reservation, or slotCpuDefault when no reservation
        // is set, capped by slotCpuMax if that is set.
        Double cpuSlotSize;
        // A zero reservation counts as unset, like null, so the default applies. If slotCpuDefault
        // is also null, the result is null.
        if (cpuReservation == null || cpuReservation.equals(0D)) 
        {
            cpuSlotSize = slotCpuDefault;
        }
        else
        {
            cpuSlotSize = cpuReservation;
        }

        // A null size is returned as is, without a cap. Example: a reservation of 3000 with
        // slotCpuMax 2000 gives 2000.
        if (slotCpuMax != null && cpuSlotSize != null)
        {
            return Math.min(cpuSlotSize, slotCpuMax);
        }
        else
        {
            return cpuSlotSize;
        }
    }
    
    public Double calcVmMemSlotSize(Double memReservation, Double memOverhead)
    {
        // A user-specified slotFixedMem overrides the effect of anything else
        // on the mem slot size. 
        if (slotFixedMem != null)
        {
            return slotFixedMem;
        }
        else 
        {
            // Otherwise, we use the VM's actual mem reservation and mem overhead,
            // and we can enforce the slotMemMax in the HA slot config to reduce its value.
            Double memSlotSize = 0D;
            
            // Null reservation or overhead counts as 0, so the result is never null. Example: 1024
            // + 128 with slotMemMax 1000 gives 1000.
            if (memReservation != null)
            {
                memSlotSize += memReservation;
            }
            if (memOverhead != null)
            {
                memSlotSize += memOverhead;
            }
        
            if (slotMemMax != null)
            {
                return Math.min(slotMemMax, memSlotSize);
            }
            else
            {
                return memSlotSize;
            }
        }
    }

	/**
	 * Per-host snapshot kept so hosts can be ordered by slot count before the failover ones are
	 * skipped.
	 */
	private static class HostSlotInfo<T>
	{
		T host;
		Double cpuTotalCapacity;
		Double memTotalCapacity;
		int slotCount;
		
		public HostSlotInfo(T host, Double cpuTotalCapacity, Double memTotalCapacity, int slotCount)
		{
			this.host = host;
			this.cpuTotalCapacity = cpuTotalCapacity;
			this.memTotalCapacity = memTotalCapacity;
			this.slotCount = slotCount;
		}
		
		//Sort hosts based on slotCount, descending order
		static Comparator<HostSlotInfo> HostSlotCountComparator = new Comparator<HostSlotInfo>()
        {
            @Override
            public int compare(HostSlotInfo slotInfo1, HostSlotInfo slotInfo2)
            {
                // A larger slotCount sorts first. Collections.sort is stable, so equal counts keep
                // the map's iteration order.
                return slotInfo2.slotCount - slotInfo1.slotCount;
            }
        };
	}
	
	/**
     * We skip a number of ESX hosts from the beginning of a sorted-descending (by slot count) list
     * of ESX hosts, where the number of skipped ESX hosts is determined based on the failoverLevel
     * in the HA slot config.  After that, we sum up the cpu/mem total capacity of each remaining
     * ESX host and return a map mapping the HA capacity metrics to these sums.
     * 
     * For each ESX host, the number of slots available (for HA) on the host is the smaller of (cpuTotalCapacity/cpuSlotSize)
     * and (memTotalCapacity/memSlotSize).
     * 
     * @param maxVmCpuSlotSize    maximum cpu slot size among all the VMs
     * @param maxVmMemSlotSize    maximum mem slot size among all the VMs
     * @param hostCapacityMap   a map mapping ESX host to its capacity metric values 
     * @return    a map mapping HA capacity metrics to the cpu/mem total capacity
     *    of the hosts that are not skipped
     */
	public Map<MetricKey, Double> calcClusterHACapacity(Double maxVmCpuSlotSize, Double maxVmMemSlotSize, Map<T, Map<MetricKey, Double>> hostCapacityMap)
	{
        // A null map is rejected; an empty map gives 0 for both metrics.
        if (hostCapacityMap == null)
        {
            throw new IllegalArgumentException("hostCapacityMap is null");
        }
        
	    List<HostSlotInfo> hostSlotInfos = new ArrayList<HostSlotInfo>();
        //Based on hosts' cpu/mem total capacity and maxVmCpuSlotSize/maxVmMemSlotSize,
        //compute the number of slots available (for HA) on each host, and sort hosts
        //based on the number of available slots on each host.
        for (Map.Entry<T, Map<MetricKey, Double>> entry : hostCapacityMap.entrySet())
        {
            T host = entry.getKey();
            Map<MetricKey, Double> capacityMetricMap = entry.getValue();
            Double hostCpuTotalCapacity = capacityMetricMap.get(MK_CPU_TOTAL_CAPACITY);
            Double hostMemTotalCapacity = capacityMetricMap.get(MK_MEM_TOTAL_CAPACITY);
            
            // The resource that fits fewer slots limits the host. Example: 10000 MHz / 2000 gives
            // 5 and 32768 KB / 8192 gives 4, so the count is 4.
            int slotCount = Math.min(
                    getSlotCount(hostCpuTotalCapacity, maxVmCpuSlotSize), 
                    getSlotCount(hostMemTotalCapacity, maxVmMemSlotSize));
            hostSlotInfos.add(new HostSlotInfo(host, hostCpuTotalCapacity, hostMemTotalCapacity, slotCount));
        }
        // Puts the hosts with the most slots first, so the skip below removes the largest hosts.
        Collections.sort(hostSlotInfos, HostSlotInfo.HostSlotCountComparator);
        
        //Skip top failoverLevel number of hosts from the sorted hosts and sum up
        //the cpu/mem total capacity available for HA on each remaining hosts.
        int idx = 0, totalSlotCount = 0;
        Double clusterCpuTotalCapacity = 0D;
        Double clusterMemTotalCapacity = 0D;
        for (HostSlotInfo hostSlotInfo : hostSlotInfos) 
        {
            // Counts every host, skipped ones included, and is used only in the debug log.
            totalSlotCount += hostSlotInfo.slotCount;

            // If failoverLevel is at least the number of hosts, every host is skipped and both
            // sums stay 0.
            if (idx < failoverLevel)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("Skip failover host: " + hostSlotInfo.host);
                }
                ++idx;
            }
            else
            {
                // Capacity of skipped hosts never counts; a missing metric adds nothing.
                if (hostSlotInfo.cpuTotalCapacity != null)
                {
                    clusterCpuTotalCapacity += hostSlotInfo.cpuTotalCapacity;
                }
                if (hostSlotInfo.memTotalCapacity != null)
                {
                    clusterMemTotalCapacity += hostSlotInfo.memTotalCapacity;
                }
            }
        }
        
        Map<MetricKey, Double> haCapacity = new HashMap<MetricKey, Double>();
        haCapacity.put(MK_CPU_HA_TOTAL_CAPACITY, clusterCpuTotalCapacity);
        haCapacity.put(MK_MEM_HA_TOTAL_CAPACITY, clusterMemTotalCapacity);

        if (logger.isDebugEnabled())
        {
            logger.debug("ClusterSlotHACapacity: cluster=" + cluster + ", cpuSlotSize=" + maxVmCpuSlotSize + " MHz, memSlotSize=" + maxVmMemSlotSize + " KB, totalSlotCount=" + totalSlotCount);
        }
        return haCapacity;
	}
	
    /**
     * Number of slots of the given size that fit into the given capacity.
     */
    private int getSlotCount(Double totalCapacity, Double slotSize)
    {
        if (totalCapacity == null) 
        {
            //no capacity reported, no slots
            return 0;
        }
        else if (slotSize != null && slotSize > 0.0D)
        {
            // The cast truncates toward zero: 5000 / 2000 gives 2 slots.
            int slotCount = (int)(totalCapacity / slotSize);
            return slotCount;
        }
        else
        {
            //No usable slot size, fall back to the raw capacity.
            return totalCapacity.intValue();
        }
    }
    
    @Override
    public String toString()
    {
    	return "SlotHandler: cluster=" + cluster + 
    			", failoverLevel=" + failoverLevel + 
    			", slotFixedCpu=" + slotFixedCpu + 
    			", slotFixedMem=" + slotFixedMem + 
    			", slotCpuDefault=" + slotCpuDefault + 
    			", slotCpuMax=" + slotCpuMax + 
    			", slotMemMax=" + slotMemMax;
    }
}
