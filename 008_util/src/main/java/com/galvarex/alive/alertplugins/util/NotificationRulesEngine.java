/*
 * Keeps notification rules in memory, grouped by plugin instance id and then by rule id, and finds
 * the rules that match an alert by passing an evaluation context through a fixed chain of filters.
 * One instance is created eagerly and handed out by getInstance. loadRules fills the map from
 * NotificationRulesEngineUtils, configureRule and deleteRule change it, and both getMatchingRules
 * variants read it. A read-write lock guards the shared map: writers hold the write lock and
 * matchers hold the read lock, so matches can run concurrently while updates run alone.
 */
package com.galvarex.alive.alertplugins.util;

import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.AlertDefinitionFilter;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.AlertImpactFilter;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.AlertStateFilter;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.AlertStatusFilter;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.ApplicationFilter;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.CollectorFilter;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.GenericConditionTypeFilter;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.ResourceFilter;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.ResourceKindFilter;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.RootCauseTierFilter;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.RuleFilterer;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.RulesEngineEvalContext;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.TagFilter;
import com.galvarex.alive.alertplugins.util.NotificationRulesEngineUtils.TierFilter;
import com.galvarex.alive.common.dataobject.events.AlertBase;
import com.vmware.statsplatform.persistence.plugin.NotificationRuleData;
import com.vmware.vcops.plugins.filter.ConditionType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationRulesEngine implements INotificationRulesEngine {
    private static final Logger logger = LoggerFactory.getLogger(com.galvarex.alive.alertplugins.util.NotificationRulesEngine.class);

    private final RuleFilterer filterChain;
    /**
     * The outer key is the plugin UUID and the inner key is the rule UUID. configureRule keeps
     * each rule id in at most one inner map. loadRules neither clears the map nor removes ids held
     * under other plugins, so it only adds or replaces entries.
     */
    private final HashMap<String, HashMap<String, NotificationRuleData>> notificationRuleMap;
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();
    private static NotificationRulesEngine instance = new NotificationRulesEngine();


    /**
     * The chain is built from its last link backward, with each filter receiving the next one.
     * filterChain therefore starts with the alert type/subtype condition, then criticality,
     * impact, status, state, resource kind, alert definition, root-cause tier, resource,
     * collector, tag and tier, and ends with the application filter, whose successor is null.
     */
    private NotificationRulesEngine() {
        ApplicationFilter applicationFilter = new ApplicationFilter(null);
        TierFilter tierFilter = new TierFilter(applicationFilter);
        TagFilter tagFilter = new TagFilter(tierFilter);
        CollectorFilter collectorFilter = new CollectorFilter(tagFilter);
        ResourceFilter resourceFilter = new ResourceFilter(collectorFilter);
        RootCauseTierFilter rootCauseTierFilter = new RootCauseTierFilter(resourceFilter);
        AlertDefinitionFilter alarmProfileFilter = new AlertDefinitionFilter(rootCauseTierFilter);
        ResourceKindFilter resourceKindFilter = new ResourceKindFilter(alarmProfileFilter);
        AlertStateFilter alertStateFilter = new AlertStateFilter(resourceKindFilter);
        AlertStatusFilter alertStatusFilter = new AlertStatusFilter(alertStateFilter);
        AlertImpactFilter alertImpactFilter = new AlertImpactFilter(alertStatusFilter);
        GenericConditionTypeFilter criticalityFilter = new GenericConditionTypeFilter(ConditionType.CRITICALITY, alertImpactFilter);
        filterChain = new GenericConditionTypeFilter(ConditionType.ALERT_TYPE_AND_SUBTYPE, criticalityFilter);

        notificationRuleMap = new HashMap<>();
    }


    @Override
    public void loadRules() {
        logger.info("Loading notification rules into rule engine...");
        // The rules are fetched before the write lock is taken, so the lock is held only while the
        // map is updated.
        Collection<NotificationRuleData> rules = NotificationRulesEngineUtils.getAllNotificationRules();
        writeLock.lock();
        try {
            for (NotificationRuleData rule: rules) {
                // Rules without a plugin id are skipped because they have no outer key; a rule
                // already stored under the same two ids is replaced.
                if (rule.getPluginID() == null) {
                    continue;
                }
                String pluginId = rule.getPluginID().getUUID();
                HashMap<String, NotificationRuleData> curRuleMap = notificationRuleMap.get(pluginId);
                if (curRuleMap == null) {
                    curRuleMap = new HashMap<>();
                    notificationRuleMap.put(pluginId, curRuleMap);
                }
                curRuleMap.put(rule.getId().getUUID(), rule);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public List<NotificationRuleData> getMatchingRules(String pluginId, AlertBase alert) {
        // A null or empty plugin id, or a null alert, yields an empty immutable list rather than
        // an exception.
        if (pluginId == null || pluginId.isEmpty() || alert == null) {
            return Collections.emptyList();
        }
        logger.info("Calculating matching rules for plugin " + pluginId);
        if (logger.isDebugEnabled()) {
            logger.debug("Trying getMatchingRules(type = {}, subtype = {}, criticality = {}, resourceId = {})",
                    alert.getType(), alert.getSubtype(), alert.getCriticality(), alert.getResourceId());
        }
        readLock.lock();
        try {
            HashMap<String, NotificationRuleData> rules = notificationRuleMap.get(pluginId);
            // A plugin with no entry or an empty inner map matches nothing; otherwise only this
            // plugin's rules go into the context handed to the filter chain.
            if (rules == null || rules.size() == 0) {
                return Collections.emptyList();
            }
            RulesEngineEvalContext evalContext = new RulesEngineEvalContext(alert, rules.values());
            return filterChain.match(evalContext);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void configureRule(NotificationRuleData rule) {
        // A null rule or one without a plugin id is ignored silently. The id is then removed from
        // every plugin's map before it is stored, so a rule that moves plugins leaves no stale
        // copy: rule R stored under plugin A and reconfigured with plugin B ends up only under B.
        if (rule == null || rule.getPluginID() == null) {
            return;
        }
        logger.info("adding/updating notification rule " + rule.getId().getUUID());
        String pluginId = rule.getPluginID().getUUID();
        writeLock.lock();
        try {
            for (HashMap<String, NotificationRuleData> other : notificationRuleMap.values()) {
                other.remove(rule.getId().getUUID());
            }
            HashMap<String, NotificationRuleData> rules = notificationRuleMap.get(pluginId);
            if (rules == null) {
                rules = new HashMap<>();
                notificationRuleMap.put(pluginId, rules);
            }
            rules.put(rule.getId().getUUID(), rule);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public boolean deleteRule(String ruleId) {
        if (ruleId == null || ruleId.isEmpty()) {
            return false;
        }
        logger.info("deleting notification rule " + ruleId);
        boolean removed = false;

        writeLock.lock();
        try {
            // Removing through the iterator prunes null or empty inner maps without a
            // ConcurrentModificationException. A map emptied by this call is pruned only by a
            // later deleteRule. The scan goes on past the first hit, and the result is true if the
            // id was removed under any plugin.
            Iterator<HashMap<String, NotificationRuleData>> iterator =
                    notificationRuleMap.values().iterator();
            while (iterator.hasNext()) {
                HashMap<String, NotificationRuleData> rules = iterator.next();
                if (rules == null || rules.isEmpty()) {
                    iterator.remove();
                    continue;
                }
                if (rules.containsKey(ruleId)) {
                    rules.remove(ruleId);
                    removed = true;
                }
            }
        } finally {
            writeLock.unlock();
        }
        return removed;
    }

    @Override
    public List<NotificationRuleData> getMatchingRules(AlertBase alert) {
        if (alert == null) {
            return Collections.emptyList();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Trying getMatchingRules(type = {}, subtype = {},criticality = {}, resourceId = {})",
                    alert.getType(), alert.getSubtype(), alert.getCriticality(), alert.getResourceId());
        }
        readLock.lock();
        try {
            // Rules from every plugin are merged into a HashSet, so duplicates, as judged by the
            // rule's equals and hashCode, are evaluated once. An engine with no plugins returns an
            // empty list.
            Collection<HashMap<String, NotificationRuleData>> rulesMap = notificationRuleMap.values();
            if (rulesMap == null || rulesMap.isEmpty()) {
                return Collections.emptyList();
            }
            Set<NotificationRuleData> rules = new HashSet<>();
            for (HashMap<String, NotificationRuleData> element : rulesMap) {
                if (element == null || element.isEmpty()) {
                    continue;
                }
                rules.addAll(element.values());
            }
            RulesEngineEvalContext evalContext = new RulesEngineEvalContext(alert, rules);
            return filterChain.match(evalContext);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns the instance created at class initialization; the constructor is private, so no
     * other instance exists. Rules are present only after loadRules or configureRule has run.
     */
    public static NotificationRulesEngine getInstance() {
        return instance;
    }
}
