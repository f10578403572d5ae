// Stand-in for the monitoring server's ResourceKindsSearchQueryParam: search resource kinds by adapter kind, type
// and name (maxCount -1: all).
package com.vmware.statsplatform.persistence.utility.resourcekind.search;

import com.galvarex.alive.common.util.CommonConstants;

import java.util.Set;

public class ResourceKindsSearchQueryParam {
    public Set<String> adapterKinds;
    public Set<CommonConstants.ResourceKindType> types;
    public String resourceKindName;
    public int maxCount;
}
