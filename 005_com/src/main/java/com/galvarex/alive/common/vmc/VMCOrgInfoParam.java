/*
 * Wraps an AdapterConfig for an organization lookup and carries error details back: an integer
 * code, a plain message and a localized message, each set separately through its own setter.
 */
package com.galvarex.alive.common.vmc;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;

public class VMCOrgInfoParam implements Serializable {
    private static final long serialVersionUID = -6147196536903293640L;
    
    private final AdapterConfig adConf;
    /**
     * Starts at 0 and the setter only takes an int, so getErrorCode never unboxes a null.
     */
    private Integer errorCode = 0;
    private String errorMessage;
    private LocalizedMsg localizedMsg;

    public VMCOrgInfoParam(AdapterConfig adConf) {
        this.adConf = adConf;
    }
    
    public AdapterConfig getAdapterConfig() {
        return adConf;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
    
    public void setErrorMsg(String errMsg) {
        this.errorMessage = errMsg;
    }

    public String getErrorMsg() {
        return errorMessage;
    }

    public void setLocalizedMsg(LocalizedMsg localizedMsg) {
        this.localizedMsg = localizedMsg;
    }
    public LocalizedMsg getLocalizedMsg() {
        return localizedMsg;
    }
}
