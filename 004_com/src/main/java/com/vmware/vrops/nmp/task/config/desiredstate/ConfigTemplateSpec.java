/*
 * Serializable pairing of a resource id with a map from UUID keys to template spec strings. Its
 * private constructor leaves the nested Builder as the way to create one in code.
 */
package com.vmware.vrops.nmp.task.config.desiredstate;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

public class ConfigTemplateSpec implements Serializable {
    private UUID resourceId;
    private Map<UUID, String> templateSpecMap;

    private ConfigTemplateSpec() {
    }

    public UUID getResourceId() {
        return resourceId;
    }

    public Map<UUID, String> getTemplateSpecMap() {
        return templateSpecMap;
    }

    public static class Builder {
        private UUID resourceId;
        private Map<UUID, String> templateSpecMap;

        public Builder resourceId(final UUID resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder templateSpecMap(final Map<UUID, String> templateSpecMap) {
            this.templateSpecMap = templateSpecMap;
            return this;
        }

        /**
         * The builder's references are copied into a fresh instance, so the map is shared rather
         * than copied, and any field never set stays null.
         */
        public ConfigTemplateSpec build() {
            ConfigTemplateSpec configTemplateSpec = new ConfigTemplateSpec();
            configTemplateSpec.resourceId = this.resourceId;
            configTemplateSpec.templateSpecMap = this.templateSpecMap;
            return configTemplateSpec;
        }
    }

}
