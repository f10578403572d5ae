/*
 * Serializable holder for the outcome of a certificate check: its state, the peer certificate
 * chain, the host name verification flags and a message given as plain text or as a localized
 * message.
 */
package com.galvarex.alive.common.adapter3;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.security.cert.Certificate;

/**
 * Result of a certificate check
 */

public class CheckCertificateResult implements Serializable {
    private static final long serialVersionUID = 8140560388703994548L;

    public enum CheckCertificateResultState {
        SUCCESS,
        FAILURE,
        UNKNOWN_CERTIFICATE,
        NOT_SUPPORTED,
        HOSTNAME_VERIFICATION_FAILED
    }

    /**
     * Starts as FAILURE, so a result whose state is never set reads as failed.
     */
    private CheckCertificateResultState state = CheckCertificateResultState.FAILURE;
    /**
     * The array is stored and returned by reference.
     */
    private Certificate[] certificateChain;
    private boolean skipHostNameVerification;
    /**
     * Stays null until its setter is called, so callers must check for null before unboxing.
     */
    private Boolean passesHostnameVerification;
    private String message;
    private LocalizedMsg localizedMessage;

    public CheckCertificateResultState getState() {
        return state;
    }

    public void setState(CheckCertificateResultState state) {
        this.state = state;
    }

    public Certificate[] getCertificateChain() {
        return certificateChain;
    }

    public void setCertificateChain(Certificate[] certificateChain) {
        this.certificateChain = certificateChain;
    }

    public String getMessage() {
        // The plain message wins when both are set. The localized one is used through its
        // toString, and null comes back when neither is set.
        String retMsg = null;
        if(message!=null){
            retMsg = message;
        } else if(localizedMessage!=null){
            retMsg = localizedMessage.toString();
        }
        return retMsg;
    }

    public LocalizedMsg getLocalizedMessage() {
        return localizedMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLocalizedMessage(LocalizedMsg localizedMessage) {
        this.localizedMessage = localizedMessage;
    }

    public boolean isSkipHostNameVerification() {
        return skipHostNameVerification;
    }

    public void setSkipHostNameVerification(boolean skipHostNameVerification) {
        this.skipHostNameVerification = skipHostNameVerification;
    }

    public Boolean isPassesHostnameVerification() {
        return passesHostnameVerification;
    }

    public void setPassesHostnameVerification(Boolean failsHostnameVerification) {
        this.passesHostnameVerification = failsHostnameVerification;
    }
}
