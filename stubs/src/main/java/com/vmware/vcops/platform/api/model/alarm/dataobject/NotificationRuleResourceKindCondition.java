// Stand-in for the monitoring server's NotificationRuleResourceKindCondition: the resource kind condition of a notification rule.
package com.vmware.vcops.platform.api.model.alarm.dataobject;

public class NotificationRuleResourceKindCondition {
    private final String adapterKind;
    private final String resourceKind;

    public NotificationRuleResourceKindCondition(String adapterKind, String resourceKind) {
        this.adapterKind = adapterKind;
        this.resourceKind = resourceKind;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    public String getResourceKind() {
        return resourceKind;
    }
}
