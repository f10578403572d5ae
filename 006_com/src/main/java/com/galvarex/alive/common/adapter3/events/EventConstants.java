/*
 * Defines the integer and string codes that describe events and alerts: event type and state,
 * class and sub-class, criticality, comparison operators, alert status, origin, type and sub-type,
 * plus delimiters and time spans. Four nested enums pair some of these code groups with display
 * names and offer reverse lookups by name, ignoring case, and by numeric code; each lookup scans
 * values() in declaration order and returns null when nothing matches. The enums take their
 * numbers from the int constants, so changing a constant also changes the matching enum id.
 * Several groups reuse the same words with different numbers, so a code from one group must not be
 * compared with a code from another.
 */
package com.galvarex.alive.common.adapter3.events;

/**
 * Holds only static constants and nested enums, so no instance state is kept or shared.
 */
public class EventConstants {
    /**
    * Event type definition
    */
    public final static int EVENT_TYPE_WATCH = 1;  
    public final static int EVENT_TYPE_ALARM = 2;
   
    /**
    * Event state definition
    */
       public final static int STATE_CANCELED = 0;
       /**
        * Event state uses 1 for active and 0 for canceled, while ALERT_STATUS_ACTIVE is 0 and
        * ALERT_STATUS_CANCELED is 2, so an event state passed where an alert status is expected
        * reads the opposite way.
        */
       public final static int STATE_ACTIVE = 1;

   /**
    * Symptom, Alert or Event class
    */
   public final static int EVENT_CLASS_EMPTY = 0;    
    
   /**
    * Class codes run from 0 to 15 with no gaps, and AlarmClassEnum has one entry for each of them.
    * A new class code needs a matching enum entry, or getEventClassById returns null for it.
    */
   public final static int EVENT_CLASS_DT = 1;
   public final static int EVENT_CLASS_HT = 2;
   public final static int EVENT_CLASS_AVAILABILITY = 3;
   public final static int EVENT_CLASS_FAILURE = 4;
   public final static int EVENT_CLASS_SYSTEM = 5;
   public final static int EVENT_CLASS_CUSUM = 6;
   public final static int EVENT_CLASS_NOISE = 7;
   public final static int EVENT_CLASS_PREDICTIOIN = 8;
   public final static int EVENT_CLASS_ENVIRONMENT = 9;
   public final static int EVENT_CLASS_CHANGE = 10;
   public final static int EVENT_CLASS_NOTIFICATION = 11;
   public final static int EVENT_CLASS_FAULT = 12;
   public final static int EVENT_CLASS_MULTILEVEL_HT = 13;
   public final static int EVENT_CLASS_PROPERTY_CHANGE = 14;
   public final static int EVENT_CLASS_COMPARISON_SYMPTOM = 15;

   /**
    * Symptom, Alert or Event sub-class
    */
   public final static int EVENT_SUBCLASS_EMPTY = 0;    
   
   /**
    * Sub-class codes run from 0 to 25 with no gaps, and AlarmSubClassEnum mirrors each one. They
    * are a separate numbering from the operator codes below: EVENT_SUBCLASS_EQUAL is 15, while
    * HT_COMPARE_EQUAL is 5 and STRING_EQUALS is 7.
    */
   public final static int EVENT_SUBCLASS_ABOVE = 1;
   public final static int EVENT_SUBCLASS_BELOW = 2;
   public final static int EVENT_SUBCLASS_DOWN = 3;
   public final static int EVENT_SUBCLASS_EXCEPTION = 4;
   public final static int EVENT_SUBCLASS_EXTEVENT = 5;
   public final static int EVENT_SUBCLASS_OUTOFRANGE = 6;
   public final static int EVENT_SUBCLASS_RATEABOVE = 7;
   public final static int EVENT_SUBCLASS_RATEBELOW = 8;
   public final static int EVENT_SUBCLASS_NOT_COLLECTED = 9;
   public final static int EVENT_SUBCLASS_COLLECTOR_DOWN = 10;
   public final static int EVENT_SUBCLASS_ABNORMAL_DT = 11;
   public final static int EVENT_SUBCLASS_FINGERPRINT = 12;
   public final static int EVENT_SUBCLASS_PERFORM_DEGRADATION = 13;
   public final static int EVENT_SUBCLASS_CHANGE = 14;
   public final static int EVENT_SUBCLASS_EQUAL = 15;
   public final static int EVENT_SUBCLASS_NOT_EQUAL = 16;
   public final static int EVENT_SUBCLASS_CORRUPT = 17;
   public final static int EVENT_SUBCLASS_STARTS_WITH = 18;
   public final static int EVENT_SUBCLASS_ENDS_WITH = 19;
   public final static int EVENT_SUBCLASS_NOT_START_WITH = 20;
   public final static int EVENT_SUBCLASS_NOT_ENDS_WITH = 21;
   public final static int EVENT_SUBCLASS_CONTAINS = 22;
   public final static int EVENT_SUBCLASS_NOT_CONTAINS = 23;
   public final static int EVENT_SUBCLASS_REGEX = 24;
   public final static int EVENT_SUBCLASS_NOT_REGEX = 25;

