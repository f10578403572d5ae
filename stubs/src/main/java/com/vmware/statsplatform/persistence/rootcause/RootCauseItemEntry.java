// Stand-in for the monitoring server's RootCauseItemEntry: one root-cause symptom with its share and its attribute group (group affect info is "affected/total").
package com.vmware.statsplatform.persistence.rootcause;

import com.vmware.vcops.platform.common.XDBDocumentID;

public class RootCauseItemEntry {
    private final XDBDocumentID symptomID;
    private final double affectSize;
    private final String affectInfo;
    private final Long alarmMinimumStartTimeUTC;
    private final Integer resourceKindAttributeGroupID;
    private final String groupName;
    private final Integer resourceKindID;
    private final String resourceKindName;
    private final Double groupAffectSize;
    private final String groupAffectInfo;

    public RootCauseItemEntry(XDBDocumentID symptomID, double affectSize, String affectInfo, Long alarmMinimumStartTimeUTC, Integer resourceKindAttributeGroupID, String groupName, Integer resourceKindID, String resourceKindName, Double groupAffectSize, String groupAffectInfo) {
        this.symptomID = symptomID;
        this.affectSize = affectSize;
        this.affectInfo = affectInfo;
        this.alarmMinimumStartTimeUTC = alarmMinimumStartTimeUTC;
        this.resourceKindAttributeGroupID = resourceKindAttributeGroupID;
        this.groupName = groupName;
        this.resourceKindID = resourceKindID;
        this.resourceKindName = resourceKindName;
        this.groupAffectSize = groupAffectSize;
        this.groupAffectInfo = groupAffectInfo;
    }

    public XDBDocumentID getSymptomID() {
        return symptomID;
    }

    public double getAffectSize() {
        return affectSize;
    }

    public String getAffectInfo() {
        return affectInfo;
    }

    public Long getAlarmMinimumStartTimeUTC() {
        return alarmMinimumStartTimeUTC;
    }

    public Integer getResourceKindAttributeGroupID() {
        return resourceKindAttributeGroupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public Integer getResourceKindID() {
        return resourceKindID;
    }

    public String getResourceKindName() {
        return resourceKindName;
    }

    public Double getGroupAffectSize() {
        return groupAffectSize;
    }

    public String getGroupAffectInfo() {
        return groupAffectInfo;
    }
}
