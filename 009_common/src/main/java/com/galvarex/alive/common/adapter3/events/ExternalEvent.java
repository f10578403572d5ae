/*
 * Records an event an adapter reports. There are two public constructors, one for plain events and
 * one for threshold events, and both delegate to a private constructor that sets every field. The
 * plain constructor fixes keyIndicator to false and leaves the metric key and threshold null. The
 * threshold constructor boxes its double so that the private constructor can also receive null.
 * After construction, only the criticality can change, through setCriticality.
 */
package com.galvarex.alive.common.adapter3.events;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;

/**
 * An event an adapter reports on a resource: its class and sub class
 * ({@link EventConstants}), start date, criticality and message; threshold
 * events also name the metric and the threshold value.
 */
public class ExternalEvent implements Serializable {
    /**
     * A fixed serialVersionUID makes Java serialization match the class by this value instead of a
     * computed one.
     */
    private static final long serialVersionUID = 2904460197528366175L;

    private final int eventClass;
    private final int eventSubclass;
    private final long startDate;
    private final Long updateDate;
    /**
     * Not final, because setCriticality can replace it after construction.
     */
    private EventConstants.AlertCriticalityEnum criticality;
    private final String message;
    private final boolean keyIndicator;
    private final boolean managedExternally;
    private final MetricKey metricKey;
    /**
     * Null for plain events; always non-null for threshold events, because the double is boxed
     * before it is stored.
     */
    private final Double thresholdValue;

    public ExternalEvent(int eventClass, int eventSubclass, long startDate, EventConstants.AlertCriticalityEnum criticality,
            String message, boolean managedExternally) {
        // Plain events are never key indicators and carry no metric key or threshold.
        this(eventClass, eventSubclass, startDate, criticality, message, false, managedExternally, null, null);
    }

    public ExternalEvent(int eventClass, int eventSubclass, long startDate, EventConstants.AlertCriticalityEnum criticality,
            String message, boolean keyIndicator, boolean managedExternally, MetricKey metricKey, double thresholdValue) {
        // Boxing the primitive here keeps null as the mark of a plain event.
        this(eventClass, eventSubclass, startDate, criticality, message, keyIndicator, managedExternally, metricKey,
                Double.valueOf(thresholdValue));
    }

    /**
     * Takes a boxed Double so that the plain constructor can pass null.
     */
    private ExternalEvent(int eventClass, int eventSubclass, long startDate, EventConstants.AlertCriticalityEnum criticality,
            String message, boolean keyIndicator, boolean managedExternally, MetricKey metricKey, Double thresholdValue) {
        this.eventClass = eventClass;
        this.eventSubclass = eventSubclass;
        this.startDate = startDate;
        this.updateDate = null;
        this.criticality = criticality;
        this.message = message;
        this.keyIndicator = keyIndicator;
        this.managedExternally = managedExternally;
        this.metricKey = metricKey;
        this.thresholdValue = thresholdValue;
    }

    /**
     * startDate is a primitive long, so this getter autoboxes it and never returns null.
     */
    public Long getStartDate() {
        return startDate;
    }

    /**
     * @return the time of the update for an update event, null for other events.
     */
    public Long getUpdateDate() {
        return updateDate;
    }

    public EventConstants.AlertCriticalityEnum getCriticality() {
        return criticality;
    }

    public String getMessage() {
        return message;
    }

    public void setCriticality(EventConstants.AlertCriticalityEnum criticality) {
        this.criticality = criticality;
    }
}
