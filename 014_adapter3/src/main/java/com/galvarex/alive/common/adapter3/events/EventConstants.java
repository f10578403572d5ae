/*
 * Defines int and String codes for events and alerts: type, state, class, subclass, criticality,
 * comparison operators, status, origin, alert type and subtype, plus two millisecond durations.
 * Four nested enums pair a number with a display name for criticality, alarm class, alarm subclass
 * and alert status. Each enum's numbers equal the matching int constants, so a stored int converts
 * to an enum through its by-number lookup. The lookups scan values() in order and return null when
 * nothing matches, so callers must check for null.
 */
package com.galvarex.alive.common.adapter3.events;

public class EventConstants {

    // Event Type
    public static final int EVENT_TYPE_WATCH = 1;
    public static final int EVENT_TYPE_ALARM = 2;

    // Event State
    public static final int STATE_CANCELED = 0;
    /**
     * An event state and an alert status are separate code sets: 0 means canceled here but active
     * in ALERT_STATUS_ACTIVE, so the two must not be compared as plain ints.
     */
    public static final int STATE_ACTIVE = 1;

    // Event Class
    public static final int EVENT_CLASS_EMPTY = 0;
    /**
     * Values 0 to 15 equal the ids of AlarmClassEnum one for one, so
     * AlarmClassEnum.getEventClassById(EVENT_CLASS_FAULT) yields ALARM_CLASS_FAULT; a new class
     * code needs a matching enum entry or that lookup returns null.
     */
    public static final int EVENT_CLASS_DT = 1;
    public static final int EVENT_CLASS_HT = 2;
    public static final int EVENT_CLASS_AVAILABILITY = 3;
    public static final int EVENT_CLASS_FAILURE = 4;
    public static final int EVENT_CLASS_SYSTEM = 5;
    public static final int EVENT_CLASS_CUSUM = 6;
    public static final int EVENT_CLASS_NOISE = 7;
    public static final int EVENT_CLASS_PREDICTIOIN = 8;
    public static final int EVENT_CLASS_ENVIRONMENT = 9;
    public static final int EVENT_CLASS_CHANGE = 10;
    public static final int EVENT_CLASS_NOTIFICATION = 11;
    public static final int EVENT_CLASS_FAULT = 12;
    public static final int EVENT_CLASS_MULTILEVEL_HT = 13;
    public static final int EVENT_CLASS_PROPERTY_CHANGE = 14;
    public static final int EVENT_CLASS_COMPARISON_SYMPTOM = 15;

    // Event Sub Class
    public static final int EVENT_SUBCLASS_EMPTY = 0;
    /**
     * Values 0 to 25 equal the ids of AlarmSubClassEnum in the same order, with no gaps.
     */
    public static final int EVENT_SUBCLASS_ABOVE = 1;
    public static final int EVENT_SUBCLASS_BELOW = 2;
    public static final int EVENT_SUBCLASS_DOWN = 3;
    public static final int EVENT_SUBCLASS_EXCEPTION = 4;
    public static final int EVENT_SUBCLASS_EXTEVENT = 5;
    public static final int EVENT_SUBCLASS_OUTOFRANGE = 6;
    public static final int EVENT_SUBCLASS_RATEABOVE = 7;
    public static final int EVENT_SUBCLASS_RATEBELOW = 8;
    public static final int EVENT_SUBCLASS_NOT_COLLECTED = 9;
    public static final int EVENT_SUBCLASS_COLLECTOR_DOWN = 10;
    public static final int EVENT_SUBCLASS_ABNORMAL_DT = 11;
    public static final int EVENT_SUBCLASS_FINGERPRINT = 12;
    public static final int EVENT_SUBCLASS_PERFORM_DEGRADATION = 13;
    public static final int EVENT_SUBCLASS_CHANGE = 14;
    /**
     * The string-match subclasses use their own numbers: EVENT_SUBCLASS_EQUAL is 15 while the
     * operator STRING_EQUALS is 7, so a subclass code cannot be passed where an operator code is
     * expected.
     */
    public static final int EVENT_SUBCLASS_EQUAL = 15;
    public static final int EVENT_SUBCLASS_NOT_EQUAL = 16;
    public static final int EVENT_SUBCLASS_CORRUPT = 17;
    public static final int EVENT_SUBCLASS_STARTS_WITH = 18;
    public static final int EVENT_SUBCLASS_ENDS_WITH = 19;
    public static final int EVENT_SUBCLASS_NOT_START_WITH = 20;
    public static final int EVENT_SUBCLASS_NOT_ENDS_WITH = 21;
    public static final int EVENT_SUBCLASS_CONTAINS = 22;
    public static final int EVENT_SUBCLASS_NOT_CONTAINS = 23;
    public static final int EVENT_SUBCLASS_REGEX = 24;
    public static final int EVENT_SUBCLASS_NOT_REGEX = 25;

