// Stand-in for the monitoring server's NotificationRuleCollectorCondition: the collector condition of a notification rule.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.util.UUID;

public class NotificationRuleCollectorCondition {
    private final UUID collectorId;

    public NotificationRuleCollectorCondition(UUID collectorId) {
        this.collectorId = collectorId;
    }

    public UUID getCollectorId() {
        return collectorId;
    }
}
