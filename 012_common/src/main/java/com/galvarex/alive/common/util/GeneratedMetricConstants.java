/*
 * Defines the catalogue of generated metric attributes: group keys with their negative name ids,
 * four enums whose constants describe one attribute each, and a shared interface through which
 * callers read every attribute the same way. GeneratedAttributeType ties each group to the full
 * values() array of its enum, so code can walk all attributes of a group without naming the enum.
 * Every constant carries a string key and a negative name id. The what-if data, unit data and
 * flags are either passed to its constructor or fixed by the enum's method bodies. Nothing here
 * changes after class initialization.
 */
package com.galvarex.alive.common.util;

import java.util.Collections;
import java.util.Set;

public final class GeneratedMetricConstants {
	/**
	 * The private constructor keeps this a holder of constants and nested types that is never
	 * instantiated.
	 */
	private GeneratedMetricConstants() {
	}
	
	/**
	 * The key is read from the badge entry of CommonConstants instead of being written here, so it
	 * changes with that definition; the badge attribute name ids (-1002 onward) sit next to this
	 * group id of -1000.
	 */
	public static final String BADGE_GROUP_KEY = CommonConstants.GenericObjectDefinitionEnum.BADGE.getKey();
    public static final int BADGE_GROUP_NAME_ID = -1000;
    
    /**
     * Summary attributes below reuse the -10xx range of name ids next to this group id of -1001,
     * and some share keys with badge and capacity attributes.
     */
    public static final String SUMMARY_GROUP_KEY = "summary";
    public static final int SUMMARY_GROUP_NAME_ID = -1001;

    /**
     * The attributes of OnlineCapacityAnalyticsMetricAttributeEnum are numbered -4001 to -4004,
     * directly after this group id of -4000.
     */
    public static final String ONLINE_CAPACITY_ANALYTICS_GROUP_KEY = "OnlineCapacityAnalytics";
    public static final int ONLINE_CAPACITY_ANALYTICS_GROUP_NAME_ID = -4000;
    
    /**
     * Maps each attribute family to its enum's constants, so iterating values() here and then
     * getAttrs() visits every generated attribute of all four enums in declaration order.
     */
    public enum GeneratedAttributeType {
    	BADGE(BadgeAttributeEnum.values()),
    	SUMMARY(SummaryAttributeEnum.values()),
    	CAPACITY_METRICS(CapacityMetricAttributeEnum.values()),
    	NEXTGEN_ANALYTICS_METRICS(OnlineCapacityAnalyticsMetricAttributeEnum.values());

    	/**
    	 * Filled once, when each constant is created, from the values() call in its declaration;
    	 * the same array instance is handed out by getAttrs.
    	 */
    	private GeneratedAttributeEnumInterface[] attrs;
    	GeneratedAttributeType(GeneratedAttributeEnumInterface[] attrs) {
    		this.attrs = attrs;
    	}

		/**
		 * Returns the stored array rather than calling values() again, so repeated calls give the
		 * same instance in declaration order.
		 */
		public GeneratedAttributeEnumInterface[] getAttrs() {
			return attrs;
		}
    }
    
    /**
     * Common read-only view over the four attribute enums; each enum answers every method either
     * from its constructor arguments or with a fixed value, so callers need not know which family
     * an attribute belongs to.
     */
    public interface GeneratedAttributeEnumInterface {
        String getKey();
        
        int getNameId();
        
        boolean includeInCapacityView();
        
        /**
         * In the badge, summary and capacity enums this is the key plus "_whatif"; the online
         * analytics enum returns null.
         */
        String getWhatIfKey();
        
        Integer getWhatIfNameId();
        
        /**
         * In every enum that stores a what-if name id, this is true exactly when that id is
         * non-null; the online analytics enum always answers false.
         */
        boolean isWhatIfApplicable();
        
        boolean isWhatIfAttributeHidden();
        
