// Stand-in for the monitoring server's CollectorInfo: the collector an adapter instance runs on.
package com.vmware.statsplatform.persistence.resource;

import com.vmware.vcops.platform.common.XDBDocumentID;

public class CollectorInfo {
    private final XDBDocumentID id;

    public CollectorInfo(XDBDocumentID id) {
        this.id = id;
    }

    public XDBDocumentID getId() {
        return id;
    }
}
