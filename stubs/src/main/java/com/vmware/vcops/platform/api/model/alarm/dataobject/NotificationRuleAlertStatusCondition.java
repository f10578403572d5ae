// Stand-in for the monitoring server's NotificationRuleAlertStatusCondition: the alert status condition of a notification rule.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.util.List;

public class NotificationRuleAlertStatusCondition {
    public enum AlertStatus {
        NEW, ACTIVE, UPDATE, CANCEL
    }

    private final List<AlertStatus> status;

    public NotificationRuleAlertStatusCondition(List<AlertStatus> status) {
        this.status = status;
    }

    public List<AlertStatus> getStatus() {
        return status;
    }
}
