// Stand-in for the monitoring server's IAlarmDataService: stored alarms (AlarmData).
package com.vmware.statsplatform.persistence.alarm;

import com.vmware.vcops.platform.api.model.alarm.dataobject.AlarmResourceTuple;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.List;
import java.util.Set;

public interface IAlarmDataService {
    List<AlarmData> getAlarmsByResourceIDs(Set<Integer> resourceIds, Set<AlarmResourceTuple> alarms);

    Object fetchById(int resourceId, XDBDocumentID id);
}
