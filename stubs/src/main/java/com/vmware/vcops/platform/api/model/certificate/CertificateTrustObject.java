// Stand-in for the monitoring server's CertificateTrustObject: which object (of which type) trusts a stored certificate.
package com.vmware.vcops.platform.api.model.certificate;

public class CertificateTrustObject {
    public enum CertificateTrustObjectType {
        OUTBOUND_PLUGIN
    }

    private final CertificateTrustObjectType type;
    private final String certificateTrustObjectId;

    public CertificateTrustObject(CertificateTrustObjectType type, String certificateTrustObjectId) {
        this.type = type;
        this.certificateTrustObjectId = certificateTrustObjectId;
    }

    public CertificateTrustObjectType getType() {
        return type;
    }

    public String getCertificateTrustObjectId() {
        return certificateTrustObjectId;
    }
}
