package com.galvarex.alive.common.adapter3.openapi;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceRelationship;
import com.galvarex.alive.common.adapter3.exception.InvalidXMLException;
import com.galvarex.alive.common.adapter3.exception.OpenAPIException;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Interface for 3rd party adapters to send data to Alive.
 */
public interface OpenDataImporter3 extends Remote {

    /**
     * The RMI name for this interface. The binding and every lookup must use the same string.
     * Because the interface extends Remote, every method must declare RemoteException, and
     * arguments and results cross by serialization.
     */
    public static final String DATA_IMPORTER_RMI_NAME = "openDataImporter3";

    /**
     * Registers an adapter kind.
     *
     * @param adapter_kind_key
     *            key
     * @param startAdapterKind
     *            true modifier to start the specified adapter
     * @throws OpenAPIException
     *             rethrown protocol exception
     * @throws RemoteException
     *             rethrown RMI exception
     */
    void registerAdapterKind(String adapter_kind_key, boolean startAdapterKind)
                    throws RemoteException, OpenAPIException;

    /**
     * Add REF and metric information to Alive.
     *
     * @param adapter_kind_key
     *            one of the adapter "kind keys" of the installed adapters
     * @param resourcesList metric and REF information
     * @return push back stats
     * @throws OpenAPIException
     *             rethrown protocol exception
     * @throws RemoteException
     *             rethrown RMI exception
     */
    PushResult addResourceData(String adapter_kind_key, Collection<ResourceData> resourcesList)
                    throws RemoteException, OpenAPIException;

    /**
     * Add REF and metric information to Alive.
     * 
     * see {@link #addResourceData(String, Collection)} for details.
     * 
     * @param adapter_kind_key
     *            - one of the adapter "kind keys" of the installed adapters
     * @param resourcesList
     *            - metric and REF information
     * @param timeToLive
     *            - Data Time To Live in seconds i.e. the time to live attribute of the resource data sent by the adapter.
     * @return push back stats
     * @throws RemoteException
     * @throws OpenAPIException
     */
    PushResult addResourceData(String adapter_kind_key, Collection<ResourceData> resourcesList, long timeToLive)
                    throws RemoteException, OpenAPIException;

    /**
     * Add REF and metric information to Alive.
     *
     * see {@link #addResourceData(String, Collection)} for details.
     *
     * @param adapter_kind_key - one of the adapter "kind keys" of the installed adapters
     * @param resourcesList    - metric and REF information
     * @param timeToLive       - Data Time To Live in seconds i.e. the time to live attribute of the resource data sent by the adapter.
     * @param isSynchronous    - whether the resource data should be pushed synchronously
     * @return push back stats
     * @throws RemoteException
     * @throws OpenAPIException
     */
    PushResult addResourceData(String adapter_kind_key, Collection<ResourceData> resourcesList, long timeToLive, boolean isSynchronous) 
                    throws RemoteException, OpenAPIException;

    
    
    /**
     * @see #addResourcePropertyData(String, Collection, 
     *   long, boolean) 
     */
    void addResourcePropertyData(String adapter_kind_key, Collection<ResourceData> resourcePropsList)
                    throws RemoteException, OpenAPIException;

    /**
     * Add REF and property data information to Alive.
     *
     * @param adapter_kind_key
     *            key
     * @param resourcePropsList
     *            property and REF information
     * @param timeToLive
     *            - Data Time To Live in seconds i.e. the time to live attribute of the resource data sent by the adapter.
     * @param isSynchronous
     *            - whether the data should be pushed synchronously
     * @throws RemoteException
     *             rethrown RMI exception
     * @throws OpenAPIException
     *             import issue
     */
    void addResourcePropertyData(String adapter_kind_key, Collection<ResourceData> resourcePropsList, long timeToLive,
            boolean isSynchronous) throws RemoteException, OpenAPIException;

    /**
     * Reports free and total buffer space for the adapter kind as a BufferSpace.
     */
    BufferSpace getBufferSpace(String adapter_kind_key) throws RemoteException, OpenAPIException;

    /**
     * Starts the given resources.
     *
     * @param adapter_kind_key
     * @param resourcesList
     *            list of resources to be started
     * @throws OpenAPIException
     *             rethrown protocol exception
     * @throws RemoteException
     *             rethrown RMI exception
     */
    void startResources(String adapter_kind_key, Collection<ResourceData> resourcesList)
                    throws RemoteException, OpenAPIException;


    /**
    * Places the given resources in a STOP mode.
    * 
    * @param adapter_kind_key
    * @param resourcesList
    *            list of resources to be stopped
    * @throws OpenAPIException
    *             rethrown protocol exception
    * @throws RemoteException
    *             rethrown RMI exception
    */
    void stopResources(String adapter_kind_key, Collection<ResourceKey> resourcesList)
                    throws RemoteException, OpenAPIException;

