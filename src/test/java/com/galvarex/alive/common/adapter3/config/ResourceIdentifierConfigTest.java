/*
 * Checks that ResourceIdentifierConfig matches key and value without regard to case in equals,
 * hashCode and compareTo, and that an identifier with a null value sorts before one that has a
 * value.
 */
package com.galvarex.alive.common.adapter3.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ResourceIdentifierConfigTest {

    @Test
    public void identifiersDifferingOnlyInCaseHashAlike() {
        ResourceIdentifierConfig a = new ResourceIdentifierConfig("Host", "ESX-01.example");
        ResourceIdentifierConfig b = new ResourceIdentifierConfig("host", "esx-01.EXAMPLE");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Equal objects with equal hashes, so the set keeps only one of them.
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }

    @Test
    public void identifierWithoutValueOrdersFirst() {
        ResourceIdentifierConfig none = new ResourceIdentifierConfig("Host", null);
        assertTrue(none.compareTo(new ResourceIdentifierConfig("host", "esx-01.example")) < 0);
        // Two null values still count as equal when the keys differ only in case.
        assertEquals(none, new ResourceIdentifierConfig("host", null));
    }
}
