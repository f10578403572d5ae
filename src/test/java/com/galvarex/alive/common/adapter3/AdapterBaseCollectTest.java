/*
 * Drives a MemoryAdapter through configure and then collect, and checks what AdapterBase passes
 * on. It checks that metrics arrive only for enabled attributes of monitored resources and that
 * events get a default criticality. Stopped and removed resources must yield nothing, and the
 * state of resources the endpoint stops reporting is checked. setUp gives each test a fresh
 * adapter, the instance lm1 and two VirtualService resources, with cpu enabled and mem disabled on
 * vs1. Readings and events are put into the adapter's maps after configure, as the endpoint's
 * answers. Further tests check the locker's permits after interrupted calls and which resource
 * kinds and keys count as new.
 */
package com.galvarex.alive.common.adapter3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceAttributeConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.util.CommonConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The collect cycle of {@link AdapterBase}, driven the way the collector drives it: configure, then collect.
 */
public class AdapterBaseCollectTest {

    private MemoryAdapter adapter;
    private ResourceConfig instance;
    private ResourceConfig vs1;
    private ResourceConfig vs2;

    @Before
    public void setUp() {
        adapter = new MemoryAdapter();
        instance = MemoryAdapter.resource(1, "lm1", "MemoryAdapterInstance");
        vs1 = MemoryAdapter.resource(2, "vs1", "VirtualService");
        // cpu is collected and mem is not, according to the Boolean flag.
        vs1.addResourceAttribute(new ResourceAttributeConfig("cpu", Boolean.TRUE));
        vs1.addResourceAttribute(new ResourceAttributeConfig("mem", Boolean.FALSE));
        vs2 = MemoryAdapter.resource(3, "vs2", "VirtualService");
    }

    private AdapterConfig config(ResourceConfig adapterInstResource) {
        AdapterConfig adConf = new AdapterConfig(MemoryAdapter.ADAPTER_KIND, null);
        adConf.setAdapterInstResource(adapterInstResource);
        return adConf;
    }

    /**
     * Flattens every metric chunk of one resource result into its metric key strings, in order.
     */
    private static List<String> metricKeys(ResourceCollectResult resColResult) {
        List<String> keys = new ArrayList<String>();
        for (MetricData.MetricDataList mdList : resColResult.getMetricChunkList()) {
            for (MetricData md : mdList) {
                keys.add(md.getMetricKey().toString());
            }
        }
        return keys;
    }

    @Test
    public void collectKeepsMetricsAndEventsOnlyForConfiguredResources() {
        AdapterConfig adConf = config(instance);
        adConf.addMonitoringResource(vs1);
        adConf.addStoppedResource(vs2);
        // as_succeeded shows that a config with one monitored and one stopped resource is
        // accepted.
        assertEquals(AdapterStatus.Status.as_succeeded, adapter.configure(adConf).getStatus());

        // The endpoint still reports the stopped vs2, and a metric whose monitoring is stopped on vs1.
        adapter.readings.put(vs1, new HashMap<String, Double>());
        adapter.readings.get(vs1).put("cpu", 5.0);
        adapter.readings.get(vs1).put("mem", 9.0);
        // vs2 is stopped, so its reading and its event must not reach the result.
        adapter.readings.put(vs2, Collections.singletonMap("cpu", 7.0));
        adapter.events.put(vs1, new ExternalEvent(EventConstants.EVENT_CLASS_ENVIRONMENT, EventConstants.EVENT_SUBCLASS_DOWN,
                System.currentTimeMillis(), EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_NONE, "vs1 down", false));
        adapter.events.put(vs2, new ExternalEvent(EventConstants.EVENT_CLASS_ENVIRONMENT, EventConstants.EVENT_SUBCLASS_DOWN,
                System.currentTimeMillis(), EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING, "vs2 down", false));

        CollectResult result = adapter.collect();

        ResourceCollectResult vs1Result = result.getResourceCollectResult(2);
        // mem is dropped although the endpoint reported it, because its attribute is disabled.
        assertEquals(Collections.singletonList("cpu"), metricKeys(vs1Result));
        assertEquals(1, vs1Result.getEvents().getEvents().size());
        // An event without criticality gets the default of a non-instance resource
        assertEquals(EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_IMMEDIATE,
                vs1Result.getEvents().getEvents().get(0).getCriticality());
        // The stopped vs2 gets neither a collect result nor a status entry.
        assertNull(result.getResourceCollectResult(3));
        assertNull(result.getAdapterStatus().getResourceStatus(3));
    }

