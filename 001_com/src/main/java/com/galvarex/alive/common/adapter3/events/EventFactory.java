/*
 * Builds ExternalEvent objects for a fixed set of alert situations by passing hard-coded numeric
 * codes, a criticality and caller data to ExternalEvent constructors; the notification factories
 * build the NotificationExternalEvent subtype instead. The four threshold factories share one
 * shape: reject a null metric key, reject a start time below a fixed millisecond floor, then
 * choose CRITICAL when isKI is true and WARNING otherwise. Of the other factories only
 * createSystemDegradationEvent checks its start time, and each of them takes its criticality from
 * the caller or fixes it. All methods are static and keep no state.
 */
package com.galvarex.alive.common.adapter3.events;

import com.galvarex.alive.common.adapter3.KeyTypeValue;
import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.List;

import org.apache.commons.lang.NullArgumentException;

public class EventFactory {
	/**
	 * The codes 2 and 1 go straight to ExternalEvent; the three sibling factories below differ
	 * from this one only in the second code (2, 15 and 16).
	 */
	public static ExternalEvent createHTAboveEvent(MetricKey mk, long startDate, String message, double value, boolean isKI,
			                                        boolean managedExternally) throws NullArgumentException, IllegalArgumentException {
		if (mk == null) {
			throw new NullArgumentException("mericKey");
		}
		// The floor is in epoch milliseconds, so a time given in seconds, such as 1,500,000,000,
		// falls far below 946,684,800,000 and is rejected with IllegalArgumentException instead of
		// producing an event.
		if (startDate < 946684800000L) {
			throw new IllegalArgumentException("startDate is before 1/1/2000");
		}
		// isKI sets both the criticality and the isKI flag stored on the event, so the two always
		// agree.
		ExternalEvent evt = new ExternalEvent(2, 1, startDate,
				isKI ? EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL :  EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING,
				message, isKI, managedExternally, mk, value);
		return evt;
	}
	
	public static ExternalEvent createHTBelowEvent(MetricKey mk, long startDate, String message, double value, boolean isKI,
			                                        boolean managedExternally) throws NullArgumentException, IllegalArgumentException {
		if (mk == null) {
			throw new NullArgumentException("mericKey");
		}
		if (startDate < 946684800000L) {
			throw new IllegalArgumentException("startDate is before 1/1/2000");
		}
		ExternalEvent evt = new ExternalEvent(2, 2, startDate,
				isKI ? EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL :  EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING,
				message, isKI, managedExternally, mk, value);
		return evt;
	}
	
	public static ExternalEvent createHTEqualsEvent(MetricKey mk, long startDate, String message, double value, boolean isKI,
			                                        boolean managedExternally) throws NullArgumentException, IllegalArgumentException {
		if (mk == null) {
			throw new NullArgumentException("mericKey");
		}
		if (startDate < 946684800000L) {
			throw new IllegalArgumentException("startDate is before 1/1/2000");
		}
		ExternalEvent evt = new ExternalEvent(2, 15, startDate,
				isKI ? EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL :  EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING,
				message, isKI, managedExternally, mk, value);
		return evt;
	}
	
	public static ExternalEvent createHTNotEqualEvent(MetricKey mk, long startDate, String message, double value, boolean isKI,
			                                        boolean managedExternally) throws NullArgumentException, IllegalArgumentException {
		if (mk == null) {
			throw new NullArgumentException("mericKey");
		}
		if (startDate < 946684800000L) {
			throw new IllegalArgumentException("startDate is before 1/1/2000");
		}
		ExternalEvent evt = new ExternalEvent(2, 16, startDate,
				isKI ? EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL :  EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING,
				message, isKI, managedExternally, mk, value);
		return evt;
	}
	
	/**
	 * Unlike the threshold factories, this needs no metric key and takes the criticality from the
	 * caller, so it uses the ExternalEvent constructor without a key, value or isKI flag.
	 */
	public static ExternalEvent createSystemDegradationEvent(long startDate, String message, EventConstants.AlertCriticalityEnum criticality, 
                                                          boolean managedExternally) throws NullArgumentException, IllegalArgumentException {
		if (startDate < 946684800000L) {
			throw new IllegalArgumentException("startDate is before 1/1/2000");
		}
		ExternalEvent evt = new ExternalEvent(5, 13, startDate,
		                                                     criticality, message, managedExternally);
		return (evt);
	}
	
	/**
	 * Change events are fixed at INFO and pass false in the managedExternally position; the time
	 * is not range-checked.
	 */
	public static ExternalEvent createChangeEvent(long time, String message) {
		ExternalEvent event = new ExternalEvent(10, 14, time, 
  			EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_INFO, message, false);
		return (event);
	}
	
	/**
	 * Resource-down events are fixed at IMMEDIATE criticality, and only the managedExternally flag
	 * comes from the caller.
	 */
	public static ExternalEvent createResourceDownEvent(long time, String message, boolean managedExternally) {
		ExternalEvent event = new ExternalEvent(9, 3, time,
				EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_IMMEDIATE, message, managedExternally);
		return (event);
	}
	
	/**
	 * Both short overloads delegate to the five-argument version with null details, and this one
	 * defaults the severity to INFO.
	 */
	public static ExternalEvent createNotificationEvent(long time, String message, boolean managedExternally) {
		return createNotificationEvent(time, message, managedExternally, EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_INFO, null);
	}

	/**
	 * The argument order differs from the full overload: severity comes before the boolean here
	 * but after it there.
	 */
	public static ExternalEvent createNotificationEvent(long time, String message, EventConstants.AlertCriticalityEnum severity, boolean managedExternally) {
		return createNotificationEvent(time, message, managedExternally, severity, null);
	}
	
	/**
	 * Details may be null, and both shorter overloads pass null for them.
	 */
	public static ExternalEvent createNotificationEvent(long time, String message, boolean managedExternally, EventConstants.AlertCriticalityEnum severity, List<KeyTypeValue> details) {
		ExternalEvent event = new NotificationExternalEvent(time, severity, message, managedExternally, details);
		return (event);
	}

}
