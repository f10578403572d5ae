// Stand-in for the monitoring server's ConditionType (the kinds of condition a notification rule holds).
package com.vmware.vcops.plugins.filter;

public enum ConditionType {
    ALERT_TYPE_AND_SUBTYPE, CRITICALITY, ALERT_IMPACT, ALERT_STATUS, ALERT_STATE, RESOURCEKIND, ALERT_DEFINITION_ID,
    ROOTCAUSETIER, RESOURCE_AND_CHILD, COLLECTOR, TAG, TIER, APPLICATION
}
