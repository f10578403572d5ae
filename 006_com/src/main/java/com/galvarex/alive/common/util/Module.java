/*
 * Names the audit data modules, each with an audit log directory, a log file name prefix and a
 * remote collector flag. The paths are built once, when the enum initializes, from the ALIVE_BASE
 * system property; CASA instead uses the VCOPS_DATA_VCOPS setting.
 */
package com.galvarex.alive.common.util;

import java.io.File;

/**
 * 
 * Audit Data modules
 *
 */
@SuppressWarnings("unused")
public enum Module {
	ANALYTICS(
               System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log"		/*path*/,
               "analytics.audit",
               false),
	COLLECTOR(
               System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log"		/*path*/,
			   "collector.audit",
			   true),
	OPSAPI(
               System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log"		/*path*/,
			   "opsapi.audit",
			   true),
	CASA(
               getVcopsDataPath() + File.separator + "log",		/*path*/
               "casa.audit",
               true),
	/**
	 * ALL has a null path and a null prefix, so code that reads them must handle null.
	 */
	ALL(null, null, true);

	private final  String 	directoryPath;
	private final  String 	auditLogFilePrefix;
	private final boolean 	isInRemoteCollector ;

	private Module(String directoryPath, String auditLogFilePrefix, boolean isInRemoteCollector) {
		this.directoryPath 				= directoryPath;
		this.auditLogFilePrefix 		= auditLogFilePrefix;
		this.isInRemoteCollector 		= isInRemoteCollector;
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

	/**
	 * Reads the system property first and falls back to the environment variable of the same name.
	 * If neither is set, it returns null, and the CASA path then begins with "null".
	 */
	private static String getVcopsDataPath() {
		String vcops_data_vcops = System.getProperty("VCOPS_DATA_VCOPS");
		if(vcops_data_vcops == null) {
			vcops_data_vcops = System.getenv("VCOPS_DATA_VCOPS");
		}
		return vcops_data_vcops;
	}
}
