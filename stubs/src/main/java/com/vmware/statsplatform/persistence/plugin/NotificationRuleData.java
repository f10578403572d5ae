// Stand-in for the monitoring server's NotificationRuleData: a notification rule of an outbound plug-in instance,
// with its conditions by type (each value is the NotificationRule...Condition of that type).
package com.vmware.statsplatform.persistence.plugin;

import com.vmware.vcops.platform.common.XDBDocumentID;
import com.vmware.vcops.plugins.filter.ConditionType;

import java.util.EnumMap;
import java.util.Map;

public class NotificationRuleData {
    private final XDBDocumentID id;
    private final String name;
    private final XDBDocumentID pluginID;
    private final Map<ConditionType, Object> conditions = new EnumMap<>(ConditionType.class);

    public NotificationRuleData(XDBDocumentID id, String name, XDBDocumentID pluginID) {
        this.id = id;
        this.name = name;
        this.pluginID = pluginID;
    }

    public XDBDocumentID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public XDBDocumentID getPluginID() {
        return pluginID;
    }

    public Map<ConditionType, Object> getConditions() {
        return conditions;
    }
}
