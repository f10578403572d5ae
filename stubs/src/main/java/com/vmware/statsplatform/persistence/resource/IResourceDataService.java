// Stand-in for the monitoring server's IResourceDataService: stored resources, their collectors and searches.
package com.vmware.statsplatform.persistence.resource;

import com.vmware.statsplatform.persistence.impl.ResourceSearchResult;
import com.vmware.statsplatform.persistence.utility.resource.search.ResourceSearchQueryParam;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.List;

public interface IResourceDataService {
    ResourceData fetchById(XDBDocumentID id);

    ResourceData getByInternalId(Integer id);

    CollectorInfo getCollectorinfoByAI(XDBDocumentID adapterInstanceId, Object session);

    ResourceSearchResult searchResources(ResourceSearchQueryParam param);

    List<ResourceData> fetchResources(String adapterKind, String resourceKind, String value);
}
