// Stand-in for the monitoring server's NotificationRuleTierCondition: the application tier condition of a notification rule.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.util.Set;

public class NotificationRuleTierCondition {
    private final String appName;
    private final String tierName;
    private final Set<String> childrenKindIDs;

    public NotificationRuleTierCondition(String appName, String tierName, Set<String> childrenKindIDs) {
        this.appName = appName;
        this.tierName = tierName;
        this.childrenKindIDs = childrenKindIDs;
    }

    public String getAppName() {
        return appName;
    }

    public String getTierName() {
        return tierName;
    }

    public Set<String> getChildrenKindIDs() {
        return childrenKindIDs;
    }
}
