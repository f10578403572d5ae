/*
 * Synchronous counterpart, in which the handler returns the task result directly.
 */
package com.vmware.vrops.nmp.task;

public interface TaskHandler {
   TaskResult onTask(final TaskParam taskParam);
}
