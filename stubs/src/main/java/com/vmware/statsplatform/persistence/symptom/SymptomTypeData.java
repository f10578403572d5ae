// Stand-in for the monitoring server's SymptomTypeData: a symptom's classification and subclassification.
package com.vmware.statsplatform.persistence.symptom;

public class SymptomTypeData {
    private final Integer classification;
    private final Integer subClassification;

    public SymptomTypeData(Integer classification, Integer subClassification) {
        this.classification = classification;
        this.subClassification = subClassification;
    }

    public Integer getClassification() {
        return classification;
    }

    public Integer getSubClassification() {
        return subClassification;
    }
}
