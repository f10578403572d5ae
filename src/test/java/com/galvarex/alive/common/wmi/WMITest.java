package com.galvarex.alive.common.wmi;

import static org.junit.Assert.assertEquals;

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
        NetworkDiscoveryUtils.expandIPRange("10.0.0.1-256");
    }
}
