package com.galvarex.alive.common.affinity;

/**
 * The kinds of affinity rule: VM to VM (compute DRS), VM to host group (compute DRS), and the
 * storage DRS anti affinity of VMs across datastores and of one VM's disks.
 */
public enum AffinityRuleType {
    VM_VM_AFFINITY,
    VM_VM_ANTI_AFFINITY,
    VM_HOST_AFFINITY,
    VM_HOST_ANTI_AFFINITY,
    SDRS_VM_ANTI_AFFINITY,
    SDRS_VMDK_ANTI_AFFINITY;
}
