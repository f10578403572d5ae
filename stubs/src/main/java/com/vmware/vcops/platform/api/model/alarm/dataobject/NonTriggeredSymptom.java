// Stand-in for the monitoring server's NonTriggeredSymptom: a symptom of an alert's symptom set that has not fired.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.adapter3.MetricKey;

public class NonTriggeredSymptom {
    private final String symptomDefId;
    private final MetricKey metricKey;
    private final Integer resourceId;

    public NonTriggeredSymptom(String symptomDefId, MetricKey metricKey, Integer resourceId) {
        this.symptomDefId = symptomDefId;
        this.metricKey = metricKey;
        this.resourceId = resourceId;
    }

    public String getSymptomDefId() {
        return symptomDefId;
    }

    public MetricKey getMetricKey() {
        return metricKey;
    }

    public Integer getResourceId() {
        return resourceId;
    }
}
