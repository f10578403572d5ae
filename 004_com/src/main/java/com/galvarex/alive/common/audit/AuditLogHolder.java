/*
 * Keeps one IAuditLog per AuditLogType and hands out the registered one, or a shared no-op logger
 * when none is registered for that type. set stores a logger under the type the logger reports for
 * itself, so registering a second logger of the same type replaces the first. Until set has been
 * called for a type, get returns the dummy for it and calls on it are silently dropped. The class
 * holds only static state and cannot be instantiated.
 */
package com.galvarex.alive.common.audit;

import java.util.HashMap;
import java.util.Map;

public class AuditLogHolder {

    /**
     * Keyed by each logger's own getAuditLogType(); filled only through set.
     */
    private final static Map<AuditLogType, IAuditLog> auditLogInstances = new HashMap<>();
    /**
     * Shared fallback that get returns for any type with no logger in the map.
     */
    private final static IAuditLog dummyInstance = new DummyAuditLog();

    /**
     * Implements each abstract IAuditLog method as a no-op and reports DEFAULT as its type; it is
     * never put into the map.
     */
    static class DummyAuditLog implements IAuditLog {

        @Override
        public void logInfo(String userId, String userName, String authSource, String sessionId, String clientIp, AuditAction auditAction, String postfixMessage, String privilegeKey) {
            // no-op
        }

        @Override
        public void logInfo(AuditAction auditAction, Object... args) {
            // no-op
        }

        @Override
        public void logSucceeded(AuditAction auditAction) {
            // no-op
        }

        @Override
        public void logSucceeded(String userId, String userName, String authSource, String sessionId, String clientIp, AuditAction auditAction) {
            // no-op
        }

        @Override
        public void logSucceeded(AuditAction auditAction, Object... args) {
            // no-op
        }

        @Override
        public void logSucceeded(String userId, String userName, String authSource, String sessionId, String clientIp, AuditAction auditAction, Object... args) {
            // no-op
        }

        @Override
        public void logFailed(AuditAction auditAction, String errorMessage) {
            // no-op
        }

        @Override
        public void logFailed(AuditAction auditAction, Throwable ex) {
            // no-op
        }

        @Override
        public void logFailed(String userId, String userName, String authSource, String sessionId, String clientIp, AuditAction auditAction, String errorMessage) {
            // no-op
        }

        @Override
        public void logFailed(String userId, String userName, String authSource, String sessionId, String clientIp, AuditAction auditAction, Throwable ex) {
            // no-op
        }

        @Override
        public void logFailed(AuditAction auditAction, String errorMessage, Object... args) {
            // no-op
        }

        @Override
        public void logFailed(AuditAction auditAction, Throwable ex, Object... args) {
            // no-op
        }

        @Override
        public void logFailed(String userId, String userName, String authSource, String sessionId, String clientIp, AuditAction auditAction, String errorMessage, Object... args) {
            // no-op
        }

        @Override
        public void logFailed(String userId, String userName, String authSource, String sessionId, String clientIp, AuditAction auditAction, Throwable ex, Object... args) {
            // no-op
        }

        @Override
        public AuditLogType getAuditLogType() {
            return AuditLogType.DEFAULT;
        }
    }

    public static void set(IAuditLog auditLog) throws Exception {
        // A null logger throws NullPointerException here, when its type is read.
        auditLogInstances.put(auditLog.getAuditLogType(), auditLog);
    }

    public static IAuditLog get(AuditLogType type) {
        // Never returns null, so callers can log without a null check.
        return auditLogInstances.get(type) != null ? auditLogInstances.get(type) : dummyInstance;
    }

    private AuditLogHolder() {
        // no-op
    }

}
