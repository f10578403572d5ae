// Stand-in for the monitoring server's NotificationRuleAlertImpactCondition: the alert impact condition of a notification rule.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.util.List;

public class NotificationRuleAlertImpactCondition {
    private final List<Alert.AlertImpact> impact;

    public NotificationRuleAlertImpactCondition(List<Alert.AlertImpact> impact) {
        this.impact = impact;
    }

    public List<Alert.AlertImpact> getImpact() {
        return impact;
    }
}
