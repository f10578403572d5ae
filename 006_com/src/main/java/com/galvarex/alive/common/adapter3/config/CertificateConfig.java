/*
 * Holds one certificate as a thumbprint and its text, plus three Boolean flags for hostname
 * verification, date validity checking and whether the certificate is known. Every field starts
 * null and is set only through its setter. Each flag therefore has three states, and callers must
 * handle null before unboxing.
 */
package com.galvarex.alive.common.adapter3.config;

public class CertificateConfig extends ConfigBase {
    private static final long serialVersionUID = 1L;
    
    private String thumbprint;
    private String certificateString;
    private Boolean enforceHostnameVerification;
    private Boolean enforceDateValidityChecking;
    private Boolean known;
    
	public String getCertificateString() {
		return certificateString;
	}
	public void setCertificateString(String certificateString) {
		this.certificateString = certificateString;
	}
	public String getThumbprint() {
		return thumbprint;
	}
	public void setThumbprint(String thumbprint) {
		this.thumbprint = thumbprint;
	}
    public Boolean getEnforceHostnameVerification() {
        return enforceHostnameVerification;
    }
    public void setEnforceHostnameVertification(Boolean enforceHostnameVerification) {
        this.enforceHostnameVerification = enforceHostnameVerification;
    }
    public Boolean getEnforceDateValidityChecking() {
        return enforceDateValidityChecking;
    }
    public void setEnforceDateValidityChecking(Boolean enforceDateValidityChecking) {
        this.enforceDateValidityChecking = enforceDateValidityChecking;
    }
    /**
     * Returns a Boolean despite the is prefix, so the result may be null.
     */
    public Boolean isKnown() {
        return known;
    }
    public void setKnown(Boolean known) {
        this.known = known;
    }
	
}
