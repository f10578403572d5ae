/*
 * Narrows a set of notification rules to those that apply to one alert, using a chain of filters
 * that each handle one kind of rule condition. Each filter keeps the rules that lack its condition
 * or whose condition matches the alert. It stores the survivors in the shared evaluation context
 * and calls the next filter, so the chain returns only the rules every filter passes. Resource
 * kinds, parents, applications, tiers, tags, collectors and root-cause data are looked up through
 * AlertUtil. A static helper loads every stored rule from the Spring-managed notification rule
 * data service.
 */
package com.galvarex.alive.alertplugins.util;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.dataobject.events.AlertBase;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.statsplatform.persistence.SpringService;
import com.vmware.statsplatform.persistence.impl.NotificationRuleDataService;
import com.vmware.statsplatform.persistence.plugin.INotificationRuleDataService;
import com.vmware.statsplatform.persistence.plugin.NotificationRuleData;
import com.vmware.statsplatform.persistence.resource.ResourceKey;
import com.vmware.statsplatform.persistence.rootcause.RootCauseData;
import com.vmware.statsplatform.persistence.rootcause.RootCauseItem;
import com.vmware.vcops.platform.api.model.alarm.dataobject.Alert;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleAlertDefinitionCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleAlertImpactCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleAlertStateCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleAlertStatusCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleApplicationCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleCollectorCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleCriticalityCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleResourceCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleResourceKindCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleRootCauseTierCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleTagCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleTierCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleTypeCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRuleTypeConditionItem;
import com.vmware.vcops.platform.common.XDBDocumentID;
import com.vmware.vcops.plugins.filter.ConditionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to help filter the selected notification rules while processing
 * the alert.
 */
public final class NotificationRulesEngineUtils {

    /**
     * Contract for one stage of rule filtering. DefRuleFiltererChain is the implementation in this
     * file. Each stage takes its next stage in its constructor, so the last stage of a chain must
     * be built first, for example new ResourceFilter(new TagFilter(null)).
     */
    public static interface RuleFilterer {

        /**
         * Filters the rules based on the rule implementation provided by implementers.
         *
         * @param evalContext Evaluation context (alert base, selected rules and other props).
         * @return Filtered rules in a list. It will be the collection of rules that satisfies
         * the conditions of all the implementers.
         */
        public List<NotificationRuleData> match(RulesEngineEvalContext evalContext);
    }

    /**
     * Engine-wide holder that pairs the complete rule list with the engine settings; it is
     * separate from the per-alert RulesEngineEvalContext that the filters read.
     */
    public static class RulesEngineContext {

        /**
         * Read-only view of the list passed to the constructor. Changes made later to that list
         * show through the view, but the view itself rejects any change.
         */
        private final List<NotificationRuleData> allRules;
        /**
         * Stored and returned as the same Properties object, so every holder of this context sees
         * changes made through the getter.
         */
        private final Properties engineSettings;

        /**
         * Collections.unmodifiableList throws NullPointerException when notificationRules is null,
         * so this context cannot be built without a list.
         */
        public RulesEngineContext(List<NotificationRuleData> notificationRules, Properties engineProperties) {
            allRules = Collections.unmodifiableList(notificationRules);
            engineSettings = engineProperties;
        }

        /**
         * Any add, remove or set on the returned list throws UnsupportedOperationException.
         */
        public List<NotificationRuleData> getAllRules() {
            return allRules;
        }

        public Properties getEngineSettings() {
            return this.engineSettings;
        }
    }

    /**
     * Per-alert state shared by every filter in one chain run: the alert, the rules still in play,
     * and a Properties bag that starts empty.
     */
    public static class RulesEngineEvalContext {

        /**
         * Not final, because DefRuleFiltererChain.match replaces it with each filter's output
         * before calling the next filter.
         */
        private Collection<NotificationRuleData> selectedRules;
        /**
         * A new, empty Properties is created for each context, so settings stored here never leak
         * between alerts.
         */
        private final Properties evalSettings = new Properties();
        private final AlertBase alertBase;

        /**
         * The collection is stored as given, with no copy. A null or empty collection makes the
         * first match call return an empty list without running any filter.
         */
        public RulesEngineEvalContext(AlertBase alertBase, Collection<NotificationRuleData> rules) {
            this.alertBase = alertBase;
            this.selectedRules = rules;
        }

        public Collection<NotificationRuleData> getSelectedRules() {
            return selectedRules;
        }

        /**
         * Called by DefRuleFiltererChain.match between filters. After a chain finishes, this holds
         * the input of the last filter that ran, not the chain's final result.
         */
        public void setSelectedRules(Collection<NotificationRuleData> selectedRules) {
            this.selectedRules = selectedRules;
        }

        public Properties getEvalSettings() {
            return this.evalSettings;
        }

        public AlertBase getAlertBase() {
            return alertBase;
        }
    }

