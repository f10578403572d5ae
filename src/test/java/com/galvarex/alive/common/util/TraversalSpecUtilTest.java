/*
 * Tests that validateResKindPath accepts a known resource kind type or the wildcard ? in the type
 * slot of a path node, and rejects an unknown type with a message.
 */
package com.galvarex.alive.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TraversalSpecUtilTest {

    @Test
    public void resourceKindTypeOfANodeMustBeAKnownTypeOrAWildcard() throws Exception {
        // The null arguments are enough for these type checks.
        TraversalSpecUtil.validateResKindPath("VMWARE::HostSystem||VMWARE::?::general/type::child", null, null);
        TraversalSpecUtil.validateResKindPath("VMWARE::HostSystem||VMWARE::?::?/type::child", null, null);
        try {
            TraversalSpecUtil.validateResKindPath("VMWARE::HostSystem||VMWARE::?::bogus/type::child", null, null);
            fail("unknown resource kind type accepted");
        } catch (Exception e) {
            // The message names the type upper-cased and quotes only the node after ||, not the
            // whole path.
            assertEquals("Resource kind type - BOGUS is not a valid in the path - VMWARE::?::bogus/type::child", e.getMessage());
        }
    }
}
