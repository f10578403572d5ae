// Stand-in for the monitoring server's NotificationRuleAlertStateCondition: the alert control-state condition of a notification rule.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.util.CommonConstants;

import java.util.Collection;

public class NotificationRuleAlertStateCondition {
    private final Collection<CommonConstants.AlertStateEnum> state;

    public NotificationRuleAlertStateCondition(Collection<CommonConstants.AlertStateEnum> state) {
        this.state = state;
    }

    public Collection<CommonConstants.AlertStateEnum> getState() {
        return state;
    }
}
