package com.galvarex.alive.common.ha;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes HA capacity by ranking hosts by how many VM slots they fit and dropping the
 * failoverLevel largest.
 */
public class HASlotHandler<T> extends HAHandler<T> {
	private final static Logger logger = LogManager.getLogger(HASlotHandler.class);
	/**
	 * Sentinel the slot setters ignore. Passing -1.0 keeps the previous value, while null still
	 * clears it.
	 */
	public static final Double INVALID_HA_VAL=-1.0d;
	
	private Integer failoverLevel;
	
	private Double slotCpuDefault;
	private Double slotCpuMax;
	private Double slotMemMax;
	
	private Double slotFixedCpu;
	private Double slotFixedMem;
	
	public HASlotHandler(T cluster) {
		super(cluster);
	}
	
	public Integer getFailoverLevel() {
		return failoverLevel;
	}

	public void setFailoverLevel(Integer failoverLevel) {
		this.failoverLevel = failoverLevel;
	}

	public Double getSlotCpuDefault() {
		return slotCpuDefault;
	}
	
	public void setSlotCpuDefault(Double slotCpuDefault) {
		if (!INVALID_HA_VAL.equals(slotCpuDefault)) {
			this.slotCpuDefault = slotCpuDefault;
		}
	}

	public Double getSlotCpuMax() {
		return slotCpuMax;
	}
	
	public void setSlotCpuMax(Double slotCpuMax) {
		if (!INVALID_HA_VAL.equals(slotCpuMax)) {
			this.slotCpuMax = slotCpuMax;
		}
	}

	public Double getSlotMemMax() {
		return slotMemMax;
	}

	public void setSlotMemMax(Double slotMemMax) {
		if (!INVALID_HA_VAL.equals(slotMemMax)) {
			this.slotMemMax = slotMemMax;
		}
	}
	
	public Double getSlotFixedCpu() {
		return slotFixedCpu;
	}

	public void setSlotFixedCpu(Double slotFixedCpu) {
		if (!INVALID_HA_VAL.equals(slotFixedCpu)) {
			this.slotFixedCpu = slotFixedCpu;
		}
	}

	public Double getSlotFixedMem() {
		return slotFixedMem;
	}

	public void setSlotFixedMem(Double slotFixedMem) {
		if (!INVALID_HA_VAL.equals(slotFixedMem)) {
			this.slotFixedMem = slotFixedMem;
		}
	}

	/**
	 * Verify if HA slot config is valid
	 * 
	 * @return true if valid, false otherwise
	 */
	@Override
	public boolean isValidConfig() {
		if (failoverLevel == null) {
			logger.error("Invalid config. Cluster=" + cluster + ", failoverLevel is null");
			return false;
		}
		
		// Fixed slot sizes must be set as a pair; either one alone is rejected.
		if (slotFixedMem != null && slotFixedCpu == null) {
			logger.error("Invalid config. Cluster=" + cluster + ", slotFixedMem not null but slotFixedCpu is null");
			return false;
		}

		if (slotFixedMem == null && slotFixedCpu != null) {
			logger.error("Invalid config. Cluster=" + cluster + ", slotFixedCpu not null but slotFixedMem is null");
			return false;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Cluster=" + cluster + ", HASlotHandler config is valid");
		}
		
		return true;
	}
	
	/**
	 * Calculate CPU slot size based on the configuration parameters
	 * 
	 * @param cpuReservation vm reservation size in MHz [optional]
	 * @return CPU slot size
	 */
	public Double calcVmCpuSlotSize(Double cpuReservation) {
		// A fixed CPU slot overrides reservation, default and max.
		if (slotFixedCpu != null) {
			// use this slot CPU if not null
			return slotFixedCpu;
		}
		
		Double cpuSlotSize;

		// The default applies for a null or zero reservation. It may itself be null, which gives a
		// null result.
		if (cpuReservation == null || cpuReservation.equals(0.0d)) {
			// use default CPU slot value if vm reservation is NULL or 0
			cpuSlotSize = slotCpuDefault;
		}
		else {
			// cpu slot value based on VM reservation
			cpuSlotSize = cpuReservation;
		}
		
		// Caps the slot; for example, a reservation of 3000 with a max of 2000 gives 2000.
		if (slotCpuMax != null && cpuSlotSize != null) {
			// use slot_cpu_max value if defined
			return Math.min(cpuSlotSize, slotCpuMax);
		}
			
		return cpuSlotSize;
	}
	
	/**
	 * Calculate memory slot size based on the configuration parameters
	 * 
	 * @param memReservation [optional]
	 * @param memOverhead [optional] 
	 * @return memory slot size
	 */
	public Double calcVmMemSlotSize(Double memReservation, Double memOverhead) {
		if (slotFixedMem != null) {
			// use this slot if configured
			return slotFixedMem;
		}

		// Sums reservation and overhead, counting a missing part as 0. For example, 4096 + 200 =
		// 4296, capped to 4000 by a slotMemMax of 4000.
		Double memSlotSize = 0.0d;
		
		if (memReservation != null) {
			// use mem_reservation and overhead metrics to determine slot size
			memSlotSize += memReservation;
		}
		
		if (memOverhead != null) {
			// use mem_reservation and overhead metrics to determine slot size
			memSlotSize += memOverhead;
		}
		
		if (slotMemMax != null) {
			// use slot_mem_max if defined
			return Math.min(slotMemMax, memSlotSize);
		}

		return memSlotSize;
	}
	
	private static class HostSlotInfo<T> {
		T host;
		Double cpuTotalCapacity;
		Double memTotalCapacity;
		int slotCount;
		