    /**
     * Base filter that does logging and chaining, so a subclass only supplies doFilter and
     * getDescription. match is final, so every subclass keeps the same short-circuit and hand-off
     * behaviour.
     */
    public static abstract class DefRuleFiltererChain implements RuleFilterer {

        /**
         * Null marks the end of the chain; in that case match returns this filter's result
         * directly.
         */
        private final RuleFilterer nextFilter;

        public DefRuleFiltererChain(RuleFilterer nextFilter) {
            this.nextFilter = nextFilter;
        }

        /**
         * Builds the rule names into one comma-separated string at trace level only, so no string
         * is built when tracing is off.
         */
        private void logTraceRules(Collection<NotificationRuleData> rules) {
            if (logger.isTraceEnabled()) {
                StringBuilder bldr = new StringBuilder();
                for (NotificationRuleData rule : rules) {
                    bldr.append(rule.getName()).append(", ");
                }
                // Drops the trailing ", " left by the loop: rules A and B give "A, B, ", which
                // becomes "A, B". An empty collection leaves the builder empty, so nothing is
                // trimmed.
                if (bldr.length() > 2) {
                    bldr.setLength(bldr.length() - 2);
                }
                logger.trace(" And the rules are = [ {} ]", bldr);
            }
        }

        /**
         * Runs doFilter on the context's current rules, then passes the survivors to the next
         * filter. Each filter only sees what earlier filters kept, so the final list is the rules
         * that pass all filters. Once any filter returns nothing, the next filter's empty check
         * stops the chain.
         */
        @Override
        public final List<NotificationRuleData> match(RulesEngineEvalContext evalContext) {
            Collection<NotificationRuleData> rules = evalContext.getSelectedRules();
            // Short-circuit: no rules left means no doFilter call and no call to later filters.
            // doFilter implementations can therefore assume a non-null, non-empty selection when
            // reached through match.
            if (rules == null || rules.size() == 0) {
                return Collections.emptyList();
            }
            if (logger.isDebugEnabled()) {
                logger.debug(" Filter: {} on #{} rules invoked.", this.getDescription(), rules.size());
            }
            logTraceRules(rules);

            List<NotificationRuleData> satisfyingRules = doFilter(evalContext);

            if (logger.isDebugEnabled()) {
                logger.debug(" Filter : {} returned = #{} rules.", getDescription(), satisfyingRules.size());
            }
            logTraceRules(satisfyingRules);

            if (nextFilter != null) {
                // The context must be updated before delegating, because the next filter reads its
                // input only from getSelectedRules.
                evalContext.setSelectedRules(satisfyingRules);
                return nextFilter.match(evalContext);
            }
            return satisfyingRules;
        }

        /**
         * Returns the subset of evalContext.getSelectedRules that passes this filter. The
         * subclasses here never return null, and the debug log in match calls size() on the
         * result.
         */
        protected abstract List<NotificationRuleData> doFilter(RulesEngineEvalContext evalContext);

        /**
         * @return The description of the type of filter being used.
         */
        protected abstract String getDescription();
    }

    /**
     * One logger is shared by the outer class and every nested filter, so all chain logging
     * appears under this class's name.
     */
    private static final Logger logger = LoggerFactory.getLogger(NotificationRulesEngineUtils.class);

    /**
     * Filter that handles one of two condition types, chosen at construction. This lets one class
     * serve both the criticality check and the alert type/subtype check.
     */
    public static final class GenericConditionTypeFilter extends DefRuleFiltererChain {

        private final ConditionType conditionType;
        /**
         * Any type outside this set is rejected by the constructor, which keeps the default branch
         * of doFilter unreachable.
         */
        private static final EnumSet<ConditionType> ALLOWED_TYPES = EnumSet.of(ConditionType.CRITICALITY, ConditionType.ALERT_TYPE_AND_SUBTYPE);

        /**
         * All allowed types are handled. Anything else will throw an exception at runtime. Ensure you add a case for each new type you plan to add!!
         *
         * @param conditionType -- Only supported types are
         *                      ALERT_TYPE_AND_SUBTYPE and CRITICALITY
         * @param nextFilter    The next filter in chain.
         */
        public GenericConditionTypeFilter(ConditionType conditionType, RuleFilterer nextFilter) {
            // Validate.isTrue throws IllegalArgumentException for an unsupported type. A null type
            // also fails, because EnumSet.contains(null) returns false.
            super(nextFilter);
            this.conditionType = conditionType;
            Validate.isTrue(ALLOWED_TYPES.contains(conditionType), "Only Alert(Type|SubType) and Criticality supported!");
        }

        @Override
        public List<NotificationRuleData> doFilter(RulesEngineEvalContext evalContext) {
            // Each case must match an entry of ALLOWED_TYPES. Adding a type to the set without a
            // case here would end in the AssertionError.
            switch(conditionType) {
                case ALERT_TYPE_AND_SUBTYPE:
                    return matchAlertTypes(evalContext);
                case CRITICALITY:
                    return matchCriticality(evalContext);
                default:
                    throw new AssertionError("Unknown condition type -- can never come here.");
            }
        }