        boolean isAttributeHidden();
        
        String getUnitId();
        
        /**
         * Stored separately from getUnitId in three of the enums, so true with a null unit id is
         * possible (for example capacity CAPACITY_REMAINING); only the online enum derives it from
         * the unit id.
         */
        boolean hasUnit();
        
        boolean lookForConsumptionUnit();
        
        boolean usePhysicalUnitNameKey();
        
        String getUnitForContainer();

        boolean applicableForResourceContainers();

        boolean lookupForConsumptionUnitInConsumers();
    }

    /**
     * Badge attributes, built through three constructors that differ only in how many trailing
     * values are given; the missing ones default to a null container unit and to not applying to
     * resource containers.
     */
    public enum BadgeAttributeEnum implements GeneratedAttributeEnumInterface {
        /**
         * Nine arguments select the full constructor: key, name id, capacity-view flag, what-if
         * id, hidden flag, unit key, has-unit flag, container unit, resource-container flag.
         */
        HEALTH(CommonConstants.GenericObjectDefinitionEnum.HEALTH.getKey(), -1002, false, null, false, "percent", true, null, false),
        WORKLOAD(CommonConstants.GenericObjectDefinitionEnum.WORKLOAD.getKey(), -1003, false, null, false, "percent", true, null, true),
        /**
         * Seven arguments select the short constructor, so this entry gets a null container unit
         * and false for applicableForResourceContainers; it is hidden and has no unit.
         */
        ANOMALY(CommonConstants.GenericObjectDefinitionEnum.ANOMALY.getKey(), -1004, false, null, true, null, false),
        FAULT(CommonConstants.GenericObjectDefinitionEnum.FAULT.getKey(), -1005, false, null, true, null, false),

        RISK("risk", -1006, false, null, false, "percent", true),
        /**
         * Worked example: key "timeRemaining", name id -1007, what-if id -1019, so getWhatIfKey
         * gives "timeRemaining_whatif" and isWhatIfApplicable is true; it is the only badge entry
         * with a container unit, "day".
         */
        TIME_REMAINING("timeRemaining", -1007, true, -1019, true, "percent", true, "day", true),
        /**
         * Apart from badge TIME_REMAINING's -1019, each non-null what-if id in the file equals its
         * name id minus 2000, as here with -1008 and -3008.
         */
        CAPACITY_REMAINING("capacityRemaining", -1008, true, -3008, true, "percent", true, null, true),
        STRESS("stress", -1009, true, -3009, true, "percent", true, null, true),
        COMPLIANCE("compliance", -1010, false, null, false, "percent", true),
        EFFICIENCY("efficiency", -1011, false, null, false, "percent", true),
        DENSITY("density", -1012, true, -3012, true, null, false, null, true),
        /**
         * Shown in the capacity view and applicable to resource containers, yet its null what-if
         * id makes isWhatIfApplicable false.
         */
        WASTE("waste", -1013, true, null, true, "percent", true, null, true),

        // Badge counts
        ALERT_COUNT_CRITICAL("alert_count_critical", -1015, false, null, true, null, false),
        ALERT_COUNT_IMMEDIATE("alert_count_immediate", -1016, false, null, true, null, false),
        ALERT_COUNT_WARNING("alert_count_warning", -1017, false, null, true, null, false),
        ALERT_COUNT_INFO("alert_count_info", -1018, false, null, true, null, false),
        
        /**
         * Like the alert counts, these classic and state entries are hidden, unitless and without
         * what-if data.
         */
        HEALTH_CLASSIC("health_classic", -1020, false, null, true, null, false),
        RISK_CLASSIC("risk_classic", -1021, false, null, true, null, false),
        EFFICIENCY_CLASSIC("efficiency_classic", -1022, false, null, true, null, false),
        HEALTH_STATE("health_state", -1023, false, null, true, null, false),
        RISK_STATE("risk_state", -1024, false, null, true, null, false),
        EFFICIENCY_STATE("efficiency_state", -1025, false, null, true, null, false)
        ;

