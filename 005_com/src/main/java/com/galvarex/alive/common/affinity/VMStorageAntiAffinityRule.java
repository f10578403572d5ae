/*
 * Rule of type SDRS_VM_ANTI_AFFINITY over a list of virtual machines; isValid adds a minimum of
 * two VMs to the base non-empty check.
 */
package com.galvarex.alive.common.affinity;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.List;

public class VMStorageAntiAffinityRule<T> extends AffinityRule<T> {

    private static final Logger logger = LogManager.getLogger(VMStorageAntiAffinityRule.class);
    private static final long serialVersionUID = 1312888876322919923L;

    public VMStorageAntiAffinityRule() {
        // Do nothing
    }

    public VMStorageAntiAffinityRule(String name, List<T> virtualMachines) {
        super(name, AffinityRuleType.SDRS_VM_ANTI_AFFINITY, virtualMachines);
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        // Null and empty are already excluded, so only the one-VM case fails here: a list of one
        // VM returns false, and two pass.
        if (getVirtualMachines().size() < 2) {
            if (logger.isDebugEnabled()) {
                logger.debug("Must specify at least two virtual machine for storage anti affinity. " + this);
            }
            return false;
        }
        return true;
    }
}
