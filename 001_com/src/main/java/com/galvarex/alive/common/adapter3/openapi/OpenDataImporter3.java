/*
 * Declares the remote service that adapters use to push resource, property and lifecycle data into
 * the server, and to query resources, relationships, metrics and status. Extending Remote makes it
 * an RMI interface, so every method declares RemoteException. Non-remote arguments and results
 * travel by serialization, which is why the nested BufferSpace and PushResult implement
 * Serializable. Each addResourceData call returns a PushResult, which pairs a BufferSpace with an
 * optional set of failed resource keys; getBufferSpace returns a BufferSpace on its own. Most
 * query and configuration methods are marked deprecated.
 */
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

import org.apache.commons.lang.NullArgumentException;

public interface OpenDataImporter3 extends Remote {
	/**
	 * Interface fields are implicitly public static final, so implementations and callers share
	 * this one constant as the name of the service.
	 */
	public static final String DATA_IMPORTER_RMI_NAME = "openDataImporter3";

	/**
	 * getStatus returns this enum; the comma after the last constant is legal Java and adds no
	 * value.
	 */
	public enum OpenDataImporterStatus {
		Ready,
		Initializing,
		InternalServerError,
	}
	public void registerAdapterKind(String adapterKind, boolean allowUpdate) throws RemoteException, OpenAPIException;

	public BufferSpace getBufferSpace(String adapterKind) throws RemoteException, OpenAPIException;

	/**
	 * IllegalArgumentException and NullArgumentException are unchecked, so listing them documents
	 * the contract without forcing callers to catch them; the overloads that follow add a
	 * timestamp, then a managedExternally flag.
	 */
	public PushResult addResourceData(String adapterKind, Collection<ResourceData> resources) throws RemoteException, OpenAPIException, IllegalArgumentException, NullArgumentException;
	
	public PushResult addResourceData(String adapterKind, Collection<ResourceData> resources, long timestamp) throws RemoteException, OpenAPIException, IllegalArgumentException, NullArgumentException;
	
	public PushResult addResourceData(String adapterKind, Collection<ResourceData> resources, long timestamp, boolean managedExternally) throws RemoteException, OpenAPIException, IllegalArgumentException, NullArgumentException;

	/**
	 * Unlike addResourceData, these property pushes return void, so callers get no buffer-space or
	 * failed-resource report from them.
	 */
	public void addResourcePropertyData(String adapterKind, Collection<ResourceData> resources) throws RemoteException, OpenAPIException, IllegalArgumentException, NullArgumentException;
	
	public void addResourcePropertyData(String adapterKind, Collection<ResourceData> resources, long timeInMillis, boolean managedExternally) throws RemoteException, OpenAPIException, IllegalArgumentException, NullArgumentException;
	
	/**
	 * Starting takes full ResourceData, while stopping needs only ResourceKey identities.
	 */
	public void startResources(String adapterKind, Collection<ResourceData> resources) throws RemoteException, OpenAPIException, NullArgumentException, IllegalArgumentException;

	public void stopResources(String adapterKind, Collection<ResourceKey> resources) throws RemoteException, OpenAPIException, IllegalArgumentException, NullArgumentException;

	/**
	 * Deprecated members still compile and run, but each use draws a deprecation warning; this one
	 * is addressed by adapter instance rather than by adapter kind.
	 */
	@Deprecated
	public void removeResourcesFromAdapterInstance(String adapterInstance, Collection<ResourceKey> resources) throws RemoteException, OpenAPIException, IllegalArgumentException, NullArgumentException;

	@Deprecated
	public void addRelationships(String adapterKind, ResourceKey resource, Collection<ResourceKey> relatedResources) throws RemoteException, OpenAPIException;

	@Deprecated
	public void removeRelationships(String adapterKind, ResourceKey fromResource, Collection<ResourceKey> toResources) throws RemoteException, OpenAPIException;

	@Deprecated
	public void setRelationships(String adapterKind, ResourceKey fromResource, Collection<ResourceKey> toResources) throws RemoteException, OpenAPIException;

	@Deprecated
	public void setRelationships(String adapterKind, ResourceKey fromResource, Collection<ResourceKey> toResources, Set<String> relationshipTypes) throws RemoteException, OpenAPIException;

	@Deprecated
	public boolean setResourcesGeoLocation(String adapterKind, Double latitude, Double longitude, Collection<ResourceKey> resources) throws RemoteException, OpenAPIException;

	@Deprecated
	public void configureAttributeThresholds(ResourceKey key, String metric, boolean enable, boolean insert, boolean cascade, String source, List<AttributeThreshold> thresholds) throws RemoteException, OpenAPIException;
	
	@Deprecated
	public void configureAttributeThresholds(String adapterKind, String resKey, String metricKey, String adapterInstanceId, boolean enable, boolean insert, boolean cascade, 
			String source, List<AttributeThreshold> thresholds) throws RemoteException, OpenAPIException;

