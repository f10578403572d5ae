// Stand-in for the monitoring server's ResourceSearchQueryParam: search resources by name keys within resource kinds.
package com.vmware.statsplatform.persistence.utility.resource.search;

import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;

import java.util.Set;

public class ResourceSearchQueryParam {
    public ResourceSearchParam.SearchKeys searchKeys;
    public Set<String> resourceKinds;
}