    /**
     * @param adapter_instance_id
     * @param resourceKeys
     * @throws RemoteException
     * @throws OpenAPIException
     */
    @Deprecated
    void removeResourcesFromAdapterInstance(String adapter_instance_id,
                    Collection<ResourceKey> resourceKeys) throws RemoteException, OpenAPIException;


    /**
     * Add relationships from the source resource to the given target resources.
     *
     * @param adapter_kind_key
     *            key
     * @param resourceKey
     *            Source resource
     * @param resourceKeysList
     *            list of Target related resources
     * @throws RemoteException
     *             rethrown RMI exception
     * @throws OpenAPIException
     *             import issue
     */
    @Deprecated
    void addRelationships(String adapter_kind_key, ResourceKey resourceKey, Collection<ResourceKey> resourceKeysList)
                    throws RemoteException, OpenAPIException;

    /**
     * Remove relationships from the source resource to the given target resources.
     *
     * @param adapter_kind_key
     *            key
     * @param resourceKey
     *            Source resource
     * @param resourceKeysList
     *            list of Target related resources
     * @throws OpenAPIException
     *             rethrown protocol exception
     * @throws RemoteException
     *             rethrown RMI exception
     */
    @Deprecated
    void removeRelationships(String adapter_kind_key, ResourceKey resourceKey, Collection<ResourceKey> resourceKeysList)
                    throws RemoteException, OpenAPIException;

    /**
     * Replace the existing relationships with the passed list.
     *
     * @param adapter_kind_key
     * @param resourceKey
     * @param resourceKeysList
     *
     * @throws OpenAPIException
     *             rethrown protocol exception
     * @throws RemoteException
     *             rethrown RMI exception
     */
    @Deprecated
    void setRelationships(String adapter_kind_key, ResourceKey resourceKey,
                                  Collection<ResourceKey> resourceKeysList)
                    throws RemoteException, OpenAPIException;


    /**
     * Set the specified relationship types to match the input list of resources given.
     *
     * @param adapter_kind_key
     * @param resourceKey
     * @param resourceKeysList
     * @param setOfRelToBeSet
     *
     * @throws OpenAPIException
     *             rethrown protocol exception
     * @throws RemoteException
     *             rethrown RMI exception
     */
    @Deprecated
    void setRelationships(String adapter_kind_key, ResourceKey resourceKey,
                                  Collection<ResourceKey> resourceKeysList,
                                  Set<String> setOfRelToBeSet)
                    throws RemoteException, OpenAPIException;

    /**
     * Assigns Geolocation information to the input list of resources.
     * @param adapter_kind_key
     * @param latitude
     * @param longitude
     * @param resourcesKeyList
     * @throws RemoteException
     * @throws OpenAPIException
     */
    @Deprecated
    boolean setResourcesGeoLocation(String adapter_kind_key,
                                    Double latitude, Double longitude,
                                    Collection<ResourceKey> resourcesKeyList)
                                    throws RemoteException, OpenAPIException;

    /**
     * This overload takes a ResourceKey, while the one below names the resource by adapter kind,
     * resource kind and name. The flag in the same position is called isUpper here and
     * isHighThreshold there.
     */
    @Deprecated
    void configureAttributeThresholds(ResourceKey theResourceKey,
            String attributeKey, boolean isStaticThreshold, boolean isEnabled, boolean isUpper,
            String clipboard, List<AttributeThreshold> thresholds)
            throws RemoteException, OpenAPIException;

    /**
     * Configure attribute thresholds.
     *
     * @param adapter_kind_key
     * @param resourceKindKey
     * @param resourceName
     * @param attributeKey
     * @param isStaticThreshold
     * @param isEnabled
     * @param isHighThreshold
     * @param clipboard
     * @param threshold
     * @throws RemoteException
     * @throws OpenAPIException
     */
    @Deprecated
    void configureAttributeThresholds(String adapter_kind_key,
            String resourceKindKey, String resourceName, String attributeKey,
            boolean isStaticThreshold, boolean isEnabled, boolean isHighThreshold,
            String clipboard, List<AttributeThreshold> threshold)
            throws RemoteException, OpenAPIException;

    /**
     * Takes the whole configuration as one XML string. It declares InvalidXMLException in addition
     * to the remote exceptions.
     */
    @Deprecated
    void configBusinessServiceFromXml(String xmlConfig) throws RemoteException, OpenAPIException, InvalidXMLException;

    /**
     * The set holds business service names, and the result comes back as an XML string.
     */
    @Deprecated
    String getBusinessServiceConfigAsXml(Set<String> businessService) throws RemoteException, OpenAPIException;

    @Deprecated
    String getResourceState(String adapter_kind_key, ResourceKey resourceKey) throws RemoteException, OpenAPIException;

    /**
     * stopTime comes before startTime. Both are boxed, so either may be passed as null.
     */
    @Deprecated
    void startManualMaintenance(ResourceKey resourceKey, Long stopTime, Long startTime) throws RemoteException, OpenAPIException;

