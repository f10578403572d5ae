/*
 * Serializable holder for the localized error messages reported for one datacenter; it requires at
 * least one message.
 */
package com.galvarex.alive.common.util.drs;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.util.List;

public class DatacenterErrorInfo
    implements Serializable
{
    private static final long serialVersionUID = -3326796888424870603L;
    private final List<LocalizedMsg> errorMessages;

    public DatacenterErrorInfo(final List<LocalizedMsg> errorMessages)
    {
        if (errorMessages == null || errorMessages.isEmpty())
        {
            throw new IllegalArgumentException("errorMessage cannot be null or empty");
        }

        // The list is kept as passed, not copied, so later changes by the caller show through
        // getErrorMessages.
        this.errorMessages = errorMessages;
    }

    public List<LocalizedMsg> getErrorMessages()
    {
        return errorMessages;
    }

    @Override
    public String toString()
    {
        return "DatacenterErrorInfo{" +
            "errorMessages=" + errorMessages +
            '}';
    }
}
