/*
 * Rule of type SDRS_VMDK_ANTI_AFFINITY that applies to exactly one virtual machine; isValid adds a
 * size check to the base non-empty check.
 */
package com.galvarex.alive.common.affinity;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collections;

public class VMDKAntiAffinityRule<T> extends AffinityRule<T> {

    private static final Logger logger = LogManager.getLogger(VMDKAntiAffinityRule.class);
    private static final long serialVersionUID = 1058628283216489751L;

    public VMDKAntiAffinityRule() {
        // Do nothing
    }

    /**
     * Collections.singletonList gives an immutable one-element list, so adding to
     * getVirtualMachines throws.
     */
    public VMDKAntiAffinityRule(String name, T virtualMachine) {
        super(name, AffinityRuleType.SDRS_VMDK_ANTI_AFFINITY, Collections.singletonList(virtualMachine));
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        // The base check has already ruled out null and empty, so this rejects only lists of two
        // or more.
        if (getVirtualMachines().size() != 1) {
            if (logger.isDebugEnabled()) {
                logger.debug("Must specify a single virtual machine for VMDK anti affinity. " + this);
            }
            return false;
        }
        return true;
    }

}
