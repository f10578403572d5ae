/*
 * Serializable report of configuration drift for one resource: a map from UUID keys to
 * DriftResults entries, each holding a drift count, a result text and a status. Instances come
 * either from the public no-argument constructors, which leave every field null or zero, or from
 * the nested builders, whose build methods pass the collected values to private constructors.
 * Neither class has setters.
 */
package com.vmware.vrops.nmp.task.config.desiredstate;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

public class ConfigDriftResults implements Serializable {
    private UUID resourceId;

    private Map<UUID, DriftResults> driftResultsMap;

    public ConfigDriftResults() {
    }

    private ConfigDriftResults(final UUID resourceId, final Map<UUID, DriftResults> driftResultsMap) {
        this.resourceId = resourceId;
        this.driftResultsMap = driftResultsMap;
    }

    public UUID getResourceId() {
        return resourceId;
    }

    public Map<UUID, DriftResults> getDriftResultsMap() {
        return driftResultsMap;
    }

    public enum DriftStatus {
        IN_SYNC, IN_PROGRESS, DRIFTED, UNAVAILABLE, ERROR
    }

    public static class DriftResults implements Serializable {
        /**
         * Zero on a default-constructed entry, or when the builder's driftCount is never called.
         */
        private int driftCount;
        private String driftResults;
        private DriftStatus driftStatus;

        public DriftResults() {
        }

        private DriftResults(final int driftCount, final String driftResults, final DriftStatus driftStatus) {
            this.driftCount = driftCount;
            this.driftResults = driftResults;
            this.driftStatus = driftStatus;
        }

        public int getDriftCount() {
            return driftCount;
        }

        public String getDriftResults() {
            return driftResults;
        }

        public DriftStatus getDriftStatus() {
            return driftStatus;
        }

        public static class Builder {
            private int driftCount;
            private String driftResults;
            private DriftStatus driftStatus;

            public ConfigDriftResults.DriftResults.Builder driftCount(int driftCount) {
                this.driftCount = driftCount;
                return this;
            }

            public ConfigDriftResults.DriftResults.Builder driftResults(String driftResults) {
                this.driftResults = driftResults;
                return this;
            }

            public ConfigDriftResults.DriftResults.Builder driftStatus(DriftStatus driftStatus) {
                this.driftStatus = driftStatus;
                return this;
            }

            /**
             * Each call makes a new entry from the builder's current values, so one builder can
             * produce several entries; any value never set comes out as 0 or null.
             */
            public ConfigDriftResults.DriftResults build() {
                return new ConfigDriftResults.DriftResults(driftCount, driftResults, driftStatus);
            }
        }
    }

    public static class Builder {
        private UUID resourceId;

        /**
         * Despite its name, this becomes driftResultsMap in the built object.
         */
        private Map<UUID, DriftResults> templateSpecMap;

        public ConfigDriftResults.Builder resourceId(UUID resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public ConfigDriftResults.Builder templateSpecMap(Map<UUID, DriftResults> templateSpecMap) {
            this.templateSpecMap = templateSpecMap;
            return this;
        }

        public ConfigDriftResults build() {
            // The map is passed by reference, so later changes to it show through the built
            // report.
            return new ConfigDriftResults(resourceId, templateSpecMap);
        }
    }
}
