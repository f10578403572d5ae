/*
 * Holds one group of the configuration tree. The key is fixed at construction, while the three
 * collections start empty. Callers fill them through the live collections that the getters return.
 */
package com.galvarex.alive.common.adapter3.config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Configuration of a resource group: its key, its configured instances (none if the
 * group is not instanced), its child groups and its attributes.
 */
public class ResourceGroupConfig extends ConfigBase {

    private static final long serialVersionUID = -2725163306154962170L;

    private final String key;
    private final List<ResourceGroupInstanceConfig> instances;
    private final Set<ResourceGroupConfig> resourceGroups;
    private final List<ResourceAttributeConfig> resourceAttributes;

    public ResourceGroupConfig(String key) {
        this.key = key;
        this.instances = new ArrayList<ResourceGroupInstanceConfig>();
        // Child groups are kept in a HashSet, so their iteration order does not follow the order
        // of addition; instances and attributes are lists that keep insertion order and allow
        // duplicates.
        this.resourceGroups = new HashSet<ResourceGroupConfig>();
        this.resourceAttributes = new ArrayList<ResourceAttributeConfig>();
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ResourceGroupInstanceConfig> getInstances() {
        return instances;
    }

    public Set<ResourceGroupConfig> getResourceGroups() {
        return resourceGroups;
    }

    public List<ResourceAttributeConfig> getResourceAttributes() {
        return resourceAttributes;
    }
}
