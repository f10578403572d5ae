package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.vmware.vcops.common.l10n.LocalizedMsg;

/**
 * TestParam passes the adapter configuration to test in, and carries the
 * error message of a failed test back out.
 */
public class TestParam {

    private final AdapterConfig adapterConfig;
    private String errMsg;
    private LocalizedMsg localizedMsg;

    public TestParam(AdapterConfig adapterConfig) {
        this.adapterConfig = adapterConfig;
        this.errMsg = null;
        this.localizedMsg = null;
    }

    public AdapterConfig getAdapterConfig() {
        return adapterConfig;
    }

    public void setErrorMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrorMsg() {
        return errMsg;
    }

    public void setLocalizedMsg(LocalizedMsg localizedMsg) {
        this.localizedMsg = localizedMsg;
    }

    public LocalizedMsg getLocalizedMsg() {
        return localizedMsg;
    }
}
