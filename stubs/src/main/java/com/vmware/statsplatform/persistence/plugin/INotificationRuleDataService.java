// Stand-in for the monitoring server's INotificationRuleDataService: the stored notification rules.
package com.vmware.statsplatform.persistence.plugin;

import java.util.Collection;

public interface INotificationRuleDataService {
    Collection<NotificationRuleData> getAllNotificationRules();
}
