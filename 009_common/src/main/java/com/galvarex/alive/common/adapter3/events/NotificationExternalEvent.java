/*
 * Builds a plain ExternalEvent of class EVENT_CLASS_NOTIFICATION and subclass
 * EVENT_SUBCLASS_EXTEVENT, so it has no metric key or threshold, and adds a list of details.
 */
package com.galvarex.alive.common.adapter3.events;

import com.galvarex.alive.common.adapter3.KeyTypeValue;

import java.util.List;

/**
 * A notification event, with optional details.
 */
public class NotificationExternalEvent extends ExternalEvent {
    private static final long serialVersionUID = -1440257813805213906L;

    private final List<KeyTypeValue> details;

    public NotificationExternalEvent(long time, EventConstants.AlertCriticalityEnum criticality, String message,
            boolean managedExternally, List<KeyTypeValue> details) {
        super(EventConstants.EVENT_CLASS_NOTIFICATION, EventConstants.EVENT_SUBCLASS_EXTEVENT, time, criticality, message,
                managedExternally);
        // Stored as given, not copied.
        this.details = details;
    }
}
