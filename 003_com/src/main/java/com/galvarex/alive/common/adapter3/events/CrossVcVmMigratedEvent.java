package com.galvarex.alive.common.adapter3.events;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.Objects;

/**
 * Immutable migration event. resourceKey is never null. sourceResourceKey is null for the message
 * constructor, and message is null for the two-key constructor.
 */
@Deprecated
public class CrossVcVmMigratedEvent implements Serializable
{
    private static final long serialVersionUID = -9107002236024993764L;

    private final ResourceKey sourceResourceKey;

    private final ResourceKey resourceKey;

    private final String message;

    private final long time;

    /**
     * Construct a VM migrated event with a target resource and a message.
     */
    public CrossVcVmMigratedEvent(ResourceKey targetResourceKey, String message) {
        if (targetResourceKey == null || message == null) {
            throw new IllegalArgumentException("Null parameters(targetResourceKey or message)");
        }
        this.resourceKey = targetResourceKey;
        this.sourceResourceKey = null;
        this.message = message;
        // Milliseconds since the epoch, taken at construction.
        this.time = System.currentTimeMillis();
    }

    /**
     * Construct a VM migrated event, where from and to VM resources are provided.
     */
    public CrossVcVmMigratedEvent(ResourceKey sourceResourceKey, ResourceKey targetResourceKey) {
        if (sourceResourceKey == null || targetResourceKey == null) {
            throw new IllegalArgumentException("Null parameters(sourceResourceKey or targetResourceKey)");
        }
        this.sourceResourceKey = sourceResourceKey;
        this.resourceKey = targetResourceKey;
        this.message = null;
        this.time = System.currentTimeMillis();
    }

    /**
     * Event target resource.
     *
     * @return resource key
     */
    public ResourceKey getResourceKey() {
        return resourceKey;
    }

    /**
     * Event source resource, null if it was not provided.
     *
     * @return resource key
     */
    public ResourceKey getSourceResourceKey() {
        return sourceResourceKey;
    }

    /**
     * Vm migrated message, null if it was not provided.
     *
     * @return message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Event timestamp.
     *
     * @return event timestamp
     */
    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "CrossVcVmMigratedEvent" +
                "{sourceResourceKey=" + sourceResourceKey +
                ", targetResourceKey=" + resourceKey +
                ", message='" + message + '\'' +
                ", time=" + time +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        CrossVcVmMigratedEvent that = (CrossVcVmMigratedEvent) object;
        // time takes part in equality. Two events built from the same arguments are equal only if
        // they were created in the same millisecond.
        return time == that.time
                && Objects.equals(sourceResourceKey, that.sourceResourceKey)
                && Objects.equals(resourceKey, that.resourceKey)
                && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal events hash alike.
        return Objects.hash(sourceResourceKey,
                resourceKey,
                message,
                time);
    }
}
