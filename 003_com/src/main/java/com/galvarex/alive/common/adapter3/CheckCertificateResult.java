/*
 * Carries the outcome of a certificate check: a state, the chain seen, the host name and date
 * flags, and messages for the user. The state starts at FAILURE and host name verification starts
 * as passing, so a checker must set success or a failed name explicitly. mergeResults folds
 * another result into this one, combining chains and flags and keeping each message once.
 */
package com.galvarex.alive.common.adapter3;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class CheckCertificateResult implements Serializable {
    private static final long serialVersionUID = 8140560388703994548L;
    public enum CheckCertificateResultState {
        SUCCESS, FAILURE, UNKNOWN_CERTIFICATE, NOT_SUPPORTED, HOSTNAME_VERIFICATION_FAILED, CERTIFICATE_DATE_NOT_VALID, REVOKED_CERTIFICATE
    }
    private CheckCertificateResultState state = CheckCertificateResultState.FAILURE;

    private Certificate[] certificateChain;
    private boolean skipHostNameVerification;
    /**
     * Boxed but never null, since the setter rejects null. Starting at true lets mergeResults AND
     * results together without unboxing a null.
     */
    private Boolean passesHostnameVerification = true;
    private boolean dateIsNotValid;
    @Deprecated
    private String message;

    private List<LocalizedMsg> localizedMessages = new ArrayList<LocalizedMsg>();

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
    /**
     * A deprecated plain message, when set, replaces the localized list entirely. Otherwise each
     * localized message is followed by a newline, so messages A and B give "A\nB\n", and no
     * messages give an empty string.
     */
    public String getMessage() {
        StringBuilder retMsg = new StringBuilder();
        if (this.message != null) {
            retMsg.append(this.message);
        } else if (!this.localizedMessages.isEmpty()) {
            for (LocalizedMsg localizedMsg : this.localizedMessages) {
                retMsg.append(localizedMsg.toString());
                retMsg.append("\n");
            }
        }
        return retMsg.toString();
    }

    public LocalizedMsg getLocalizedMessage() {
        // Only the first message is returned, or null when there are none.
        return this.localizedMessages.isEmpty() ? null : this.localizedMessages.get(0);
    }

    /**
     * @deprecated  Instead use {@link #addLocalizedMessage(LocalizedMsg)}
     */
    @Deprecated
    public void setLocalizedMessage(LocalizedMsg localizedMessage) {
        this.localizedMessages.add(localizedMessage);
    }

    public List<LocalizedMsg> getLocalizedMessages() {
        // Returns the live list, so changes by callers show up in later getMessage calls.
        return this.localizedMessages;
    }

    /**
     * @deprecated  Instead use {@link #addLocalizedMessage(LocalizedMsg)}
     */
    @Deprecated
    public void setMessage(String message) {
        this.message = message;
    }

    public void addLocalizedMessage(LocalizedMsg localizedMessage) {
        this.localizedMessages.add(localizedMessage);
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
    public void setPassesHostnameVerification(Boolean passesHostnameVerification) {
        if(passesHostnameVerification == null) {
            throw new IllegalArgumentException("passesHostnameVerification can not be null");
        }
        this.passesHostnameVerification = passesHostnameVerification;
    }
    public void setDateIsNotValid(boolean isValidDate) {
        // Despite the parameter name, true means the date is not valid.
        this.dateIsNotValid = isValidDate;
    }
    public boolean dateIsNotValid() {
        return this.dateIsNotValid;
    }

    /**
     * Chains are concatenated with this one first; ArrayUtils.addAll returns a copy of the
     * non-null side when one side is null. The skip and date flags OR together, while the hostname
     * flag ANDs, so one failing result makes the merge fail. A message equal to one already
     * present is skipped.
     */
    void mergeResults(CheckCertificateResult result) {
        this.certificateChain = ArrayUtils.addAll(this.certificateChain, result.certificateChain);
        this.skipHostNameVerification |= result.skipHostNameVerification;
        this.passesHostnameVerification &= result.passesHostnameVerification;
        this.dateIsNotValid |= result.dateIsNotValid;
        if(result.localizedMessages != null && !result.localizedMessages.isEmpty()) {
            for(LocalizedMsg localizedMessage : result.localizedMessages) {
                if(!localizedMessages.contains(localizedMessage)) {
                    localizedMessages.add(localizedMessage);
                }
            }
        }
    }
}
