package com.galvarex.alive.common.adapter3.compatibility;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.Set;

/**
 * Holds Datastore and Vm {@link com.galvarex.alive.common.adapter3.ResourceKey} sets while calling
 * {@link com.galvarex.alive.common.adapter3.compatibility.CompatibilityChecker CompatibilityChecker#getPbmProfiles()}
 *
 */
public class PbmProfileParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Set<ResourceKey> datastores;
    private final Set<ResourceKey> vms;

    public PbmProfileParam(Set<ResourceKey> datastores, Set<ResourceKey> vms) {
        // Both sets are kept as given, without copies. Null is stored as is, and the getters
        // return the same instances.
        this.datastores = datastores;
        this.vms = vms;
    }

    /**
     * @return list of Datastore {@link ResourceKey}
     */
    public Set<ResourceKey> getDatastores() {
        return datastores;
    }
    
    /**
     * @return list of Vm {@link ResourceKey}
     */
    public Set<ResourceKey> getVms() {
        return vms;
    }
}
