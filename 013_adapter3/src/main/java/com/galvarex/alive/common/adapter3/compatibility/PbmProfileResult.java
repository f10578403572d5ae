/*
 * Carries the answer of a profile lookup as a map from each resource key to the set of PbmProfile
 * entries found for it, where each entry pairs a profile id with an integer VSAN cache
 * reservation. Both classes are filled once through their constructors and have no setters.
 */
package com.galvarex.alive.common.adapter3.compatibility;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Returns a Map of available DiskProfile on a DatastoreResource
 *
 */
public class PbmProfileResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class PbmProfile implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String profileId;
        private final int vsanCacheReservation;

        public PbmProfile(String profileId, int vsanCacheReservation) {
            this.profileId = profileId;
            this.vsanCacheReservation = vsanCacheReservation;
        }

        public String getProfileId() {
            return profileId;
        }

        public int getVsanCacheReservation() {
            return vsanCacheReservation;
        }
    }

    private final Map<ResourceKey,Set<PbmProfile>> pbmProfiles;

    public PbmProfileResult(Map<ResourceKey, Set<PbmProfile>> pbmProfileMap) {
        // The map is kept as passed, not copied, so later changes by the caller show through
        // getPbmProfiles.
        this.pbmProfiles = pbmProfileMap;
    }

    public Map<ResourceKey,Set<PbmProfile>> getPbmProfiles() {
        return pbmProfiles;
    }
}
