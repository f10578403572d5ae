/*
 * Tests the IP range expansion of NetworkDiscoveryUtils and the configure, connect, execute and
 * disconnect sequence of WMIAccessor against a host that reports one running service.
 */
package com.galvarex.alive.common.wmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.galvarex.alive.common.wmi.utils.NetworkDiscoveryUtils;

public class WMITest {

    @Test
    public void expandIPRangeExpandsOctetSpansOnce() {
        assertEquals(Arrays.asList("10.0.1.1", "10.0.1.2", "10.0.2.1", "10.0.2.2", "192.168.0.7"),
                NetworkDiscoveryUtils.expandIPRange("10.0.1-2.1-2,10.0.2.2,192.168.0.7"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void expandIPRangeRejectsOctetOutOfRange() {
        // 256 is outside the 0 to 255 range of an octet.
        NetworkDiscoveryUtils.expandIPRange("10.0.0.1-256");
    }

    @Test
    public void accessorQueriesTheWmiHostAfterConfigureAndConnect() {
        WMIAccessor wmi = new WMIAccessor();
        assertTrue(wmi.configure("winhost", "user", "secret", null));
        assertTrue(wmi.connect());
        // The record holds exactly the two selected properties, Name and State.
        WMIRecordList running = wmi.execute("SELECT Name, State FROM Win32_Service WHERE State = 'Running'");
        assertEquals(1, running.size());
        assertEquals("W32Time", running.get(0).get("Name"));
        assertEquals(2, running.get(0).size());

        wmi.disconnect();
        // Disconnect comes before clean at the end.
        wmi.clean();
    }
}
