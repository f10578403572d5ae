package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

/**
 * The ResourceRelationship describes the relationships between the resources for a given {@link ResourceKey} target resource. 
 */
public class ResourceRelationship implements Serializable {
    
    private static final long serialVersionUID = 8719870114150124759L;

    private final ResourceKey resourceKey;
    /**
     * ResourceRelationship does not override equals or hashCode, so these sets compare nodes by
     * identity. Two nodes for the same ResourceKey are both kept.
     */
    private final Collection<ResourceRelationship> parents = new HashSet<>();
    private final Collection<ResourceRelationship> children = new HashSet<>();

    /**
     * Create a ResourceRelationship object with the specified {@link ResourceKey}
     */
    public ResourceRelationship(ResourceKey resourceKey) {
        this.resourceKey = resourceKey;
    }
    
    /**
     * The resource key for the target resource.
     */
    public ResourceKey getResourceKey() {
        return resourceKey;
    }
    
    /**
     * Get the parents for the given target resource from the {@link #getResourceKey()}
     */
    public Collection<ResourceRelationship> getParents() {
        return parents;
    }
    
    /**
     * Get the children for the given target resource from the {@link #getResourceKey()}
     */
    public Collection<ResourceRelationship> getChildren() {
        return children;
    }
}
