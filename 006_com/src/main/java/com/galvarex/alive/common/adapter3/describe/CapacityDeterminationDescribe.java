package com.galvarex.alive.common.adapter3.describe;

/**
 * How should the adapter indicate the total capacity of the
 * resource.
 */
public enum CapacityDeterminationDescribe {
    /**
     * valueOf with any name other than these two throws IllegalArgumentException.
     */
    TOTAL,
    USABLE
}
