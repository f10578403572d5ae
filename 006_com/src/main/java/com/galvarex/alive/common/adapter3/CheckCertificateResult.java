package com.galvarex.alive.common.adapter3;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of a check certificate operation.
 * 
 *
 */
public class CheckCertificateResult implements Serializable {

    private static final long serialVersionUID = 8140560388703994548L;

    public enum CheckCertificateResultState {
        SUCCESS, FAILURE, UNKNOWN_CERTIFICATE, NOT_SUPPORTED, HOSTNAME_VERIFICATION_FAILED, CERTIFICATE_DATE_NOT_VALID,
        REVOKED_CERTIFICATE
    }

    /**
     * A new result reads as FAILURE until a check sets another state.
     */
    private CheckCertificateResultState state = CheckCertificateResultState.FAILURE;
    private Certificate[] certificateChain;
    private boolean skipHostNameVerification;
    /**
     * Starts true, so the hostname passes unless a check sets it false. The setter also accepts
     * null.
     */
    private Boolean passesHostnameVerification = true;
    private boolean dateIsNotValid;
    private String message;
    /**
     * setLocalizedMessage and addLocalizedMessage both append here; nothing clears the list.
     */
    private List<LocalizedMsg> localizedMessages = new ArrayList<>();

    /**
     * @return result of check certificate.
     */
    public CheckCertificateResultState getState() {
        return this.state;
    }

    /**
     * @param state The one of the following constants
     * <p>
     * {@link CheckCertificateResultState#SUCCESS} <br/>
     * {@link CheckCertificateResultState#UNKNOWN_CERTIFICATE}<br/>
     * {@link CheckCertificateResultState#FAILURE}
     * </p>
     */
    public void setState(CheckCertificateResultState state) {
        this.state = state;
    }

    /**
     * @return certificate chain retrieved from the given URL.
     */
    public Certificate[] getCertificateChain() {
        return this.certificateChain;
    }

    /**
     * @param certificateChain The certificate chain retrieved from adapter
     *            instance being checked.
     */
    public void setCertificateChain(Certificate[] certificateChain) {
        this.certificateChain = certificateChain;
    }

    /**
     * @return a string representing message returned by check certificate.
     */
    public String getMessage() {
        StringBuilder retMsg = new StringBuilder();
        // A plain message set through setMessage hides every localized message. Otherwise each
        // localized message ends in a newline, and the result is "" when neither is set.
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

    /**
     * @return LocalizedMsg returned by check certificate.
     */

    public LocalizedMsg getLocalizedMessage() {
        // Returns only the first appended message, or null when none exists.
        return this.localizedMessages.isEmpty() ? null : this.localizedMessages.get(0);
    }

    /**
     * @param message The localized message retrieved from check certificate
     *            operation.
     */
    public void setLocalizedMessage(LocalizedMsg message) {
        this.localizedMessages.add(message);
    }

    /**
     * @return LocalizedMsg returned by check certificate.
     */

    public List<LocalizedMsg> getLocalizedMessages() {
        // Returns the live list, so changes made through it alter this result.
        return this.localizedMessages;
    }

    /**
     * @param message The message retrieved from check certificate operation.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @param message The message retrieved from check certificate operation.
     */
    public void addLocalizedMessage(LocalizedMsg message) {
        this.localizedMessages.add(message);
    }

    public boolean isSkipHostNameVerification() {
        return this.skipHostNameVerification;
    }

    /**
     * Indicates whether to skip the host name verification for the certificate
     * encountered.
     * 
     * @param skip
     */
    public void setSkipHostNameVerification(boolean skip) {
        this.skipHostNameVerification = skip;
    }

    /**
     * @return whether the hostname verification succeeded. The variable is true
     *         if the hostname verification succeeded or it's been disabled for the
     *         given URL <false> otherwise.
     */
    public Boolean isPassesHostnameVerification() {
        return this.passesHostnameVerification;
    }

    /**
     * Sets whether the hostname verification succeeded.
     * 
     * @param passesHostnameVerification
     */
    public void setPassesHostnameVerification(Boolean passesHostnameVerification) {
        this.passesHostnameVerification = passesHostnameVerification;
    }

    /**
     * true marks the certificate date as not valid.
     */
    public void setDateIsNotValid(boolean isValidDate) {
        this.dateIsNotValid = isValidDate;
    }

    public boolean dateIsNotValid() {
        return this.dateIsNotValid;
    }

}
