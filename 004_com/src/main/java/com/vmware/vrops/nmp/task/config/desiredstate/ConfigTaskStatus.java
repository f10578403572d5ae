package com.vmware.vrops.nmp.task.config.desiredstate;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ConfigTaskStatus {
    IN_PROGRESS("IN_PROGRESS"),
    SUCCEEDED("SUCCEEDED"),
    FAILED("FAILED");

    private final String value;

    ConfigTaskStatus(String value) {
        this.value = value;
    }

    @JsonCreator
    public static ConfigTaskStatus fromValue(String text) {
        for (ConfigTaskStatus e : ConfigTaskStatus.values()) {
            if (e.getValue().equalsIgnoreCase(text)) {
                return e;
            }
        }
        return null;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
