// Stand-in for the monitoring server's NotificationRuleDataService: notification rules kept in memory.
package com.vmware.statsplatform.persistence.impl;

import com.vmware.statsplatform.persistence.plugin.INotificationRuleDataService;
import com.vmware.statsplatform.persistence.plugin.NotificationRuleData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NotificationRuleDataService implements INotificationRuleDataService {
    private final List<NotificationRuleData> rules = new ArrayList<>();

    public void save(NotificationRuleData rule) {
        rules.add(rule);
    }

    @Override
    public Collection<NotificationRuleData> getAllNotificationRules() {
        return new ArrayList<>(rules);
    }
}
