/*
 * Receives the outcome of an asynchronous task by id, as either a result or an error.
 */
package com.vmware.vrops.nmp.task;

import java.util.UUID;

public interface AsyncTaskResponseHandler {
   void handleResult(final UUID taskId, final TaskResult nmpTaskResult);

   void handleError(final UUID taskId, final TaskError nmpTaskError);
}