    @Deprecated
    void stopManualMaintenance(ResourceKey resourceKey) throws RemoteException, OpenAPIException;

    /**
     * Argument order is resource kind, then adapter kind, then name. lookupResourceByProperty
     * below puts adapter kind first.
     */
    @Deprecated
    Map<Integer,ResourceKey> lookupResource(String resourceKindKey, String adapterKindKey, String resourceName) throws RemoteException, OpenAPIException;

    @Deprecated
    Map<String,Collection<ResourceKey>> lookupResourceByProperty(String adapterKindKey, String resourceKindKey, MetricKey metricKey, Set<String> nameFilter) throws RemoteException, OpenAPIException;

    @Deprecated
    MetricDataResult getMetricDataAndDT(ResourceKey resourceKey, MetricKey metricKey, long startTime, long endTime,
                                        boolean includeSmoothValues, boolean includePredictiveDTValues) throws RemoteException, OpenAPIException;

    /**
     * This overload takes the resource key as a String plus an options String. The one below takes
     * a ResourceKey.
     */
    @Deprecated
    Collection<ResourceRelationship> getRelationships(String adapter_kind_key, String resourceKey, String options, int pageNumber, int pageSize)
            throws RemoteException, OpenAPIException;

    @Deprecated
    Collection<ResourceRelationship> getRelationships(ResourceKey resourceKey, int pageNumber, int pageSize)
            throws RemoteException, OpenAPIException;

    /**
     *
     * @param adapterKindKey adapterKind Key
     * @return collection of monitoring resources
     * @throws RemoteException
     * @throws OpenAPIException
     */
    @Deprecated
    Collection<ResourceKey> getMonitoringResources(String adapterKindKey) throws RemoteException, OpenAPIException;

    /**
     * Get Stopped resources for a given adapter.
     *
     * @param adapterKindKey
     * @return
     * @throws RemoteException
     * @throws OpenAPIException
     */
    @Deprecated
    Collection<ResourceKey> getStoppedResources(String adapterKindKey) throws RemoteException, OpenAPIException;

    @Deprecated
    Map<ResourceKey, Collection<MetricData>> getMetricValuesFromMemory(Collection<ResourceKey> resourceKeys, Collection<MetricKey> metricKeys) throws RemoteException, OpenAPIException;

    @Deprecated
    Integer getVCResourceId(String identifier) throws RemoteException, OpenAPIException;


    @Deprecated
    Map<String, ResourceKey> getVCResourceKeys() throws RemoteException, OpenAPIException;
    /**
    * @param batchSize batch size
    * @param data content of the metric data file
    * @throws RemoteException
    * @throws OpenAPIException
    */
    void handleDataFeed(Integer batchSize, char[] data) throws RemoteException, OpenAPIException;


    /**
     * Returns one of Ready, Initializing or InternalServerError.
     */
    OpenDataImporterStatus getStatus() throws RemoteException, OpenAPIException;

    /* Inner classes */

    enum OpenDataImporterStatus { Ready, Initializing, InternalServerError };

    /**
     * An immutable pair of buffer counts. Its fields are part of the serialized form that both RMI
     * sides must share.
     */
    static class BufferSpace implements Serializable {

        /**
         * Keep this value fixed while the serialized form stays compatible. Otherwise the other
         * side fails to deserialize.
         */
        private static final long serialVersionUID = 7268870138375844601L;

        public final int bufferFreeSpace;

        public final int bufferTotalSpace;

        public BufferSpace(final int freeSpace, final int totalSpace) {
            this.bufferFreeSpace = freeSpace;
            this.bufferTotalSpace = totalSpace;
        }
    }

    /**
     * container for push back status
     */
    static class PushResult implements Serializable {

        /**
         * Same serialVersionUID rule as BufferSpace.
         */
        private static final long serialVersionUID = 8177052997225889917L;

        /**
         * Null until setBufferSpace is called.
         */
        private BufferSpace bufferSpace;

        /**
         * Stays null until the first failure is added, so a push with no failures reports null
         * rather than an empty collection.
         */
        private Collection<ResourceKey> failedResources = null;

        public PushResult() {
        }

        public void setBufferSpace(BufferSpace bufferSpace) {
            this.bufferSpace = bufferSpace;
        }

        public void addFailedResource(ResourceKey resource) {

            // A TreeSet without a comparator needs ResourceKey to be Comparable, otherwise add
            // throws ClassCastException. Keys that compare as equal are stored once.
            if (failedResources == null) {
                failedResources = new TreeSet<>();
            }

            failedResources.add(resource);
        }

        public BufferSpace getBufferSpace() {
            return bufferSpace;
        }

        /**
         * @return all resources that failed, or null if none were added
         */
        public Collection<ResourceKey> getFailedResources() {
            // Returns the internal set itself, not a copy, so changes made by the caller alter
            // this result. Callers must also handle null.
            return failedResources;
        }
    }
}
