// Stand-in for the monitoring server's ResourceHealthDatapoint: the health of a related (child or parent) resource.
package com.vmware.statsplatform.persistence.alert;

import com.vmware.vcops.platform.common.XDBDocumentID;

public class ResourceHealthDatapoint {
    private final XDBDocumentID resourceByChildResourceID;
    private final XDBDocumentID resourceByParentResourceID;
    private final Number health;

    public ResourceHealthDatapoint(XDBDocumentID resourceByChildResourceID, XDBDocumentID resourceByParentResourceID, Number health) {
        this.resourceByChildResourceID = resourceByChildResourceID;
        this.resourceByParentResourceID = resourceByParentResourceID;
        this.health = health;
    }

    public XDBDocumentID getResourceByChildResourceID() {
        return resourceByChildResourceID;
    }

    public XDBDocumentID getResourceByParentResourceID() {
        return resourceByParentResourceID;
    }

    public Number getHealth() {
        return health;
    }
}
