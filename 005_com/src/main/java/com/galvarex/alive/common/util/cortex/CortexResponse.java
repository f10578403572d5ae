package com.galvarex.alive.common.util.cortex;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;

/**
 * A super class for Cortex response.
 * 
 */
public class CortexResponse implements Serializable {
    private static final long serialVersionUID = -7930863998496859052L;

    private String errorMessage;

    /**
     * Localized form of the error message; takes precedence over the plain one.
     * 
     */
    private LocalizedMsg localizedErrorMessage;

    public CortexResponse() {

    }

    /**
     * Sets only the plain message. The localized message stays null.
     */
    public CortexResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Sets only the localized message. The plain message stays null.
     */
    public CortexResponse(LocalizedMsg localizedMsg) {
        localizedErrorMessage = localizedMsg;
    }

    /**
     * Has no visible effect through getErrorMessage while a localized message is set.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setLocalizedErrorMessage(LocalizedMsg localizedErrorMessage) {
        this.localizedErrorMessage = localizedErrorMessage;
    }

    /**
     * @return the localized error message if set, otherwise the plain one
     */
    public String getErrorMessage() {
        // Returns null when neither message is set.
        if (localizedErrorMessage != null) {
            return localizedErrorMessage.toString();
        } else {
            return errorMessage;
        }
    }

}
