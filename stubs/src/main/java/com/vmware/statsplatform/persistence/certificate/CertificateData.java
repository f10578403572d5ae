// Stand-in for the monitoring server's CertificateData: a stored certificate (hex-encoded X.509) and the objects that trust it.
package com.vmware.statsplatform.persistence.certificate;

import com.vmware.vcops.platform.api.model.certificate.CertificateTrustObject;

import java.util.List;

public class CertificateData {
    private final List<CertificateTrustObject> certificateTrustObjects;
    private final String certificateString;

    public CertificateData(List<CertificateTrustObject> certificateTrustObjects, String certificateString) {
        this.certificateTrustObjects = certificateTrustObjects;
        this.certificateString = certificateString;
    }

    public List<CertificateTrustObject> getCertificateTrustObjects() {
        return certificateTrustObjects;
    }

    public String getCertificateString() {
        return certificateString;
    }
}
