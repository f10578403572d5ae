/*
 * Lists the modules that write audit logs, each with the directory that holds its logs, the
 * file-name prefix of those logs and whether it runs in a remote collector. The paths are built
 * once, when the enum class is first initialized, from the ALIVE_BASE system property or the
 * VCOPS_DATA_VCOPS setting, so later changes to those settings are not seen.
 */
package com.galvarex.alive.common.util;

import java.io.File;

public enum Module {
    /**
     * For example, with ALIVE_BASE set to /opt/a on a Unix host, the directory is /opt/a/user/log
     * and the prefix is analytics.audit.
     */
    ANALYTICS(System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log", "analytics.audit", false),
    ANALYTICS_CHARGEBACK(System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log", "analytics.chargeback.audit", false),
    ANALYTICS_CHARGEBACK_MIGRATION(System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log", "analytics.chargebackmigration.audit", false),
    ANALYTICS_VCPOLICY_MIGRATION(System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log", "analytics.vcpolicymigration.audit", false),
    COLLECTOR(System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log", "collector.audit", true),
    OPSAPI(System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log", "opsapi.audit", true),
    CASA(getVcopsDataPath() + File.separator + "log", "casa.audit", true),
    /**
     * ALL has no directory and no prefix, so callers get null from both of those getters.
     */
    ALL(null, null, true);

    private final String directoryPath;
    private final String auditLogFilePrefix;
    private final boolean isInRemoteCollector;

    // Reads VCOPS_DATA_VCOPS from the system properties, falling back to the environment.
    private static String getVcopsDataPath() {
    	// The system property wins over an environment variable of the same name.
    	String vcops_data_vcops = System.getProperty("VCOPS_DATA_VCOPS");
    	if (vcops_data_vcops == null){
    		vcops_data_vcops = System.getenv("VCOPS_DATA_VCOPS");
    	}
    	return vcops_data_vcops;
    }
    
    Module(String directoryPath, String auditLogFilePrefix, boolean isInRemoteCollector) {
        this.directoryPath = directoryPath;
        this.auditLogFilePrefix = auditLogFilePrefix;
        this.isInRemoteCollector = isInRemoteCollector;
    }

    public String getAuditLogFilePrefix() {
        return auditLogFilePrefix;
    }

    public boolean isInRemoteCollector() {
        return isInRemoteCollector;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }
}