    // Delimiters
    public static final String EVENT_MESSAGE_DELIMITER = "&#&";
    /**
     * The message delimiter is three characters, so a split on it must treat the whole string as
     * one separator. The attribute delimiter "|" is a regex metacharacter: String.split needs it
     * quoted, for example with Pattern.quote, or it splits between every character.
     */
    public static final String ATTRIBUTE_NAME_DELIMITER = "|";

    // Alert criticality
    public static final int CRITICALITY_LEVEL_AUTO = 5;
    /**
     * These equal the levels of AlertCriticalityEnum, so
     * getAlertCriticalityByLevel(CRITICALITY_LEVEL_WARNING) returns
     * ALERT_CRITICALITY_LEVEL_WARNING.
     */
    public static final int CRITICALITY_LEVEL_CRITICAL = 4;
    public static final int CRITICALITY_LEVEL_IMMEDIATE = 3;
    public static final int CRITICALITY_LEVEL_WARNING = 2;
    public static final int CRITICALITY_LEVEL_INFO = 1;
    public static final int CRITICALITY_LEVEL_NONE = 0;

    // Threshold operators
    public static final int HT_COMPARE_GREATER = 1;
    /**
     * The operator codes from here through OPERATOR_NOT_REGEX are all distinct across their
     * groups, running 1 to 24, so one int identifies an operator without knowing its group.
     */
    public static final int HT_COMPARE_GREATER_OR_EQUAL = 2;
    public static final int HT_COMPARE_LESS = 3;
    public static final int HT_COMPARE_LESS_OR_EQUAL = 4;
    public static final int HT_COMPARE_EQUAL = 5;
    public static final int HT_COMPARE_NOT_EQUAL = 6;
    public static final int STRING_EQUALS = 7;
    public static final int STRING_NOT_EQUAL = 8;
    public static final int STRING_STARTS_WITH = 9;
    public static final int STRING_ENDS_WITH = 10;
    public static final int STRING_NOT_START_WITH = 11;
    public static final int STRING_NOT_ENDS_WITH = 12;

    // Composite alarm rule operators
    public static final int COMPOSITE_ALARM_RULE_OPERATOR_AND = 13;
    public static final int COMPOSITE_ALARM_RULE_OPERATOR_OR = 14;

    // Dynamic threshold operators
    public static final int DT_ABOVE = 15;
    public static final int DT_BELOW = 16;
    public static final int DT_VIOLATION = 17;
    /**
     * The OPERATOR_ codes continue the numbering after the dynamic-threshold ones at 18 to 20,
     * then resume at 23 and 24 below.
     */
    public static final int OPERATOR_EXISTS = 18;
    public static final int OPERATOR_CONTAINS = 19;
    public static final int OPERATOR_EQUALS = 20;

    /**
     * The string operators are not contiguous: 7 to 12 above, then 21 and 22 here, so a range test
     * such as 7..12 would miss contains and not-contains.
     */
    public static final int STRING_CONTAINS = 21;
    public static final int STRING_NOT_CONTAINS = 22;
    public static final int OPERATOR_REGEX = 23;
    public static final int OPERATOR_NOT_REGEX = 24;

