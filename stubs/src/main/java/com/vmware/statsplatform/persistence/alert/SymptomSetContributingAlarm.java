// Stand-in for the monitoring server's SymptomSetContributingAlarm: one symptom set of an alert: its alarms and its symptoms not yet fired.
package com.vmware.statsplatform.persistence.alert;

import com.vmware.vcops.platform.api.model.alarm.dataobject.NonTriggeredSymptom;

import java.util.List;

public class SymptomSetContributingAlarm {
    private final String symptomSetUUID;
    private final boolean active;
    private final String statistics;
    private final List<ContributingAlarmData> contributingAlarms;
    private final List<NonTriggeredSymptom> nonTriggeredSymptoms;

    public SymptomSetContributingAlarm(String symptomSetUUID, boolean active, String statistics, List<ContributingAlarmData> contributingAlarms, List<NonTriggeredSymptom> nonTriggeredSymptoms) {
        this.symptomSetUUID = symptomSetUUID;
        this.active = active;
        this.statistics = statistics;
        this.contributingAlarms = contributingAlarms;
        this.nonTriggeredSymptoms = nonTriggeredSymptoms;
    }

    public String getSymptomSetUUID() {
        return symptomSetUUID;
    }

    public boolean isActive() {
        return active;
    }

    public String getStatistics() {
        return statistics;
    }

    public List<ContributingAlarmData> getContributingAlarms() {
        return contributingAlarms;
    }

    public List<NonTriggeredSymptom> getNonTriggeredSymptoms() {
        return nonTriggeredSymptoms;
    }
}
