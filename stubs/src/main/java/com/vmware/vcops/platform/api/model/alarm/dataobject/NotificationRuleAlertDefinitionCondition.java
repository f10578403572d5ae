// Stand-in for the monitoring server's NotificationRuleAlertDefinitionCondition: the alert definition condition of a notification rule.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

public class NotificationRuleAlertDefinitionCondition {
    private final String alertDefinitionId;

    public NotificationRuleAlertDefinitionCondition(String alertDefinitionId) {
        this.alertDefinitionId = alertDefinitionId;
    }

    public String getAlertDefinitionId() {
        return alertDefinitionId;
    }
}