    // Event class names
    public static final String EVENT_CLASS_FAILURE_NAME = "Failure";
    /**
     * The display names do not follow the upper-case names in AlarmClassEnum: "HT-Violation" here
     * versus "HT" there, so AlarmClassEnum.getEventClassByName on these strings returns null.
     */
    public static final String EVENT_CLASS_HT_NAME = "HT-Violation";
    public static final String EVENT_CLASS_DT_NAME = "DT-Violation";

    // Fingerprinting
    public static final long FINGERPRINT_CANCELATION_TIME = 300000; // 5Min

    //Alert Status
    public static final int ALERT_STATUS_ACTIVE = 0;
    /**
     * No status uses 1. These two values equal AlertStatusEnum's, and
     * AlertStatusEnum.getAlertStatusByValue(1) returns null.
     */
    public static final int ALERT_STATUS_CANCELED = 2;

    //Alert Origin Type
    public static final int ALARM_ORIGIN_TYPE_ATTRIBUTE = 0;
    /**
     * Origin codes skip 1 and run 0, then 2 to 7.
     */
    public static final int ALARM_ORIGIN_TYPE_SYSTEM_ATTRIBUTE = 2;
    public static final int ALARM_ORIGIN_TYPE_SUPER_METRIC = 3;
    public static final int ALARM_ORIGIN_TYPE_MESSAGE_EVENT = 4;
    public static final int ALARM_ORIGIN_TYPE_COMPOSITE = 5;
    public static final int ALARM_ORIGIN_TYPE_POPULATION = 6;
    public static final int ALARM_ORIGIN_TYPE_COMPARISON = 7;

    //Alert Type
    public static final int ALERT_TYPE_RESOURCE = 0;
    /**
     * Alert types jump from 2 to 7 below, so 3 to 6 name no type here.
     */
    public static final int ALERT_TYPE_TIER = 1;
    public static final int ALERT_TYPE_BUSINESS = 2;

    public static final int ALERT_TYPE_SMART = 7;
    public static final int ALERT_TYPE_CLASSIC = 8;
    public static final int ALERT_TYPE_ADMINISTRATIVE = 9;
    public static final int ALERT_TYPE_HEALTH = 10;
    public static final int ALERT_TYPE_RISK = 11;
    public static final int ALERT_TYPE_EFFICIENCY = 12;
    public static final int ALERT_TYPE_CONSOLIDATED = 13;
    public static final int ALERT_TYPE_PROBLEM = 14;
    public static final int ALERT_TYPE_APPLICATION_PROBLEM = 15;
    public static final int ALERT_TYPE_VIRTUALIZATION_PROBLEM = 16;
    public static final int ALERT_TYPE_HARDWARE_PROBLEM = 17;
    public static final int ALERT_TYPE_STORAGE_PROBLEM = 18;
    public static final int ALERT_TYPE_NETWORK_PROBLEM = 19;
    public static final int ALERT_TYPE_SYSTEM = 20;
    public static final int ALERT_TYPE_NOTIFICATION = 21;
    public static final int ALERT_TYPE_FINDINGS = 22;

    //Alert SubType
    public static final int ALERT_SUBTYPE_SMART_EARLYWARNING = 0;
    /**
     * Subtypes run continuously from 0 to 26, ending with ALERT_SUBTYPE_SKYLINE.
     */
    public static final int ALERT_SUBTYPE_SMART_KPI_BREACH = 1;
    public static final int ALERT_SUBTYPE_SMART_KPI_PREDICTION = 2;
    public static final int ALERT_SUBTYPE_CLASSIC_KPI_HT_BREACH = 3;
    public static final int ALERT_SUBTYPE_CLASSIC_NOTIFICATION = 4;
    public static final int ALERT_SUBTYPE_ADMINISTRATIVE_SYSTEM = 5;
    public static final int ALERT_SUBTYPE_ADMINISTRATIVE_ENVIRONMENT = 6;
    public static final int ALERT_SUBTYPE_ABNORMALITY = 7;
    public static final int ALERT_SUBTYPE_WORKLOAD = 8;
    public static final int ALERT_SUBTYPE_ANOMALY = 9;
    public static final int ALERT_SUBTYPE_FAULT = 10;
    public static final int ALERT_SUBTYPE_TIME = 11;
    public static final int ALERT_SUBTYPE_CAPACITY = 12;
    public static final int ALERT_SUBTYPE_STRESS = 13;
    public static final int ALERT_SUBTYPE_WASTE = 14;
    public static final int ALERT_SUBTYPE_DENSITY = 15;
    public static final int ALERT_SUBTYPE_COMPLIANCE = 16;
    public static final int ALERT_SUBTYPE_PROBLEM = 17;

