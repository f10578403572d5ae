// Stand-in for the monitoring server's NotificationRuleTagCondition: the tag condition of a notification rule.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

public class NotificationRuleTagCondition {
    private final String tagName;
    private final String tagValue;

    public NotificationRuleTagCondition(String tagName, String tagValue) {
        this.tagName = tagName;
        this.tagValue = tagValue;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagValue() {
        return tagValue;
    }
}
