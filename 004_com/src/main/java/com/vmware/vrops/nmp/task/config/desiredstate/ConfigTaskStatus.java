/*
 * Empty enum type with no constants, so null is the only value a variable of it can hold.
 */
package com.vmware.vrops.nmp.task.config.desiredstate;

public enum ConfigTaskStatus {
}
