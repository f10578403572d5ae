/*
 * Serializable result of a guest alias request: an optional overall localized error, plus a status
 * per resource key that pairs SUCCESS or FAILURE with a localized message.
 */
package com.galvarex.alive.common.util.guestalias;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GuestAliasesResponse implements Serializable
{
    public static enum ActionStatus
    {
        SUCCESS, FAILURE;
    }

    public static class Status implements Serializable
    {
        private static final long serialVersionUID = 4287700445786025444L;
        /**
         * Package-private final fields, set once by the constructor; neither argument is
         * null-checked.
         */
        final ActionStatus status;
        final LocalizedMsg localizedMsg;

        public Status(ActionStatus status, LocalizedMsg localizedMsg)
        {
            this.status = status;
            this.localizedMsg = localizedMsg;
        }

        public ActionStatus getStatus()
        {
            return status;
        }

        public LocalizedMsg getLocalizedMsg()
        {
            return localizedMsg;
        }
    }

    private static final long serialVersionUID = -7670332140246293421L;
    /**
     * Stays null until setLocalizedErrorMessage is called; getLocalizedMsg returns it.
     */
    private LocalizedMsg localizedErrorMessage;
    private Map<ResourceKey, Status> statusMap = new HashMap<>();

    public LocalizedMsg getLocalizedMsg()
    {
        return localizedErrorMessage;
    }

    public void setLocalizedErrorMessage(final LocalizedMsg localizedErrorMessage)
    {
        this.localizedErrorMessage = localizedErrorMessage;
    }

    /**
     * Replaces the initial empty map with the caller's map, which may be null, so getStatusMap can
     * then return null.
     */
    public void setStatusMap(Map<ResourceKey, Status> statusMap)
    {
        this.statusMap = statusMap;
    }

    public Map<ResourceKey, Status> getStatusMap()
    {
        return statusMap;
    }
}
