/*
 * Carries what enabling DRS needs for one adapter instance: a required adapter instance id and
 * cluster UUID, optional credentials, and a set of datacenter configurations filled through
 * addDatacenterConfig. Both constructors reject a null id or cluster id before any field is set,
 * so those getters never return null. Equality and hashing use the adapter instance id alone, so a
 * HashSet of requests keeps at most one per instance even when their clusters differ.
 */
package com.galvarex.alive.common.util.drs;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * <p>
 * A value class containing necessary information for enabling DRS mode for an adapter instance.
 * The information includes adapter instance id, adapter credentials and cluster information
 * for a vCenter.
 * </p>
 */
public class DRSRequest implements Serializable {
    private static final long       serialVersionUID = -8581071488096955441L;
    private
        final Integer                           adapterInstanceId;
    private final UUID                      clusterId;

    /**
     * Starts with capacity one. getDatacenterConfigs returns this same set, so changes made
     * through it show up in the request. Duplicates are dropped according to
     * DatacenterConfiguration's equals.
     */
    private final Set<DatacenterConfiguration> datacenterConfigs = new HashSet<>(1);
    /**
     * Not final: the two-argument constructor leaves it null, and hasCredentials then reports
     * false.
     */
    private CredentialConfig credentials;

    public DRSRequest(Integer adapterInstanceId, UUID clusterId) {
        if (adapterInstanceId == null) {
            throw new IllegalArgumentException("adapterInstanceId cannot be null");
        }
        if (clusterId == null) {
            throw new IllegalArgumentException("clusterId cannot be null");
        }
        this.adapterInstanceId = adapterInstanceId;
        this.clusterId = clusterId;
    }

    public DRSRequest(Integer adapterInstanceId, UUID clusterId, CredentialConfig credentials) {
        // Delegates so that the null checks run first; credentials may still be null here.
        this(adapterInstanceId, clusterId);
        this.credentials = credentials;
    }

    public Integer getAdapterInstanceId() {
        return this.adapterInstanceId;
    }

    public CredentialConfig getCredentials() {
        return this.credentials;
    }

    public void addDatacenterConfig(DatacenterConfiguration datacenterConfig) {
        // A null config is ignored rather than stored, so the set never holds null.
        if (datacenterConfig != null) {
            datacenterConfigs.add(datacenterConfig);
        }
    }

    public Set<DatacenterConfiguration> getDatacenterConfigs() {
        return this.datacenterConfigs;
    }

    public boolean hasDatacenterConfig() {
        return !this.datacenterConfigs.isEmpty();
    }

    public boolean hasCredentials() {
        return credentials != null;
    }

    public UUID getClusterId() {
        return clusterId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DRSRequest)) {
            return false;
        }

        DRSRequest oth = (DRSRequest) obj;
        // Only adapterInstanceId is compared; cluster id, credentials and datacenter configs play
        // no part.
        return Objects.equals(adapterInstanceId, oth.adapterInstanceId);
    }

    @Override
    public int hashCode() {
        // Cannot hit a null id because both constructors reject it; uses the same single field as
        // equals.
        return adapterInstanceId.hashCode();
    }

    @Override
    public String toString() {
        return "[AI Id: " + adapterInstanceId + ", Cluster ID: " + clusterId + ", Datacenter configurations: " + datacenterConfigs + "]";
    }

}
