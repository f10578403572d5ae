// Stand-in for the monitoring server's AlarmData: a stored alarm (a symptom fired on a resource).
package com.vmware.statsplatform.persistence.alarm;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.statsplatform.persistence.symptom.SymptomTypeData;
import com.vmware.vcops.common.violation.Violation;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.List;

public class AlarmData {
    private final XDBDocumentID id;
    private final XDBDocumentID resourceId;
    private final List<MetricKey> attributeKeys;
    private final String messageInfo;
    private final Boolean kpi;
    private final SymptomTypeData symptomType;
    private final long startTimeUTC;
    private final long updateTimeUTC;
    private final String symptomDefinitionId;
    private final Violation violation;

    public AlarmData(XDBDocumentID id, XDBDocumentID resourceId, List<MetricKey> attributeKeys, String messageInfo, Boolean kpi, SymptomTypeData symptomType, long startTimeUTC, long updateTimeUTC, String symptomDefinitionId, Violation violation) {
        this.id = id;
        this.resourceId = resourceId;
        this.attributeKeys = attributeKeys;
        this.messageInfo = messageInfo;
        this.kpi = kpi;
        this.symptomType = symptomType;
        this.startTimeUTC = startTimeUTC;
        this.updateTimeUTC = updateTimeUTC;
        this.symptomDefinitionId = symptomDefinitionId;
        this.violation = violation;
    }

    public XDBDocumentID getId() {
        return id;
    }

    public XDBDocumentID getResourceId() {
        return resourceId;
    }

    public List<MetricKey> getAttributeKeys() {
        return attributeKeys;
    }

    public String getMessageInfo() {
        return messageInfo;
    }

    public Boolean isKpi() {
        return kpi;
    }

    public SymptomTypeData getSymptomType() {
        return symptomType;
    }

    public long getStartTimeUTC() {
        return startTimeUTC;
    }

    public long getUpdateTimeUTC() {
        return updateTimeUTC;
    }

    public String getSymptomDefinitionId() {
        return symptomDefinitionId;
    }

    public Violation getViolation() {
        return violation;
    }
}
