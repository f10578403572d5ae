package com.galvarex.alive.common.adapter3;

/**
 * Implemented by adapters that take licence updates: {@link AdapterBase#configure}
 * hands them the licence update of each configuration that has one.
 */
public interface LicensableSolution {
    void updateLicense(LicenseUpdateParam licenseUpdateParam);
}
