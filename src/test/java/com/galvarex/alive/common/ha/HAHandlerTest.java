/*
 * Tests the three HA handlers (percent, failover host, slot). Each checks whether its
 * configuration is valid and computes the cluster CPU and memory capacity left after failover is
 * reserved. The hosts helper builds the per-host total capacity maps that calcClusterHACapacity
 * takes, and assertCapacity reads the HA capacity keys from the result.
 */
package com.galvarex.alive.common.ha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import com.galvarex.alive.common.adapter3.MetricKey;

public class HAHandlerTest {

    /**
     * The values come in CPU and memory pairs, so an odd count would index past the end. The first
     * pair becomes h1, the second h2, and so on.
     */
    private static Map<String, Map<MetricKey, Double>> hosts(double... cpuMem) {
        // A LinkedHashMap keeps the hosts in h1, h2, h3 order.
        Map<String, Map<MetricKey, Double>> hosts = new LinkedHashMap<String, Map<MetricKey, Double>>();
        for (int i = 0; i < cpuMem.length; i += 2) {
            Map<MetricKey, Double> capacity = new HashMap<MetricKey, Double>();
            capacity.put(HAHandler.MK_CPU_TOTAL_CAPACITY, cpuMem[i]);
            capacity.put(HAHandler.MK_MEM_TOTAL_CAPACITY, cpuMem[i + 1]);
            hosts.put("h" + (i / 2 + 1), capacity);
        }
        return hosts;
    }

    private static void assertCapacity(double cpu, double mem, Map<MetricKey, Double> ha) {
        assertEquals(cpu, ha.get(HAHandler.MK_CPU_HA_TOTAL_CAPACITY), 1e-9);
        assertEquals(mem, ha.get(HAHandler.MK_MEM_HA_TOTAL_CAPACITY), 1e-9);
    }

    @Test
    public void percentPolicyReservesItsShareOfTheClusterOfTwoOrMoreHosts() {
        HAPercentHandler<String> handler = new HAPercentHandler<String>("c1");
        assertFalse(handler.isValidConfig());
        handler.setCpuFailoverPercent(25);
        handler.setMemoryFailoverPercent(50);
        assertTrue(handler.isValidConfig());
        // Totals are CPU 4000 and memory 8000. Reserving 25% of the CPU leaves 3000, and reserving
        // 50% of the memory leaves 4000.
        assertCapacity(3000, 4000, handler.calcClusterHACapacity(hosts(1000, 4000, 3000, 4000)));
        // With only one host the result is 0 and 0 rather than a share of that host.
        assertCapacity(0, 0, handler.calcClusterHACapacity(hosts(1000, 4000)));
    }

    @Test
    public void failoverHostPolicyLeavesTheFailoverHostsOut() {
        HAFailoverHostHandler<String> handler = new HAFailoverHostHandler<String>("c1");
        assertFalse(handler.isValidConfig());
        handler.setFailoverHosts(Collections.singleton("h2"));
        assertTrue(handler.isValidConfig());
        // Totals are CPU 6000 and memory 9000. Leaving out the failover host h2 (3000, 4000) gives
        // 3000 and 5000.
        assertCapacity(3000, 5000, handler.calcClusterHACapacity(hosts(1000, 4000, 3000, 4000, 2000, 1000)));
    }

    @Test
    public void slotPolicyLeavesOutTheHostsWithMostSlots() {
        HASlotHandler<String> handler = new HASlotHandler<String>("c1");
        assertFalse(handler.isValidConfig());
        handler.setFailoverLevel(1);
        handler.setSlotFixedMem(1000D);
        // With failover level 1, a fixed memory slot makes the configuration invalid, and clearing
        // it back to null makes it valid.
        assertFalse(handler.isValidConfig());
        handler.setSlotFixedMem(null);
        assertTrue(handler.isValidConfig());

        handler.setSlotCpuDefault(256D);
        handler.setSlotCpuMax(200D);
        handler.setSlotMemMax(1000D);
        // With no reservation, the CPU slot falls back to the default 256, capped at the maximum
        // 200.
        assertEquals(200D, handler.calcVmCpuSlotSize(null), 1e-9);
        // For the arguments 1024 and 100 the memory slot comes out at the 1000 maximum.
        assertEquals(1000D, handler.calcVmMemSlotSize(1024D, 100D), 1e-9);

        // slots (cpu 500, mem 1000): h1 min(2,4)=2, h2 min(6,4)=4, h3 min(4,1)=1; h2 is left out
        assertCapacity(3000, 5000, handler.calcClusterHACapacity(500D, 1000D, hosts(1000, 4000, 3000, 4000, 2000, 1000)));
    }

    @Test
    public void slotCpuMaxWithoutReservationOrDefaultGivesNoCpuSlot() {
        HASlotHandler<String> handler = new HASlotHandler<String>("c1");
        handler.setSlotCpuMax(200D);
        // When only a CPU maximum is set, with no reservation and no default, the slot size is
        // null, not zero.
        assertNull(handler.calcVmCpuSlotSize(null));
    }
}
