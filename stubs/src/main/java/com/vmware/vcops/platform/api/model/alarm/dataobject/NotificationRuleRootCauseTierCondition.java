// Stand-in for the monitoring server's NotificationRuleRootCauseTierCondition: the root-cause tier condition of a notification rule.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

public class NotificationRuleRootCauseTierCondition {
    private final String appName;
    private final String tierName;

    public NotificationRuleRootCauseTierCondition(String appName, String tierName) {
        this.appName = appName;
        this.tierName = tierName;
    }

    public String getAppName() {
        return appName;
    }

    public String getTierName() {
        return tierName;
    }
}
