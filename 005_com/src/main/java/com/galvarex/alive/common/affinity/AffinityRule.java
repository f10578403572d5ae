/*
 * Abstract base for placement rules that hold a name, a rule type and a list of virtual machines
 * of element type T. Each subclass overrides isValid, calls the base check first and then adds its
 * own type and count limits. Validation never throws; it returns false and logs the reason at
 * debug level.
 */
package com.galvarex.alive.common.affinity;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Jackson writes the concrete class name into a property named class and reads it back to pick the
 * subclass when deserializing.
 */
@JsonTypeInfo(use=JsonTypeInfo.Id.CLASS, include=JsonTypeInfo.As.PROPERTY, property="class")
public abstract class AffinityRule<T> implements Serializable {

    private static final Logger logger = LogManager.getLogger(AffinityRule.class);
    private static final long serialVersionUID = -1447041974423187553L;

    private String name;
    private AffinityRuleType type;
    private List<T> virtualMachines;

    public AffinityRule() {
        // Do nothing
    }

    /**
     * A blank name is rejected before the type is checked, so a blank name with a null type
     * reports the name error. The VM list is not checked here and may be null or empty; only
     * isValid catches that.
     */
    public AffinityRule(String name, AffinityRuleType type, List<T> virtualMachines) {
        if (StringUtils.isBlank(name)) {
            throw new IllegalArgumentException("Invalid rule name. Must be non empty");
        }
        this.name = name;
        if (type == null) {
            throw new IllegalArgumentException("Must provide a valid rule type");
        }
        this.type = type;
        this.virtualMachines = virtualMachines;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AffinityRuleType getType() {
        return type;
    }

    public void setType(AffinityRuleType type) {
        this.type = type;
    }

    public List<T> getVirtualMachines() {
        return virtualMachines;
    }

    public void setVirtualMachines(List<T> virtualMachines) {
        this.virtualMachines = virtualMachines;
    }

    public boolean isValid() {
        if (virtualMachines == null || virtualMachines.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug("Must specify at least one virtual machine. " + this);
            }
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("Rule name", name).append("Rule type", type)
                .append("List of VMs", virtualMachines).toString();
    }

}
