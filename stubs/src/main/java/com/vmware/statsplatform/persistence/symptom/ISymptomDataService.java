// Stand-in for the monitoring server's ISymptomDataService: symptom definitions by id.
package com.vmware.statsplatform.persistence.symptom;

import com.vmware.vcops.platform.common.XDBDocumentID;

public interface ISymptomDataService {
    SymptomData fetchById(XDBDocumentID id);
}
