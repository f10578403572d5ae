/*
 * Checks that RatedMetricsCalculator turns a counter into its rate between two collects and leaves
 * other metrics as they were collected. setUp builds an adapter-instance resource and a resource
 * with id 2 that carries two attributes, and collect feeds one fresh result for that id through
 * the same calculator, so each sample it remembers carries over to the next call. The tests then
 * look at what the calculator left in the result: a first sample is held back, a sample at the
 * cached timestamp is dropped, and a resource that leaves the monitored set loses its cached
 * sample.
 */
package com.galvarex.alive.common.adapter3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.config.ResourceAttributeConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;

public class RatedMetricsCalculatorTest {

    private RatedMetricsCalculator calculator;
    private ResourceConfig instance;
    private ResourceConfig vs;

    @Before
    public void setUp() {
        // A new calculator for each test, so samples cached by one test never reach another.
        calculator = new RatedMetricsCalculator(new AdapterLoggerFactoryImpl());
        instance = new ResourceConfig(new ResourceKey("lm1", "MemoryAdapterInstance", "MemoryAdapter"), 1, UUID.randomUUID());
        vs = new ResourceConfig(new ResourceKey("vs1", "VirtualService", "MemoryAdapter"), 2, UUID.randomUUID());
        // bytes (third argument true) is the attribute the tests expect to be rated; conns (false)
        // is expected to pass through unchanged.
        vs.addResourceAttribute(new ResourceAttributeConfig("bytes", Boolean.TRUE, true));
        vs.addResourceAttribute(new ResourceAttributeConfig("conns", Boolean.TRUE, false));
    }

    private ResourceCollectResult collect(Collection<ResourceConfig> monitoring, long time, double bytes) {
        // The result's id 2 matches vs's id and is also the map key, which is how the calculator
        // pairs the result with the monitored resource.
        ResourceCollectResult resColResult = new ResourceCollectResult(2);
        resColResult.addMetricData(new MetricData(new MetricKey("bytes"), time, bytes));
        resColResult.addMetricData(new MetricData(new MetricKey("conns"), time, 3));
        Map<Integer, ResourceCollectResult> results = Collections.singletonMap(2, resColResult);
        // The calculator works on resColResult in place, so the same object is returned for
        // inspection.
        calculator.calcAndUpdateRatedMetrics(instance, monitoring, results);
        return resColResult;
    }

    private static double value(ResourceCollectResult resColResult, String key) {
        // Only the first chunk is searched; each result here holds a single chunk.
        for (MetricData md : resColResult.getMetricChunkList().get(0)) {
            if (md.getMetricKey().equals(new MetricKey(key))) {
                return md.getValue();
            }
        }
        // NaN marks a metric that is not in the chunk, which the tests check with Double.isNaN.
        return Double.NaN;
    }

    @Test
    public void twoSamplesOfACounterBecomeItsRatePerMillisecond() {
        ResourceCollectResult first = collect(Collections.singleton(vs), 1000L, 500.0);
        // The first sample of a rated metric is only remembered; other metrics pass unchanged
        assertEquals(1, first.getMetricChunkList().get(0).size());
        assertEquals(3.0, value(first, "conns"), 0.0);

        ResourceCollectResult second = collect(Collections.singleton(vs), 3000L, 1500.0);
        // Worked: (1500 - 500) / (3000 - 1000) = 1000 / 2000 = 0.5 per millisecond.
        assertEquals((1500.0 - 500.0) / (3000 - 1000), value(second, "bytes"), 1e-12);
        assertEquals(3.0, value(second, "conns"), 0.0);
    }

    @Test
    public void sampleWithTheCachedTimestampIsDroppedNotRatedOverNoTime() {
        collect(Collections.singleton(vs), 1000L, 500.0);

        // Same timestamp as the cached sample: a rate would divide by zero, so the sample is
        // expected to be dropped instead.
        ResourceCollectResult again = collect(Collections.singleton(vs), 1000L, 700.0);
        assertTrue(Double.isNaN(value(again, "bytes")));
    }

    @Test
    public void sampleOfAResourceNoLongerMonitoredIsForgotten() {
        collect(Collections.singleton(vs), 1000L, 500.0);
        // vs is left out of the monitored set here, so its cached sample at 1000 is expected to be
        // discarded; the 3000 sample that follows is then a first sample again and gets no rate.
        collect(Collections.<ResourceConfig>emptySet(), 2000L, 900.0);

        ResourceCollectResult back = collect(Collections.singleton(vs), 3000L, 1500.0);
        assertTrue(Double.isNaN(value(back, "bytes")));
    }
}