		public HostSlotInfo(T host, Double cpuTotalCapacity, Double memTotalCapacity, int slotCount) {
			this.host = host;
			this.cpuTotalCapacity = cpuTotalCapacity;
			this.memTotalCapacity = memTotalCapacity;
			this.slotCount = slotCount;
		}

		// compare two slot count
		static Comparator<HostSlotInfo> HostSlotCountComparator = new Comparator<HostSlotInfo>() {
			@Override
			public int compare(HostSlotInfo slotInfo1, HostSlotInfo slotInfo2) {
		        // Orders by descending slot count. Equal counts keep the map's iteration order,
		        // since Collections.sort is stable.
		        return slotInfo2.slotCount - slotInfo1.slotCount;
		    } 
		};
	}
	
	/**
	 * Calculate HA capacity based on the cluster configurations and set of HA slots for the current cluster.
	 * 
	 * @param maxVmCpuSlotSize
	 * @param maxVmMemSlotSize
	 * @param hostCapacityMap
	 * @return a map of cluster HA capacities: {[cpu, haTotalCapacity_average] : 0.0, [mem, haTotalCapacity_average] : 0.0}
	 */
	public Map<MetricKey, Double> calcClusterHACapacity(Double maxVmCpuSlotSize, Double maxVmMemSlotSize, Map<T, Map<MetricKey, Double>> hostCapacityMap) {
		// Requires a valid config, because a null failoverLevel throws a NullPointerException at
		// the first comparison below.
		if (hostCapacityMap == null) {
			throw new IllegalArgumentException("hostCapacityMap is null");
		}
		
		List<HostSlotInfo> hostSlotInfos = new ArrayList<HostSlotInfo>();
		
		for (Map.Entry<T, Map<MetricKey, Double>> entry : hostCapacityMap.entrySet()) {
			T host = entry.getKey();
			Map<MetricKey, Double> capacityMetricMap = entry.getValue();
			Double hostCpuTotalCapacity = capacityMetricMap.get(MK_CPU_CAPACITY_PROVISIONED);
			Double hostMemTotalCapacity = capacityMetricMap.get(MK_MEM_HOST_PROVISIONED);
			
			// A host fits only as many slots as its scarcer resource allows. For example, 20000
			// MHz / 2000 = 10 and 65536 KB / 8192 = 8 gives 8.
			int slotCount = Math.min(getSlotCount(hostCpuTotalCapacity, maxVmCpuSlotSize), getSlotCount(hostMemTotalCapacity, maxVmMemSlotSize));
			
			hostSlotInfos.add(new HostSlotInfo<>(host, hostCpuTotalCapacity, hostMemTotalCapacity, slotCount));
		}
		// sort the hosts according to the number of slot count (from large to small)
		Collections.sort(hostSlotInfos, HostSlotInfo.HostSlotCountComparator);
		
		int idx = 0;
		int totalSlotCount = 0;

		Double clusterCpuTotalCapacity = 0.0d;
		Double clusterMemTotalCapacity = 0.0d;
				
		for (HostSlotInfo hostSlotInfo : hostSlotInfos) {
			// This count includes skipped failover hosts and is used only in the debug log.
			totalSlotCount += hostSlotInfo.slotCount;
			
			// With failoverLevel 1 and slot counts 10, 8 and 6, the 10-slot host is skipped and
			// the other two hosts' raw capacities are summed, not their slots.
			if (idx < failoverLevel) {
				if (logger.isDebugEnabled())	{
					logger.debug("Skip failover host: " + hostSlotInfo.host);
				}
				idx++;
				continue;
			}
			
			if (hostSlotInfo.cpuTotalCapacity != null) {
				clusterCpuTotalCapacity += hostSlotInfo.cpuTotalCapacity;
			}
			
			if (hostSlotInfo.memTotalCapacity != null) {
				clusterMemTotalCapacity += hostSlotInfo.memTotalCapacity;
			}
		}
		
		Map<MetricKey, Double> haCapacity = new HashMap<MetricKey, Double>();
		haCapacity.put(MK_CPU_HA_TOTAL_CAPACITY, clusterCpuTotalCapacity);	// MHz
		haCapacity.put(MK_MEM_HA_TOTAL_CAPACITY, clusterMemTotalCapacity);	// KB
		
		if (logger.isDebugEnabled()) {
			logger.debug("ClusterSlotHACapacity: cluster=" + cluster + ", cpuSlotSize=" + maxVmCpuSlotSize + " MHz, memSlotSize=" + maxVmMemSlotSize + " KB, totalSlotCount=" + totalSlotCount);
		}
		
		return haCapacity;
	}
	
	private int getSlotCount(Double totalCapacity, Double slotSize) {
		if (totalCapacity == null) {
			return 0;
		}
		
		// Without a positive slot size, the truncated capacity itself is used as the slot count.
		if (slotSize == null || slotSize <= 0) {
			// return the totalCapacity as the slot number if the slotSize is invalid;
			// slot size can be 0
			return totalCapacity.intValue();
		}
		
		// Truncates toward zero, so 9000 / 2000 gives 4.
		return (int) (totalCapacity / slotSize);
	}

	@Override
	public String toString() {
		return "SlotHandler: cluster=" + cluster + ", failoverLevel=" + failoverLevel + ", slotFixedCpu=" + slotFixedCpu + ", slotFixedMem=" + slotFixedMem + 
						", slotCpuDefault=" + slotCpuDefault + ", slotCpuMax=" + slotCpuMax + ", slotMemMax=" + slotMemMax;
	}	
}
