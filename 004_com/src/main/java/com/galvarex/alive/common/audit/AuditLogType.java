/*
 * Names the separate audit logs a logger can serve, each constant carrying a log name. fromString
 * finds a constant by that name, ignoring case, and returns null when none matches.
 */
package com.galvarex.alive.common.audit;

public enum AuditLogType {
    DEFAULT("AuditLog"),
    CHARGEBACK("AuditLogChargeback"),
    CHARGEBACK_MIGRATION("AuditLogChargebackMigration"),
    VCPOLICY_MIGRATION("AuditLogVCPolicyMigration");

    private final String name;

    AuditLogType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static AuditLogType fromString(final String name) {
        for (AuditLogType auditLogType : values()) {
            if (auditLogType.name.equalsIgnoreCase(name)) {
                return auditLogType;
            }
        }
        return null;
    }
}
