/*
 * Bundles the items of one compatibility check request. Each item pairs a candidate resource key
 * with the provider keys to check it against, plus a flag to skip the datastore test. The list and
 * the array are stored and returned as passed, with no copy, so callers share them.
 */
package com.galvarex.alive.common.adapter3.compatibility;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class CompatibilityCheckParam implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private List<CompatiblityCheckItem> items;
    
    public CompatibilityCheckParam(List<CompatiblityCheckItem> items) {
        this.items = items;
    }
    
    public List<CompatiblityCheckItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "CompatibilityCheckParam [items=" + items + "]";
    }

    public static class CompatiblityCheckItem implements Serializable {
        private static final long serialVersionUID = 1L;
        
        private ResourceKey candidateKey;
        private ResourceKey[] providerResourceKeys;
        /**
         * The constructor does not set this, so it stays false until setSkipDatastoreTest is
         * called.
         */
        private boolean skipDatastoreTest;
        
        public CompatiblityCheckItem(ResourceKey candidateKey, ResourceKey[] providerResourceKeys) {
            this.candidateKey = candidateKey;
            this.providerResourceKeys = providerResourceKeys;
        }

        public ResourceKey getCandidateKey() {
            return candidateKey;
        }

        public ResourceKey[] getProviderResourceKeys() {
            return providerResourceKeys;
        }

        public boolean isSkipDatastoreTest() {
            return skipDatastoreTest;
        }

        public void setSkipDatastoreTest(boolean skipDatastoreTest) {
            this.skipDatastoreTest = skipDatastoreTest;
        }

        @Override
        public String toString() {
            // Arrays.toString renders the provider keys element by element and prints "null" for a
            // null array.
            return "CompatiblityCheckItem [candidateKey=" + candidateKey + ", providerResourceKeys="
                    + Arrays.toString(providerResourceKeys) + "], skipDatastoreTest=" + skipDatastoreTest;
        }
    }
}
