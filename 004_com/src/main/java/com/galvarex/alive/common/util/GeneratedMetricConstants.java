/*
 * Defines fixed descriptors for metrics and properties that the program generates itself. It also
 * defines group keys and negative name ids for the badge, summary and online capacity analytics
 * groups. Each attribute enum implements GeneratedAttributeEnumInterface, so callers read the key,
 * name id, unit, visibility and what-if data the same way whatever the kind. Which of those
 * answers are stored per constant and which are fixed differs from enum to enum.
 * GeneratedAttributeType bundles the constants of four of these enums so code can walk them by
 * kind. What-if support depends only on a non-null what-if name id, while getWhatIfKey builds its
 * key without checking that.
 */
package com.galvarex.alive.common.util;

import java.util.Set;

/**
 * Constants for internally generated metrics and objects.
 */
public final class GeneratedMetricConstants {
    /**
     * The private constructor stops instances of this holder; everything it offers is static or a
     * nested type.
     */
    private GeneratedMetricConstants() { }
    
    /**
     * Read from CommonConstants when this class is initialised, so the badge group key always
     * equals the BADGE definition key there rather than a literal kept here.
     */
    public static final String BADGE_GROUP_KEY = CommonConstants.GenericObjectDefinitionEnum.BADGE.getKey();
    /**
     * Every group and attribute name id in this file is negative; the badge group takes -1000 and
     * its attributes start at -1002.
     */
    public static final int BADGE_GROUP_NAME_ID = -1000;
    public static final String SUMMARY_GROUP_KEY = "summary";
    public static final int SUMMARY_GROUP_NAME_ID = -1001;
   
    /**
     * The group id -4000 sits just above the -4001 to -4010 name ids used by
     * OnlineCapacityAnalyticsMetricAttributeEnum.
     */
    public static final String ONLINE_CAPACITY_ANALYTICS_GROUP_KEY = "OnlineCapacityAnalytics";
    public static final int ONLINE_CAPACITY_ANALYTICS_GROUP_NAME_ID = -4000;
    
    /**
     * Constants pass, in order: key, name id, capacity-view flag, what-if name id, hidden flag,
     * unit key and has-unit flag, then optionally a container unit and a resource-container flag.
     * The what-if id sits between two booleans, so a value placed in the wrong slot gets past the
     * compiler only if its type still fits, for example two booleans swapped.
     */
    public enum BadgeAttributeEnum implements GeneratedAttributeEnumInterface {
        /**
         * Worked example: not in the capacity view, null what-if id so isWhatIfApplicable is
         * false, not hidden, unit "percent" with hasUnit true.
         */
        HEALTH(CommonConstants.GenericObjectDefinitionEnum.HEALTH.getKey(), -1002, false, null, false, "percent", true),
        WORKLOAD(CommonConstants.GenericObjectDefinitionEnum.WORKLOAD.getKey(), -1003, false, null, false, "percent", true, null, true),
        ANOMALY(CommonConstants.GenericObjectDefinitionEnum.ANOMALY.getKey(), -1004, false, null, true, null, false),
        FAULT(CommonConstants.GenericObjectDefinitionEnum.FAULT.getKey(), -1005, false, null, true, null, false),
        RISK("risk", -1006, false, null, false, "percent", true),
        /**
         * This is the only badge with a container unit: getUnitId gives "percent" but
         * getUnitForContainer gives "day". Its what-if id is -1019, whereas CAPACITY_REMAINING,
         * STRESS and DENSITY pair -1008, -1009 and -1012 with -3008, -3009 and -3012.
         */
        TIME_REMAINING("timeRemaining", -1007, true, -1019, true, "percent", true, "day", true),
        CAPACITY_REMAINING("capacityRemaining", -1008, true, -3008, true, "percent", true, null, true),
        STRESS("stress", -1009, true, -3009, true, "percent", true, null, true),
        COMPLIANCE("compliance", -1010, false, null, false, "percent", true),
        EFFICIENCY("efficiency", -1011, false, null, false, "percent", true),
        DENSITY("density", -1012, true, -3012, true, null, false, null, true),
        /**
         * WASTE shows in the capacity view but has a null what-if id, so isWhatIfApplicable is
         * false even though getWhatIfKey would still return "waste_whatif".
         */
        WASTE("waste", -1013, true, null, true, "percent", true, null, true),

