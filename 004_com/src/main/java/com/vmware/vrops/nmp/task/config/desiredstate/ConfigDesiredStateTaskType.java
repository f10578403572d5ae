/*
 * Three desired-state task kinds, each backed by a string equal to its name, which Jackson uses to
 * write and read them.
 */
package com.vmware.vrops.nmp.task.config.desiredstate;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ConfigDesiredStateTaskType {
    RESOURCE_SCHEMA("RESOURCE_SCHEMA"),
    CURRENT_STATE("CURRENT_STATE"),
    DRIFT_RESULT("DRIFT_RESULT");

    private final String value;

    ConfigDesiredStateTaskType(String value) {
        this.value = value;
    }

    @JsonCreator
    public static ConfigDesiredStateTaskType fromValue(String text) {
        for (ConfigDesiredStateTaskType e : ConfigDesiredStateTaskType.values()) {
            if (String.valueOf(e.getValue()).equalsIgnoreCase(text)) {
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
        return String.valueOf(value);
    }
}
