/*
 * Names each audit log search function and pairs it with the string key that getKey returns.
 */
package com.galvarex.alive.common.audit;

public enum AuditLogFunction {
    FIND_LOGS_IN_DATE_RANGE("findLogsInDateRange"),
    FIND_LOGS_MATCHING_SEARCH_PARAMS("findLogsMatchingSearchParams");

    private String key = null;

    AuditLogFunction(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
