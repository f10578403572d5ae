// Stand-in for the monitoring server's sharding clients, kept in memory as one store of documents by id: alerts
// (bean ALERT_SHARDING_CLIENT), alarms (ALARM_SHARDING_CLIENT and ALARM), root causes (ROOT_CAUSE_SHARDING_CLIENT)
// and health histories (RESOURCE_HEALTH_SHARDING_CLIENT). Every alert is local to this one node.
package com.vmware.statsplatform.persistence.sharding;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.vmware.statsplatform.persistence.alarm.AlarmData;
import com.vmware.statsplatform.persistence.alarm.IAlarmDataService;
import com.vmware.statsplatform.persistence.alert.AlertData;
import com.vmware.statsplatform.persistence.alert.IAlertDataService;
import com.vmware.statsplatform.persistence.alert.IResourceHealthDataService;
import com.vmware.statsplatform.persistence.rootcause.IRootCauseDataService;
import com.vmware.vcops.platform.api.model.alarm.dataobject.AlarmResourceTuple;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AlertShardingClient implements IAlertDataService, IAlarmDataService, IRootCauseDataService, IResourceHealthDataService {
    private final Map<XDBDocumentID, Object> documents = new LinkedHashMap<>();

    public void save(XDBDocumentID id, Object document) {
        documents.put(id, document);
    }

    public List<AlertData> getLocalActiveAlerts() {
        List<AlertData> result = new ArrayList<>();
        for (Object doc : documents.values()) {
            if (doc instanceof AlertData && ((AlertData) doc).getStatus() == EventConstants.AlertStatusEnum.ALERT_STATUS_ACTIVE) {
                result.add((AlertData) doc);
            }
        }
        return result;
    }

    public List<AlertData> getLocalAlerts(Set<XDBDocumentID> ids) {
        return fetchByIdSet(ids);
    }

    @Override
    public AlertData getAlertByResource(Integer resourceId, XDBDocumentID id) {
        Object doc = documents.get(id);
        if (doc instanceof AlertData && resourceId != null && ((AlertData) doc).getResourceID().getInternalId() == resourceId) {
            return (AlertData) doc;
        }
        return null;
    }

    @Override
    public List<AlertData> fetchByIdSet(Set<XDBDocumentID> ids) {
        List<AlertData> result = new ArrayList<>();
        for (XDBDocumentID id : ids) {
            if (documents.get(id) instanceof AlertData) {
                result.add((AlertData) documents.get(id));
            }
        }
        return result;
    }

    @Override
    public List<AlarmData> getAlarmsByResourceIDs(Set<Integer> resourceIds, Set<AlarmResourceTuple> alarms) {
        List<AlarmData> result = new ArrayList<>();
        for (Object doc : documents.values()) {
            if (doc instanceof AlarmData) {
                AlarmData alarm = (AlarmData) doc;
                int resId = alarm.getResourceId().getInternalId();
                if (resourceIds.contains(resId) && alarms.contains(new AlarmResourceTuple(resId, UUID.fromString(alarm.getId().getUUID())))) {
                    result.add(alarm);
                }
            }
        }
        return result;
    }

    /** The alarm, root cause or health history stored under that id. */
    @Override
    public Object fetchById(int resourceId, XDBDocumentID id) {
        return documents.get(id);
    }
}
