/*
 * Generic task input for desired-state configuration work, tagging a payload of type T with a task
 * type, a task id and a resource id. Every field has a setter, so an instance can be filled or
 * retagged after construction.
 */
package com.vmware.vrops.nmp.task.config.desiredstate;

import com.vmware.vrops.nmp.task.TaskParam;

import java.util.UUID;

public class ConfigDesiredStateTaskParam<T> implements TaskParam {

    private static final long serialVersionUID = -8593450600302381522L;

    private ConfigDesiredStateTaskType configDesiredStateTaskType;
    /**
     * T is unbounded, yet Java serialization of this object fails unless the runtime payload is
     * itself serializable.
     */
    private T inputData;
    private UUID resourceId;
    private UUID taskId;

    /**
     * Arguments come in the order task type, task id, resource id, payload. The payload parameter
     * is named schema but is stored as inputData.
     */
    public ConfigDesiredStateTaskParam(final ConfigDesiredStateTaskType configDesiredStateTaskType,
                                       final UUID taskId,
                                       final UUID resourceId,
                                       final T schema) {
        this.configDesiredStateTaskType = configDesiredStateTaskType;
        this.taskId = taskId;
        this.resourceId = resourceId;
        this.inputData = schema;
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

    public void setResourceId(UUID resourceId) {
        this.resourceId = resourceId;
    }

    public T getInputData() {
        return inputData;
    }

    public void setInputData(final T inputData) {
        this.inputData = inputData;
    }

    public ConfigDesiredStateTaskType getConfigDesiredStateTaskType() {
        return configDesiredStateTaskType;
    }

    public void setConfigDesiredStateTaskType(final ConfigDesiredStateTaskType configDesiredStateTaskType) {
        this.configDesiredStateTaskType = configDesiredStateTaskType;
    }

    @Override
    public String toString() {
        // The task type is left out, and inputData appears through its own toString.
        return String.format("ConfigDesiredStateTaskParam{taskId='%s', resourceId='%s', inputData='%s'}", taskId, resourceId, inputData);
    }

}
