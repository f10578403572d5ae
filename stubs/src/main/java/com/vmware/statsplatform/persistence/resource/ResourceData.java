// Stand-in for the monitoring server's ResourceData: a stored resource and the adapter instances that collect it.
package com.vmware.statsplatform.persistence.resource;

import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.Set;

public class ResourceData {
    private final XDBDocumentID id;
    private final Set<XDBDocumentID> adaptersIdSet;

    public ResourceData(XDBDocumentID id, Set<XDBDocumentID> adaptersIdSet) {
        this.id = id;
        this.adaptersIdSet = adaptersIdSet;
    }

    public XDBDocumentID getId() {
        return id;
    }

    /** The server's lookup session is not needed in memory. */
    public Set<XDBDocumentID> getAdaptersIdSet(Object session) {
        return adaptersIdSet;
    }
}
