/*
 * Accepts files whose name starts with the module's audit log file prefix, comparing both in lower
 * case.
 */
package com.galvarex.alive.common.audit;

import com.galvarex.alive.common.util.Module;

import java.io.File;
import java.io.FileFilter;

public class AuditLogFileFilter implements FileFilter {
	private final Module module;

	public AuditLogFileFilter(Module legacyModule) {
		module = legacyModule;
	}

	@Override
	public boolean accept(File pathname) {
		return pathname.getName().toLowerCase().startsWith(module.getAuditLogFilePrefix().toLowerCase());
	}
}