        // Do not set whatIf for badges starting with 'alert_'
        ALERT_COUNT_CRITICAL("alert_count_critical", -1015, false, null, true, null, false),
        ALERT_COUNT_IMMEDIATE("alert_count_immediate", -1016, false, null, true, null, false),
        ALERT_COUNT_WARNING("alert_count_warning", -1017, false, null, true, null, false),
        ALERT_COUNT_INFO("alert_count_info", -1018, false, null, true, null, false),

        // Classic badges; no whatif should be added
        HEALTH_CLASSIC("health_classic", -1020, false, null, true, null, false),
        RISK_CLASSIC("risk_classic", -1021, false, null, true, null, false),
        EFFICIENCY_CLASSIC("efficiency_classic", -1022, false, null, true, null, false),
        // Hidden state attributes
        HEALTH_STATE("health_state", -1023, false, null, true, null, false),
        RISK_STATE("risk_state", -1024, false, null, true, null, false),
        EFFICIENCY_STATE("efficiency_state", -1025, false, null, true, null, false);
        
        private final String key;
        private final int nameId;
        private final Integer whatifNameId;
        /**
         * In this enum hasUnit is true exactly where unitKey is "percent" and false where it is
         * null, but the two are stored separately and can differ, as they do in
         * SummaryAttributeEnum.
         */
        private final boolean includeInCapView, isAttributeHidden, hasUnit;
        private final String unitKey, unitForContainer;
        /**
         * Only the nine-argument constructor can set this to true; WORKLOAD, TIME_REMAINING,
         * CAPACITY_REMAINING, STRESS, DENSITY and WASTE do, and every other badge gets false.
         */
        private final boolean applicableForResourceContainers;
        
        /**
         * Used by most badges; leaves the container unit null and the resource-container flag
         * false, so getUnitForContainer returns null for them.
         */
        BadgeAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit) {
            this.key = key;
            this.nameId = nameId;
            this.includeInCapView = includeInCapacityView;
            this.whatifNameId = whatifNameId;
            this.isAttributeHidden = isAttributeHidden;
            this.unitKey = unitKey;
            this.hasUnit = hasUnit;
            this.unitForContainer = null;
            this.applicableForResourceContainers = false;
        }
        
