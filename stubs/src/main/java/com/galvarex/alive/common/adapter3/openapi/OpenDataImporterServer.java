/*
 * Stand-in for the analytics server's OpenDataImporter3 remote object, which adapters find in the RMI
 * registry of the collector host through OpenDataImporterFactory. That server can't be had here: this
 * one runs an RMI registry on localhost, binds itself there as "openDataImporter3", keeps in memory
 * the resources and latest metric values it is sent, and answers the lookups from them.
 * Run: java -cp 'target/classes:target/lib/*' com.galvarex.alive.common.adapter3.openapi.OpenDataImporterServer [PORT]
 */
package com.galvarex.alive.common.adapter3.openapi;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceRelationship;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OpenDataImporterServer implements OpenDataImporter3 {
    private static final int BUFFER_TOTAL_SPACE = 10000;
    // the registries and importers started here, held so that they stay exported
    private static final List<Object> exported = new ArrayList<>();

    private final Map<ResourceKey, Integer> resourceIds = new LinkedHashMap<>();
    private final Map<ResourceKey, Map<MetricKey, MetricData>> latestValues = new HashMap<>();
    private final Set<ResourceKey> stopped = new HashSet<>();

    /** Starts a registry on localhost:port and binds a new importer in it. */
    public static synchronized Registry start(int port) throws RemoteException {
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        }
        RMIServerSocketFactory loopback = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
        Registry registry = LocateRegistry.createRegistry(port, null, loopback);
        OpenDataImporterServer importer = new OpenDataImporterServer();
        registry.rebind(DATA_IMPORTER_RMI_NAME, UnicastRemoteObject.exportObject(importer, 0, null, loopback));
        exported.add(registry);
        exported.add(importer);
        return registry;
    }

    public static void main(String[] args) throws RemoteException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Registry.REGISTRY_PORT;
        start(port);
        System.out.println("OpenDataImporter3 stand-in bound as " + DATA_IMPORTER_RMI_NAME + " in the registry on localhost:" + port);
    }

    @Override
    public void registerAdapterKind(String adapter_kind_key, boolean startAdapterKind) {
        // data of any adapter kind is taken
    }

    @Override
    public PushResult addResourceData(String adapter_kind_key, Collection<ResourceData> resourcesList) {
        return addResourceData(adapter_kind_key, resourcesList, 0, true);
    }

    @Override
    public PushResult addResourceData(String adapter_kind_key, Collection<ResourceData> resourcesList, long timeToLive) {
        return addResourceData(adapter_kind_key, resourcesList, timeToLive, true);
    }

    @Override
    public synchronized PushResult addResourceData(String adapter_kind_key, Collection<ResourceData> resourcesList, long timeToLive,
            boolean isSynchronous) {
        PushResult result = new PushResult();
        for (ResourceData data : resourcesList) {
            ResourceKey key = data.getResourceKey();
            if (!resourceIds.containsKey(key) && !data.isDisableResourceCreation()) {
                resourceIds.put(key, resourceIds.size() + 1);
            }
            if (resourceIds.containsKey(key)) {
                Map<MetricKey, MetricData> values = latestValues.computeIfAbsent(key, k -> new HashMap<>());
                for (MetricData metricData : data.getMetricObservations()) {
                    values.put(metricData.getMetricKey(), metricData);
                }
            } else {
                result.addFailedResource(key);
            }
        }
        result.setBufferSpace(getBufferSpace(adapter_kind_key));
        return result;
    }

    @Override
    public void addResourcePropertyData(String adapter_kind_key, Collection<ResourceData> resourcePropsList) {
        addResourceData(adapter_kind_key, resourcePropsList, 0, true);
    }

    @Override
    public void addResourcePropertyData(String adapter_kind_key, Collection<ResourceData> resourcePropsList, long timeToLive,
            boolean isSynchronous) {
        addResourceData(adapter_kind_key, resourcePropsList, timeToLive, isSynchronous);
    }

    @Override
    public synchronized BufferSpace getBufferSpace(String adapter_kind_key) {
        int used = 0;
        for (Map<MetricKey, MetricData> values : latestValues.values()) {
            used += values.size();
        }
        return new BufferSpace(Math.max(0, BUFFER_TOTAL_SPACE - used), BUFFER_TOTAL_SPACE);
    }

    @Override
    public synchronized void startResources(String adapter_kind_key, Collection<ResourceData> resourcesList) {
        for (ResourceData data : resourcesList) {
            stopped.remove(data.getResourceKey());
        }
    }

    @Override
    public synchronized void stopResources(String adapter_kind_key, Collection<ResourceKey> resourcesList) {
        stopped.addAll(resourcesList);
    }

    @Override
    public synchronized Map<Integer, ResourceKey> lookupResource(String resourceKindKey, String adapterKindKey, String resourceName) {
        Map<Integer, ResourceKey> found = new LinkedHashMap<>();
        for (Map.Entry<ResourceKey, Integer> entry : resourceIds.entrySet()) {
            ResourceKey key = entry.getKey();
            if (resourceKindKey.equals(key.getResourceKind()) && adapterKindKey.equals(key.getAdapterKind())
                    && resourceName.equals(key.getResourceName())) {
                found.put(entry.getValue(), key);
            }
        }
        return found;
    }

    @Override
    public synchronized Map<ResourceKey, Collection<MetricData>> getMetricValuesFromMemory(Collection<ResourceKey> resourceKeys,
            Collection<MetricKey> metricKeys) {
        Map<ResourceKey, Collection<MetricData>> found = new HashMap<>();
        for (ResourceKey resourceKey : resourceKeys) {
            Map<MetricKey, MetricData> values = latestValues.get(resourceKey);
            if (values == null) {
                continue;
            }
            Collection<MetricData> data = new ArrayList<>();
            for (MetricKey metricKey : metricKeys) {
                if (values.containsKey(metricKey)) {
                    data.add(values.get(metricKey));
                }
            }
            found.put(resourceKey, data);
        }
        return found;
    }

    @Override
    public synchronized Collection<ResourceKey> getMonitoringResources(String adapterKindKey) {
        Collection<ResourceKey> found = new ArrayList<>();
        for (ResourceKey key : resourceIds.keySet()) {
            if (adapterKindKey.equals(key.getAdapterKind()) && !stopped.contains(key)) {
                found.add(key);
            }
        }
        return found;
    }

    @Override
    public synchronized Collection<ResourceKey> getStoppedResources(String adapterKindKey) {
        Collection<ResourceKey> found = new ArrayList<>();
        for (ResourceKey key : stopped) {
            if (adapterKindKey.equals(key.getAdapterKind())) {
                found.add(key);
            }
        }
        return found;
    }

    @Override
    public OpenDataImporterStatus getStatus() {
        return OpenDataImporterStatus.Ready;
    }

    private static RemoteException notHeld() {
        return new RemoteException("not held by the OpenDataImporter3 stand-in");
    }

    @Override
    public void removeResourcesFromAdapterInstance(String adapter_instance_id, Collection<ResourceKey> resourceKeys) throws RemoteException {
        throw notHeld();
    }

    @Override
    public void addRelationships(String adapter_kind_key, ResourceKey resourceKey, Collection<ResourceKey> resourceKeysList) throws RemoteException {
        throw notHeld();
    }

    @Override
    public void removeRelationships(String adapter_kind_key, ResourceKey resourceKey, Collection<ResourceKey> resourceKeysList) throws RemoteException {
        throw notHeld();
    }

    @Override
    public void setRelationships(String adapter_kind_key, ResourceKey resourceKey, Collection<ResourceKey> resourceKeysList) throws RemoteException {
        throw notHeld();
    }

    @Override
    public void setRelationships(String adapter_kind_key, ResourceKey resourceKey, Collection<ResourceKey> resourceKeysList,
            Set<String> setOfRelToBeSet) throws RemoteException {
        throw notHeld();
    }

    @Override
    public boolean setResourcesGeoLocation(String adapter_kind_key, Double latitude, Double longitude,
            Collection<ResourceKey> resourcesKeyList) throws RemoteException {
        throw notHeld();
    }

    @Override
    public void configureAttributeThresholds(ResourceKey theResourceKey, String attributeKey, boolean isStaticThreshold, boolean isEnabled,
            boolean isUpper, String clipboard, List<AttributeThreshold> thresholds) throws RemoteException {
        throw notHeld();
    }

    @Override
    public void configureAttributeThresholds(String adapter_kind_key, String resourceKindKey, String resourceName, String attributeKey,
            boolean isStaticThreshold, boolean isEnabled, boolean isHighThreshold, String clipboard, List<AttributeThreshold> threshold)
            throws RemoteException {
        throw notHeld();
    }

    @Override
    public void configBusinessServiceFromXml(String xmlConfig) throws RemoteException {
        throw notHeld();
    }

    @Override
    public String getBusinessServiceConfigAsXml(Set<String> businessService) throws RemoteException {
        throw notHeld();
    }

    @Override
    public String getResourceState(String adapter_kind_key, ResourceKey resourceKey) throws RemoteException {
        throw notHeld();
    }

    @Override
    public void startManualMaintenance(ResourceKey resourceKey, Long stopTime, Long startTime) throws RemoteException {
        throw notHeld();
    }

    @Override
    public void stopManualMaintenance(ResourceKey resourceKey) throws RemoteException {
        throw notHeld();
    }

    @Override
    public Map<String, Collection<ResourceKey>> lookupResourceByProperty(String adapterKindKey, String resourceKindKey, MetricKey metricKey,
            Set<String> nameFilter) throws RemoteException {
        throw notHeld();
    }

    @Override
    public MetricDataResult getMetricDataAndDT(ResourceKey resourceKey, MetricKey metricKey, long startTime, long endTime,
            boolean includeSmoothValues, boolean includePredictiveDTValues) throws RemoteException {
        throw notHeld();
    }

    @Override
    public Collection<ResourceRelationship> getRelationships(String adapter_kind_key, String resourceKey, String options, int pageNumber,
            int pageSize) throws RemoteException {
        throw notHeld();
    }

    @Override
    public Collection<ResourceRelationship> getRelationships(ResourceKey resourceKey, int pageNumber, int pageSize) throws RemoteException {
        throw notHeld();
    }

    @Override
    public Integer getVCResourceId(String identifier) throws RemoteException {
        throw notHeld();
    }

    @Override
    public Map<String, ResourceKey> getVCResourceKeys() throws RemoteException {
        throw notHeld();
    }

    @Override
    public void handleDataFeed(Integer batchSize, char[] data) throws RemoteException {
        throw notHeld();
    }
}