   /**
    * The message delimiter is three characters long, so anyone splitting a message must match the
    * whole sequence, not a single character. If the attribute delimiter is used with String.split,
    * it must be quoted, because "|" is the regex alternation character.
    */
   public final static String EVENT_MESSAGE_DELIMITER = "&#&";
   public final static String ATTRIBUTE_NAME_DELIMITER = "|";
   
   
   /**
    * Levels ascend from NONE at 0 to CRITICAL at 4, and AUTO takes 5. A plain numeric comparison
    * therefore ranks AUTO above CRITICAL. AlertCriticalityEnum maps each of these six values to a
    * lowercase name.
    */
   public final static int CRITICALITY_LEVEL_AUTO = 5;
   public final static int CRITICALITY_LEVEL_CRITICAL = 4;
   public final static int CRITICALITY_LEVEL_IMMEDIATE = 3;
   public final static int CRITICALITY_LEVEL_WARNING = 2;
   public final static int CRITICALITY_LEVEL_INFO = 1;
   public final static int CRITICALITY_LEVEL_NONE = 0;

   /**
    * Operator codes from 1 to 24 share one number space across numeric compares, string matches,
    * composite AND/OR, DT checks and generic operators, and every value in the range is used
    * exactly once. That makes a single int enough to identify an operator without knowing its
    * group.
    */
   public static final int HT_COMPARE_GREATER = 1;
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
   public static final int COMPOSITE_ALARM_RULE_OPERATOR_AND = 13;
   public static final int COMPOSITE_ALARM_RULE_OPERATOR_OR = 14;
   public static final int DT_ABOVE = 15;
   public static final int DT_BELOW = 16;
   public static final int DT_VIOLATION = 17;
   public static final int OPERATOR_EXISTS = 18;
   public static final int OPERATOR_CONTAINS = 19;
   public static final int OPERATOR_EQUALS = 20;
   public final static int STRING_CONTAINS = 21;
   public final static int STRING_NOT_CONTAINS = 22;
   public final static int OPERATOR_REGEX = 23;
   public final static int OPERATOR_NOT_REGEX = 24;

   /**
    * These display strings differ from the AlarmClassEnum names:
    * AlarmClassEnum.getEventClassByName("HT-Violation") returns null, while "HT" returns
    * ALARM_CLASS_HT.
    */
   public final static String EVENT_CLASS_FAILURE_NAME = "Failure";
   public final static String EVENT_CLASS_HT_NAME = "HT-Violation";
   public final static String EVENT_CLASS_DT_NAME = "DT-Violation";

   public final static long FINGERPRINT_CANCELATION_TIME = 300000;

   /**
    * Alert status definition.
    */
   public final static int ALERT_STATUS_ACTIVE = 0;
   /**
    * Status 1 is not defined, so AlertStatusEnum.getAlertStatusByValue(1) returns null.
    */
   public final static int ALERT_STATUS_CANCELED = 2;

   /**
    * Origin code 1 is not assigned; the defined values are 0 and 2 through 7.
    */
   public final static int ALARM_ORIGIN_TYPE_ATTRIBUTE = 0;
   public final static int ALARM_ORIGIN_TYPE_SYSTEM_ATTRIBUTE = 2;
   public final static int ALARM_ORIGIN_TYPE_SUPER_METRIC = 3;
   public final static int ALARM_ORIGIN_TYPE_MESSAGE_EVENT = 4;
   public final static int ALARM_ORIGIN_TYPE_COMPOSITE = 5;
   public final static int ALARM_ORIGIN_TYPE_POPULATION = 6;
   public final static int ALARM_ORIGIN_TYPE_COMPARISON = 7;
 
