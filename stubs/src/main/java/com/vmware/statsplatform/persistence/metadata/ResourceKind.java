// Stand-in for the monitoring server's ResourceKind: a resource kind of an adapter kind.
package com.vmware.statsplatform.persistence.metadata;

public class ResourceKind {
    private final String key;

    public ResourceKind(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
