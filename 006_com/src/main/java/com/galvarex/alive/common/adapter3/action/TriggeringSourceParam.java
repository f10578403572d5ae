/*
 * Describes what triggered an action: whether it was automated, which kind of source, and the id
 * and name of the event. SourceName pairs each constant with a display key, and fromKey maps a key
 * back to its constant. All fields are final and are set once by the constructor.
 */
package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;

public class TriggeringSourceParam implements Serializable {

    private static final long serialVersionUID = 1633703026116835906L;

    public enum SourceName {
        WLP_AUTOMATION("WLP Automation"),
        ALERT("Alert"),
        SCHEDULE("Schedule");

        private String key;

        private SourceName(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * Returns null for a null or unmatched key; for example "alert" finds nothing, because
         * equals is case-sensitive and the stored key is "Alert".
         */
        public static SourceName fromKey(String key) {
            if (key != null) {
                for (SourceName s : SourceName.values()) {
                    if (s.key.equals(key)) {
                        return s;
                    }
                }
            }
            return null;
        }
    }

    private final boolean automated;

    private final SourceName sourceName;

    private final String eventId;

    private final String eventName;

    public TriggeringSourceParam(boolean automated, SourceName sourceName, String eventId, String eventName) {
        this.automated = automated;
        this.sourceName = sourceName;
        this.eventId = eventId;
        this.eventName = eventName;
    }

    public boolean getIsAutomated() {
        return this.automated;
    }

    public SourceName getSourceName() {
        return this.sourceName;
    }

    /**
     * Gives null when no source was set instead of throwing.
     */
    public String getSourceNameKey() {
        return sourceName != null ? sourceName.getKey() : null;
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getEventName() {
        return this.eventName;
    }

    @Override
    public String toString() {
        // The sourceName part prints the constant name, such as ALERT, not its display key.
        return "TriggeringSourceParam{" +
                "automated=" + automated +
                ", sourceName='" + sourceName + '\'' +
                ", eventId='" + eventId + '\'' +
                ", eventName='" + eventName + '\'' +
                '}';
    }
}