   /**
    * Alert Type definitions.
    */
   public final static int ALERT_TYPE_RESOURCE = 0;
   /**
    * Type codes 3 to 6 are not assigned; the defined values jump from 2 to 7 and then run without
    * gaps up to 21.
    */
   public final static int ALERT_TYPE_TIER = 1;
   public final static int ALERT_TYPE_BUSINESS = 2; 
   public final static int ALERT_TYPE_SMART = 7;
   public final static int ALERT_TYPE_CLASSIC = 8;
   public final static int ALERT_TYPE_ADMINISTRATIVE = 9;
   public final static int ALERT_TYPE_HEALTH = 10;
   public final static int ALERT_TYPE_RISK = 11;
   public final static int ALERT_TYPE_EFFICIENCY = 12;
   public final static int ALERT_TYPE_CONSOLIDATED = 13;
   public final static int ALERT_TYPE_PROBLEM = 14;
   public final static int ALERT_TYPE_APPLICATION_PROBLEM = 15;
   public final static int ALERT_TYPE_VIRTUALIZATION_PROBLEM = 16;
   public final static int ALERT_TYPE_HARDWARE_PROBLEM = 17;
   public final static int ALERT_TYPE_STORAGE_PROBLEM = 18;
   public final static int ALERT_TYPE_NETWORK_PROBLEM = 19;
   public final static int ALERT_TYPE_SYSTEM = 20;
   public final static int ALERT_TYPE_NOTIFICATION = 21;
   
   /**
    * Alert SubType definitions.
    */
   public final static int ALERT_SUBTYPE_SMART_EARLYWARNING = 0;
   /**
    * Sub-types run from 0 to 25 with no gaps. No enum covers this group, so no name or id lookup
    * exists for it here.
    */
   public final static int ALERT_SUBTYPE_SMART_KPI_BREACH = 1;
   public final static int ALERT_SUBTYPE_SMART_KPI_PREDICTION = 2;
   public final static int ALERT_SUBTYPE_CLASSIC_KPI_HT_BREACH = 3;
   public final static int ALERT_SUBTYPE_CLASSIC_NOTIFICATION = 4;
   public final static int ALERT_SUBTYPE_ADMINISTRATIVE_SYSTEM = 5;
   public final static int ALERT_SUBTYPE_ADMINISTRATIVE_ENVIRONMENT = 6;  
   public final static int ALERT_SUBTYPE_ABNORMALITY = 7;  
   public final static int ALERT_SUBTYPE_WORKLOAD = 8;  
   public final static int ALERT_SUBTYPE_ANOMALY = 9;  
   public final static int ALERT_SUBTYPE_FAULT = 10;  
   public final static int ALERT_SUBTYPE_TIME = 11;  
   public final static int ALERT_SUBTYPE_CAPACITY = 12;  
   public final static int ALERT_SUBTYPE_STRESS = 13; 
   public final static int ALERT_SUBTYPE_WASTE = 14;  
   public final static int ALERT_SUBTYPE_DENSITY = 15;
   public final static int ALERT_SUBTYPE_COMPLIANCE = 16;
   public final static int ALERT_SUBTYPE_PROBLEM = 17;
   public final static int ALERT_SUBTYPE_AVAILABILITY_PROBLEM = 18;
   public final static int ALERT_SUBTYPE_PERFORMANCE_PROBLEM = 19;
   public final static int ALERT_SUBTYPE_CAPACITY_PROBLEM = 20;
   public final static int ALERT_SUBTYPE_COMPLIANCE_PROBLEM = 21;
   public final static int ALERT_SUBTYPE_CONFIGURATION_PROBLEM = 22;
   public final static int ALERT_SUBTYPE_COMPLIANCE_vSPHERE_PROBLEM = 23;
   public final static int ALERT_SUBTYPE_COMPLIANCE_PCI_PROBLEM = 24;
   public final static int ALERT_SUBTYPE_COMPLIANCE_HIPAA_PROBLEM = 25;
   
   
   /**
    * The product 15 * 60 * 1000 gives 900000. It is computed in int arithmetic and then widened to
    * long, which is well within int range.
    */
   public final static long ALERT_SUSPEND_TIME = 15 * 60 * 1000;
   
