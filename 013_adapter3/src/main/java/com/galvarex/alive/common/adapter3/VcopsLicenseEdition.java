/*
 * Gives each license edition a translatable display name.
 */
package com.galvarex.alive.common.adapter3;

import com.vmware.vcops.common.l10n.LocalizedMsg;

public enum VcopsLicenseEdition
{
    NOT_LICENSED,
    FOUNDATION,
    CORE,
    STANDARD,
    ADVANCED,
    ENTERPRISE;
    
    public LocalizedMsg toLocalizedMsg()
    {
        switch (this)
        {
        case NOT_LICENSED:
            return LocalizedMsg._tr("Not licensed");
        case CORE:
            return LocalizedMsg._tr("Core");
        case STANDARD:
            return LocalizedMsg._tr("Standard");
        case ADVANCED:
            return LocalizedMsg._tr("Advanced");
        case ENTERPRISE:
            return LocalizedMsg._tr("Enterprise");
        case FOUNDATION:
            return LocalizedMsg._tr("Foundation");
        // Each of the six constants has its own case, so "Unknown" is returned only for a constant
        // added later without a matching case.
        default:
            return LocalizedMsg._tr("Unknown");
        }
    }
}
