/*
 * Builds a small directed graph in GraphCycleDetector and checks how many cycles findCycles counts
 * before and after an edge is removed.
 */
package com.galvarex.alive.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

public class GraphCycleDetectorTest {

    @Test
    public void findsEachCycleOnceAndForgetsRemovedOnes() {
        GraphCycleDetector<String> detector = new GraphCycleDetector<String>();
        // A LinkedHashMap keeps insertion order, so the triangle is reported starting from a.
        detector.setRelationshipMap(new LinkedHashMap<String, Set<String>>());
        detector.addRelationship("a", "b");
        detector.addRelationship("b", "c");
        detector.addRelationship("c", "a");
        // The branch c to d to e ends without returning and is not a cycle, while the self-loop f
        // to f counts as one.
        detector.addRelationship("c", "d");
        detector.addRelationships("d", new LinkedHashSet<String>(Arrays.asList("e")));
        detector.addRelationship("f", "f");

        // The triangle is reachable from a, b and c but is counted once, and each cycle list
        // repeats its first node at the end.
        assertEquals(2, detector.findCycles());
        assertTrue(detector.getCycles().contains(Arrays.asList("a", "b", "c", "a")));
        assertTrue(detector.getCycles().contains(Arrays.asList("f", "f")));

        detector.removeRelationship("c", "a");
        // Removing c to a breaks the triangle, leaving only the self-loop, so findCycles
        // recomputes rather than adding to the earlier count.
        assertEquals(1, detector.findCycles());
    }
}
