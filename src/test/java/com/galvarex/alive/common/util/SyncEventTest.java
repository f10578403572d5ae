/*
 * Tests SyncEvent signaling across threads, MultiEventListener waiting on several events at once,
 * and the stop signal of BaseThread.
 */
package com.galvarex.alive.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class SyncEventTest {

    /**
     * The 100 ms sleep lets the caller start waiting before the event is set. An interrupt returns
     * without setting it.
     */
    private static void setLater(final SyncEvent event) {
        new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            event.setEvent();
        }).start();
    }

    @Test
    public void eventSetInAnotherThreadWakesMultiEventListener() {
        SyncEvent[] events = { new SyncEvent(), new SyncEvent() };
        setLater(events[1]);
        // The listener returns the index of the event that was set, here 1.
        assertEquals(1, new MultiEventListener(events).waitForAnyEvent(10000));
        // already signaled: returned at once, and stays signaled for later waiters
        assertEquals(1, new MultiEventListener(events).waitForAnyEvent(10000));
        // The event stays set after the listeners returned, so a wait of 1 ms still succeeds.
        assertTrue(events[1].waitForEvent(1));
    }

    @Test
    public void timeoutReturnsFalse() {
        SyncEvent[] events = { new SyncEvent(), new SyncEvent() };
        // With no event set, the listener returns WAIT_TIMEOUT after 50 ms, and a single event's
        // wait returns false.
        assertEquals(MultiEventListener.WAIT_TIMEOUT, new MultiEventListener(events).waitForAnyEvent(50));
        assertFalse(events[0].waitForEvent(50));
    }

    @Test
    public void stopSignalEndsBaseThreadWaitingForIt() {
        final AtomicBoolean stopSeen = new AtomicBoolean();
        final SyncEvent running = new SyncEvent();
        BaseThread thread = new BaseThread("sync-event-test") {
            @Override
            public void run() {
                // This signal tells the test that run has begun before it asks for a stop.
                running.setEvent();
                // The assertion below holds only if a timeout of 0 here waits until stop is
                // signaled.
                stopSeen.set(waitForStopEvent(0));
            }
        };
        thread.start();
        assertTrue(running.waitForEvent(10000));
        // signalStopAndWait returns true once the thread has ended within 10 s.
        assertTrue(thread.signalStopAndWait(10000));
        assertTrue(stopSeen.get());
    }
}
