/*
 * Generic task output for desired-state configuration work. It echoes the task type, task id and
 * resource id of a request and carries either a payload of type T or an error message. The status
 * is not set by the constructor and stays null until setConfigTaskStatus is called. Every field
 * has a setter, so a handler can build the result in steps.
 */
package com.vmware.vrops.nmp.task.config.desiredstate;

import com.vmware.vrops.nmp.task.TaskResult;

import java.util.UUID;

public class ConfigDesiredStateTaskResult<T> implements TaskResult {
    private static final long serialVersionUID = -8593450600302381522L;

    private ConfigDesiredStateTaskType configDesiredStateTaskType;
    /**
     * As with the input payload, the runtime object must be serializable for this result to
     * serialize.
     */
    private T results;
    private ConfigTaskStatus configTaskStatus;
    private String errorMessage;
    private UUID resourceId;
    private UUID taskId;

    /**
     * Both results and errorMessage are accepted, so a caller passes null for whichever does not
     * apply; nothing here checks that only one of them is set.
     */
    public ConfigDesiredStateTaskResult(final ConfigDesiredStateTaskType configDesiredStateTaskType,
                                        final UUID taskId,
                                        final UUID resourceId,
                                        final T results,
                                        final String errorMessage) {
        this.taskId = taskId;
        this.configDesiredStateTaskType = configDesiredStateTaskType;
        this.resourceId = resourceId;
        this.results = results;
        this.errorMessage = errorMessage;
    }

    public UUID getTaskId() {
        return taskId;
    }

    public void setTaskId(final UUID taskId) {
        this.taskId = taskId;
    }

    public UUID getResourceId() {
        return resourceId;
    }

    public void setResourceId(final UUID resourceId) {
        this.resourceId = resourceId;
    }

    public T getResults() {
        return results;
    }

    public void setResults(T results) {
        this.results = results;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ConfigDesiredStateTaskType getConfigDesiredStateTaskType() {
        return configDesiredStateTaskType;
    }

    public void setConfigDesiredStateTaskType(final ConfigDesiredStateTaskType configDesiredStateTaskType) {
        this.configDesiredStateTaskType = configDesiredStateTaskType;
    }

    public ConfigTaskStatus getConfigTaskStatus() {
        return configTaskStatus;
    }

    public void setConfigTaskStatus(final ConfigTaskStatus configTaskStatus) {
        this.configTaskStatus = configTaskStatus;
    }

    @Override
    public String toString() {
        // The task type and status are left out of this text.
        return String.format("ConfigDesiredStateTaskResult{taskId='%s', resourceId='%s', results='%s', errorMessage='%s'}", taskId, resourceId, results, errorMessage);
    }

}
