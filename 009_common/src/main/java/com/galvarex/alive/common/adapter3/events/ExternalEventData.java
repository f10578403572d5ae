package com.galvarex.alive.common.adapter3.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The events collected for one resource in a collect cycle, and whether the
 * collector should raise a down alert for the resource.
 */
public class ExternalEventData implements Serializable {
    private static final long serialVersionUID = -6720583519018338207L;

    private final List<ExternalEvent> events;
    private boolean generateDownAlert;

    public ExternalEventData() {
        this.events = new ArrayList<ExternalEvent>();
        this.generateDownAlert = false;
    }

    public void addEvent(ExternalEvent event) {
        events.add(event);
    }

    public List<ExternalEvent> getEvents() {
        return events;
    }

    public void setGenerateDownAlert(boolean generateDownAlert) {
        this.generateDownAlert = generateDownAlert;
    }
}
