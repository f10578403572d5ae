/*
 * Holds an alert and two nested types for its symptoms. AlarmSymptomDef has two constructors, and
 * the one chosen fixes the triggered flag and which of alarm id and metric key is set.
 * SymptomSetAlarmSymptomDef collects AlarmSymptomDef objects in the order they were added, and an
 * AlertBase keeps its symptom sets in the alarms map by string key. AlertBase is a mutable bean
 * filled setter by setter. Nothing checks that its fields are set or consistent, and object fields
 * that were never set stay null.
 */
package com.galvarex.alive.common.dataobject.events;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An alert as the notification rules engine filters it and the alert plug-ins report it: its resource, type,
 * criticality, status and dates, and its symptom sets with their alarms.
 */
public class AlertBase {

    /**
     * A symptom of an alert: either a triggered alarm (with the symptom definitions it fired for) or a symptom
     * definition not triggered yet (with the metric it watches).
     */
    public static class AlarmSymptomDef {
        /**
         * Set only by the alarm constructor; null for a symptom definition that has not triggered.
         */
        private final XDBDocumentID alarmId;
        private final List<String> symptomDefIds;
        /**
         * Set only by the symptom-definition constructor; null for a triggered alarm.
         */
        private final MetricKey metricKey;
        private final Integer resourceId;
        /**
         * True only from the alarm constructor, so callers can use it to know whether alarmId or
         * metricKey holds a value.
         */
        private final boolean triggered;

        /**
         * The list is stored as given, not copied, so later changes to the caller's list show
         * here.
         */
        public AlarmSymptomDef(XDBDocumentID alarmId, List<String> symptomDefIds, Integer resId) {
            this.alarmId = alarmId;
            this.symptomDefIds = symptomDefIds;
            this.metricKey = null;
            this.resourceId = resId;
            this.triggered = true;
        }

        public AlarmSymptomDef(String symptomDefId, MetricKey metricKey, Integer resId) {
            this.alarmId = null;
            // singletonList is immutable, so adding to getSymptomDefIds() of this kind of symptom
            // throws UnsupportedOperationException.
            this.symptomDefIds = Collections.singletonList(symptomDefId);
            this.metricKey = metricKey;
            this.resourceId = resId;
            this.triggered = false;
        }

        public boolean isTriggered() {
            return triggered;
        }

        public XDBDocumentID getAlarmId() {
            return alarmId;
        }

        public List<String> getSymptomDefIds() {
            return symptomDefIds;
        }

        public MetricKey getMetricKey() {
            return metricKey;
        }

        public Integer getResourceId() {
            return resourceId;
        }
    }

    /**
     * One symptom set of an alert's definition: whether it is active, its statistics and its symptoms.
     */
    public static class SymptomSetAlarmSymptomDef {
        private final String setId;
        private final boolean active;
        private final String statistics;
        /**
         * AlarmSymptomDef does not override equals, so the set drops only the same object added
         * twice; the LinkedHashSet keeps the order of addition.
         */
        private final Set<AlarmSymptomDef> alarmSymptoms = new LinkedHashSet<AlarmSymptomDef>();

        public SymptomSetAlarmSymptomDef(String setId, boolean active, String statistics) {
            this.setId = setId;
            this.active = active;
            this.statistics = statistics;
        }

        public void addAlarmSymptoms(AlarmSymptomDef alarmSymptom) {
            alarmSymptoms.add(alarmSymptom);
        }

        /**
         * Returns the live set, not a copy.
         */
        public Set<AlarmSymptomDef> getAlarmSymptoms() {
            return alarmSymptoms;
        }
    }

    private XDBDocumentID alertID;
    private Integer resourceId;
    private Integer attributeKeyId;
    /**
     * type and status are primitive ints, so they read 0 until set, while subtype and criticality
     * stay null.
     */
    private int type;
    private Integer subtype;
    private Integer criticality;
    private int status;
    /**
     * The three dates are boxed Longs and stay null until set, for example an alert that was never
     * cancelled.
     */
    private Long startDate;
    private Long updateDate;
    private Long cancelDate;
    private XDBDocumentID triggerAlarmID;
    /**
     * Null until setAlarms is called; the map is stored as given, not copied.
     */
    private Map<String, SymptomSetAlarmSymptomDef> alarms;
    private String info;
    private String alertDefinitionId;
    private CommonConstants.AlertStateEnum controlState;
    private String impact;
    private XDBDocumentID rootCauseID;

    public void setAlertID(XDBDocumentID alertID) {
        this.alertID = alertID;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public void setAttributeKeyId(Integer attributeKeyId) {
        this.attributeKeyId = attributeKeyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getSubtype() {
        return subtype;
    }

    public void setSubtype(Integer subtype) {
        this.subtype = subtype;
    }

    public Integer getCriticality() {
        return criticality;
    }

    /**
     * Takes an int that is boxed on storage, so once this setter is called getCriticality no
     * longer returns null.
     */
    public void setCriticality(int criticality) {
        this.criticality = criticality;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
    }

    public Long getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(Long cancelDate) {
        this.cancelDate = cancelDate;
    }

    public void setTriggerAlarmID(XDBDocumentID triggerAlarmID) {
        this.triggerAlarmID = triggerAlarmID;
    }

    public Map<String, SymptomSetAlarmSymptomDef> getAlarms() {
        return alarms;
    }

    public void setAlarms(Map<String, SymptomSetAlarmSymptomDef> alarms) {
        this.alarms = alarms;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAlertDefinitionId() {
        return alertDefinitionId;
    }

    public void setAlertDefinitionId(String alertDefinitionId) {
        this.alertDefinitionId = alertDefinitionId;
    }

    public CommonConstants.AlertStateEnum getControlState() {
        return controlState;
    }

    public String getImpact() {
        return impact;
    }

    public void setImpact(String impact) {
        this.impact = impact;
    }

    public XDBDocumentID getRootCauseID() {
        return rootCauseID;
    }

    public void setRootCauseID(XDBDocumentID rootCauseID) {
        this.rootCauseID = rootCauseID;
    }
}
