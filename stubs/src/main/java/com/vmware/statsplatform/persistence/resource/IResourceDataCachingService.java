// Stand-in for the monitoring server's IResourceDataCachingService: cached resource keys, ids and relationships.
package com.vmware.statsplatform.persistence.resource;

import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface IResourceDataCachingService {
    ResourceKey getResourceKey(XDBDocumentID id);

    XDBDocumentID getIdByIntegerId(Integer id);

    Map<XDBDocumentID, Set<XDBDocumentID>> queryParentRelationships(Collection<XDBDocumentID> ids, boolean recursive);

    Map<XDBDocumentID, Set<XDBDocumentID>> queryChildRelationships(Collection<XDBDocumentID> ids, boolean recursive);
}
