/*
 * Process-wide holder for the audit log. get returns the installed IAuditLog, or a no-op instance
 * before set has been called, so callers can always log without a null check. set can install a
 * non-null instance only once.
 */
package com.galvarex.alive.common.audit;

/**
 * Singleton instance holder
 *
 */
public class AuditLogHolder {
    private static IAuditLog instance;
    /**
     * Every DummyAuditLog method has an empty body, so entries logged before set are dropped
     * rather than queued.
     */
    private static final IAuditLog dummyInstance = new DummyAuditLog();

    /**
     * Dummy audit log that is used until actual audit log is set
     *
     */
    static class DummyAuditLog implements IAuditLog {

        @Override
        public void logInfo(String userId, String userName, String authSource, String sessionId,
                AuditAction auditAction, String postfixMessage,
                String privilegeKey) {
        }

        @Override
        public void logInfo(AuditAction auditAction, Object... args) {
        }

        @Override
        public void logSucceeded(AuditAction auditAction) {
        }

        @Override
        public void logSucceeded(String userId, String userName, String authSource, String sessionId,
                AuditAction auditAction) {
        }

        @Override
        public void logSucceeded(AuditAction auditAction, Object... args) {
        }

        @Override
        public void logSucceeded(String userId, String userName, String authSource, String sessionId,
                AuditAction auditAction, Object... args) {
        }

        @Override
        public void logFailed(AuditAction auditAction, String errorMessage) {
        }

        @Override
        public void logFailed(AuditAction auditAction, Throwable ex) {
        }

        @Override
        public void logFailed(String userId, String userName, String authSource, String sessionId,
                AuditAction auditAction, String errorMessage) {
        }

        @Override
        public void logFailed(String userId, String userName, String authSource, String sessionId,
                AuditAction auditAction, Throwable ex) {
        }

        @Override
        public void logFailed(AuditAction auditAction, String errorMessage, Object... args) {
        }

        @Override
        public void logFailed(AuditAction auditAction, Throwable ex, Object... args) {
        }

        @Override
        public void logFailed(String userId, String userName, String authSource, String sessionId,
                AuditAction auditAction, String errorMessage, Object... args) {
        }

        @Override
        public void logFailed(String userId, String userName, String authSource, String sessionId,
                AuditAction auditAction, Throwable ex, Object... args) {
        }
    }

    /**
     * Only a stored non-null instance blocks a later call. set(null) leaves the slot empty, so a
     * later set still succeeds, and get keeps returning the dummy in the meantime. A second
     * non-null call throws and keeps the first instance.
     */
    public static void set(IAuditLog inst) throws Exception {
        if (instance != null) {
            throw new Exception("Audit Log singleton instance already initialized");
        }

        instance = inst;
    }

    /**
     * Never returns null, because the dummy is created when the class loads.
     */
    public static IAuditLog get() {
        return instance != null ? instance : dummyInstance;
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private AuditLogHolder() {
        // Do nothing
    }

}
