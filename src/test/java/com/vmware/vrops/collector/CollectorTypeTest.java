/*
 * Checks the CollectorType helpers: lookup by ordinal, which types count as remote or agent, and
 * which collector types accept dockerized adapter kinds.
 */
package com.vmware.vrops.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.galvarex.alive.common.util.CommonConstants.AdapterKindType;

public class CollectorTypeTest {

    @Test
    public void agentsAreRemoteAndOnlyCloudProxiesRunDockerizedAdapters() {
        // Ordinal 2 maps to CLOUD_PROXY. An ordinal past the defined constants, such as 4, gives
        // null rather than an exception.
        assertEquals(CollectorType.CLOUD_PROXY, CollectorType.fromOrdinal(2));
        assertNull(CollectorType.fromOrdinal(4));
        assertTrue(CollectorType.isRemote(CollectorType.REMOTE));
        assertTrue(CollectorType.isRemote(CollectorType.AAP));
        assertFalse(CollectorType.isRemote(CollectorType.INTERNAL));
        // isAgent takes the ordinal as an Integer, not the enum constant. AAP counts as an agent
        // and REMOTE does not, although both count as remote.
        assertTrue(CollectorType.isAgent(Integer.valueOf(CollectorType.AAP.ordinal())));
        assertFalse(CollectorType.isAgent(Integer.valueOf(CollectorType.REMOTE.ordinal())));

        assertTrue(CollectorType.isAdapterKindCompatible(CollectorType.CLOUD_PROXY, AdapterKindType.DOCKERIZED));
        assertFalse(CollectorType.isAdapterKindCompatible(CollectorType.REMOTE, AdapterKindType.DOCKERIZED));
        // A null collector type gives false rather than throwing.
        assertFalse(CollectorType.isAdapterKindCompatible(null, AdapterKindType.DOCKERIZED));
    }
}
