// Stand-in for the monitoring server's ContributingAlarmData: an alarm that contributes to an alert.
package com.vmware.statsplatform.persistence.alert;

import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.List;

public class ContributingAlarmData {
    private final XDBDocumentID alarmID;
    private final List<String> symptomDefIds;
    private final Integer resourceId;
    private final boolean trigger;

    public ContributingAlarmData(XDBDocumentID alarmID, List<String> symptomDefIds, Integer resourceId, boolean trigger) {
        this.alarmID = alarmID;
        this.symptomDefIds = symptomDefIds;
        this.resourceId = resourceId;
        this.trigger = trigger;
    }

    public XDBDocumentID getAlarmID() {
        return alarmID;
    }

    public List<String> getSymptomDefIds() {
        return symptomDefIds;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public boolean isTrigger() {
        return trigger;
    }
}
