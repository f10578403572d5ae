// Stand-in for the monitoring server's ResourceKindSearchResult: the resource kinds a search found, by adapter kind.
package com.vmware.statsplatform.persistence.impl;

import com.vmware.statsplatform.persistence.metadata.ResourceKind;

import java.util.Map;
import java.util.Set;

public class ResourceKindSearchResult {
    public Map<String, Set<ResourceKind>> resourceKinds;
}
