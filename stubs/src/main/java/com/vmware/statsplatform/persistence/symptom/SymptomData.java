// Stand-in for the monitoring server's SymptomData: a symptom definition: its type and the metric it watches.
package com.vmware.statsplatform.persistence.symptom;

public class SymptomData {
    private final SymptomTypeData symptomType;
    private final String resourceKindAttributeKey;

    public SymptomData(SymptomTypeData symptomType, String resourceKindAttributeKey) {
        this.symptomType = symptomType;
        this.resourceKindAttributeKey = resourceKindAttributeKey;
    }

    public SymptomTypeData getSymptomType() {
        return symptomType;
    }

    public String getResourceKindAttributeKey() {
        return resourceKindAttributeKey;
    }
}
