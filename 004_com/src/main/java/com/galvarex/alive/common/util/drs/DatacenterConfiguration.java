/*
 * Describes one datacenter, identified by its id and resource key, together with tag
 * configurations that apply to the whole datacenter and per-cluster tag sets keyed by cluster
 * resource key. Both collections stay mutable after construction and are reached through add, get
 * and remove methods that skip null input. Equality and hashing use only the id and key, so
 * changing the tags does not move an instance already stored in a hash set such as the one inside
 * DRSRequest.
 */
package com.galvarex.alive.common.util.drs;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class DatacenterConfiguration
    implements Serializable
{
    private static final long serialVersionUID = 4246721454921882777L;
    private final UUID datacenterId;
    private final ResourceKey resourceKey;
    /**
     * Duplicates are dropped according to TagConfig's own equals and hashCode.
     */
    private final Set<TagConfig> tagConfigs = new HashSet<>(1);
    private final Map<ResourceKey, Set<TagConfig>> clusterTagConfigs = new HashMap<>(1);

    public DatacenterConfiguration(final UUID datacenterId, final ResourceKey resourceKey)
    {
        if (datacenterId == null)
        {
            throw new IllegalArgumentException("datacenterId cannot be null");
        }

        if (resourceKey == null)
        {
            throw new IllegalArgumentException("resourceKey cannot be null");
        }

        this.datacenterId = datacenterId;
        this.resourceKey = resourceKey;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(datacenterId, resourceKey);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof DatacenterConfiguration))
        {
            return false;
        }

        DatacenterConfiguration oth = (DatacenterConfiguration) obj;
        return datacenterId.equals(oth.datacenterId) && resourceKey.equals(oth.resourceKey);
    }

    @Override
    public String toString()
    {
        return new StringBuilder().append("[Datacenter Id: ").append(datacenterId).
            append(". Resource key: ").append(resourceKey).
            append(". Tag configurations: ").append(tagConfigs).
            append(". Cluster Tag configurations: ").append(clusterTagConfigs).
            append("]").
            toString();
    }

    public UUID getDatacenterId()
    {
        return datacenterId;
    }

    public ResourceKey getResourceKey()
    {
        return resourceKey;
    }

    /**
     * Returns the live set, so edits made through it change this configuration.
     */
    public Set<TagConfig> getTagConfigs()
    {
        return tagConfigs;
    }

    public void addTagConfig(final TagConfig tagConfig)
    {
        if (tagConfig != null)
        {
            tagConfigs.add(tagConfig);
        }
    }

    public void addTagConfigs(final Set<TagConfig> tagConfigs)
    {
        if (tagConfigs != null)
        {
            this.tagConfigs.addAll(tagConfigs);
        }
    }

    public Map<ResourceKey, Set<TagConfig>> getClusterTagConfigs()
    {
        return clusterTagConfigs;
    }

    public Set<TagConfig> getClusterTagConfig(final ResourceKey clusterResKey)
    {
        // A null key returns null without reading the map, and so does a key with no entry, so
        // callers must handle null.
        Set<TagConfig> tagConfig = null;
    
        if (clusterResKey != null)
        {
            tagConfig = clusterTagConfigs.get(clusterResKey);
        }

        return tagConfig;
    }

    public void addClusterTagConfig(final ResourceKey clusterResKey, final Set<TagConfig> tagConfig)
    {
        // Only the tag set is null-checked. put replaces any set already stored for the key rather
        // than merging, so adding {a} and then {b} for cluster K leaves only {b}.
        if (tagConfig != null)
        {
            clusterTagConfigs.put(clusterResKey, tagConfig);
        }
    }

    public void addClusterTagConfigs(final Map<ResourceKey, Set<TagConfig>> clusterTagConfigs)
    {
        if (clusterTagConfigs != null)
        {
            // putAll overwrites any entries whose keys already exist here.
            this.clusterTagConfigs.putAll(clusterTagConfigs);
        }
    }

    public void removeClusterTagConfig(final ResourceKey clusterResKey)
    {
        // Removing a key that is not present does nothing.
        if (clusterResKey != null)
        {
            clusterTagConfigs.remove(clusterResKey);
        }
    }
}
