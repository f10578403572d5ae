/*
 * Holds an immutable, serializable record of a resource key and a message, stamped with the
 * wall-clock time of construction. Equality and hashing cover all three fields, including that
 * timestamp.
 */
package com.galvarex.alive.common.adapter3.events;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.Objects;

@Deprecated
public class CrossVcVmMigratedEvent implements Serializable {

    private static final long serialVersionUID = -9107002236024993764L;

    private final ResourceKey resourceKey;
    private final String message;
    /**
     * Epoch milliseconds, read once in the constructor, so it records when the event object was
     * built.
     */
    private final long time;

    /**
     * Rejects a null key or message with IllegalArgumentException, so both getters never return
     * null.
     */
    public CrossVcVmMigratedEvent(ResourceKey resourceKey, String message) {
        if (resourceKey == null || message == null) {
            throw new IllegalArgumentException("Null parameters");
        }

        this.resourceKey = resourceKey;
        this.message = message;
        this.time = System.currentTimeMillis();
    }

    public ResourceKey getResourceKey() {
        return resourceKey;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "CrossVcVmMigratedEvent{" +
            "resourceKey=" + resourceKey +
            ", message='" + message + '\'' +
            ", time=" + time +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CrossVcVmMigratedEvent that = (CrossVcVmMigratedEvent) o;
        // Because time is compared, two events with equal key and message built a millisecond
        // apart are unequal and usually hash apart.
        return time == that.time && Objects.equals(resourceKey, that.resourceKey) && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceKey, message, time);
    }
}
