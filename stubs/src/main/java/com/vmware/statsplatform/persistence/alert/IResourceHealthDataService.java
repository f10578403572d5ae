// Stand-in for the monitoring server's IResourceHealthDataService: stored health histories (ResourceHealthData).
package com.vmware.statsplatform.persistence.alert;

import com.vmware.vcops.platform.common.XDBDocumentID;

public interface IResourceHealthDataService {
    Object fetchById(int resourceId, XDBDocumentID id);
}
