// Stand-in for the monitoring server's ICertificateDataService: the stored certificates.
package com.vmware.statsplatform.persistence.certificate;

import java.util.Collection;

public interface ICertificateDataService {
    Collection<CertificateData> getAllCertificates();
}
