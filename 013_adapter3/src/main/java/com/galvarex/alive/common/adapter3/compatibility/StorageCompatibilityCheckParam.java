package com.galvarex.alive.common.adapter3.compatibility;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.Set;

/**
 * Holds Datastore {@link com.galvarex.alive.common.adapter3.ResourceKey} set, Vm key and profile IDs while calling
 * {@link com.galvarex.alive.common.adapter3.compatibility.CompatibilityChecker CompatibilityChecker#checkStorageCompatibility()}
 *
 */
public class StorageCompatibilityCheckParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Set<ResourceKey> datastores;
    private final ResourceKey vm;
    private final Set<String> profileIds;

    public StorageCompatibilityCheckParam(Set<ResourceKey> datastores, ResourceKey vm, Set<String> profileIds) {
        // All three arguments are stored as given, without copies or null checks. The getters
        // return the same set instances, so caller changes show through.
        this.datastores = datastores;
        this.vm = vm;
        this.profileIds = profileIds;
    }

    /**
     * @return list of Datastore {@link ResourceKey}
     */
    public Set<ResourceKey> getDatastores() {
        return datastores;
    }
    
    /**
     * @return Vm {@link ResourceKey}
     */
    public ResourceKey getVm() {
        return vm;
    }
    
    /**
     * @return list of profileId
     */
    public Set<String> getProfileIds() {
        return profileIds;
    }
}
