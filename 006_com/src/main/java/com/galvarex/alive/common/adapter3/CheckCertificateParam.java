package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;

/**
 * CheckCertificateParam is used to pass necessary information while performing
 * Check Certificate.
 * 
 *
 */
public class CheckCertificateParam {

    /**
     * Holds only the adapter configuration, stored exactly as given, with no null check.
     */
    private final AdapterConfig adapterConfig;

    public CheckCertificateParam(AdapterConfig adapterConfig) { this.adapterConfig = adapterConfig; }
    
    public AdapterConfig getAdapterConfig() {
        return this.adapterConfig;
    }

}
