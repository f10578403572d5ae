package com.galvarex.alive.common.adapter3.compatibility;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Responsible for performing compatibility check between candidates and their
 * possible parent providers
 *
 */
public interface CompatibilityChecker {

    /**
     * Check the list of candidates against their best parent provider list
     *
     * @param compCheckParam parameter to check the compatibility
     * @return The result of check
     */
    CompatibilityCheckResult checkCompatibility(CompatibilityCheckParam compCheckParam);

    /**
     * Get available profile ID and VSAN cache reservation for the given list of datastore ID 
     * and list of VM ID.
     * 
     * @param pbmProfileParam list of datastore ID and list of VM ID
     * @return available profile ID and VSAN cache reservation for the given ID
     */
    PbmProfileResult getPbmProfiles(PbmProfileParam pbmProfileParam) throws Exception;

    /**
     * Check the VM storage compatibility with the given list of datastore ID and the given 
     * VM ID and List of profile ID.
     * 
     * @param storageCompatParam list of datastore ID and VM ID and List of profile ID
     * @return StorageCompatibilityCheckResult on each storage
     */
    StorageCompatibilityCheckResult checkStorageCompatibility(StorageCompatibilityCheckParam storageCompatParam) throws Exception;

    /**
     * Compatibility check result, check result is split into result items.
     *
     */
    class CompatibilityCheckResult implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Result for each candidate
         */
        private Map<ResourceKey,List<CompatibilityCheckResultItem>> results;

        /**
         * The result starts with an empty map, so getResults never returns null.
         */
        public CompatibilityCheckResult() {
            results = new HashMap<ResourceKey, List<CompatibilityCheckResultItem>>();
        }

        public void addResult(ResourceKey candidateKey,CompatibilityCheckResultItem item) {

            // Items are grouped per candidate key in the order they are added. Lookup uses
            // ResourceKey equals and hashCode, so equal keys share one list. Neither HashMap nor
            // LinkedList is synchronized, so concurrent calls need external locking.
            List<CompatibilityCheckResultItem> items = results.get(candidateKey);
            if (items == null) {
                items = new LinkedList<CompatibilityCheckResultItem>();
                results.put(candidateKey, items);
            }

            items.add(item);
        }

        public Map<ResourceKey,List<CompatibilityCheckResultItem>> getResults () {
            // This returns the live map, not a copy. Changes the caller makes affect this result.
            return results;
        }
    }

    /**
     * Result for a {@link com.galvarex.alive.common.adapter3.compatibility.CompatibilityCheckParam.CompatiblityCheckItem CompatiblityCheckItem} element
     *
     */
    class CompatibilityCheckResultItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * return false if failed, or exception is thrown
         */
        private final boolean checkPassed;
        /**
         * reason for failure
         */
        private final CompatibilityResultReason resultReason;
        /**
         * Corresponding candidate , provider pair
         */
        private final CompatibilityCheckParam.CompatiblityCheckItem compCheckItem;

        public CompatibilityCheckResultItem(boolean checkPassed,
                CompatibilityResultReason resultReason,
                CompatibilityCheckParam.CompatiblityCheckItem compCheckItem) {
            // Stored as given. Nothing here ties checkPassed to resultReason.
            this.checkPassed = checkPassed;
            this.resultReason = resultReason;
            this.compCheckItem = compCheckItem;
        }

        public boolean isCheckPassed() {
            return checkPassed;
        }

        public CompatibilityResultReason getResultReason() {
            return resultReason;
        }

        public CompatibilityCheckParam.CompatiblityCheckItem getCompCheckItem() {
            return compCheckItem;
        }

        @Override
        public String toString() {
            return "CompatibilityCheckResultItem [checkPassed=" + checkPassed
                    + ", resultReason=" + resultReason + ", compCheckItem="
                    + compCheckItem + "]";
        }
    }

    /**
     * Reasons a check did not pass: a failing check, a null check result, or a thrown exception.
     */
    enum CompatibilityResultReason {
        CHECK_FAILED,
        CHECK_RESULT_NULL,
        CHECK_EXCEPTION;
    }

}  // End of interface
