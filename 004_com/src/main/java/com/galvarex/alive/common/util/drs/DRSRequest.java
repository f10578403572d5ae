/*
 * Serializable request that names an adapter instance and a cluster, may carry credentials, and
 * collects datacenter configurations that callers add one at a time. Identity rests on the adapter
 * instance id alone, so requests for different clusters on the same instance compare equal.
 */
package com.galvarex.alive.common.util.drs;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class DRSRequest
    implements Serializable
{
    private static final long serialVersionUID = -8581071488096955441L;
    private final Integer adapterInstanceId;
    private CredentialConfig credentials;
    /**
     * A HashSet, so adding a configuration equal to one already held (same datacenter id and
     * resource key) leaves the first one in place.
     */
    private final Set<DatacenterConfiguration> datacenterConfigs = new HashSet<>(1);
    private final UUID clusterId;

    public DRSRequest(final Integer adapterInstanceId, final UUID clusterId)
    {
        if (adapterInstanceId == null)
        {
            throw new IllegalArgumentException("adapterInstanceId cannot be null");
        }

        if (clusterId == null)
        {
            throw new IllegalArgumentException("clusterId cannot be null");
        }

        this.adapterInstanceId = adapterInstanceId;
        this.clusterId = clusterId;
    }

    /**
     * Credentials may be null here, in which case hasCredentials reports false.
     */
    public DRSRequest(final Integer adapterInstanceId, final UUID clusterId, final CredentialConfig credentials)
    {
        this(adapterInstanceId, clusterId);
        this.credentials = credentials;
    }

    public Integer getAdapterInstanceId()
    {
        return adapterInstanceId;
    }

    public CredentialConfig getCredentials()
    {
        return credentials;
    }

    public void addDatacenterConfig(final DatacenterConfiguration datacenterConfig)
    {
        if (datacenterConfig != null)
        {
            datacenterConfigs.add(datacenterConfig);
        }
    }

    /**
     * Returns the live set, so changes made through it alter this request.
     */
    public Set<DatacenterConfiguration> getDatacenterConfigs()
    {
        return datacenterConfigs;
    }

    public boolean hasDatacenterConfig()
    {
        return !datacenterConfigs.isEmpty();
    }

    public boolean hasCredentials()
    {
        return credentials != null;
    }

    public UUID getClusterId()
    {
        return clusterId;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof DRSRequest))
        {
            return false;
        }

        DRSRequest oth = (DRSRequest) obj;
        // Only adapterInstanceId is compared; clusterId, credentials and configurations are
        // ignored, and hashCode matches this.
        return Objects.equals(adapterInstanceId, oth.adapterInstanceId);
    }

    @Override
    public int hashCode()
    {
        // The constructor rejects a null id, so there is always a value to hash.
        return adapterInstanceId.hashCode();
    }

    @Override
    public String toString()
    {
        return new StringBuilder().append("[AI Id: ").append(adapterInstanceId).
            append(", Cluster ID: ").append(clusterId).
            append(", Datacenter configurations: ").append(datacenterConfigs).
            append("]").
            toString();
    }
}
