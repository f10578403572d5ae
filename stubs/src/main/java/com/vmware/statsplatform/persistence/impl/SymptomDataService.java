// Stand-in for the monitoring server's SymptomDataService: symptom definitions kept in memory by id.
package com.vmware.statsplatform.persistence.impl;

import com.vmware.statsplatform.persistence.symptom.ISymptomDataService;
import com.vmware.statsplatform.persistence.symptom.SymptomData;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.HashMap;
import java.util.Map;

public class SymptomDataService implements ISymptomDataService {
    private final Map<XDBDocumentID, SymptomData> symptoms = new HashMap<>();

    public void save(XDBDocumentID id, SymptomData symptom) {
        symptoms.put(id, symptom);
    }

    @Override
    public SymptomData fetchById(XDBDocumentID id) {
        return symptoms.get(id);
    }
}
