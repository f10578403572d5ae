/*
 * Two choices of rule: LAST_KNOWN or CAPACITY_TREND.
 */
package com.galvarex.alive.common.adapter3.describe;

public enum CapacityCalculationRuleDescribe {
    
    LAST_KNOWN,
    CAPACITY_TREND;
}
