package com.galvarex.alive.common.util;

/**
 * Keys of the audit log entries written by {@link AuditLogUtil}.
 */
public enum AuditLogParamKey {
    USER_ID("UserId"),
    USER_NAME("UserName"),
    AUTH_SOURCE("AuthSource"),
    SESSION_ID("Session"),
    USER_ACTION("UserAction");

    private final String key;

    AuditLogParamKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
