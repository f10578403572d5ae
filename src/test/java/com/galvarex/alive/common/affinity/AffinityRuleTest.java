/*
 * Tests isValid on each affinity rule class with matching and mismatching rule types and member
 * counts, and that constructors throw on a blank name or a null type.
 */
package com.galvarex.alive.common.affinity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class AffinityRuleTest {

    @Test
    public void eachRuleAcceptsAValidRuleAndRejectsAnInvalidOne() {
        // A VM-to-VM rule is valid only with a VM-VM type and at least two VMs: one VM, a host
        // type or an empty list each make it invalid.
        assertTrue(new VMToVMRule<String>("r", AffinityRuleType.VM_VM_AFFINITY, Arrays.asList("vm1", "vm2")).isValid());
        assertFalse(new VMToVMRule<String>("r", AffinityRuleType.VM_VM_ANTI_AFFINITY, Arrays.asList("vm1")).isValid());
        assertFalse(new VMToVMRule<String>("r", AffinityRuleType.VM_HOST_AFFINITY, Arrays.asList("vm1", "vm2")).isValid());
        assertFalse(new VMToVMRule<String>("r", AffinityRuleType.VM_VM_AFFINITY, Collections.<String>emptyList()).isValid());

        // A VM-host rule needs a VM-host type and a non-null host list, and one VM with one host
        // is enough.
        assertTrue(new VMHostRule<String>("r", AffinityRuleType.VM_HOST_ANTI_AFFINITY, Arrays.asList("vm1"), Arrays.asList("h1")).isValid());
        assertFalse(new VMHostRule<String>("r", AffinityRuleType.VM_HOST_AFFINITY, Arrays.asList("vm1"), null).isValid());
        assertFalse(new VMHostRule<String>("r", AffinityRuleType.VM_VM_AFFINITY, Arrays.asList("vm1"), Arrays.asList("h1")).isValid());

        // Storage anti-affinity needs two or more VMs, so a single VM is invalid.
        assertTrue(new VMStorageAntiAffinityRule<String>("r", Arrays.asList("vm1", "vm2")).isValid());
        assertFalse(new VMStorageAntiAffinityRule<String>("r", Arrays.asList("vm1")).isValid());

        // The VMDK rule is built for one VM and is valid. Replacing its VMs with a list of two
        // makes it invalid.
        VMDKAntiAffinityRule<String> vmdk = new VMDKAntiAffinityRule<String>("r", "vm1");
        assertTrue(vmdk.isValid());
        vmdk.setVirtualMachines(Arrays.asList("vm1", "vm2"));
        assertFalse(vmdk.isValid());
    }

    @Test(expected = IllegalArgumentException.class)
    public void ruleNeedsAName() {
        // A name made only of whitespace is rejected the same as a missing name.
        new VMStorageAntiAffinityRule<String>(" ", Arrays.asList("vm1", "vm2"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void ruleNeedsAType() {
        new VMToVMRule<String>("r", null, Arrays.asList("vm1", "vm2"));
    }
}
