package com.galvarex.alive.common.util;

/**
 * This class can be used to signal if any one of one or more events has occurred.
 */
public class MultiEventListener {

    /**
     * The target events.
     */
    private final SyncEvent [] events;

    /**
     * Returned when the wait timed out without any event occurring.
     */
    public final static int WAIT_TIMEOUT = -1;

    /**
     * Returned when the waiting thread was interrupted.
     */
    public final static int INTERRUPTED_EXCEPTION = -2;

    /**
     * The index of the first target that signaled.
     */
    private int eventIndex = -1;

    /**
     * Creates a new listener.
     * @param events The events of interest.
     */
    public MultiEventListener(final SyncEvent [] events) {
        this.events = events;
    }

    /**
     * Waits for any one of the events to occur.
     * @param timeout The amount of time to wait, in milliseconds.  If 0, the wait is indefinite.
     * @return The event that signaled if an event occurred (0-n); otherwise WAIT_TIMEOUT (-1) for the timout case
     * or INTERRUPTED_EXCEPTION if the thread that called waitForAnyEvent was interrupted.
     */
    public int waitForAnyEvent(final long timeout) {
        // Reset so a reused listener does not report the previous call's result.
        this.eventIndex = -1;

        if (this.events != null && this.events.length > 0) {
            // .. add this object to the listeners for each of the events of interest.  If one of them is already signaled, then break out and stop.
            for (int ii = 0; ii < this.events.length; ++ii) {
                // A true result means this event had already signaled, so its index is returned
                // without waiting.
                if (this.events[ii].addEventListener(this)) {
                    return ii;
                }
            }

            try {
                // .. nothing has completed yet; wait for an event.
                synchronized (this) {
                    // .. wait only if nothing has signaled yet.
                    if (this.eventIndex == -1) {
                        if(timeout == 0) {
                            this.wait();    // .. wait indefinitely
                        } else {
                            this.wait(timeout);
                        }
                    }
                }
            } catch (InterruptedException ex) {
                return INTERRUPTED_EXCEPTION;
            } finally {
                // Listeners are removed on timeout, on signal and on interruption alike.
                for (int ii = 0; ii < this.events.length; ++ii) {
                    this.events[ii].removeEventListener(this);
                }
            }
        }

        // Returns -1 (WAIT_TIMEOUT) on timeout, and also when events is null or empty.
        return this.eventIndex;
    }


    /**
     * Notifies the listener that one of the events of interest has occurred.
     * @param event The event that has occurred.
     */
    void eventSignaled(final SyncEvent event) {
        synchronized (this) {
            // Only the first signal is recorded. Later signals still notify but do not change the
            // index.
            if (this.eventIndex == -1) {
                // Keeping track of the first target that signaled.
                for (int ii = 0; ii < this.events.length; ++ii) {
                    if (event == this.events[ii]) {
                        this.eventIndex = ii;
                        break;
                    }
                }
            }

            this.notify();
        }
    }
}