   /**
    * Pairs each criticality constant with a lowercase name, so a level can be turned into text and
    * text back into a level.
    */
   public enum AlertCriticalityEnum {
      ALERT_CRITICALITY_LEVEL_NONE (CRITICALITY_LEVEL_NONE, "none"),
      ALERT_CRITICALITY_LEVEL_INFO (CRITICALITY_LEVEL_INFO, "info"),
      ALERT_CRITICALITY_LEVEL_WARNING (CRITICALITY_LEVEL_WARNING, "warning"),
      ALERT_CRITICALITY_LEVEL_IMMEDIATE (CRITICALITY_LEVEL_IMMEDIATE, "immediate"),
      ALERT_CRITICALITY_LEVEL_CRITICAL (CRITICALITY_LEVEL_CRITICAL, "critical"),
      ALERT_CRITICALITY_LEVEL_AUTO (CRITICALITY_LEVEL_AUTO, "automatic");
      
      private final int level;
      private final String name;
      
      AlertCriticalityEnum(int level, String name){
         this.level = level;
         this.name = name;
      }
      
      public String getName(){
         return name;
      }
      
      public int getLevel(){
         return level;
      }
      
      /**
       * Matching ignores case, so "Critical" and "CRITICAL" both return
       * ALERT_CRITICALITY_LEVEL_CRITICAL. A null or empty name returns null before the scan
       * starts, and an unknown name also returns null.
       */
      public static AlertCriticalityEnum getAlertCriticalityByName(String name) {
         if(name==null || name.isEmpty()) return null;
         for (AlertCriticalityEnum alertCriticality : AlertCriticalityEnum.values()) {
             if (alertCriticality.getName().equalsIgnoreCase(name)) {
                 return alertCriticality;
             }
         }
         return null;
     }
      
      /**
       * The levels are unique, so the first match is the only match. Any value outside 0 to 5, for
       * example 6 or -1, returns null, and callers must handle that.
       */
      public static AlertCriticalityEnum getAlertCriticalityByLevel(int level){
         for (AlertCriticalityEnum alertCriticality : AlertCriticalityEnum.values()){
            if (alertCriticality.getLevel() == level){
               return alertCriticality;
            }
         }
         return null;
      }
   }
   
   /**
    * Mirrors all sixteen class codes from 0 to 15, each paired with an uppercase name that the
    * name lookup compares against.
    */
   public enum AlarmClassEnum {
      ALARM_CLASS_EMPTY (EVENT_CLASS_EMPTY, "EMPTY"),
      ALARM_CLASS_DT (EVENT_CLASS_DT, "DT"),
      ALARM_CLASS_HT (EVENT_CLASS_HT, "HT"),
      ALARM_CLASS_AVAILABILITY (EVENT_CLASS_AVAILABILITY, "AVAILABILITY"),
      ALARM_CLASS_FAILURE (EVENT_CLASS_FAILURE, "FAILURE"),
      ALARM_CLASS_SYSTEM (EVENT_CLASS_SYSTEM, "SYSTEM"),
      ALARM_CLASS_CUSUM (EVENT_CLASS_CUSUM, "CUSUM"),
      ALARM_CLASS_NOISE (EVENT_CLASS_NOISE, "NOISE"),
      /**
       * The lookup compares against the name string, not the constant's identifier, so
       * getEventClassByName("prediction") returns ALARM_CLASS_PREDICTIOIN.
       */
      ALARM_CLASS_PREDICTIOIN (EVENT_CLASS_PREDICTIOIN, "PREDICTION"),
      ALARM_CLASS_ENVIRONMENT (EVENT_CLASS_ENVIRONMENT, "ENVIRONMENT"),
      ALARM_CLASS_CHANGE (EVENT_CLASS_CHANGE, "CHANGE"),
      ALARM_CLASS_NOTIFICATION (EVENT_CLASS_NOTIFICATION, "NOTIFICATION"),
      ALARM_CLASS_FAULT (EVENT_CLASS_FAULT, "FAULT"),
      ALARM_CLASS_MULTILEVEL_HT (EVENT_CLASS_MULTILEVEL_HT, "MULTILEVEL_HT"),
      ALARM_CLASS_PROPERTY_CHANGE (EVENT_CLASS_PROPERTY_CHANGE, "PROPERTY_CHANGE"),
      ALARM_CLASS_COMPARISON_SYMPTOM (EVENT_CLASS_COMPARISON_SYMPTOM, "COMPARISON_SYMPTOM");

