/*
 * Wraps the set of datastore keys that passed a storage compatibility check; the constructor
 * stores the set as given, without a copy or a null check.
 */
package com.galvarex.alive.common.adapter3.compatibility;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.Set;

/**
 * Holds the datastores that matched a storage compatibility check.
 *
 */
public class StorageCompatibilityCheckResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Set<ResourceKey> matchingDatastores;

    public StorageCompatibilityCheckResult(Set<ResourceKey> matchingDatastores) {
        this.matchingDatastores = matchingDatastores;
    }

    public Set<ResourceKey> getMatchingDatastores() {
        return matchingDatastores;
    }
}
