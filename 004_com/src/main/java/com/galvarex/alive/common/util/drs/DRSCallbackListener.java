/*
 * Callback that receives the outcome of a management event, identified by its id.
 */
package com.galvarex.alive.common.util.drs;

import java.util.UUID;

public interface DRSCallbackListener
{
    public void handleManagementResult(final UUID eventId, final Integer result, final ManagementErrorResult drsResult);

}