      private final int id;
      private final String name;
      
      AlarmClassEnum(int id, String name){
         this.id = id;
         this.name = name;
      }
      
      public String getName(){
         return name;
      }
      
      public int getId(){
         return id;
      }

      /**
       * Names are unique within this enum, so the case-insensitive first match is the only one. A
       * null or empty name returns null before the scan starts.
       */
      public static AlarmClassEnum getEventClassByName(String name) {
         if(name==null || name.isEmpty()) return null;
         for (AlarmClassEnum eventClass : AlarmClassEnum.values()) {
             if (eventClass.getName().equalsIgnoreCase(name)) {
                 return eventClass;
             }
         }
         return null;
      }
      
      /**
       * Ids equal the EVENT_CLASS_* values, so getEventClassById(EventConstants.EVENT_CLASS_HT)
       * returns ALARM_CLASS_HT. Any id outside 0 to 15 returns null.
       */
      public static AlarmClassEnum getEventClassById(int id){
         for (AlarmClassEnum eventClass : AlarmClassEnum.values()){
            if (eventClass.getId() == id){
               return eventClass;
            }
         }
         return null;
      }
   }

   /**
    * Mirrors all twenty-six sub-class codes from 0 to 25. Its lookups keep the getEventClass
    * names, but they return sub-class entries.
    */
   public enum AlarmSubClassEnum {
      ALARM_SUBCLASS_EMPTY (EVENT_SUBCLASS_EMPTY, "EMPTY"),
      ALARM_SUBCLASS_ABOVE (EVENT_SUBCLASS_ABOVE, "ABOVE"),
      ALARM_SUBCLASS_BELOW (EVENT_SUBCLASS_BELOW, "BELOW"),
      ALARM_SUBCLASS_DOWN (EVENT_SUBCLASS_DOWN, "DOWN"),
      ALARM_SUBCLASS_EXCEPTION (EVENT_SUBCLASS_EXCEPTION, "EXCEPTION"),
      ALARM_SUBCLASS_EXTEVENT (EVENT_SUBCLASS_EXTEVENT, "EXTEVENT"),
      ALARM_SUBCLASS_OUTOFRANGE (EVENT_SUBCLASS_OUTOFRANGE, "OUTOFRANGE"),
      ALARM_SUBCLASS_RATEABOVE (EVENT_SUBCLASS_RATEABOVE, "RATEABOVE"),
      ALARM_SUBCLASS_RATEBELOW (EVENT_SUBCLASS_RATEBELOW, "RATEBELOW"),
      ALARM_SUBCLASS_NOT_COLLECTED (EVENT_SUBCLASS_NOT_COLLECTED, "NOT_COLLECTED"),
      ALARM_SUBCLASS_COLLECTOR_DOWN (EVENT_SUBCLASS_COLLECTOR_DOWN, "COLLECTOR_DOWN"),
      ALARM_SUBCLASS_ABNORMAL_DT (EVENT_SUBCLASS_ABNORMAL_DT, "ABNORMAL_DT"),
      ALARM_SUBCLASS_FINGERPRINT (EVENT_SUBCLASS_FINGERPRINT, "FINGERPRINT"),
      ALARM_SUBCLASS_PERFORM_DEGRADATION (EVENT_SUBCLASS_PERFORM_DEGRADATION, "PERFORM_DEGRADATION"),
      ALARM_SUBCLASS_CHANGE (EVENT_SUBCLASS_CHANGE, "CHANGE"),
      ALARM_SUBCLASS_EQUAL (EVENT_SUBCLASS_EQUAL, "EQUAL"),
      ALARM_SUBCLASS_NOT_EQUAL (EVENT_SUBCLASS_NOT_EQUAL, "NOT_EQUAL"),
      ALARM_SUBCLASS_CORRUPT (EVENT_SUBCLASS_CORRUPT, "CORRUPT"),
      ALARM_SUBCLASS_STARTS_WITH (EVENT_SUBCLASS_STARTS_WITH, "STARTS_WITH"),
      ALARM_SUBCLASS_ENDS_WITH (EVENT_SUBCLASS_ENDS_WITH, "ENDS_WITH"),
      ALARM_SUBCLASS_NOT_START_WITH (EVENT_SUBCLASS_NOT_START_WITH, "NOT_START_WITH"),
      ALARM_SUBCLASS_NOT_ENDS_WITH (EVENT_SUBCLASS_NOT_ENDS_WITH, "NOT_ENDS_WITH"),
      ALARM_SUBCLASS_CONTAINS (EVENT_SUBCLASS_CONTAINS, "CONTAINS"),
      ALARM_SUBCLASS_NOT_CONTAINS (EVENT_SUBCLASS_NOT_CONTAINS, "NOT_CONTAINS"),
      ALARM_SUBCLASS_REGEX (EVENT_SUBCLASS_REGEX, "REGEX"),
      ALARM_SUBCLASS_NOT_REGEX (EVENT_SUBCLASS_NOT_REGEX, "NOT_REGEX");

