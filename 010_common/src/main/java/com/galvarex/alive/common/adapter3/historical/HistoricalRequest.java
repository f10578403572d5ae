/*
 * Carries a request for historical data about one resource: a request id, the resource key, a
 * version id, an optional configuration property and a sequence number. Every field is mutable
 * through a setter. The constructor leaves the configuration property null.
 */
package com.galvarex.alive.common.adapter3.historical;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.UUID;

public class HistoricalRequest implements Serializable {

	private static final long serialVersionUID = -1154777592637107874L;
	/**
	 * A unique identifier for this request
	 */
	private UUID uuid;
	/**
	 * The resource that we want the historical data about
	 */
	private ResourceKey resourceKey;
	/**
	 * The version id
	 */
	private String versionId;
	/**
	 * The configuration property
	 */
	private String configurationProperty;
	/**
	 * The sequence number, -1 until set
	 */
	private long sequenceNumber;


	/**
	 * The configuration property is not a constructor argument and must be set separately.
	 */
	public HistoricalRequest(UUID uuid, String versionId, ResourceKey key) {
		this.uuid = uuid;
		this.versionId = versionId;
		this.resourceKey = key;
		this.sequenceNumber = -1;
	}

	public UUID getUuid() {
		return uuid;
	}
	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}
	public ResourceKey getResourceKey() {
		return resourceKey;
	}

	public void setResourceKey(ResourceKey resourceKey) {
		this.resourceKey = resourceKey;
	}

	public String getVersionId() {
		return versionId;
	}
	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
	public String getConfigurationProperty() {
		return configurationProperty;
	}
	public void setConfigurationProperty(String configurationProperty) {
		this.configurationProperty = configurationProperty;
	}
	public long getSequenceNumber() {
		return sequenceNumber;
	}
	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
	
	/**
	 * The configuration property's content is never printed; it shows only as <set> or null.
	 */
	@Override
	public String toString() {
		return "HistoricalRequest [uuid=" + uuid + ", resourceKey=" + resourceKey + ", versionId=" + versionId
				+ ", configurationProperty="
				+ (configurationProperty != null ? "<set>" : "null")
				+ ", sequenceNumber=" + Long.toString(sequenceNumber)
				+ "]";
	}
}
