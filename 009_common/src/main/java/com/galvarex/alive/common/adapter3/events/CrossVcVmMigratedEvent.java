package com.galvarex.alive.common.adapter3.events;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.Objects;

/**
 * Event object for marking the resource as migrated to a different server.
 */
@Deprecated
public class CrossVcVmMigratedEvent implements Serializable
{
    /**
     * Fixed so that instances serialized earlier still deserialize; changing it makes reading them
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = -9107002236024993764L;

    /**
     * Null when built from a target key and a message. The message is null when built from source
     * and target keys, so exactly one of the two is set.
     */
    private final ResourceKey sourceResourceKey;
    private final ResourceKey resourceKey;
    private final String message;
    private final long time;

    /**
     * Constructor.
     * @param targetResourceKey the resourceKey
     * @param message the event details.
     */
    public CrossVcVmMigratedEvent(ResourceKey targetResourceKey, String message)
    {
        if (targetResourceKey == null || message == null)
        {
            throw new IllegalArgumentException("Null parameters(targetResourceKey or message)");
        }
        this.resourceKey = targetResourceKey;
        this.sourceResourceKey = null;
        this.message = message;
        // Creation time in epoch milliseconds, taken here and never passed in.
        this.time = System.currentTimeMillis();
    }

    /**
     * Constructor.
     * @param sourceResourceKey the resourceKey of source
     * @param targetResourceKey the resourceKey of target
     */

    public CrossVcVmMigratedEvent(ResourceKey sourceResourceKey, ResourceKey targetResourceKey)
    {
        if (sourceResourceKey == null || targetResourceKey == null)
        {
            throw new IllegalArgumentException("Null parameters(sourceResourceKey or targetResourceKey)");
        }
        this.sourceResourceKey = sourceResourceKey;
        this.resourceKey = targetResourceKey;
        this.message = null;
        this.time = System.currentTimeMillis();
    }

    /**
     * Get target resource resourceKey.
     * @return the resourceKey target
     */
    public ResourceKey getResourceKey()
    {
        return resourceKey;
    }

    /**
     * Get source resource resourceKey.
     * @return the resourceKey of source
     */

    public ResourceKey getSourceResourceKey()
    {
        return sourceResourceKey;
    }

    /**
     * Get the event details.
     * @return the message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * Get the event timestamp.
     * @return the time
     */
    public long getTime()
    {
        return time;
    }

    @Override
    public String toString()
    {
        return "CrossVcVmMigratedEvent{" +
                "sourceResourceKey=" + sourceResourceKey +
                ", targetResourceKey=" + resourceKey +
                ", message='" + message + '\'' +
                ", time=" + time +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CrossVcVmMigratedEvent that = (CrossVcVmMigratedEvent) o;
        // The time takes part in equality, so two events with the same keys and message are equal
        // only if they were created in the same millisecond.
        return time == that.time &&
                Objects.equals(sourceResourceKey, that.sourceResourceKey) &&
                Objects.equals(resourceKey, that.resourceKey) &&
                Objects.equals(message, that.message);
    }

    @Override
    public int hashCode()
    {
        // Uses the same four fields as equals, so equal events always have equal hashes.
        return Objects.hash(sourceResourceKey, resourceKey, message, time);
    }

}
