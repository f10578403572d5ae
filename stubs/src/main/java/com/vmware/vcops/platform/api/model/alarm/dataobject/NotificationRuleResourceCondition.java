// Stand-in for the monitoring server's NotificationRuleResourceCondition: the resource condition of a notification rule (the resource only, or it and its descendants of the given kinds).
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.util.Set;
import java.util.UUID;

public class NotificationRuleResourceCondition {
    private final UUID resourceID;
    private final boolean matchResourceIDOnly;
    private final Set<String> childrenKindIDs;

    public NotificationRuleResourceCondition(UUID resourceID, boolean matchResourceIDOnly, Set<String> childrenKindIDs) {
        this.resourceID = resourceID;
        this.matchResourceIDOnly = matchResourceIDOnly;
        this.childrenKindIDs = childrenKindIDs;
    }

    public UUID getResourceID() {
        return resourceID;
    }

    public boolean isMatchResourceIDOnly() {
        return matchResourceIDOnly;
    }

    public Set<String> getChildrenKindIDs() {
        return childrenKindIDs;
    }
}
