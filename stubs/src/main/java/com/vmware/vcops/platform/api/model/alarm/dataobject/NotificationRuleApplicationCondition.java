// Stand-in for the monitoring server's NotificationRuleApplicationCondition: the application condition of a notification rule.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.util.Set;

public class NotificationRuleApplicationCondition {
    private final String appName;
    private final Set<String> childrenKindIDs;

    public NotificationRuleApplicationCondition(String appName, Set<String> childrenKindIDs) {
        this.appName = appName;
        this.childrenKindIDs = childrenKindIDs;
    }

    public String getAppName() {
        return appName;
    }

    public Set<String> getChildrenKindIDs() {
        return childrenKindIDs;
    }
}
