// Stand-in for the monitoring server's PersistenceService: makes document ids (the internal id is unknown here: 0).
package com.vmware.statsplatform.persistence;

import com.vmware.vcops.platform.common.ObjectType;
import com.vmware.vcops.platform.common.XDBDocumentID;

public final class PersistenceService {
    private PersistenceService() {
    }

    public static XDBDocumentID createXDBDocumentID(ObjectType type, String uuid) {
        return new XDBDocumentID(uuid, 0);
    }
}
