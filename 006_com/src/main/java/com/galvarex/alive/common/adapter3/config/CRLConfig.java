/*
 * Holds one CRL entry as two strings, a thumbprint and the CRL text, both null until their setters
 * are called; ConfigBase makes the class serializable.
 */
package com.galvarex.alive.common.adapter3.config;

public class CRLConfig extends ConfigBase {
    private static final long serialVersionUID = 1L;
    
    private String thumbprint;
    private String CRLString;
    
    public String getThumbprint() {
        return thumbprint;
    }
    public void setThumbprint(String thumbprint) {
        this.thumbprint = thumbprint;
    }
    public String getCRLString() {
        return CRLString;
    }
    public void setCRLString(String cRLString) {
        CRLString = cRLString;
    }
}