    public static final int ALERT_SUBTYPE_AVAILABILITY_PROBLEM = 18; //Problem Alarm Sub Types
    public static final int ALERT_SUBTYPE_PERFORMANCE_PROBLEM = 19;
    public static final int ALERT_SUBTYPE_CAPACITY_PROBLEM = 20;
    public static final int ALERT_SUBTYPE_COMPLIANCE_PROBLEM = 21;

    public static final int ALERT_SUBTYPE_CONFIGURATION_PROBLEM = 22;

    public static final int ALERT_SUBTYPE_COMPLIANCE_vSPHERE_PROBLEM = 23; //Compliance for vSphere Alarm
    public static final int ALERT_SUBTYPE_COMPLIANCE_PCI_PROBLEM = 24; //Compliance for PCI Alarm
    public static final int ALERT_SUBTYPE_COMPLIANCE_HIPAA_PROBLEM = 25; //Compliance for HIPAA Alarm

    public static final int ALERT_SUBTYPE_SKYLINE = 26; //SKYLINE
    //ALERT SUSPEND TIME in milliseconds
    public static final long ALERT_SUSPEND_TIME = 900000; //15 mins

    /**
     * Prediction statuses are 0, 1 and 2. They share numbers with other status sets in this class
     * but not meanings.
     */
    public static final int ANALYTICS_PREDICTION_STATUS_ACTIVE = 0;
    public static final int ANALYTICS_PREDICTION_STATUS_OCCURRED = 1;
    public static final int ANALYTICS_PREDICTION_STATUS_FAILED = 2;

    /**
     * The field name holds a lower-case label, distinct from Enum.name():
     * ALERT_CRITICALITY_LEVEL_NONE.getName() is "none", while name() returns the constant's
     * identifier.
     */
    public enum AlertCriticalityEnum {
        ALERT_CRITICALITY_LEVEL_NONE(0, "none"),
        ALERT_CRITICALITY_LEVEL_INFO(1, "info"),
        ALERT_CRITICALITY_LEVEL_WARNING(2, "warning"),
        ALERT_CRITICALITY_LEVEL_IMMEDIATE(3, "immediate"),
        ALERT_CRITICALITY_LEVEL_CRITICAL(4, "critical"),
        ALERT_CRITICALITY_LEVEL_AUTO(5, "automatic");

        private final int level;
        private final String name;

        private AlertCriticalityEnum(int level, String name) {
            this.level = level;
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public int getLevel() {
            return this.level;
        }

        /**
         * A null or empty argument returns null without scanning. Otherwise it does a
         * case-insensitive match on the label, so "Automatic" finds ALERT_CRITICALITY_LEVEL_AUTO
         * but "auto" returns null.
         */
        public static AlertCriticalityEnum getAlertCriticalityByName(String alertCriticalityName) {
            if (alertCriticalityName != null && !alertCriticalityName.isEmpty()) {
                for (AlertCriticalityEnum alertCriticality : AlertCriticalityEnum.values()) {
                    if (alertCriticality.getName().equalsIgnoreCase(alertCriticalityName)) {
                        return alertCriticality;
                    }
                }
            }
            return null;
        }

        /**
         * Exact match on the level, so only 0 to 5 resolve: getAlertCriticalityByLevel(6) or -1
         * returns null.
         */
        public static AlertCriticalityEnum getAlertCriticalityByLevel(int level) {
            for (AlertCriticalityEnum alertCriticality : AlertCriticalityEnum.values()) {
                if (alertCriticality.getLevel() == level) {
                    return alertCriticality;
                }
            }
            return null;
        }
    }

