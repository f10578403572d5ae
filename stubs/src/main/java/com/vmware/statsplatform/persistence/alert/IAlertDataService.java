// Stand-in for the monitoring server's IAlertDataService: stored alerts.
package com.vmware.statsplatform.persistence.alert;

import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.List;
import java.util.Set;

public interface IAlertDataService {
    AlertData getAlertByResource(Integer resourceId, XDBDocumentID id);

    List<AlertData> fetchByIdSet(Set<XDBDocumentID> ids);
}
