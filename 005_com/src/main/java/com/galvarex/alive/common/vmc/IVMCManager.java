package com.galvarex.alive.common.vmc;

public interface IVMCManager {
    /**
     * Provides the details about the organization configured in the given parameters.
     * 
     * @return {@link com.galvarex.alive.common.vmc.VMCAccountDetails}
     */
    public VMCAccountDetails getVMCOrgInfo(VMCOrgInfoParam param);
    
    /**
     * Unlike getVMCOrgInfo, takes no parameter; which account it describes is left to
     * implementations.
     */
    public VMCAccountDetails getVMCAccountDetails();
}