    @Test
    public void resourceGoneFromTheEndpointIsReportedNotExistingAndDroppedOnTheCollectorsAnswer() {
        AdapterConfig adConf = config(instance);
        adConf.addMonitoringResource(vs1);
        adConf.addMonitoringResource(vs2);
        adapter.configure(adConf);
        // Only vs1 reports readings, so vs2, though monitored, sends nothing.
        adapter.readings.put(vs1, Collections.singletonMap("cpu", 5.0));

        CollectResult result = adapter.collect();
        // vs2 is reported as receiving no data and its state is set to not existing, while vs1
        // keeps status none.
        assertEquals(CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_DATA_RECEIVING,
                result.getAdapterStatus().getResourceStatus(3).getStatus());
        assertEquals(CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NONE,
                result.getAdapterStatus().getResourceStatus(2).getStatus());
        assertEquals(CommonConstants.ResourceStateEnum.RESOURCE_STATE_NOTEXISTING, vs2.getState());

        // The collector answers that vs2 no longer exists: the adapter stops collecting it.
        DiscoveryResult answer = new DiscoveryResult(MemoryAdapter.ADAPTER_KIND, 1);
        // The answer arrives as an auto-discovery response in a config with no instance resource.
        answer.changeResourceState(vs2, new DiscoveryResult.StateChange(DiscoveryResult.StateChangeEnum.NOTEXIST));
        AdapterConfig answerConf = new AdapterConfig(MemoryAdapter.ADAPTER_KIND, null);
        answerConf.setAutoDiscoveryResponse(answer);
        adapter.configure(answerConf);

        result = adapter.collect();
        // After that answer vs2 is no longer monitored and has no result or status, while vs1
        // still gets its cpu metric.
        assertNull(adapter.getMonitoringResource(3));
        assertNull(result.getResourceCollectResult(3));
        assertNull(result.getAdapterStatus().getResourceStatus(3));
        assertEquals(Collections.singletonList("cpu"), metricKeys(result.getResourceCollectResult(2)));
    }

    @Test
    public void interruptedWaitForTheLockerReleasesNoPermit() {
        // Each call is made with the thread interrupted, so its wait for the locker is cut short.
        // The single permit must remain, showing that neither call released a permit it never
        // took.
        Thread.currentThread().interrupt();
        adapter.collect();
        Thread.currentThread().interrupt();
        adapter.describe();
        // Clears the interrupt flag so it does not carry over into later tests.
        Thread.interrupted();
        assertEquals(1, adapter.locker.availablePermits());
    }

    @Test
    public void resourceKindAndResourceAreNewUntilConfiguredThenKnown() {
        // A config with only the instance resource leaves VirtualService and both resources new.
        adapter.configure(config(instance));
        assertTrue(adapter.isNewResourceKind("VirtualService"));
        assertTrue(adapter.isNewResource(vs1.getResourceKey()));
        assertTrue(adapter.isNewResource(vs2.getResourceKey()));

        AdapterConfig adConf = new AdapterConfig(MemoryAdapter.ADAPTER_KIND, null);
        adConf.addMonitoringResource(vs1);
        adConf.addStoppedResource(vs2);
        // After vs1 is monitored and vs2 stopped, the kind and both keys are known, stopped ones
        // included; RealServer and vs3 were never given.
        adapter.configure(adConf);

        assertFalse(adapter.isNewResourceKind("VirtualService"));
        assertTrue(adapter.isNewResourceKind("RealServer"));
        assertFalse(adapter.isNewResource(vs1.getResourceKey()));
        assertFalse(adapter.isNewResource(vs2.getResourceKey()));
        assertTrue(adapter.isNewResource(new ResourceKey("vs3", "VirtualService", MemoryAdapter.ADAPTER_KIND)));
    }
}