        /**
         * Takes a container unit but still sets the resource-container flag to false; only the
         * nine-argument form can turn that flag on.
         */
        BadgeAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit, String containerUnit) {
            this.key = key;
            this.nameId = nameId;
            this.includeInCapView = includeInCapacityView;
            this.whatifNameId = whatifNameId;
            this.isAttributeHidden = isAttributeHidden;
            this.unitKey = unitKey;
            this.hasUnit = hasUnit;
            this.unitForContainer = containerUnit;
            this.applicableForResourceContainers = false;
        }
        
        /**
         * Sets every field from its arguments, so a badge that needs the resource-container flag
         * must also pass a container unit, even if null, as WORKLOAD does.
         */
        BadgeAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit, String containerUnit, boolean applicableForResContainers) {
            this.key = key;
            this.nameId = nameId;
            this.includeInCapView = includeInCapacityView;
            this.whatifNameId = whatifNameId;
            this.isAttributeHidden = isAttributeHidden;
            this.unitKey = unitKey;
            this.hasUnit = hasUnit;
            this.unitForContainer = containerUnit;
            this.applicableForResourceContainers = applicableForResContainers;
        }

        public String getKey() {
            return key;
        }
        
        public int getNameId() {
            return nameId;
        }
        
        public boolean includeInCapacityView() {
            return includeInCapView;
        }
        
        /**
         * Appends "_whatif" to the key whether or not a what-if id exists, so HEALTH yields
         * "health_whatif" although isWhatIfApplicable is false; the key means something only
         * together with that check.
         */
        public String getWhatIfKey() {
            return getKey() + "_whatif";
        }
        
        public Integer getWhatIfNameId() {
            return whatifNameId;
        }
        
        /**
         * What-if support rests only on the what-if id being non-null: STRESS with -3009 gives
         * true, HEALTH with null gives false.
         */
        public boolean isWhatIfApplicable() {
            return whatifNameId != null;
        }
        
        /**
         * Returns false for every badge, so a what-if attribute is not hidden even when its base
         * is, as with STRESS, which is hidden but has a visible stress_whatif.
         */
        public boolean isWhatIfAttributeHidden() {
            return false;
        }
        
        public boolean isAttributeHidden() {
            return isAttributeHidden;
        }
        
        public String getUnitId() {
            return unitKey;
        }
        
        public boolean hasUnit() {
            return hasUnit;
        }
        
        @Override
        public boolean lookForConsumptionUnit() {
            return false;
        }
        @Override
        public boolean usePhysicalUnitNameKey() {
            return false;
        }
        
        @Override
        public String getUnitForContainer() {
            return unitForContainer;
        }
        
        @Override
        public boolean applicableForResourceContainers() {
            return applicableForResourceContainers;
        }

        @Override
        public boolean lookupForConsumptionUnitInConsumers() {
            return false;
        }
    }
    
    /**
     * Constants use the same seven-value layout as the shortest BadgeAttributeEnum constructor.
     * Every summary is hidden and left out of the capacity view. Most pair a name id with a
     * what-if id 2000 lower, such as -1050 with -3050. TIME_REMAINING reuses the badge key
     * "timeRemaining" and name id -1007, but with what-if id -3007 and unit "day", so a key alone
     * does not identify one constant across enums.
     */
    public enum SummaryAttributeEnum implements GeneratedAttributeEnumInterface {
        TIME_REMAINING("timeRemaining", -1007, false, -3007, true, "day", true),
        CAP_REMAINING_USING_CONSUMER("capacityRemainingUsingConsumers", -1100, false, -3100, true, null, true),
        IS_STRESS("isStress", -1050, false, -3050, true, null, false),
        CAPACITY_REMAINING_VALUE("capacityRemainingValue", -1051, false, -3051, true, null, true),
        OVERSIZED("oversized", -1052, false, -3052, true, null, false),
        IDLE("idle", -1053, false, -3053, true, null, false),
        POWERED_OFF("poweredOff", -1054, false, -3054, true, null, false),

        /*          capacityRemainingUsingConsumers_xxx related summaries                     */

        CR_CONSUMERS_AVERAGE("capacityRemainingUsingConsumers_average", -1055, false, -3055, true, null, false),
        /**
         * The small, medium and large variants carry no what-if id, so among these four only
         * CR_CONSUMERS_AVERAGE reports isWhatIfApplicable true.
         */
        CR_CONSUMERS_SMALL("capacityRemainingUsingConsumers_small", -1056, false, null, true, null, false),
        CR_CONSUMERS_MEDIUM("capacityRemainingUsingConsumers_medium", -1057, false, null, true, null, false),
        CR_CONSUMERS_LARGE("capacityRemainingUsingConsumers_large", -1058, false, null, true, null, false),

        /*        End of capacityRemainingUsingConsumers_xxx related summaries               */

        CAPACITY_REMAINING_MIN("capacityRemaining_min", -1059, false, -3059, true, "percent", true),
        CAPACITY_PROVIDER_COUNT("capacity.provider.count", -1060, false, -3060, true, null, false), 
        CONSUMER_COUNT("consumer.count", -1061, false, -3061, true, null, false), 
        CONSUMER_COUNT_PER_PROVIDER_COUNT("consumer.count.per.provider.count", -1062, false, -3062, true, null, false), 
        OPTIMAL_CONSUMER_PER_PROVIDER("optimal.consumer.per.provider", -1063, false, -3063, true, null, false),
        POWERED_OFF_TIME_PERCENT("poweredOffTimePercent", -1064, false, -3064, true, "percent", true),
        IS_WASTE("isWaste", -1065, false, null, true, null, false),
        UTILIZATION_RANGE("utilization.range", -1066, false, null, true, null, false);
        
        private final String key;
        private final int nameId;
        private final Integer whatifNameId;
        /**
         * hasUnit is not derived from unitKey here: CAP_REMAINING_USING_CONSUMER and
         * CAPACITY_REMAINING_VALUE have a null unit key but hasUnit true, while IS_STRESS has both
         * null and false.
         */
        private final boolean includeInCapView, isAttributeHidden, hasUnit;
        private final String unitKey;
        
        
        SummaryAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit) {
            this.key = key;
            this.nameId = nameId;
            this.includeInCapView = includeInCapacityView;
            this.whatifNameId = whatifNameId;
            this.isAttributeHidden = isAttributeHidden;
            this.unitKey = unitKey;
            this.hasUnit = hasUnit;
            
        }

        public String getKey() {
            return key;
        }
        
        public int getNameId() {
            return nameId;
        }
        
        public boolean includeInCapacityView() {
            return includeInCapView;
        }
        
        public String getWhatIfKey() {
            return getKey() + "_whatif";
        }
        
        public Integer getWhatIfNameId() {
            return whatifNameId;
        }
        
        public boolean isWhatIfApplicable() {
            return whatifNameId != null;
        }
        
        public boolean isWhatIfAttributeHidden() {
            return false;
        }
        
        public boolean isAttributeHidden() {
            return isAttributeHidden;
        }
        
        public String getUnitId() {
            return unitKey;
        }
        
        public boolean hasUnit() {
            return hasUnit;
        }
        @Override
        public boolean lookForConsumptionUnit() {
            return false;
        }
        @Override
        public boolean usePhysicalUnitNameKey() {
            return false;
        }
        
        /**
         * No summary has a container unit, and all of them report themselves as applicable to
         * resource containers.
         */
        @Override
        public String getUnitForContainer() {
            return null;
        }
        
        @Override
        public boolean applicableForResourceContainers() {
            return true;
        }
        
        @Override
        public boolean lookupForConsumptionUnitInConsumers() {
            return false;
        }
    }
    
    /**
     * Groups the constants of four attribute enums by kind so callers can loop over one kind
     * through the shared interface. CapacityPropertyAttributeEnum is not among them, so a walk
     * over these four kinds never reaches its constants.
     */
    public static enum GeneratedAttributeType {
        BADGE(BadgeAttributeEnum.values()),
        SUMMARY(SummaryAttributeEnum.values()),
        CAPACITY_METRICS(CapacityMetricAttributeEnum.values()),
	    NEXTGEN_ANALYTICS_METRICS(OnlineCapacityAnalyticsMetricAttributeEnum.values()),
        ;
        
        
        /**
         * Holds the array that values() produced once, when each type constant was built; getAttrs
         * hands out that same array without copying, so a caller that writes into it changes what
         * every later caller sees.
         */
        private GeneratedAttributeEnumInterface[] attrs;

        GeneratedAttributeType(GeneratedAttributeEnumInterface[] values) {
            this.attrs = values;
        }
        
        public GeneratedAttributeEnumInterface[] getAttrs() {
            return attrs;
        }
    }
    
    // Used to figure out which objects are applicable for a capacity property/metric
    public static enum CapacityObjectType {
        CONSUMER,
        PROVIDER,
        CONTAINER
    }

    // This is to add the attributes (metrics/properties) corresponding to the capacity options of a object (vm, host etc.)
    public enum CapacityMetricAttributeEnum implements GeneratedAttributeEnumInterface {
        /**
         * Each constant passes ten values: the seven shared with the badges, then
         * lookForConsumptionUnit, usePhysicalUnitName and lookForConsumptionUnitInConsumers.
         * CAPACITY_REMAINING repeats the key "capacityRemaining", name id -1008 and what-if id
         * -3008 of the badge of the same name.
         */
        CAPACITY_REMAINING("capacityRemaining", -1008, false, -3008, true, null, true, false, false, false),
        /**
         * The only metric whose lookForConsumptionUnit is true; its unit key is null while hasUnit
         * is true.
         */
        SIZE_RECOMMENDATION("size.recommendation", -1106, false, -3106, true, null, true, true, false, false),
        ACTUAL_CAPACITY_NORMALIZED("actual.capacity.normalized", -1131, false, -3131, true, null, true, false, false, false),
        /**
         * The only metric whose usePhysicalUnitNameKey is true.
         */
        ACTUAL_CAPACITY("actual.capacity", -1132, false, -3132, true, null, true, false, true, false), 
        COMPUTED_DEMAND_KEY("computed_demand", -1137, false, -3137, true, null, true, false, false, false),
        REASON_FOR_WASTE("reason.for.waste", -1139, false, null, true, null, false, false, false, false), 
        OBJECT_DEMAND_WITH_RECO("object.demand.with.size.recommendation", -1140, false, null, true, null, true, false, false, false), 
        /**
         * The only metric that is not hidden; with a null what-if id it has no what-if variant.
         */
        USABLE_CAPACITY("usableCapacity", -1143, false, null, false, null, true, false, false, false);
        
        private final String key;
        private final int nameId;
        private final Integer whatifNameId;
        private final boolean includeInCapView, isAttributeHidden, hasUnit;
        private final String unitKey;
        private final boolean lookForConsumptionUnit, usePhysicalUnitNameKey, lookupForConsumptionUnitInConsumers;
        private final Set<CapacityObjectType> applicableObjectTypes;
        private final boolean isProperty;
        
        /**
         * Every constant uses this ten-argument form, which reaches the full constructor with null
         * applicable object types and isProperty false.
         */
        CapacityMetricAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit, boolean lookForConsumptionUnit, boolean usePhysicalUnitName, boolean lookForConsumptionUnitInConsumers) {
            this(key, nameId, includeInCapacityView, whatifNameId, isAttributeHidden, unitKey, hasUnit, lookForConsumptionUnit,
                    usePhysicalUnitName, lookForConsumptionUnitInConsumers, null);
        }
        CapacityMetricAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit, boolean lookForConsumptionUnit, boolean usePhysicalUnitName, boolean lookForConsumptionUnitInConsumers,
                Set<CapacityObjectType> applicableObjectTypes) {
            this(key, nameId, includeInCapacityView, whatifNameId, isAttributeHidden, unitKey, hasUnit, lookForConsumptionUnit,
                    usePhysicalUnitName, lookForConsumptionUnitInConsumers, null, false);
        }
        
        /**
         * Assigns each field from its arguments; this is the only constructor that writes fields,
         * and the shorter ones reach it through this(...).
         */
        CapacityMetricAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit, boolean lookForConsumptionUnit, boolean usePhysicalUnitName, boolean lookForConsumptionUnitInConsumers,
                Set<CapacityObjectType> applicableObjectTypes, boolean isProperty) {
            this.key = key;
            this.nameId = nameId;
            this.includeInCapView = includeInCapacityView;
            this.whatifNameId = whatifNameId;
            this.isAttributeHidden = isAttributeHidden;
            this.unitKey = unitKey;
            this.hasUnit = hasUnit;
            this.lookForConsumptionUnit = lookForConsumptionUnit;
            this.usePhysicalUnitNameKey = usePhysicalUnitName;
            this.lookupForConsumptionUnitInConsumers = lookForConsumptionUnitInConsumers;
            this.applicableObjectTypes = applicableObjectTypes;
            this.isProperty = isProperty;
        }

        public String getKey() {
            return key;
        }
        
        public int getNameId() {
            return nameId;
        }
        
        public boolean includeInCapacityView() {
            return includeInCapView;
        }
        
        public String getWhatIfKey() {
            return getKey() + "_whatif";
        }
        
        public Integer getWhatIfNameId() {
            return whatifNameId;
        }
        
        public boolean isWhatIfApplicable() {
            return whatifNameId != null;
        }
        
        public boolean isWhatIfAttributeHidden() {
            return false;
        }
        
        public boolean isAttributeHidden() {
            return isAttributeHidden;
        }
        
        public String getUnitId() {
            return unitKey;
        }
        
        public boolean hasUnit() {
            return hasUnit;
        }
        @Override
        public boolean lookForConsumptionUnit() {
            return lookForConsumptionUnit;
        }
        @Override
        public boolean usePhysicalUnitNameKey() {
            return usePhysicalUnitNameKey;
        }
        
        @Override
        public String getUnitForContainer() {
            return null;
        }
        
        @Override
        public boolean applicableForResourceContainers() {
            return true;
        }

        /**
         * Returns false for every current constant, since each passes false as its tenth value.
         */
        @Override
        public boolean lookupForConsumptionUnitInConsumers() {
            return lookupForConsumptionUnitInConsumers;
        }
        
        /**
         * Returns null for every current constant, so callers get no CapacityObjectType set and
         * have to handle null.
         */
        public Set<CapacityObjectType> getApplicableObjectTypes() {
            return applicableObjectTypes;
        }
    }
    
    /**
     * Covers four capacity-option settings, each passed all twelve values directly, so isProperty
     * is true and applicable object types are null. None has a what-if id, and getUnitForContainer
     * and applicableForResourceContainers return fixed values as in CapacityMetricAttributeEnum.
     */
    public static enum CapacityPropertyAttributeEnum implements GeneratedAttributeEnumInterface {

        // properties in capacity options
        OVERCOMMIT_RATIO_SETTING("overcommitRatioSetting", -1144, false, null, false, null, false, false, false, false, null, true),
        /**
         * BUFFER_SETTING is the only option with a unit, "percent"; CONSIDER_POWER_OFF_VMS is the
         * only hidden one.
         */
        BUFFER_SETTING("bufferSetting", -1145, false, null, false, "percent", true, false, false, false, null, true),
        BUSINESS_HOURS("businessHours", -1146, false, null, false, null, false, false, false, false, null, true),
        CONSIDER_POWER_OFF_VMS("considerPowerOffVMs", -1147, false, null, true, null, false, false, false, false, null, true),
        ;
        
        private final String key;
        private final int nameId;
        private final Integer whatifNameId;
        private final boolean includeInCapView, isAttributeHidden, hasUnit;
        private final String unitKey;
        private final boolean lookForConsumptionUnit, usePhysicalUnitNameKey, lookupForConsumptionUnitInConsumers;
        private final Set<CapacityObjectType> applicableObjectTypes;
        private final boolean isProperty;

        CapacityPropertyAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit,
                boolean lookForConsumptionUnit, boolean usePhysicalUnitName, boolean lookForConsumptionUnitInConsumers) {
            this(key, nameId, includeInCapacityView, whatifNameId, isAttributeHidden, unitKey, hasUnit, lookForConsumptionUnit, usePhysicalUnitName,
                    lookForConsumptionUnitInConsumers, null);
        }

        CapacityPropertyAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit,
                boolean lookForConsumptionUnit, boolean usePhysicalUnitName, boolean lookForConsumptionUnitInConsumers, Set<CapacityObjectType> applicableObjectTypes) {
            this(key, nameId, includeInCapacityView, whatifNameId, isAttributeHidden, unitKey, hasUnit, lookForConsumptionUnit, usePhysicalUnitName,
                    lookForConsumptionUnitInConsumers, null, false);
        }

        /**
         * The twelve-argument constructor used directly by all four constants; it assigns every
         * field.
         */
        CapacityPropertyAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit,
                boolean lookForConsumptionUnit, boolean usePhysicalUnitName, boolean lookForConsumptionUnitInConsumers, Set<CapacityObjectType> applicableObjectTypes, boolean isProperty) {
            this.key = key;
            this.nameId = nameId;
            this.includeInCapView = includeInCapacityView;
            this.whatifNameId = whatifNameId;
            this.isAttributeHidden = isAttributeHidden;
            this.unitKey = unitKey;
            this.hasUnit = hasUnit;
            this.lookForConsumptionUnit = lookForConsumptionUnit;
            this.usePhysicalUnitNameKey = usePhysicalUnitName;
            this.lookupForConsumptionUnitInConsumers = lookForConsumptionUnitInConsumers;
            this.applicableObjectTypes = applicableObjectTypes;
            this.isProperty = isProperty;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public int getNameId() {
            return nameId;
        }

        @Override
        public boolean includeInCapacityView() {
            return includeInCapView;
        }

        /**
         * Still returns a key, such as "bufferSetting_whatif", although isWhatIfApplicable is
         * false for all four options.
         */
        @Override
        public String getWhatIfKey() {
            return getKey() + "_whatif";
        }

        @Override
        public Integer getWhatIfNameId() {
            return whatifNameId;
        }

        @Override
        public boolean isWhatIfApplicable() {
            return whatifNameId != null;
        }

        @Override
        public boolean isWhatIfAttributeHidden() {
            return false;
        }

        @Override
        public boolean isAttributeHidden() {
            return isAttributeHidden;
        }

        @Override
        public String getUnitId() {
            return unitKey;
        }

        @Override
        public boolean hasUnit() {
            return hasUnit;
        }

        @Override
        public boolean lookForConsumptionUnit() {
            return lookForConsumptionUnit;
        }

        @Override
        public boolean usePhysicalUnitNameKey() {
            return usePhysicalUnitNameKey;
        }

        @Override
        public String getUnitForContainer() {
            return null;
        }

        @Override
        public boolean applicableForResourceContainers() {
            return true;
        }

        @Override
        public boolean lookupForConsumptionUnitInConsumers() {
            return lookupForConsumptionUnitInConsumers;
        }
        
        /**
         * Returns null for all four options, since each passes null for the applicable object
         * types.
         */
        public Set<CapacityObjectType> getApplicableObjectTypes() {
            return applicableObjectTypes;
        }

    }

    /**
     * This enum captures metrics that are internally generated from NextGen Analytics.
     */
    public enum OnlineCapacityAnalyticsMetricAttributeEnum implements GeneratedAttributeEnumInterface {
        /**
         * Each constant gives only a key, a name id and a unit; every other interface answer is
         * fixed in the methods below. Keys such as "timeRemaining" and "capacityRemaining" also
         * appear in other enums, here with ids -4002 and -4003.
         */
        RECOMMENDED_SIZE("recommendedSize", -4001, null),
        TIME_REMAINING("timeRemaining", -4002, "day"),
        CAPACITY_REMAINING("capacityRemaining", -4003, null),
        CAPACITY_REMAINING_PERCENTAGE("capacityRemainingPercentage", -4004, "percent"),
        RECOMMENDED_TOTAL_SIZE("recommendedTotalSize", -4005, null),
        CAPACITY_REMAINING_PROFILE("capacityRemainingProfile", -4006, null),
        CAPACITY_SHORTFALL_PROFILE("capacityShortfallProfile", -4007, null),
        RECOMMENDED_SIZE_WITH_COMMIT("recommendedSizeWithCommit", -4008, null),
        TIME_REMAINING_WITH_COMMIT("timeRemainingWithCommit", -4009, "day"),
        RECOMMENDED_TOTAL_SIZE_WITH_COMMIT("recommendedTotalSizeWithCommit", -4010, null);

        private final String key;
        private final int nameId;
        private final String unitId;

        OnlineCapacityAnalyticsMetricAttributeEnum(String key, int nameId, String unitId) {
            this.key = key;
            this.nameId = nameId;
            this.unitId = unitId;
        }

        @Override
        public String getKey() {
            return this.key;
        }

        @Override
        public int getNameId() {
            return this.nameId;
        }

        @Override
        public String getUnitId() {
            return this.unitId;
        }

        @Override
        public boolean includeInCapacityView() {
            return false;
        }

        /**
         * Unlike the other enums, which always build a "_whatif" key, this returns null, so a
         * caller that skips isWhatIfApplicable gets null here but a string elsewhere.
         */
        @Override
        public String getWhatIfKey() {
            return null;
        }

        @Override
        public Integer getWhatIfNameId() {
            return null;
        }

        @Override
        public boolean isWhatIfApplicable() {
            return false;
        }

        @Override
        public boolean isWhatIfAttributeHidden() {
            return false;
        }

        @Override
        public boolean isAttributeHidden() {
            return false;
        }

        /**
         * Derived from the unit rather than stored: TIME_REMAINING with "day" gives true,
         * RECOMMENDED_SIZE with null gives false.
         */
        @Override
        public boolean hasUnit() {
            return unitId != null;
        }

        @Override
        public boolean lookForConsumptionUnit() {
            return false;
        }

        @Override
        public boolean usePhysicalUnitNameKey() {
            return false;
        }

        @Override
        public String getUnitForContainer() {
            return null;
        }

        /**
         * False for every constant here, while SummaryAttributeEnum and both capacity enums return
         * true for all of theirs.
         */
        @Override
        public boolean applicableForResourceContainers() {
            return false;
        }

        @Override
        public boolean lookupForConsumptionUnitInConsumers() {
            return false;
        }
    }
    
    /**
     * Shared contract read by code that handles generated attributes of any kind. Each answer may
     * be a stored per-constant value or a fixed value, depending on the enum.
     */
    public static interface GeneratedAttributeEnumInterface {
        public String getKey();
        public int getNameId();
        public boolean includeInCapacityView();
        /**
         * Implementations differ: four enums return the key plus "_whatif" even without a what-if
         * id, and OnlineCapacityAnalyticsMetricAttributeEnum returns null.
         */
        public String getWhatIfKey();
        public Integer getWhatIfNameId();
        public boolean isWhatIfApplicable();
        public boolean isWhatIfAttributeHidden();
        public boolean isAttributeHidden();
        public String getUnitId(); // If unitId is not null then this particular attribute has a specific unit associated with it, default one
        /**
         * @return true if this attribute/metric has a unit associated with it.
         */
        public boolean hasUnit();
        
        /**
         * @return If this should use a Unit present in Consumers
         */
        public boolean lookForConsumptionUnit();
        
        /**
         * @return Should use the new unit name key 
         */
        public boolean usePhysicalUnitNameKey();
        
        /**
         * Null in every implementation except for the badge TIME_REMAINING, which answers "day".
         */
        public String getUnitForContainer();
        
        /**
         * Stored per constant only in BadgeAttributeEnum; the other enums return a fixed true or
         * false for all their constants.
         */
        public boolean applicableForResourceContainers();
        
        /**
         * Stored per constant only in the two capacity enums, where every current constant sets it
         * to false; the other enums return false outright.
         */
        public boolean lookupForConsumptionUnitInConsumers();
        
    }
    
    

}
