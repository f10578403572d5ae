/*
 * Rule between virtual machines. isValid requires the base check, then a type of VM_VM_AFFINITY or
 * VM_VM_ANTI_AFFINITY, then at least two VMs.
 */
package com.galvarex.alive.common.affinity;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.List;

public class VMToVMRule<T> extends AffinityRule<T> {

    private static final Logger logger = LogManager.getLogger(VMToVMRule.class);
    private static final long serialVersionUID = 5607099167365186570L;

    public VMToVMRule() {
        // Do nothing
    }

    /**
     * Any type is accepted, so a host rule type passes construction and fails only in isValid.
     */
    public VMToVMRule(String name, AffinityRuleType ruleType, List<T> virtualMachines) {
        super(name, ruleType, virtualMachines);
    }

    @Override
    public boolean isValid() {

        if (!super.isValid()) {
            return false;
        }
        AffinityRuleType ruleType = getType();
        if (ruleType != AffinityRuleType.VM_VM_AFFINITY && ruleType != AffinityRuleType.VM_VM_ANTI_AFFINITY) {
            if (logger.isDebugEnabled()) {
                logger.debug("Invalid rule type. " + this);
            }
            return false;
        }

        // One VM with type VM_VM_ANTI_AFFINITY passes the first two checks and returns false here.
        if (getVirtualMachines().size() < 2) {
            if (logger.isDebugEnabled()) {
                logger.debug("Must specify at least two virtual machine for affinity. " + this);
            }
            return false;
        }
        return true;
    }

}
