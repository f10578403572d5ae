/*
 * Lets a waiter block until a fixed number of work items have each called complete once.
 */
package com.galvarex.alive.common.util;

import java.util.concurrent.atomic.AtomicInteger;

public class CompletedEvent {

    private final AtomicInteger workItemCount;
    private final SyncEvent event;

    public CompletedEvent(int workItemCount) {
        // A count of zero could never reach zero through decrement, so the event would never fire.
        if (workItemCount <= 0) {
            throw new RuntimeException("Work item count should be positive number");
        }
        this.workItemCount = new AtomicInteger(workItemCount);
        this.event = new SyncEvent(false);
    }

    public boolean waitUntilCompleted(long timeout) {
        return event.waitForEvent(timeout);
    }

    public void complete() {
        // Only the call that brings the count to exactly zero sets the event. Extra calls push it
        // negative and do nothing.
        if (workItemCount.decrementAndGet() == 0) {
            this.event.setEvent();
        }
    }
}
