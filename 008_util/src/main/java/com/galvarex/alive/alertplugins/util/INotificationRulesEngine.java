package com.galvarex.alive.alertplugins.util;

import com.galvarex.alive.common.dataobject.events.AlertBase;
import com.vmware.statsplatform.persistence.plugin.NotificationRuleData;

import java.util.List;

/**
 * Rules are grouped by the id of the plugin instance that owns them and identified by their rule
 * id. The single-plugin lookup checks only that plugin's rules; the other lookup checks all of
 * them.
 */
public interface INotificationRulesEngine {

    /**
     * This routine finds the list of Notification rules of the given plugin instance for a given alert.
     *
     * @param pluginId the plugin instance whose rules are checked
     * @param alert the alert to match
     * @return the matching rules, empty if none
     */
    public List<NotificationRuleData> getMatchingRules(String pluginId, AlertBase alert);

    /**
     * This routine finds the list of Notification rules across all the plugin instances for a given alert.
     *
     * @param alert the alert to match
     * @return the matching rules, empty if none
     */
    public List<NotificationRuleData> getMatchingRules(AlertBase alert);

    /**
     * Add new or update existing notification rule in the rules engine
     *
     * @param notificationRule the rule to store
     */
    public void configureRule(final NotificationRuleData notificationRule);

    /**
     * Delete rule from the rules engine
     *
     * @param ruleId id of the rule to delete
     * @return true if a rule was removed
     */
    public boolean deleteRule(final String ruleId);

    /**
     * Load rules into rules engine
     */
    public void loadRules();
}
