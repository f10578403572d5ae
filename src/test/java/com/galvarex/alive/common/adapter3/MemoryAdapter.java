package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.MetricInfo;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.util.CommonConstants;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A small adapter for the framework tests. Its endpoint is a map: each collect reports, for every resource
 * the endpoint holds, its readings as metrics and its event; a monitored resource the endpoint no longer
 * holds is reported as not existing, the way the LoadMaster adapter does.
 */
class MemoryAdapter extends AdapterBase {

    static final String ADAPTER_KIND = "MemoryAdapter";

    /** Readings (metric key, value) and an optional event per resource, as the endpoint returns them. */
    final Map<ResourceConfig, Map<String, Double>> readings = new LinkedHashMap<ResourceConfig, Map<String, Double>>();
    final Map<ResourceConfig, ExternalEvent> events = new LinkedHashMap<ResourceConfig, ExternalEvent>();
    String connectionUrl;

    static ResourceConfig resource(int id, String name, String kind) {
        ResourceConfig resConf = new ResourceConfig(new ResourceKey(name, kind, ADAPTER_KIND), id, UUID.randomUUID());
        // No metric keys are declared up front.
        resConf.setMetricInfo(new MetricInfo(Collections.<MetricKey>emptySet()));
        return resConf;
    }

    /**
     * The framework tests need no configure, describe or discover, so these do nothing or return
     * null.
     */
    @Override
    public void onConfigure(ResourceStatus resStatus, ResourceConfig adapterInstResource) {
    }

    @Override
    public AdapterDescribe onDescribe() {
        return null;
    }

    @Override
    public DiscoveryResult onDiscover(DiscoveryParam discParam) {
        return null;
    }

    @Override
    public void onCollect(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
        long now = System.currentTimeMillis();
        // An empty readings map still counts as present. Only a missing entry marks the resource
        // not existing.
        for (ResourceConfig resConf : monitoringResources) {
            if (!readings.containsKey(resConf)) {
                setResourceStatus(resConf, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_DATA_RECEIVING);
                resConf.setState(CommonConstants.ResourceStateEnum.RESOURCE_STATE_NOTEXISTING);
            }
        }
        // Reports every resource the endpoint holds, monitored or not. The collect tests check
        // that AdapterBase drops the others.
        for (Map.Entry<ResourceConfig, Map<String, Double>> entry : readings.entrySet()) {
            for (Map.Entry<String, Double> reading : entry.getValue().entrySet()) {
                // All metrics of one collect share a single timestamp.
                addMetricData(entry.getKey(), new MetricData(new MetricKey(reading.getKey()), now, reading.getValue()));
            }
            if (events.containsKey(entry.getKey())) {
                addEvent(entry.getKey(), events.get(entry.getKey()));
            }
        }
    }

    @Override
    public String getConnectionURL(AdapterConfig adapterConfig) {
        // Null until a test sets it.
        return connectionUrl;
    }
}
