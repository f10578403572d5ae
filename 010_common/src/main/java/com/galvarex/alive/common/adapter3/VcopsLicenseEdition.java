/*
 * Lists license editions; toLocalizedMsg turns each one into a translatable display name through
 * _tr, with "Unknown" as the default branch.
 */
package com.galvarex.alive.common.adapter3;

import static com.vmware.vcops.common.l10n.LocalizedMsg._tr;

import com.vmware.vcops.common.l10n.LocalizedMsg;

public enum VcopsLicenseEdition {
	NOT_LICENSED,
	STANDARD,
	ADVANCED,
	ENTERPRISE;
	
	public LocalizedMsg toLocalizedMsg() {
		switch (this) {
			case NOT_LICENSED:
				return _tr("Not licensed");
			case STANDARD:
				return _tr("Standard");
			case ADVANCED:
				return _tr("Advanced");
			case ENTERPRISE:
				return _tr("Enterprise");
			default:
				return _tr("Unknown");
		}
	}
}
