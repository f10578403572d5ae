// Stand-in for the monitoring server's IAdapterKindDescribeDataService: searches the described resource kinds.
package com.vmware.statsplatform.persistence.metadata.describe;

import com.vmware.statsplatform.persistence.impl.ResourceKindSearchResult;
import com.vmware.statsplatform.persistence.utility.resourcekind.search.ResourceKindsSearchQueryParam;

public interface IAdapterKindDescribeDataService {
    ResourceKindSearchResult searchResourceKinds(ResourceKindsSearchQueryParam param);
}
