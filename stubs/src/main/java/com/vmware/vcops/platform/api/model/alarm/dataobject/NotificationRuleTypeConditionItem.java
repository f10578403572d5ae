// Stand-in for the monitoring server's NotificationRuleTypeConditionItem: one alert type with its subtypes (empty: any subtype) in a type condition.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.util.Set;

public class NotificationRuleTypeConditionItem {
    private final int alertType;
    private final Set<Integer> alertSubTypes;

    public NotificationRuleTypeConditionItem(int alertType, Set<Integer> alertSubTypes) {
        this.alertType = alertType;
        this.alertSubTypes = alertSubTypes;
    }

    public int getAlertType() {
        return alertType;
    }

    public Set<Integer> getAlertSubTypes() {
        return alertSubTypes;
    }
}
