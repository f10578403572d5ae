/*
 * Rule tying virtual machines to hosts. isValid requires the base VM check, then a type of
 * VM_HOST_AFFINITY or VM_HOST_ANTI_AFFINITY, then at least one host, and the first failure returns
 * false.
 */
package com.galvarex.alive.common.affinity;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class VMHostRule<T> extends AffinityRule<T> {

    private static final Logger logger = LogManager.getLogger(VMHostRule.class);
    private static final long serialVersionUID = -3561161106635186576L;

    /**
     * Neither constructor sets this, so it stays false until setMandatory is called.
     */
    private boolean mandatory;
    private List<T> hosts;

    public VMHostRule() {
        // Do nothing
    }

    /**
     * Type and hosts are stored as given; a wrong type or an empty host list is caught only by
     * isValid.
     */
    public VMHostRule(String name, AffinityRuleType ruleType, List<T> virtualMachines, List<T> hosts) {
        super(name, ruleType, virtualMachines);
        this.hosts = hosts;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public List<T> getHosts() {
        return hosts;
    }

    public void setHosts(List<T> hosts) {
        this.hosts = hosts;
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }

        AffinityRuleType ruleType = getType();
        // For example, a rule built with VM_VM_AFFINITY and two VMs fails here even when hosts are
        // present.
        if (ruleType != AffinityRuleType.VM_HOST_AFFINITY && ruleType != AffinityRuleType.VM_HOST_ANTI_AFFINITY) {
            if (logger.isDebugEnabled()) {
                logger.debug("Invalid rule type. " + this);
            }
            return false;
        }

        if (hosts == null || hosts.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug("Must specify at least one host." + this);
            }
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // appendSuper nests the base multi-line output, so name, type and VMs appear before hosts
        // and the mandatory flag.
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).appendSuper(super.toString())
                .append("List of hosts", hosts).append("Mandatory", mandatory).toString();
    }
}