        /**
         * A rule without a criticality condition passes. Otherwise the operator code picks the
         * test. Codes 1 to 4 compare the alert's level with the single level in the condition, and
         * pass only when the condition holds exactly one criticality. Codes 5 and 6 test whether
         * the alert's level, turned into a criticality by getAlertCriticalityByLevel, is or is not
         * in the condition's set. Any other code matches no case, so the rule is dropped.
         */
        private List<NotificationRuleData> matchCriticality(RulesEngineEvalContext evalContext) {
            List<NotificationRuleData> satisfyingRules = new ArrayList<>();
            AlertBase alertBase = evalContext.getAlertBase();
            Integer cLevel = alertBase.getCriticality();
            for (NotificationRuleData rule : evalContext.getSelectedRules()) {
                NotificationRuleCriticalityCondition condition = (NotificationRuleCriticalityCondition) rule.getConditions().get(ConditionType.CRITICALITY);
                if (condition == null) {
                    satisfyingRules.add(rule);
                    continue;
                }
                switch (condition.getOperator()) {
                    case 1:
                        // Example: alert level 3 and a single condition level of 2 pass case 1 (3
                        // > 2) and case 2 (3 >= 2), but fail cases 3 and 4. A condition with two
                        // levels fails all four of these cases whatever the alert level.
                        if (condition.getCriticalities().size() == 1 && cLevel > (condition.getCriticalities().iterator().next()).getLevel()) {
                            satisfyingRules.add(rule);
                        }
                        break;
                    case 2:
                        if (condition.getCriticalities().size() == 1 && cLevel >= (condition.getCriticalities().iterator().next()).getLevel()) {
                            satisfyingRules.add(rule);
                        }
                        break;
                    case 3:
                        if (condition.getCriticalities().size() == 1 && cLevel < (condition.getCriticalities().iterator().next()).getLevel()) {
                            satisfyingRules.add(rule);
                        }
                        break;
                    case 4:
                        if (condition.getCriticalities().size() == 1 && cLevel <= (condition.getCriticalities().iterator().next()).getLevel()) {
                            satisfyingRules.add(rule);
                        }
                        break;
                    case 5:
                        if (condition.getCriticalities().contains(EventConstants.AlertCriticalityEnum.getAlertCriticalityByLevel(cLevel))) {
                            satisfyingRules.add(rule);
                        }
                        break;
                    case 6:
                        // The exact negation of case 5. An alert whose level maps to a criticality
                        // outside the condition's set passes.
                        if (!condition.getCriticalities().contains(EventConstants.AlertCriticalityEnum.getAlertCriticalityByLevel(cLevel))) {
                            satisfyingRules.add(rule);
                        }
                        break;
                }
            }
            return satisfyingRules;
        }

        /**
         * A rule passes when any of its type items has the alert's type and either an empty
         * subtype set, which accepts every subtype, or a set holding the alert's subtype.
         */
        private List<NotificationRuleData> matchAlertTypes(RulesEngineEvalContext evalContext) {
            List<NotificationRuleData> satisfyingRules = new ArrayList<>();
            AlertBase alertBase = evalContext.getAlertBase();
            int alertType = alertBase.getType();
            Integer subType = alertBase.getSubtype();

            for (NotificationRuleData rule : evalContext.getSelectedRules()) {
                NotificationRuleTypeCondition condition = (NotificationRuleTypeCondition) rule.getConditions().get(ConditionType.ALERT_TYPE_AND_SUBTYPE);
                if (condition == null) {
                    satisfyingRules.add(rule);
                    continue;
                }
                for (NotificationRuleTypeConditionItem cond : condition.getTypeConditions()) {
                    if (alertType == cond.getAlertType()) {
                        Set<Integer> subTypes = cond.getAlertSubTypes();
                        // Example: alert type 5 with subtype 7 passes an item of type 5 with
                        // subtypes {} or {7, 8}, but not one with subtypes {8}. The break stops
                        // after the first matching item, so a rule is added at most once.
                        if (subTypes.size() == 0 || subTypes.contains(subType)) {
                            satisfyingRules.add(rule);
                            break;
                        }
                    }
                }
            }
            return satisfyingRules;
        }

        @Override
        protected String getDescription() {
            return "[ Filter for ConditionType = " + conditionType + " ]";
        }

    }

    /**
     * Filters on the RESOURCE_AND_CHILD condition. A rule either matches the alert's own resource
     * by id, or matches when its resource is among the alert resource's parents.
     */
    public static class ResourceFilter extends DefRuleFiltererChain {

        public ResourceFilter(RuleFilterer nextFilter) {
            super(nextFilter);
        }

