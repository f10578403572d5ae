// Stand-in for the monitoring server's ResourceKey: a resource's name, resource kind and adapter kind.
package com.vmware.statsplatform.persistence.resource;

public class ResourceKey {
    private final String resourceName;
    private final String resourceKind;
    private final String adapterKind;

    public ResourceKey(String resourceName, String resourceKind, String adapterKind) {
        this.resourceName = resourceName;
        this.resourceKind = resourceKind;
        this.adapterKind = adapterKind;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public String getAdapterKind() {
        return adapterKind;
    }
}