    /**
     * Ids 0 to 15 equal the EVENT_CLASS_ constants above. Names are the upper-case short forms,
     * not the enum identifiers.
     */
    public enum AlarmClassEnum {
        ALARM_CLASS_EMPTY(0, "EMPTY"),
        ALARM_CLASS_DT(1, "DT"),
        ALARM_CLASS_HT(2, "HT"),
        ALARM_CLASS_AVAILABILITY(3, "AVAILABILITY"),
        ALARM_CLASS_FAILURE(4, "FAILURE"),
        ALARM_CLASS_SYSTEM(5, "SYSTEM"),
        ALARM_CLASS_CUSUM(6, "CUSUM"),
        ALARM_CLASS_NOISE(7, "NOISE"),
        /**
         * The lookup matches the name string "PREDICTION", not this identifier.
         */
        ALARM_CLASS_PREDICTIOIN(8, "PREDICTION"),
        ALARM_CLASS_ENVIRONMENT(9, "ENVIRONMENT"),
        ALARM_CLASS_CHANGE(10, "CHANGE"),
        ALARM_CLASS_NOTIFICATION(11, "NOTIFICATION"),
        ALARM_CLASS_FAULT(12, "FAULT"),
        ALARM_CLASS_MULTILEVEL_HT(13, "MULTILEVEL_HT"),
        ALARM_CLASS_PROPERTY_CHANGE(14, "PROPERTY_CHANGE"),
        ALARM_CLASS_COMPARISON_SYMPTOM(15, "COMPARISON_SYMPTOM");

        private final int id;
        private final String name;

        private AlarmClassEnum(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Matches the name field case-insensitively: "dt" finds ALARM_CLASS_DT, but
         * "ALARM_CLASS_DT" returns null. A null or empty argument returns null.
         */
        public static AlarmClassEnum getEventClassByName(String eventClassName) {
            if (eventClassName != null && !eventClassName.isEmpty()) {
                for (AlarmClassEnum eventClass : AlarmClassEnum.values()) {
                    if (eventClass.getName().equalsIgnoreCase(eventClassName)) {
                        return eventClass;
                    }
                }
            }
            return null;
        }

        /**
         * Linear scan over the 16 entries. An id outside 0 to 15 returns null.
         */
        public static AlarmClassEnum getEventClassById(int id) {
            for (AlarmClassEnum eventClass : AlarmClassEnum.values()) {
                if (eventClass.getId() == id) {
                    return eventClass;
                }
            }
            return null;
        }
    }