        @Override
        protected List<NotificationRuleData> doFilter(RulesEngineEvalContext evalContext) {
            AlertBase alert = evalContext.getAlertBase();
            List<NotificationRuleData> result = new ArrayList<>();
            List<NotificationRuleData> includeChildRules = new ArrayList<>();
            // Filter by self first
            for (NotificationRuleData rule : evalContext.getSelectedRules()) {
                // Rules without the condition pass at once, as do id-only rules that match, so the
                // result lists them before any parent-matched rules and may not keep the input
                // order.
                NotificationRuleResourceCondition condition = (NotificationRuleResourceCondition) rule.getConditions().get(ConditionType.RESOURCE_AND_CHILD);
                if (condition == null) {
                    result.add(rule);
                } else if (condition.isMatchResourceIDOnly()) {
                    XDBDocumentID resXdbId = AlertUtil.getXDBDocumentID(alert.getResourceId());
                    // Compares the condition's resource id string with the UUID of the alert's
                    // resource document id. An id-only rule never goes on to the parent check.
                    if (condition.getResourceID().toString().equals(resXdbId.getUUID())) {
                        result.add(rule);
                    }
                } else {
                    // Rules not limited to the id are checked below only against the alert
                    // resource's parents, through the ids that getAllParentResources returns.
                    includeChildRules.add(rule);
                }
            }
            // Keep the rules whose child resource kinds allow this resource, to be checked against its parents
            if (includeChildRules.size() > 0) {
                List<NotificationRuleData> lookUpParentsRule = new ArrayList<>();
                // Computed once for all candidate rules. When it is null, a candidate passes the
                // kind gate below only if it lists no child kinds.
                ResourceKey resourceKey = AlertUtil.getResourceKey(AlertUtil.getXDBDocumentID(alert.getResourceId()));
                for (NotificationRuleData rule : includeChildRules) {
                    NotificationRuleResourceCondition condition = (NotificationRuleResourceCondition) rule.getConditions().get(ConditionType.RESOURCE_AND_CHILD);
                    Set<String> childResourceKinds = condition.getChildrenKindIDs();
                    // A missing or empty child kind set sends the rule on to the parent check
                    // whatever the alert resource's kind is.
                    if ((childResourceKinds == null) || (childResourceKinds.size() == 0)) {
                        lookUpParentsRule.add(rule);
                    } else if ((resourceKey != null) && childResourceKinds.contains(resourceKey.getResourceKind())) {
                        lookUpParentsRule.add(rule);
                    }
                }
                if (lookUpParentsRule.size() > 0) {
                    // Check all the parent resources of the resource
                    Set<String> parentIds = AlertUtil.getAllParentResources(alert);
                    if (logger.isTraceEnabled()) {
                        logger.trace("All the parent resource ids of #{} are = {}", alert.getResourceId(), StringUtils.join(parentIds, ", "));
                    }
                    for (NotificationRuleData rule : lookUpParentsRule) {
                        NotificationRuleResourceCondition condition = (NotificationRuleResourceCondition) rule.getConditions().get(ConditionType.RESOURCE_AND_CHILD);
                        // The rule passes when its resource id, as a string, is one of the parent
                        // ids; otherwise it is dropped.
                        if (parentIds.contains(condition.getResourceID().toString())) {
                            result.add(rule);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected String getDescription() {
            return "[ Resource Identifier Filter ]";
        }
    }

    /**
     * Filters on the APPLICATION condition. A rule passes when any resource found under its
     * application name with kind "BusinessService" is a parent of the alert's resource.
     */
    public static class ApplicationFilter extends DefRuleFiltererChain {

        public ApplicationFilter(RuleFilterer nextFilter) {
            super(nextFilter);
        }

        @Override
        protected List<NotificationRuleData> doFilter(RulesEngineEvalContext evalContext) {
            AlertBase alert = evalContext.getAlertBase();
            List<NotificationRuleData> result = new ArrayList<>();
            List<NotificationRuleData> lookUpParentsRule = new ArrayList<>();
            // Filter by self first
            for (NotificationRuleData rule : evalContext.getSelectedRules()) {
                NotificationRuleApplicationCondition condition = (NotificationRuleApplicationCondition) rule.getConditions().get(ConditionType.APPLICATION);
                if (condition == null) {
                    result.add(rule);
                } else {
                    // Looked up again for each rule that has the condition. A null key drops the
                    // rule unless the rule lists no child kinds.
                    ResourceKey resourceKey = AlertUtil.getResourceKey(AlertUtil.getXDBDocumentID(alert.getResourceId()));
                    Set<String> childResourceKinds = condition.getChildrenKindIDs();
                    // Same kind gate as ResourceFilter: a rule with no child kinds always reaches
                    // the parent check, and a rule with child kinds needs the alert resource's
                    // kind among them.
                    if ((childResourceKinds == null) || (childResourceKinds.size() == 0)) {
                        lookUpParentsRule.add(rule);
                    } else if ((resourceKey != null) && childResourceKinds.contains(resourceKey.getResourceKind())) {
                        lookUpParentsRule.add(rule);
                    }
                }
            }
            if (lookUpParentsRule.size() > 0) {
                // Parents are fetched once, and only when some rule survived the kind gate.
                Set<String> parentIds = AlertUtil.getAllParentResources(alert);
                Iterator<XDBDocumentID> iter;
                for (NotificationRuleData rule : lookUpParentsRule) {
                    NotificationRuleApplicationCondition condition = (NotificationRuleApplicationCondition) rule.getConditions().get(ConditionType.APPLICATION);
                    // One search is made per rule. An empty result leaves the loop below with
                    // nothing to match, so the rule is dropped.
                    Set<XDBDocumentID> appIds = AlertUtil.searchResources(condition.getAppName(), "BusinessService");
                    iter = appIds.iterator();
                    while (iter.hasNext()) {
                        // Stops at the first application id found among the parents, so each rule
                        // is added at most once.
                        if (parentIds.contains(iter.next().getUUID())) {
                            result.add(rule);
                            break;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected String getDescription() {
            return "[ Application Filter ]";
        }
    }

    /**
     * Filters on the TIER condition. The rule's application name is resolved to application
     * resources, then to child "Tier" resources with the rule's tier name. A rule passes when any
     * of those tiers is a parent of the alert's resource.
     */
    public static class TierFilter extends DefRuleFiltererChain {

        public TierFilter(RuleFilterer nextFilter) {
            super(nextFilter);
        }

        @Override
        protected List<NotificationRuleData> doFilter(RulesEngineEvalContext evalContext) {
            AlertBase alert = evalContext.getAlertBase();
            List<NotificationRuleData> result = new ArrayList<>();
            List<NotificationRuleData> lookUpParentsRule = new ArrayList<>();
            // Filter by self first
            for (NotificationRuleData rule : evalContext.getSelectedRules()) {
                NotificationRuleTierCondition condition = (NotificationRuleTierCondition) rule.getConditions().get(ConditionType.TIER);
                if (condition == null) {
                    result.add(rule);
                } else {
                    // Same per-rule kind gate as ApplicationFilter: a null key drops the rule
                    // unless the rule lists no child kinds.
                    ResourceKey resourceKey = AlertUtil.getResourceKey(AlertUtil.getXDBDocumentID(alert.getResourceId()));
                    Set<String> childResourceKinds = condition.getChildrenKindIDs();
                    if ((childResourceKinds == null) || (childResourceKinds.size() == 0)) {
                        lookUpParentsRule.add(rule);
                    } else if ((resourceKey != null) && childResourceKinds.contains(resourceKey.getResourceKind())) {
                        lookUpParentsRule.add(rule);
                    }
                }
            }
            if (lookUpParentsRule.size() > 0) {
                // Fetched once for all rules that passed the kind gate.
                Set<String> parentIds = AlertUtil.getAllParentResources(alert);
                Iterator<XDBDocumentID> iter;
                for (NotificationRuleData rule : lookUpParentsRule) {
                    NotificationRuleTierCondition condition = (NotificationRuleTierCondition) rule.getConditions().get(ConditionType.TIER);
                    // Find application resource ids
                    Set<XDBDocumentID> appIds = AlertUtil.searchResources(condition.getAppName(), "BusinessService");
                    // Find Tier resource ids based on the application resource ids
                    Set<XDBDocumentID> tierIds = AlertUtil.getChildrenResources(appIds, condition.getTierName(), "Tier");
                    // The rule passes on the first tier id found among the parent ids. If no
                    // application or tier matches, the set is empty and the rule is dropped.
                    iter = tierIds.iterator();
                    while (iter.hasNext()) {
                        if (parentIds.contains(iter.next().getUUID())) {
                            result.add(rule);
                            break;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected String getDescription() {
            return "[ Tier Filter ]";
        }
    }

    /**
     * Filters on the ROOTCAUSETIER condition by checking the alert's root-cause data, not its
     * parents. A rule passes when a tier of its application is one of the resources named in the
     * root-cause groups.
     */
    public static class RootCauseTierFilter extends DefRuleFiltererChain {

        public RootCauseTierFilter(RuleFilterer nextFilter) {
            super(nextFilter);
        }

        @Override
        protected List<NotificationRuleData> doFilter(RulesEngineEvalContext evalContext) {
            AlertBase alert = evalContext.getAlertBase();
            List<NotificationRuleData> result = new ArrayList<>();
            List<NotificationRuleData> lookupAffectIdRules = new ArrayList<>();
            // Filter by self first
            for (NotificationRuleData rule : evalContext.getSelectedRules()) {
                // This filter applies no kind gate: every rule with the condition goes on to the
                // root-cause check.
                NotificationRuleRootCauseTierCondition condition = (NotificationRuleRootCauseTierCondition) rule.getConditions().get(ConditionType.ROOTCAUSETIER);
                if (condition == null) {
                    result.add(rule);
                } else {
                    lookupAffectIdRules.add(rule);
                }
            }
            if (lookupAffectIdRules.size() > 0) {
                // Looked up once from the alert's resource id and root-cause id. When it is null
                // or has no groups, every rule with the condition is dropped.
                RootCauseData rootCause = AlertUtil.getRootCauseData(alert.getResourceId(), alert.getRootCauseID());
                if (rootCause != null) {
                    Set<RootCauseItem> items = rootCause.getRootCauseGroups();
                    if (items != null && !items.isEmpty()) {
                        // Collects the UUID of each resource in the root-cause groups; a set, so
                        // repeated resources count once.
                        Set<String> affectIds = new HashSet<>();
                        for (RootCauseItem item : items) {
                            affectIds.add(item.getResourceID().getUUID());
                        }
                        Iterator<XDBDocumentID> iter;
                        for (NotificationRuleData rule : lookupAffectIdRules) {
                            NotificationRuleRootCauseTierCondition condition = (NotificationRuleRootCauseTierCondition) rule.getConditions().get(ConditionType.ROOTCAUSETIER);
                            // Find application resource ids
                            Set<XDBDocumentID> appIds = AlertUtil.searchResources(condition.getAppName(), "BusinessService");
                            // Find Tier resource ids based on the application resource ids
                            Set<XDBDocumentID> tierIds = AlertUtil.getChildrenResources(appIds, condition.getTierName(), "Tier");
                            // Tier ids are resolved per rule exactly as in TierFilter, but here
                            // they are matched against the root-cause resources.
                            iter = tierIds.iterator();
                            while (iter.hasNext()) {
                                if (affectIds.contains(iter.next().getUUID())) {
                                    result.add(rule);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected String getDescription() {
            return "[ RootCauseTier Filter ]";
        }
    }

    /**
     * Filters on the RESOURCEKIND condition. A rule passes when both its adapter kind and its
     * resource kind equal those of the alert's resource key.
     */
    public static class ResourceKindFilter extends DefRuleFiltererChain {

        public ResourceKindFilter(RuleFilterer nextFilter) {
            super(nextFilter);
        }

        @Override
        protected List<NotificationRuleData> doFilter(RulesEngineEvalContext evalContext) {
            AlertBase alert = evalContext.getAlertBase();
            List<NotificationRuleData> result = new ArrayList<>();
            // Resolved once for the whole selection. When it is null, every rule with a resource
            // kind condition is dropped.
            ResourceKey resourceKey = AlertUtil.getResourceKey(AlertUtil.getXDBDocumentID(alert.getResourceId()));
            for (NotificationRuleData rule : evalContext.getSelectedRules()) {
                NotificationRuleResourceKindCondition condition = (NotificationRuleResourceKindCondition) rule.getConditions().get(ConditionType.RESOURCEKIND);
                if (condition == null) {
                    result.add(rule);
                } else if ((resourceKey != null) && resourceKey.getAdapterKind().equals(condition.getAdapterKind()) && resourceKey.getResourceKind()
                        .equals(condition.getResourceKind())) {
                    result.add(rule);
                }
            }
            return result;
        }

        @Override
        protected String getDescription() {
            return "[ ResourceKind Filter ]";
        }
    }

    /**
     * Filters on the ALERT_STATUS condition. A rule passes when any one of its listed statuses
     * fits the alert. Each status is tested with its own mix of the status code and the start,
     * update and cancel dates.
     */
    public static class AlertStatusFilter extends DefRuleFiltererChain {

        public AlertStatusFilter(RuleFilterer nextFilter) {
            super(nextFilter);
        }

        @Override
        protected List<NotificationRuleData> doFilter(RulesEngineEvalContext evalContext) {
            AlertBase alert = evalContext.getAlertBase();
            List<NotificationRuleData> result = new ArrayList<>();
            for (NotificationRuleData rule : evalContext.getSelectedRules()) {
                NotificationRuleAlertStatusCondition condition = (NotificationRuleAlertStatusCondition) rule.getConditions().get(ConditionType.ALERT_STATUS);
                if (condition == null) {
                    result.add(rule);
                } else {
                    // Example: an alert with status 0, equal start and update dates and no cancel
                    // date fits ACTIVE and NEW but not UPDATE. A rule listing only UPDATE is
                    // dropped until the update date moves away from the start date.
                    for (NotificationRuleAlertStatusCondition.AlertStatus status : condition.getStatus()) {
                        if (status == NotificationRuleAlertStatusCondition.AlertStatus.ACTIVE) {
                            // ACTIVE looks only at the status code; dates play no part.
                            if (alert.getStatus() == 0) {
                                result.add(rule);
                                break;
                            }

                        } else if (status == NotificationRuleAlertStatusCondition.AlertStatus.UPDATE) {
                            // If use update, its already open status
                            if (alert.getStatus() == 0 && !(alert.getStartDate().equals(alert.getUpdateDate()))) {
                                result.add(rule);
                                break;
                            }

                        } else if (status == NotificationRuleAlertStatusCondition.AlertStatus.CANCEL) {
                            // CANCEL looks only for status code 2; dates play no part.
                            if (alert.getStatus() == 2) {
                                result.add(rule);
                                break;
                            }

                        } else if (status == NotificationRuleAlertStatusCondition.AlertStatus.NEW && (alert.getCancelDate() == null || alert.getCancelDate() == 0) && (alert.getStartDate().equals(alert.getUpdateDate()))) {
                            // NEW does not check the status code. It needs a null or zero cancel
                            // date and a start date equal to the update date.
                            result.add(rule);
                            break;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected String getDescription() {
            return "[ AlertStatus Filter ]";
        }
    }

    /**
     * Filters on the COLLECTOR condition. A rule passes when its collector id, as a string, is
     * among the collector ids for the alert's resource.
     */
    public static class CollectorFilter extends DefRuleFiltererChain {

        public CollectorFilter(RuleFilterer nextFilter) {
            super(nextFilter);
        }

        @Override
        protected List<NotificationRuleData> doFilter(RulesEngineEvalContext evalContext) {
            AlertBase alert = evalContext.getAlertBase();
            List<NotificationRuleData> result = new ArrayList<>();
            List<NotificationRuleData> lookUpCollectorRules = new ArrayList<>();
            // Filter by self first
            for (NotificationRuleData rule : evalContext.getSelectedRules()) {
                NotificationRuleCollectorCondition condition = (NotificationRuleCollectorCondition) rule.getConditions().get(ConditionType.COLLECTOR);
                if (condition == null) {
                    result.add(rule);
                } else {
                    lookUpCollectorRules.add(rule);
                }
            }
            if (lookUpCollectorRules.size() > 0) {
                // Fetched once, and only when at least one rule carries a collector condition.
                Set<String> collectors = AlertUtil.getCollectorIds(AlertUtil.getXDBDocumentID(alert.getResourceId()));
                for (NotificationRuleData rule : lookUpCollectorRules) {
                    NotificationRuleCollectorCondition condition = (NotificationRuleCollectorCondition) rule.getConditions().get(ConditionType.COLLECTOR);
                    if (collectors.contains(condition.getCollectorId().toString())) {
                        result.add(rule);
                    }
                }
            }
            return result;
        }

        @Override
        protected String getDescription() {
            return "[ Collector Filter ]";
        }
    }

    /**
     * Filters on the ALERT_DEFINITION_ID condition. It needs an exact, case-sensitive match
     * between the alert's definition id and the rule's.
     */
    public static class AlertDefinitionFilter extends DefRuleFiltererChain {

        public AlertDefinitionFilter(RuleFilterer nextFilter) {
            super(nextFilter);
        }

        @Override
        protected List<NotificationRuleData> doFilter(RulesEngineEvalContext evalContext) {
            AlertBase alert = evalContext.getAlertBase();
            List<NotificationRuleData> result = new ArrayList<>();
            for (NotificationRuleData rule : evalContext.getSelectedRules()) {
                NotificationRuleAlertDefinitionCondition condition = (NotificationRuleAlertDefinitionCondition) rule.getConditions().get(ConditionType.ALERT_DEFINITION_ID);
                if (condition == null) {
                    result.add(rule);
                } else {
                    String alertDefId = alert.getAlertDefinitionId();
                    // An alert with no definition id fails every rule that carries this condition.
                    if ((alertDefId != null) && alertDefId.equals(condition.getAlertDefinitionId())) {
                        result.add(rule);
                    }
                }
            }
            return result;
        }

        @Override
        protected String getDescription() {
            return "[ AlertDefinition Filter ]";
        }
    }

    /**
     * Filters on the TAG condition. A rule passes when any resource carrying its tag name and
     * value is a parent of the alert's resource.
     */
    public static class TagFilter extends DefRuleFiltererChain {

        public TagFilter(RuleFilterer nextFilter) {
            super(nextFilter);
        }

        @Override
        protected List<NotificationRuleData> doFilter(RulesEngineEvalContext evalContext) {
            AlertBase alert = evalContext.getAlertBase();
            List<NotificationRuleData> result = new ArrayList<>();
            List<NotificationRuleData> lookUpParentsRule = new ArrayList<>();
            // Filter by self first
            for (NotificationRuleData rule : evalContext.getSelectedRules()) {
                NotificationRuleTagCondition condition = (NotificationRuleTagCondition) rule.getConditions().get(ConditionType.TAG);
                if (condition == null) {
                    result.add(rule);
                } else {
                    // This filter applies no kind gate: every tagged rule goes on to the parent
                    // check.
                    lookUpParentsRule.add(rule);
                }
            }
            if (lookUpParentsRule.size() > 0) {
                // Parent ids are fetched once. The tag search below runs once per tagged rule.
                Set<String> parentIds = AlertUtil.getAllParentResources(alert);
                Iterator<XDBDocumentID> iter;
                for (NotificationRuleData rule : lookUpParentsRule) {
                    NotificationRuleTagCondition condition = (NotificationRuleTagCondition) rule.getConditions().get(ConditionType.TAG);
                    Set<XDBDocumentID> tagIds = AlertUtil.searchResourcesByTag(condition.getTagName(), condition.getTagValue());

                    iter = tagIds.iterator();
                    while (iter.hasNext()) {
                        // The rule passes on the first tagged resource found among the parents. An
                        // empty tag search drops it.
                        if (parentIds.contains(iter.next().getUUID())) {
                            result.add(rule);
                            break;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected String getDescription() {
            return "[ Tag Filter ]";
        }
    }

    /**
     * Filters on the ALERT_STATE condition by checking whether the alert's control state is in the
     * rule's state set.
     */
    public static class AlertStateFilter extends DefRuleFiltererChain {

        public AlertStateFilter(RuleFilterer nextFilter) {
            super(nextFilter);
        }

        @Override
        protected List<NotificationRuleData> doFilter(RulesEngineEvalContext evalContext) {
            AlertBase alert = evalContext.getAlertBase();
            List<NotificationRuleData> result = new ArrayList<>();
            for (NotificationRuleData rule : evalContext.getSelectedRules()) {
                NotificationRuleAlertStateCondition condition = (NotificationRuleAlertStateCondition) rule.getConditions().get(ConditionType.ALERT_STATE);
                if (condition == null) {
                    result.add(rule);
                } else {
                    CommonConstants.AlertStateEnum alertState = alert.getControlState();
                    if (alertState == null) {
                        // An alert with no control state is treated as ALERT_STATE_OPEN, so rules
                        // whose set includes that state match such alerts.
                        alertState = CommonConstants.AlertStateEnum.ALERT_STATE_OPEN;
                    }
                    if (condition.getState().contains(alertState)) {
                        result.add(rule);
                    }
                }
            }
            return result;
        }

        @Override
        protected String getDescription() {
            return "[ AlertState Filter ]";
        }
    }

    /**
     * Filters on the ALERT_IMPACT condition by comparing the alert's impact string with each enum
     * name in the rule, ignoring case.
     */
    public static class AlertImpactFilter extends DefRuleFiltererChain {

        public AlertImpactFilter(RuleFilterer nextFilter) {
            super(nextFilter);
        }

        @Override
        protected List<NotificationRuleData> doFilter(RulesEngineEvalContext evalContext) {
            AlertBase alert = evalContext.getAlertBase();
            List<NotificationRuleData> result = new ArrayList<>();
            for (NotificationRuleData rule : evalContext.getSelectedRules()) {
                NotificationRuleAlertImpactCondition condition = (NotificationRuleAlertImpactCondition) rule.getConditions().get(ConditionType.ALERT_IMPACT);
                if (condition == null) {
                    result.add(rule);
                } else {
                    String impactStr = alert.getImpact();
                    for (Alert.AlertImpact impact : condition.getImpact()) {
                        // Example: an impact string "health" matches an impact whose name is
                        // HEALTH. A null impact string matches nothing, because
                        // equalsIgnoreCase(null) returns false, so the rule is dropped.
                        if (impact.name().equalsIgnoreCase(impactStr)) {
                            result.add(rule);
                            break;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected String getDescription() {
            return "[ AlertImpact Filter ]";
        }
    }

    /**
     * returns all available notification-rules
     *
     * @return {@link Collection <NotificationRuleData>}
     */
    public static Collection<NotificationRuleData> getAllNotificationRules() {
        // Gets the notification rule data service bean from SpringService under the
        // NOTIFICATION_RULE key, then returns its complete rule collection.
        try {
            SpringService.getInstance();
            INotificationRuleDataService notificationRuleDataService = (INotificationRuleDataService) SpringService.getBean(SpringService.Beans.DataService.NOTIFICATION_RULE,
                    NotificationRuleDataService.class);
            return notificationRuleDataService.getAllNotificationRules();
        } catch (Exception e) {
            logger.error("Error while fetching notification rules" + e.getMessage());
            // Collections.emptySet is immutable, so callers must not try to add to the returned
            // collection.
            return Collections.emptySet();
        }
    }

    /**
     * Throws instead of returning, so even a reflective call cannot create an instance; every
     * member is static or a nested type.
     */
    private NotificationRulesEngineUtils() {
        throw new AssertionError("Cannot instantiate utility class");
    }
}
