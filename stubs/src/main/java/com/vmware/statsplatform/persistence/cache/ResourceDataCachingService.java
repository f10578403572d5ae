// Stand-in for the monitoring server's resource data services, kept in memory over one resource graph: the
// resource caching service (bean LOCAL_CACHING), the resource data service (bean RESOURCE) and the describe
// service's search of resource kinds (bean DESCRIBE). Relationships are the direct ones only.
package com.vmware.statsplatform.persistence.cache;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.statsplatform.persistence.impl.ResourceKindSearchResult;
import com.vmware.statsplatform.persistence.impl.ResourceSearchResult;
import com.vmware.statsplatform.persistence.metadata.ResourceKind;
import com.vmware.statsplatform.persistence.metadata.describe.IAdapterKindDescribeDataService;
import com.vmware.statsplatform.persistence.resource.CollectorInfo;
import com.vmware.statsplatform.persistence.resource.IResourceDataCachingService;
import com.vmware.statsplatform.persistence.resource.IResourceDataService;
import com.vmware.statsplatform.persistence.resource.ResourceData;
import com.vmware.statsplatform.persistence.resource.ResourceKey;
import com.vmware.statsplatform.persistence.utility.resource.search.ResourceSearchQueryParam;
import com.vmware.statsplatform.persistence.utility.resourcekind.search.ResourceKindsSearchQueryParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourceDataCachingService implements IResourceDataCachingService, IResourceDataService, IAdapterKindDescribeDataService {
    private final Map<XDBDocumentID, ResourceKey> keys = new LinkedHashMap<>();
    private final Map<Integer, XDBDocumentID> ids = new HashMap<>();
    private final Map<XDBDocumentID, Set<XDBDocumentID>> parents = new HashMap<>();
    private final Map<XDBDocumentID, Set<XDBDocumentID>> adapterInstances = new HashMap<>();
    private final Map<XDBDocumentID, XDBDocumentID> collectors = new HashMap<>();
    private final Map<String, Map<String, CommonConstants.ResourceKindType>> kinds = new LinkedHashMap<>();

    /** Stores a resource; collectorId is the collector it runs on when it is an adapter instance, else null. */
    public void addResource(XDBDocumentID id, ResourceKey key, Set<XDBDocumentID> parentIds, Set<XDBDocumentID> adapterInstanceIds,
            XDBDocumentID collectorId) {
        keys.put(id, key);
        ids.put(id.getInternalId(), id);
        parents.put(id, parentIds);
        adapterInstances.put(id, adapterInstanceIds);
        if (collectorId != null) {
            collectors.put(id, collectorId);
        }
    }

    public void addResourceKind(String adapterKind, String key, CommonConstants.ResourceKindType type) {
        kinds.computeIfAbsent(adapterKind, k -> new LinkedHashMap<>()).put(key, type);
    }

    @Override
    public ResourceKey getResourceKey(XDBDocumentID id) {
        return keys.get(id);
    }

    @Override
    public XDBDocumentID getIdByIntegerId(Integer id) {
        return ids.get(id);
    }

    @Override
    public Map<XDBDocumentID, Set<XDBDocumentID>> queryParentRelationships(Collection<XDBDocumentID> ids, boolean recursive) {
        checkDirect(recursive);
        Map<XDBDocumentID, Set<XDBDocumentID>> result = new HashMap<>();
        for (XDBDocumentID id : ids) {
            result.put(id, parents.getOrDefault(id, Collections.emptySet()));
        }
        return result;
    }

    @Override
    public Map<XDBDocumentID, Set<XDBDocumentID>> queryChildRelationships(Collection<XDBDocumentID> ids, boolean recursive) {
        checkDirect(recursive);
        Map<XDBDocumentID, Set<XDBDocumentID>> result = new HashMap<>();
        for (XDBDocumentID id : ids) {
            Set<XDBDocumentID> children = new HashSet<>();
            for (Map.Entry<XDBDocumentID, Set<XDBDocumentID>> e : parents.entrySet()) {
                if (e.getValue().contains(id)) {
                    children.add(e.getKey());
                }
            }
            result.put(id, children);
        }
        return result;
    }

    private static void checkDirect(boolean recursive) {
        if (recursive) {
            throw new UnsupportedOperationException("only direct relationships are kept in memory");
        }
    }

    @Override
    public ResourceData fetchById(XDBDocumentID id) {
        return keys.containsKey(id) ? new ResourceData(id, adapterInstances.get(id)) : null;
    }

    @Override
    public ResourceData getByInternalId(Integer id) {
        XDBDocumentID xdbId = ids.get(id);
        return xdbId == null ? null : fetchById(xdbId);
    }

    @Override
    public CollectorInfo getCollectorinfoByAI(XDBDocumentID adapterInstanceId, Object session) {
        XDBDocumentID collector = collectors.get(adapterInstanceId);
        return collector == null ? null : new CollectorInfo(collector);
    }

    /** Resources of the given kinds (any, if null) whose name equals every RESOURCE_NAME key. */
    @Override
    public ResourceSearchResult searchResources(ResourceSearchQueryParam param) {
        ResourceSearchResult result = new ResourceSearchResult();
        result.resources = new LinkedHashMap<>();
        for (Map.Entry<XDBDocumentID, ResourceKey> e : keys.entrySet()) {
            ResourceKey key = e.getValue();
            boolean match = param.resourceKinds == null || param.resourceKinds.contains(key.getResourceKind());
            if (param.searchKeys != null) {
                for (ResourceSearchParam.SearchKey searchKey : param.searchKeys.keys) {
                    match &= searchKey.field != ResourceSearchParam.ResourceField.RESOURCE_NAME || searchKey.value.equals(key.getResourceName());
                }
            }
            if (match) {
                result.resources.put(e.getKey(), fetchById(e.getKey()));
            }
        }
        return result;
    }

    /** Resources of that adapter kind and resource kind named value (a tag's resources are named by its value). */
    @Override
    public List<ResourceData> fetchResources(String adapterKind, String resourceKind, String value) {
        List<ResourceData> result = new ArrayList<>();
        for (Map.Entry<XDBDocumentID, ResourceKey> e : keys.entrySet()) {
            ResourceKey key = e.getValue();
            if (key.getAdapterKind().equals(adapterKind) && key.getResourceKind().equals(resourceKind) && key.getResourceName().equals(value)) {
                result.add(fetchById(e.getKey()));
            }
        }
        return result;
    }

    @Override
    public ResourceKindSearchResult searchResourceKinds(ResourceKindsSearchQueryParam param) {
        ResourceKindSearchResult result = new ResourceKindSearchResult();
        result.resourceKinds = new LinkedHashMap<>();
        int count = 0;
        for (Map.Entry<String, Map<String, CommonConstants.ResourceKindType>> adapterKind : kinds.entrySet()) {
            if (param.adapterKinds != null && !param.adapterKinds.contains(adapterKind.getKey())) {
                continue;
            }
            for (Map.Entry<String, CommonConstants.ResourceKindType> kind : adapterKind.getValue().entrySet()) {
                if ((param.types == null || param.types.contains(kind.getValue()))
                        && (param.resourceKindName == null || param.resourceKindName.equals(kind.getKey()))
                        && (param.maxCount < 0 || count++ < param.maxCount)) {
                    result.resourceKinds.computeIfAbsent(adapterKind.getKey(), k -> new HashSet<>()).add(new ResourceKind(kind.getKey()));
                }
            }
        }
        return result;
    }
}