    /**
     * Ids 0 to 25 equal the EVENT_SUBCLASS_ constants. "CHANGE" appears here as id 14 and in
     * AlarmClassEnum as id 10, so a name resolves differently depending on which enum is searched.
     */
    public enum AlarmSubClassEnum {
        ALARM_SUBCLASS_EMPTY(0, "EMPTY"),
        ALARM_SUBCLASS_ABOVE(1, "ABOVE"),
        ALARM_SUBCLASS_BELOW(2, "BELOW"),
        ALARM_SUBCLASS_DOWN(3, "DOWN"),
        ALARM_SUBCLASS_EXCEPTION(4, "EXCEPTION"),
        ALARM_SUBCLASS_EXTEVENT(5, "EXTEVENT"),
        ALARM_SUBCLASS_OUTOFRANGE(6, "OUTOFRANGE"),
        ALARM_SUBCLASS_RATEABOVE(7, "RATEABOVE"),
        ALARM_SUBCLASS_RATEBELOW(8, "RATEBELOW"),
        ALARM_SUBCLASS_NOT_COLLECTED(9, "NOT_COLLECTED"),
        ALARM_SUBCLASS_COLLECTOR_DOWN(10, "COLLECTOR_DOWN"),
        ALARM_SUBCLASS_ABNORMAL_DT(11, "ABNORMAL_DT"),
        ALARM_SUBCLASS_FINGERPRINT(12, "FINGERPRINT"),
        ALARM_SUBCLASS_PERFORM_DEGRADATION(13, "PERFORM_DEGRADATION"),
        ALARM_SUBCLASS_CHANGE(14, "CHANGE"),
        ALARM_SUBCLASS_EQUAL(15, "EQUAL"),
        ALARM_SUBCLASS_NOT_EQUAL(16, "NOT_EQUAL"),
        ALARM_SUBCLASS_CORRUPT(17, "CORRUPT"),
        ALARM_SUBCLASS_STARTS_WITH(18, "STARTS_WITH"),
        ALARM_SUBCLASS_ENDS_WITH(19, "ENDS_WITH"),
        ALARM_SUBCLASS_NOT_START_WITH(20, "NOT_START_WITH"),
        ALARM_SUBCLASS_NOT_ENDS_WITH(21, "NOT_ENDS_WITH"),
        ALARM_SUBCLASS_CONTAINS(22, "CONTAINS"),
        ALARM_SUBCLASS_NOT_CONTAINS(23, "NOT_CONTAINS"),
        ALARM_SUBCLASS_REGEX(24, "REGEX"),
        ALARM_SUBCLASS_NOT_REGEX(25, "NOT_REGEX");

        private final int id;
        private final String name;

        private AlarmSubClassEnum(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Despite the method name, this searches subclass entries only and returns an
         * AlarmSubClassEnum, or null for a null, empty or unknown name.
         */
        public static AlarmSubClassEnum getEventClassByName(String eventSubClassName) {
            if (eventSubClassName != null && !eventSubClassName.isEmpty()) {
                for (AlarmSubClassEnum eventSubClass : AlarmSubClassEnum.values()) {
                    if (eventSubClass.getName().equalsIgnoreCase(eventSubClassName)) {
                        return eventSubClass;
                    }
                }
            }
            return null;
        }

        /**
         * Returns the subclass whose id equals the argument, or null for anything outside 0 to 25.
         */
        public static AlarmSubClassEnum getEventClassById(int id) {
            for (AlarmSubClassEnum eventSubClass : AlarmSubClassEnum.values()) {
                if (eventSubClass.getId() == id) {
                    return eventSubClass;
                }
            }
            return null;
        }
    }

    /**
     * Only two statuses exist, numbered 0 and 2 to match ALERT_STATUS_ACTIVE and
     * ALERT_STATUS_CANCELED, with lower-case labels.
     */
    public enum AlertStatusEnum {
        ALERT_STATUS_ACTIVE(0, "active"),
        ALERT_STATUS_CANCELED(2, "canceled");

        private final int status;
        private final String name;

        private AlertStatusEnum(int status, String name) {
            this.status = status;
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public int getStatus() {
            return this.status;
        }

        /**
         * Case-insensitive, so "Canceled" and "CANCELED" both find ALERT_STATUS_CANCELED. A null,
         * empty or unknown name returns null.
         */
        public static AlertStatusEnum getAlertStatusByName(String alertStatusName) {
            if (alertStatusName != null && !alertStatusName.isEmpty()) {
                for (AlertStatusEnum alertStatus : AlertStatusEnum.values()) {
                    if (alertStatus.getName().equalsIgnoreCase(alertStatusName)) {
                        return alertStatus;
                    }
                }
            }
            return null;
        }

        /**
         * Exact match on the stored number: 0 and 2 resolve, and 1 or any other value returns
         * null.
         */
        public static AlertStatusEnum getAlertStatusByValue(int status) {
            for (AlertStatusEnum alertStatus : AlertStatusEnum.values()) {
                if (alertStatus.getStatus() == status) {
                    return alertStatus;
                }
            }
            return null;
        }

    }
}
