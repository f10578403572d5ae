// Stand-in for the monitoring server's IRootCauseDataService: stored root causes (RootCauseData) by resource and id.
package com.vmware.statsplatform.persistence.rootcause;

import com.vmware.vcops.platform.common.XDBDocumentID;

public interface IRootCauseDataService {
    Object fetchById(int resourceId, XDBDocumentID id);
}
