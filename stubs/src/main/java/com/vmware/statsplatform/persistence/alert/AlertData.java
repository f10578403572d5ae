// Stand-in for the monitoring server's AlertData: a stored alert.
package com.vmware.statsplatform.persistence.alert;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.List;

public class AlertData {
    private final XDBDocumentID id;
    private final XDBDocumentID resourceID;
    private final Integer attributeKeyID;
    private final EventConstants.AlertCriticalityEnum alertLevel;
    private final EventConstants.AlertStatusEnum status;
    private final Long startTimeUTC;
    private final Long updateTimeUTC;
    private final Long cancelTimeUTC;
    private final int type;
    private final Integer subType;
    private final List<SymptomSetContributingAlarm> symptomSetContributingAlarms;
    private final String info;
    private final String alertDefinitionId;
    private final String impact;
    private final XDBDocumentID rootCauseID;
    private final XDBDocumentID resourceHealthHistoryID;

    public AlertData(XDBDocumentID id, XDBDocumentID resourceID, Integer attributeKeyID, EventConstants.AlertCriticalityEnum alertLevel, EventConstants.AlertStatusEnum status, Long startTimeUTC, Long updateTimeUTC, Long cancelTimeUTC, int type, Integer subType, List<SymptomSetContributingAlarm> symptomSetContributingAlarms, String info, String alertDefinitionId, String impact, XDBDocumentID rootCauseID, XDBDocumentID resourceHealthHistoryID) {
        this.id = id;
        this.resourceID = resourceID;
        this.attributeKeyID = attributeKeyID;
        this.alertLevel = alertLevel;
        this.status = status;
        this.startTimeUTC = startTimeUTC;
        this.updateTimeUTC = updateTimeUTC;
        this.cancelTimeUTC = cancelTimeUTC;
        this.type = type;
        this.subType = subType;
        this.symptomSetContributingAlarms = symptomSetContributingAlarms;
        this.info = info;
        this.alertDefinitionId = alertDefinitionId;
        this.impact = impact;
        this.rootCauseID = rootCauseID;
        this.resourceHealthHistoryID = resourceHealthHistoryID;
    }

    public XDBDocumentID getId() {
        return id;
    }

    public XDBDocumentID getResourceID() {
        return resourceID;
    }

    public Integer getAttributeKeyID() {
        return attributeKeyID;
    }

    public EventConstants.AlertCriticalityEnum getAlertLevel() {
        return alertLevel;
    }

    public EventConstants.AlertStatusEnum getStatus() {
        return status;
    }

    public Long getStartTimeUTC() {
        return startTimeUTC;
    }

    public Long getUpdateTimeUTC() {
        return updateTimeUTC;
    }

    public Long getCancelTimeUTC() {
        return cancelTimeUTC;
    }

    public int getType() {
        return type;
    }

    public Integer getSubType() {
        return subType;
    }

    public List<SymptomSetContributingAlarm> getSymptomSetContributingAlarms() {
        return symptomSetContributingAlarms;
    }

    public String getInfo() {
        return info;
    }

    public String getAlertDefinitionId() {
        return alertDefinitionId;
    }

    public String getImpact() {
        return impact;
    }

    public XDBDocumentID getRootCauseID() {
        return rootCauseID;
    }

    public XDBDocumentID getResourceHealthHistoryID() {
        return resourceHealthHistoryID;
    }
}
