/*
 * Handlers take a task id and parameters, then pass the result, tagged with that id, to a
 * serializable callback.
 */
package com.vmware.vrops.nmp.task;

import java.io.Serializable;
import java.util.UUID;

public interface AsyncTaskHandler {

   interface AsyncNMPCallback extends Serializable {
      void sendResult(final UUID taskId, final TaskResult nmpTaskResult);
   }

   void onAsyncTask(final UUID taskId, final TaskParam nmpTaskParam, AsyncNMPCallback callback);
}
