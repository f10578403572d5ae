package com.galvarex.alive.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An event that stays signaled once set. Threads wait for it with {@link #waitForEvent(long)};
 * a {@link MultiEventListener} registers to be told when it is set.
 */
public class SyncEvent {
    private boolean signaled;
    private final List<MultiEventListener> listeners = new ArrayList<>();

    public SyncEvent() {
        this(false);
    }

    /**
     * @param signaled the initial state of the event.
     */
    public SyncEvent(final boolean signaled) {
        this.signaled = signaled;
    }

    /**
     * Signals the event: wakes all waiting threads and notifies the registered listeners.
     */
    public void setEvent() {
        final List<MultiEventListener> toNotify;
        synchronized (this) {
            this.signaled = true;
            this.notifyAll();
            toNotify = new ArrayList<>(this.listeners);
        }
        for (MultiEventListener listener : toNotify) {
            listener.eventSignaled(this);
        }
    }

    /**
     * @return true if the event has been signaled.
     */
    public synchronized boolean checkEvent() {
        return this.signaled;
    }

    /**
     * Waits for the event to be signaled.
     * @param timeout The amount of time to wait in milliseconds, or 0 to wait indefinitely.
     * @return True if the event was signaled in the allotted time; false otherwise.
     */
    public synchronized boolean waitForEvent(final long timeout) {
        final long end = System.currentTimeMillis() + timeout;
        try {
            while (!this.signaled) {
                if (timeout == 0) {
                    this.wait();
                } else {
                    final long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    this.wait(left);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return this.signaled;
    }

    /**
     * Registers a listener to be notified when the event is signaled.
     * @return true if the event is already signaled (the listener is then not registered).
     */
    public synchronized boolean addEventListener(final MultiEventListener listener) {
        if (this.signaled) {
            return true;
        }
        this.listeners.add(listener);
        return false;
    }

    public synchronized void removeEventListener(final MultiEventListener listener) {
        this.listeners.remove(listener);
    }
}
