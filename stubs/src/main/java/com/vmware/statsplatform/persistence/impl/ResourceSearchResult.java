// Stand-in for the monitoring server's ResourceSearchResult: the resources a search found, by id.
package com.vmware.statsplatform.persistence.impl;

import com.vmware.statsplatform.persistence.resource.ResourceData;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.Map;

public class ResourceSearchResult {
    public Map<XDBDocumentID, ResourceData> resources;
}
