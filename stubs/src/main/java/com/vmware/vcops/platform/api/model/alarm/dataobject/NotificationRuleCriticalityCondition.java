// Stand-in for the monitoring server's NotificationRuleCriticalityCondition: the criticality condition of a notification rule (operator 1 >, 2 >=, 3 <, 4 <=, 5 in, 6 not in).
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.adapter3.events.EventConstants;

import java.util.Set;

public class NotificationRuleCriticalityCondition {
    private final int operator;
    private final Set<EventConstants.AlertCriticalityEnum> criticalities;

    public NotificationRuleCriticalityCondition(int operator, Set<EventConstants.AlertCriticalityEnum> criticalities) {
        this.operator = operator;
        this.criticalities = criticalities;
    }

    public int getOperator() {
        return operator;
    }

    public Set<EventConstants.AlertCriticalityEnum> getCriticalities() {
        return criticalities;
    }
}
