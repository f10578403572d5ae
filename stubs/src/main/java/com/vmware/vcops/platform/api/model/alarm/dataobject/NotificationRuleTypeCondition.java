// Stand-in for the monitoring server's NotificationRuleTypeCondition: the alert type/subtype condition of a notification rule.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.util.List;

public class NotificationRuleTypeCondition {
    private final List<NotificationRuleTypeConditionItem> typeConditions;

    public NotificationRuleTypeCondition(List<NotificationRuleTypeConditionItem> typeConditions) {
        this.typeConditions = typeConditions;
    }

    public List<NotificationRuleTypeConditionItem> getTypeConditions() {
        return typeConditions;
    }
}