      private final int id;
      private final String name;
      
      AlarmSubClassEnum(int id, String name){
         this.id = id;
         this.name = name;
      }
      
      public String getName(){
         return name;
      }
      
      public int getId(){
         return id;
      }

      /**
       * The name "CHANGE" also appears in AlarmClassEnum, so the enum a caller chooses decides
       * whether it gets the sub-class code 14 or the class code 10.
       */
      public static AlarmSubClassEnum getEventClassByName(String name) {
         if(name==null || name.isEmpty()) return null;
         for (AlarmSubClassEnum eventSubClass : AlarmSubClassEnum.values()) {
             if (eventSubClass.getName().equalsIgnoreCase(name)) {
                 return eventSubClass;
             }
         }
         return null;
      }
      
      /**
       * Ids equal the EVENT_SUBCLASS_* values; for example, 24 returns ALARM_SUBCLASS_REGEX.
       * Anything outside 0 to 25 returns null.
       */
      public static AlarmSubClassEnum getEventClassById(int id){
         for (AlarmSubClassEnum eventSubClass : AlarmSubClassEnum.values()){
            if (eventSubClass.getId() == id){
               return eventSubClass;
            }
         }
         return null;
      }
   }
   /**
    * Covers only the two defined alert statuses, 0 and 2. Each entry takes its number from the
    * outer constants by qualified name.
    */
   public enum AlertStatusEnum {
      ALERT_STATUS_ACTIVE (EventConstants.ALERT_STATUS_ACTIVE, "active"),
      ALERT_STATUS_CANCELED (EventConstants.ALERT_STATUS_CANCELED, "canceled");
      
      private final int status;
      private final String name;
      
      AlertStatusEnum(int status, String name){
         this.status = status;
         this.name = name;
      }
      
      public String getName(){
         return name;
      }
      
      public int getStatus(){
         return status;
      }
      
      /**
       * A null or empty name returns null. Otherwise the case-insensitive scan accepts "Active" or
       * "CANCELED", and any other text returns null.
       */
      public static AlertStatusEnum getAlertStatusByName(String name) {
         if( name == null || name.isEmpty() ) return null;
         for (AlertStatusEnum alertStatus : AlertStatusEnum.values()) {
            if (alertStatus.getName().equalsIgnoreCase(name)) {
               return alertStatus;
            }
         }
         return null;
     }
      
      /**
       * Only 0 and 2 match, so any other value, including 1, returns null.
       */
      public static AlertStatusEnum getAlertStatusByValue(int status){
         for (AlertStatusEnum alertStatus : AlertStatusEnum.values()){
            if (alertStatus.getStatus() == status){
               return alertStatus;
            }
         }
         return null;
      }
   }
   
   /**
    * Prediction statuses use their own 0 to 2 range, unrelated to the alert status codes above.
    */
   public static final int ANALYTICS_PREDICTION_STATUS_ACTIVE = 0;
   public static final int ANALYTICS_PREDICTION_STATUS_OCCURRED = 1;
   public static final int ANALYTICS_PREDICTION_STATUS_FAILED = 2;
}
