/*
 * Builds ExternalEvent objects with fixed class and sub-class codes from EventConstants, so
 * callers choose the kind of event by choosing the method rather than passing codes. The four HT
 * methods reject a null metric key and any startDate before 946684800000, which is 1 January 2000
 * UTC in epoch milliseconds. They set the criticality from isKI: true gives CRITICAL and false
 * gives WARNING. The system-degradation method checks only the date, and the change, resource-down
 * and notification methods check nothing. All three notification overloads pass through the
 * five-argument version.
 */
package com.galvarex.alive.common.adapter3.events;

import com.galvarex.alive.common.adapter3.KeyTypeValue;
import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.List;

public class EventFactory {
   /**
    * Throws for a null metricKey before it checks the date, so a call that breaks both rules
    * reports the key.
    */
   public static ExternalEvent createHTAboveEvent(MetricKey metricKey, long startDate, String message, double thresholdValue, boolean isKI, boolean managedExternally) throws IllegalArgumentException{
      if(metricKey == null){
         throw new IllegalArgumentException("mericKey");
      }
      // The bound is exclusive: 946684800000 is accepted and 946684799999 throws.
      if(startDate < 946684800000l){
         throw new IllegalArgumentException("startDate is before 1/1/2000");
      }
      // isKI is used twice, once to pick the criticality and once passed on unchanged. For
      // example, isKI false gives WARNING with isKI stored as false.
      ExternalEvent ee = new ExternalEvent(EventConstants.EVENT_CLASS_HT, EventConstants.EVENT_SUBCLASS_ABOVE, startDate, isKI?EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL:EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING, message, isKI, managedExternally, metricKey, thresholdValue);
      return ee;
   }
   
   public static ExternalEvent createHTBelowEvent(MetricKey metricKey, long startDate, String message, double thresholdValue, boolean isKI, boolean managedExternally) throws IllegalArgumentException{
      if(metricKey == null){
         throw new IllegalArgumentException("mericKey is null");
      }
      if(startDate < 946684800000l){
         throw new IllegalArgumentException("startDate is before 1/1/2000");
      }
      // Identical to the HT-above factory except for the sub-class, which is EVENT_SUBCLASS_BELOW.
      ExternalEvent ee = new ExternalEvent(EventConstants.EVENT_CLASS_HT, EventConstants.EVENT_SUBCLASS_BELOW, startDate, isKI?EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL:EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING, message, isKI, managedExternally, metricKey, thresholdValue);
      return ee;
   }
   
   public static ExternalEvent createHTEqualsEvent(MetricKey metricKey, long startDate, String message, double thresholdValue, boolean isKI, boolean managedExternally) throws IllegalArgumentException{
      if(metricKey == null){
         throw new IllegalArgumentException("mericKey is null");
      }
      if(startDate < 946684800000l){
         throw new IllegalArgumentException("startDate is before 1/1/2000");
      }
      // Uses EVENT_SUBCLASS_EQUAL, which is 15, and not the operator code HT_COMPARE_EQUAL, which
      // is 5.
      ExternalEvent ee = new ExternalEvent(EventConstants.EVENT_CLASS_HT, EventConstants.EVENT_SUBCLASS_EQUAL, startDate, isKI?EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL:EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING, message, isKI, managedExternally, metricKey, thresholdValue);
      return ee;
   }
   
   public static ExternalEvent createHTNotEqualEvent(MetricKey metricKey, long startDate, String message, double thresholdValue, boolean isKI, boolean managedExternally) throws IllegalArgumentException{
      if(metricKey == null){
         throw new IllegalArgumentException("mericKey is null");
      }
      if(startDate < 946684800000l){
         throw new IllegalArgumentException("startDate is before 1/1/2000");
      }
      ExternalEvent ee = new ExternalEvent(EventConstants.EVENT_CLASS_HT, EventConstants.EVENT_SUBCLASS_NOT_EQUAL, startDate, isKI?EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL:EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING, message, isKI, managedExternally, metricKey, thresholdValue);
      return ee;
   }
   
   
   /**
    * The criticality is passed through as given, and no null check on it is made here. No metric
    * key or threshold is involved.
    */
   public static ExternalEvent createSystemDegradationEvent(long startDate, String message, EventConstants.AlertCriticalityEnum criticality, boolean managedExternally) throws IllegalArgumentException {
      if(startDate < 946684800000l){
         throw new IllegalArgumentException("startDate is before 1/1/2000");
      }
      ExternalEvent ee = new ExternalEvent(EventConstants.EVENT_CLASS_SYSTEM, EventConstants.EVENT_SUBCLASS_PERFORM_DEGRADATION, startDate, criticality, message, managedExternally);
      return ee;
   }
   
   public static ExternalEvent createChangeEvent(long time, String message) {
      // No date check is made, managedExternally is always false, and the criticality is fixed at
      // INFO.
      ExternalEvent ee = new ExternalEvent(EventConstants.EVENT_CLASS_CHANGE, EventConstants.EVENT_SUBCLASS_CHANGE, time, EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_INFO, message, false);
      return ee;
   }
   
   public static ExternalEvent createResourceDownEvent(long time, String message, boolean managedExternally) {
      // The event is class ENVIRONMENT with sub-class DOWN, and its criticality is fixed at
      // IMMEDIATE. No date check is made.
      ExternalEvent ee = new ExternalEvent(EventConstants.EVENT_CLASS_ENVIRONMENT, EventConstants.EVENT_SUBCLASS_DOWN, time, EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_IMMEDIATE, message, managedExternally);
      return ee;
   }
   
   public static ExternalEvent createNotificationEvent(long time, String message, boolean managedExternally) {
      // This overload puts the boolean before the severity, while the next one takes the severity
      // first. Both pass null details.
      return createNotificationEvent(time, message, managedExternally, EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_INFO, null); 
   }

   public static ExternalEvent createNotificationEvent(long time, String message, EventConstants.AlertCriticalityEnum severity, boolean managedExternally) {
      return createNotificationEvent(time, message, managedExternally, severity, null);
   }

   public static ExternalEvent createNotificationEvent(long time, String message, boolean managedExternally, EventConstants.AlertCriticalityEnum severity, List<KeyTypeValue> details) {
      // The only factory that builds a NotificationExternalEvent. No class or sub-class codes are
      // passed here, and details may be null when a shorter overload was called.
      ExternalEvent ee = new NotificationExternalEvent(time, severity, message, managedExternally, details);
      return ee;
   }
}