	@Deprecated
	public void configBusinessServiceFromXml(String xmlBody) throws RemoteException, OpenAPIException, InvalidXMLException;

	@Deprecated
	public String getBusinessServiceConfigAsXml(Set<String> businessServiceIds) throws RemoteException, OpenAPIException;

	@Deprecated
	public String getResourceState(String adapterKind, ResourceKey resource) throws RemoteException, OpenAPIException;

	@Deprecated
	public void startManualMaintenance(ResourceKey resource, Long startTime, Long stopTime) throws RemoteException, OpenAPIException;

	@Deprecated
	public void stopManualMaintenance(ResourceKey resource) throws RemoteException, OpenAPIException;

	@Deprecated
	public Map<Integer, ResourceKey> lookupResource(String adapterKindKey, String resourceKindKey, String name) throws RemoteException, OpenAPIException;

	@Deprecated
	public Map<String, Collection<ResourceKey>> lookupResourceByProperty(String adapterKindKey, String resourceKindKey, MetricKey metric, Set<String> values) throws RemoteException, OpenAPIException;
	@Deprecated
	public MetricDataResult getMetricDataAndDT(ResourceKey resource, MetricKey metric, long start, long end, boolean calculateDT, boolean retrieveFromMemoryOnly) throws RemoteException, OpenAPIException;

	/**
	 * nLevels and direction are plain ints with no constants or range declared in this interface,
	 * so only the implementation decides which values are accepted.
	 */
	@Deprecated
	public Collection<ResourceRelationship> getRelationships(String adapterKindKey, String resourceKindKey, String resourceName, int nLevels, int direction) throws RemoteException, OpenAPIException;

	@Deprecated
	public Collection<ResourceRelationship> getRelationships(ResourceKey resource, int nLevels, int direction) throws RemoteException, OpenAPIException;

	@Deprecated
	public Collection<ResourceKey> getMonitoringResources(String adapterKindKey) throws RemoteException, OpenAPIException;

	@Deprecated
	public Collection<ResourceKey> getStoppedResources(String adapterKindKey) throws RemoteException, OpenAPIException;

	@Deprecated
	public Map<ResourceKey, Collection<MetricData>> getMetricValuesFromMemory(Collection<ResourceKey> resources, Collection<MetricKey> metricKeys) throws RemoteException, OpenAPIException;
	
	@Deprecated
	public Integer getVCResourceId(String name) throws RemoteException, OpenAPIException;
	
	@Deprecated
	public Map<String, ResourceKey> getVCResourceKeys() throws RemoteException, OpenAPIException;
	
	/**
	 * The instance id is a boxed Integer, so null is a value the signature allows.
	 */
	public void handleDataFeed(Integer adapterInstanceId, char[] dataFeed) throws RemoteException, OpenAPIException;
	
	public OpenDataImporterStatus getStatus() throws RemoteException, OpenAPIException;

	/**
	 * Both fields are final and are stored exactly as given, with no range check, so the values
	 * seen after deserialization are the ones the sender passed.
	 */
	public static class BufferSpace implements Serializable {
		/**
		 * Both ends of an RMI call must load this class with a matching serialVersionUID, so keep
		 * it fixed unless the serialized fields change incompatibly.
		 */
		private static final long serialVersionUID = 7268870138375844601L;

		public final int bufferFreeSpace;
		public final int bufferTotalSpace;

		public BufferSpace(int free, int total) {
			this.bufferFreeSpace = free;
			this.bufferTotalSpace = total;
		}
	}

	/**
	 * Mutable holder that the implementation fills in; bufferSpace stays null until setBufferSpace
	 * is called.
	 */
	public static class PushResult implements Serializable {
		private static final long serialVersionUID = 8177052997225889917L;

		private BufferSpace bufferSpace;
		/**
		 * Stays null until the first failure is added, so getFailedResources returns null, not an
		 * empty collection, when there were none, and callers must check for null.
		 */
		private Collection<ResourceKey> failedResources = null;

		public void setBufferSpace(BufferSpace bufferSpace) { this.bufferSpace = bufferSpace; }
		/**
		 * The TreeSet has no comparator, so ResourceKey must be Comparable or add throws
		 * ClassCastException; keys that compare equal are stored once, so adding the same key
		 * twice leaves one entry.
		 */
		public void addFailedResource(ResourceKey key) {
			if (failedResources == null) {
				failedResources = new TreeSet<ResourceKey>();
			}
			failedResources.add(key);
		}

		public BufferSpace getBufferSpace() { return bufferSpace; }
		/**
		 * Returns the stored set itself, not a copy, so changes made by a caller alter this
		 * result.
		 */
		public Collection<ResourceKey> getFailedResources() { return failedResources; }
	}
}