        private final String key;
		private final int nameId;
		/**
		 * Backs includeInCapacityView; true only for TIME_REMAINING, CAPACITY_REMAINING, STRESS,
		 * DENSITY and WASTE in this enum.
		 */
		private final boolean includeInCapView;
		private final Integer whatifNameId;
		private final boolean isAttributeHidden;
		private final String unitKey;
		private final boolean hasUnit;
		private final String unitForContainer;
		/**
		 * True only for WORKLOAD, TIME_REMAINING, CAPACITY_REMAINING, STRESS, DENSITY and WASTE;
		 * every seven-argument entry gets false.
		 */
		private final boolean applicableForResourceContainers;

        /**
         * Full constructor that the two shorter ones delegate to, so all field assignment happens
         * in one place.
         */
        BadgeAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit, String unitForContainer, boolean applicableForResourceContainers) {
            this.key = key;
            this.nameId = nameId;
            this.includeInCapView = includeInCapacityView;
            this.whatifNameId = whatifNameId;
            this.isAttributeHidden = isAttributeHidden;
            this.unitKey = unitKey;
            this.hasUnit = hasUnit;
            this.unitForContainer = unitForContainer;
            this.applicableForResourceContainers = applicableForResourceContainers;
        }

        /**
         * Fills the last two values with null and false, the same result HEALTH reaches by passing
         * them explicitly.
         */
        BadgeAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit) {
            this(key, nameId, includeInCapacityView, whatifNameId, isAttributeHidden, unitKey, hasUnit, null, false);
        }

        /**
         * Keeps the container unit given but forces applicableForResourceContainers to false.
         */
        BadgeAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit, String unitForContainer) {
            this(key, nameId, includeInCapacityView, whatifNameId, isAttributeHidden, unitKey, hasUnit, unitForContainer, false);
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
            return this.includeInCapView;
        }
        
        @Override
        public String getWhatIfKey() {
        	// Built anew on each call and returned even when isWhatIfApplicable is false, so
        	// callers should check that flag before using the key.
        	return this.getKey() + "_whatif";
        }

        @Override
        public Integer getWhatIfNameId() {
        	return this.whatifNameId;
        }

        @Override
        public boolean isWhatIfApplicable() {
        	return (this.whatifNameId != null);
        }
        
        @Override
        public boolean isWhatIfAttributeHidden() {
        	// No badge attribute hides its what-if counterpart; the value is fixed rather than
        	// stored.
        	return false;
        }
        
        @Override
        public boolean isAttributeHidden() {
        	return isAttributeHidden;
        }
        
        @Override
        public String getUnitId() {
        	return this.unitKey;
        }
        
        @Override
        public boolean hasUnit() {
        	return this.hasUnit;
        }
        
        /**
         * Badge attributes never use the consumption-unit or physical-unit lookups; those three
         * flags vary only in CapacityMetricAttributeEnum.
         */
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
            // Null for every badge entry except TIME_REMAINING, whose value is "day".
            return unitForContainer;
        }

        @Override
        public boolean applicableForResourceContainers() {
            return applicableForResourceContainers;
        }

        @Override
        public boolean lookupForConsumptionUnitInConsumers(){
        	return false;
        }
    }
    
    /**
     * Summary attributes all use one seven-argument constructor; none is shown in the capacity
     * view, and the container-related answers are fixed in the method bodies.
     */
    public enum SummaryAttributeEnum implements GeneratedAttributeEnumInterface {
    	/**
    	 * Shares key "timeRemaining" and name id -1007 with the badge entry but has what-if id
    	 * -3007, so a lookup by key alone across all groups can find more than one attribute.
    	 */
    	TIME_REMAINING("timeRemaining", -1007, false, -3007, true, "day", true),
        /**
         * Same key and ids (-1100, -3100) as CAP_REMAINING_USING_CONSUMER in the capacity enum.
         */
        CAP_REMAINING_USING_CONSUMER("capacityRemainingUsingConsumers", -1100, false, -3100, true, null, true),
        
        IS_STRESS("isStress", -1050, false, -3050, true, null, false),
        CAPACITY_REMAINING_VALUE("capacityRemainingValue", -1051, false, -3051, true, null, true),
        OVERSIZED("oversized", -1052, false, -3052, true, null, false),
        IDLE("idle", -1053, false, -3053, true, null, false),
        POWERED_OFF("poweredOff", -1054, false, -3054, true, null, false),
        CR_CONSUMERS_AVERAGE("capacityRemainingUsingConsumers_average", -1055, false, -3055, true, null, false),
        /**
         * The small, medium and large breakdowns have no what-if id, while the average one (-3055)
         * does.
         */
        CR_CONSUMERS_SMALL("capacityRemainingUsingConsumers_small", -1056, false, null, true, null, false),
        CR_CONSUMERS_MEDIUM("capacityRemainingUsingConsumers_medium", -1057, false, null, true, null, false),
        CR_CONSUMERS_LARGE("capacityRemainingUsingConsumers_large", -1058, false, null, true, null, false),
        CAPACITY_REMAINING_MIN("capacityRemaining_min", -1059, false, -3059, true, "percent", true),
        CAPACITY_PROVIDER_COUNT("capacity.provider.count", -1060, false, -3060, true, null, false),
        CONSUMER_COUNT("consumer.count", -1061, false, -3061, true, null, false),
        CONSUMER_COUNT_PER_PROVIDER_COUNT("consumer.count.per.provider.count", -1062, false, -3062, true, null, false),
        OPTIMAL_CONSUMER_PER_PROVIDER("optimal.consumer.per.provider", -1063, false, -3063, true, null, false),
        POWERED_OFF_TIME_PERCENT("poweredOffTimePercent", -1064, false, -3064, true, "percent", true),
        
        IS_WASTE("isWaste", -1065, false, null, true, null, false),
        /**
         * The comma before the semicolon is legal Java and adds no constant.
         */
        UTILIZATION_RANGE("utilization.range", -1066, false, null, true, null, false),;

        private final String key;
        private final int nameId;
        private final boolean includeInCapView;
        private final Integer whatifNameId;
        private final boolean isAttributeHidden;
        private final String unitKey;
        private final boolean hasUnit;

        /**
         * Stores the seven per-constant values; no container unit or consumption-unit flag is
         * taken, since those answers are constant for this enum.
         */
        SummaryAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit) {
            this.key = key;
            this.nameId = nameId;
            this.includeInCapView = includeInCapacityView;
            this.whatifNameId = whatifNameId;
            this.isAttributeHidden = isAttributeHidden;
            this.unitKey = unitKey;
            this.hasUnit = hasUnit;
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
            return this.includeInCapView;
        }
        
        @Override
        public String getWhatIfKey() {
        	return this.getKey() + "_whatif";
        }

        @Override
        public Integer getWhatIfNameId() {
        	return this.whatifNameId;
        }

        @Override
        public boolean isWhatIfApplicable() {
        	return (this.whatifNameId != null);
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
        	return this.unitKey;
        }
        
        @Override
        public boolean hasUnit() {
        	return this.hasUnit;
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
            // Always null here, unlike the badge enum, which stores a container unit per constant.
            return null;
        }

        @Override
        public boolean applicableForResourceContainers() {
            // Every summary attribute reports true, with no per-constant override.
            return true;
        }
        
        @Override
        public boolean lookupForConsumptionUnitInConsumers(){
        	return false;
        }
    }

    /**
     * In this file only the OVERHEAD capacity attribute uses these values, through its
     * applicable-type set.
     */
    public enum CapacityObjectType {
        CONSUMER,
        PROVIDER,
        CONTAINER
    }
    
    /**
     * Capacity attributes take ten values, the last three being the flags lookForConsumptionUnit,
     * usePhysicalUnitNameKey and lookupForConsumptionUnitInConsumers; only OVERHEAD passes an
     * eleventh value, a set of object types.
     */
    public enum CapacityMetricAttributeEnum implements GeneratedAttributeEnumInterface {
        /**
         * Same key and ids (-1100, -3100) as the summary entry, so the key occurs in two groups.
         */
        CAP_REMAINING_USING_CONSUMER("capacityRemainingUsingConsumers", -1100, false, -3100, true, null, true, false, false, false),
        CAPACITY_REMAINING("capacityRemaining", -1008, false, -3008, true, null, true, false, false, false),

        UNDER_USED_PERCENT("underusedpercent", -1103, false, -3103, true, "percent", true, false, false, false),
        IDLE_TIME_PERCENT("idletimepercent", -1104, false, -3104, true, "percent", true, false, false, false),
        /**
         * One of only two entries with all three consumption-unit flags true, the other being
         * CONSUMER_POWERED_ON_CONSUMPTION; it has no what-if id.
         */
        WASTE_VALUE("wasteValue", -1105, false, null, true, null, true, true, true, true),
        
        SIZE_RECOMMENDATION("size.recommendation", -1106, false, -3106, true, null, true, true, false, false),
        VCONSUMPTION_PCONSUMPTION_OPTIMAL("optimal.vConsumption.per.pConsumption", -1107, false, -3107, true, null, false, false, false, false),
        VCONSUMPTION_PCONSUMPTION("vConsumption.per.pConsumption", -1108, false, -3108, true, null, false, false, false, false),
        OBJECT_DEMAND("object.demand", -1109, false, -3109, true, null, true, false, false, false),
        OBJECT_CAPACITY("object.capacity", -1110, false, -3110, true, null, true, false, false, false),
        
        OBJECT_DEMAND_WITHOUT_SIZE_RECOMMENDATION("object.demand.without.size.recommendation", -1111, false, -3111, true, null, true, false, false, false),
        OBJECT_DEMAND_PERCENT("object.demand.percent", -1112, false, -3112, true, "percent", true, false, false, false),
        OBJECT_DEMAND_WITHOUT_SIZE_RECOMMENDATION_PERCENT("object.demand.without.size.recommendation.percent", -1113, false, -3113, true, "percent", true, false, false, false),
        POWERED_ON_CONSUMER_COUNT("powered.on.consumer.count", -1114, false, -3114, true, null, false, false, false, false),
        CONSUMER_DEMAND_AVERAGE("consumer.demand_average", -1115, false, -3115, true, null, true, false, false, false),
        CONSUMER_DEMAND_SMALL("consumer.demand_small", -1116, false, null, true, null, true, false, false, false),
        CONSUMER_DEMAND_MEDIUM("consumer.demand_medium", -1117, false, null, true, null, true, false, false, false),
        CONSUMER_DEMAND_LARGE("consumer.demand_large", -1118, false, null, true, null, true, false, false, false),
        /**
         * Its last flag makes lookupForConsumptionUnitInConsumers true, as for
         * CONSUMPTION_UNIT_COUNT and CONSUMER_CAPACITY_BACKGROUND.
         */
        CONSUMER_CAPACITY("consumer.capacity", -1119, false, -3119, true, null, true, false, false, true),
        
        OBJECT_DEMAND_UNIT("object.demand.unit", -1120, false, -3120, true, null, false, true, false, false),
        OBJECT_DEMAND_WITHOUT_SIZE_RECOMMENDATION_UNIT("object.demand.without.size.recommendation.unit", -1121, true, -3121, true, null, false, true, false, false),
        BASE_DEMAND("base.demand", -1122, false, -3122, true, null, true, false, false, false),
        CONSUMPTION_UNIT_COUNT("consumption-unit-count", -1123, false, -3123, true, null, false, false, false, true),
        CONSUMER_POWERED_ON_CONSUMPTION("consumer.powered.on.consumption", -1128, true, -3128, true, null, true, true, true, true),
        PROVIDER_CONSUMPTION("provider.consumption", -1129, false, -3129, true, null, true, true, true, false),
        OBJECT_CAPACITY_NOT_NORMALIZED("object.capacity.not.normalized", -1130, true, -3130, true, null, true, false, false, false),
        ACTUAL_CAPACITY_NORMALIZED("actual.capacity.normalized", -1131, false, -3131, true, null, true, false, false, false),
        /**
         * The only entry whose sole true flag of the three is usePhysicalUnitNameKey.
         */
        ACTUAL_CAPACITY("actual.capacity", -1132, false, -3132, true, null, true, false, true, false),
        HA_CAPACITY("ha.capacity", -1133, false, -3133, true, null, true, false, false, false),
        WASTE_PERCENT("wastePercent", -1134, false, null, true, "percent", true, false, false, false),
        HA_CAPACITY_NOT_NORMALIZED("ha.capacity.not.normalized", -1135, true, -3135, true, null, true, false, false, false),
        OBJECT_CAPACITY_WITH_HA("object.capacity.with.ha", -1136, false, -3136, true, null, true, false, false, false),
        COMPUTED_DEMAND_KEY("computed_demand", -1137, false, -3137, true, null, true, false, false, false),
        REASON_FOR_WASTE("reason.for.waste", -1139, false, null, true, null, false, false, false, false),
        OBJECT_DEMAND_WITH_RECO("object.demand.with.size.recommendation", -1140, false, null, true, null, true, false, false, false),
        CONSUMER_CAPACITY_BACKGROUND("consumer.capacity.background", -1141, false, null, true, null, true, false, false, true),
        // OVERHEAD applies to containers only
        OVERHEAD("overhead", -1142, false, null, true, null, true, false, false, false, Collections.singleton(CapacityObjectType.CONTAINER)),;

        private final String key;
        private final int nameId;
        private final boolean includeInCapView;
        private final Integer whatifNameId;
        private final boolean isAttributeHidden;
        private final String unitKey;
        private final boolean hasUnit;
        private final boolean lookForConsumptionUnit;
        private final boolean usePhysicalUnitNameKey;
        private final boolean lookupForConsumptionUnitInConsumers;
        /**
         * Null for every constant except OVERHEAD, whose set holds only CONTAINER, so readers of
         * getApplicableObjectTypes must handle null.
         */
        private final Set<CapacityObjectType> applicableObjectTypes;

        /**
         * Ten-argument form used by every constant but OVERHEAD; it leaves applicableObjectTypes
         * null.
         */
        CapacityMetricAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit, boolean lookForConsumptionUnit, boolean usePhysicalUnitNameKey, boolean lookupForConsumptionUnitInConsumers) {
            this.key = key;
            this.nameId = nameId;
            this.includeInCapView = includeInCapacityView;
            this.whatifNameId = whatifNameId;
            this.isAttributeHidden = isAttributeHidden;
            this.unitKey = unitKey;
            this.hasUnit = hasUnit;
            this.lookForConsumptionUnit = lookForConsumptionUnit;
            this.usePhysicalUnitNameKey = usePhysicalUnitNameKey;
            this.lookupForConsumptionUnitInConsumers = lookupForConsumptionUnitInConsumers;
            applicableObjectTypes = null;
        }

        // if metric should be applied only on particular object type
        CapacityMetricAttributeEnum(String key, int nameId, boolean includeInCapacityView, Integer whatifNameId, boolean isAttributeHidden, String unitKey, boolean hasUnit,
                boolean lookForConsumptionUnit, boolean usePhysicalUnitNameKey, boolean lookupForConsumptionUnitInConsumers, Set<CapacityObjectType> applicableObjectTypes) {
            // Same assignments as the ten-argument form, plus the given set stored as is; OVERHEAD
            // passes an immutable singleton set.
            this.key = key;
            this.nameId = nameId;
            this.includeInCapView = includeInCapacityView;
            this.whatifNameId = whatifNameId;
            this.isAttributeHidden = isAttributeHidden;
            this.unitKey = unitKey;
            this.hasUnit = hasUnit;
            this.lookForConsumptionUnit = lookForConsumptionUnit;
            this.usePhysicalUnitNameKey = usePhysicalUnitNameKey;
            this.lookupForConsumptionUnitInConsumers = lookupForConsumptionUnitInConsumers;
            this.applicableObjectTypes = applicableObjectTypes;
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
            return this.includeInCapView;
        }
        
        @Override
        public String getWhatIfKey() {
        	return this.getKey() + "_whatif";
        }

        @Override
        public Integer getWhatIfNameId() {
        	return this.whatifNameId;
        }

        @Override
        public boolean isWhatIfApplicable() {
        	return (this.whatifNameId != null);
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
        	return this.unitKey;
        }
        
        @Override
        public boolean hasUnit() {
        	return this.hasUnit;
        }
        
        @Override
        public boolean lookForConsumptionUnit() {
        	return this.lookForConsumptionUnit;
        }
        
        @Override
        public boolean usePhysicalUnitNameKey() {
        	return this.usePhysicalUnitNameKey;
        }

        /**
         * Not part of GeneratedAttributeEnumInterface, so callers holding only the interface must
         * cast to this enum to read it.
         */
        public Set<CapacityObjectType> getApplicableObjectTypes() {
            return applicableObjectTypes;
        }
        @Override
        public String getUnitForContainer() {
            return null;
        }

        @Override
        public boolean applicableForResourceContainers() {
            // Every capacity attribute reports true, OVERHEAD included; any restriction by object
            // type comes only from getApplicableObjectTypes.
            return true;
        }

        @Override
        public boolean lookupForConsumptionUnitInConsumers(){
        	// Returns the tenth constructor argument, the only place in the file where this flag
        	// varies per constant.
        	return this.lookupForConsumptionUnitInConsumers;
        }
    }

    /**
     * Online analytics attributes carry only a key, a name id and an optional unit id; every other
     * interface answer is fixed, with no what-if data and no capacity-view or container use.
     */
    public enum OnlineCapacityAnalyticsMetricAttributeEnum implements GeneratedAttributeEnumInterface {
        RECOMMENDED_SIZE("recommendedSize", -4001, null),
        /**
         * Reuses key "timeRemaining" with its own name id -4002, so the same key appears in three
         * of the four groups.
         */
        TIME_REMAINING("timeRemaining", -4002,"day"),
        CAPACITY_REMAINING("capacityRemaining", -4003, null),
        CAPACITY_REMAINING_PERCENTAGE("capacityRemainingPercentage", -4004, "percent"),
        ;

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
            return key;
        }

        @Override
        public int getNameId() {
            return nameId;
        }

        @Override
        public String getUnitId() {
            return unitId;
        }

        @Override
        public boolean includeInCapacityView() {
            return false;
        }

        @Override
        public String getWhatIfKey() {
            // Returns null instead of appending "_whatif" as the other enums do, which matches
            // isWhatIfApplicable being false here.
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

        @Override
        public boolean hasUnit() {
            // Derived from the unit id, so RECOMMENDED_SIZE and CAPACITY_REMAINING, with a null
            // unit, report no unit, while the other two report one.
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

        @Override
        public boolean applicableForResourceContainers() {
            // False for all four, unlike the summary and capacity enums, which always answer true.
            return false;
        }

        @Override
        public boolean lookupForConsumptionUnitInConsumers() {
            return false;
        }
    }
}
