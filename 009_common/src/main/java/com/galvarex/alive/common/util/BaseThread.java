package com.galvarex.alive.common.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A base class that can be used to create a thread which can be signaled to stop
 * and waited for.
 */
public abstract class BaseThread {
    private static final Logger logger = LogManager.getLogger(BaseThread.class);

    /** The underlying java thread object. */
    private final Thread thread;

    /** The runnable used to execute this thread. */
    private final BaseThreadRunnable runnable;

    /**
     * Constructor.
     */
    public BaseThread() {
        // Wraps a Thread rather than extending it, so only start, stop, name and liveness are
        // exposed. Subclasses implement run() and poll checkStopEvent or waitForStopEvent to leave
        // promptly.
        this(new BaseThreadRunnable());
    }

    /**
     * Constructor.
     */
    public BaseThread(final String name) {
        this(new BaseThreadRunnable(), name);
    }

    /**
     * Constructor.
     */
    public BaseThread(final ThreadGroup group, final String name) {
        this(group, new BaseThreadRunnable(), name);
    }

    /**
     * Constructor.
     */
    private BaseThread(final BaseThreadRunnable runnable) {
        this.thread = new Thread(runnable);
        this.runnable = runnable;
        // The back-reference is set before the thread can be started. BaseThreadRunnable.run
        // relies on it being non-null.
        runnable.baseThread = this;
    }

    /**
     * Constructor.
     */
    private BaseThread(final BaseThreadRunnable runnable, final String name) {
        this.thread = new Thread(runnable, name);
        this.runnable = runnable;
        runnable.baseThread = this;
    }

    /**
     * Constructor.
     */
    private BaseThread(final ThreadGroup group, final BaseThreadRunnable runnable, final String name) {
        this.thread = new Thread(group, runnable, name);
        this.runnable = runnable;
        runnable.baseThread = this;
    }

    /**
     * Starts this thread, which then calls the run method.
     */
    public void start() {
        this.thread.start();
    }

    /**
     * Returns the thread's name.
     * @return The thread's name.
     */
    public String getName() {
        return this.thread.getName();
    }

    /**
     * Sets the thread's name.
     * @param name The thread's name.
     */
    public void setName(final String name) {
        this.thread.setName(name);
    }

    /**
     * Interrupt the thread.
     */
    public void interrupt(){
        this.thread.interrupt();
    }

    /**
     * Returns the livedness of the thread.
     * @return The livedness of the thread.
     */
    public boolean isAlive() {
        return this.thread.isAlive();
    }

    /**
     * The work performed by the thread.
     */
    public abstract void run();

    /**
     * Sends a signal to stop the thread and waits for the thread to exit.
     */
    public void signalStopAndWait() {
        if (logger.isInfoEnabled()) {
            logger.info("Stopping " + this.thread.getName() + "...");
        }

        // An unstarted thread never sets finishEvent, so waiting on it would block forever.
        // Setting only the stop event makes a later start() skip run().
        if (this.thread.getState() != Thread.State.NEW) {
            this.runnable.signalStopAndWait();
        } else {
            // .. pre-empt the run method
            this.runnable.stopEvent.setEvent();
        }
    }

    /**
     * Sends a signal to stop the thread and waits for the thread to exit.
     * @param timeout The amount of time to wait for the thread to exit in milliseconds.
     * @return True if the thread exited in the allotted time; false otherwise.
     */
    public boolean signalStopAndWait(final long timeout) {
        boolean signaled;

        if (logger.isInfoEnabled()) {
            logger.info("Stopping " + this.thread.getName() + "...");
        }

        if (this.thread.getState() != Thread.State.NEW) {
            signaled = this.runnable.signalStopAndWait(timeout);
        } else {
            // .. pre-empt the run method
            this.runnable.stopEvent.setEvent();
            // Reported as exited even though no thread ran, because run() will be skipped if the
            // thread is started later.
            signaled = true;
        }

        return signaled;
    }

    /**
     * Waits for a stop signal.
     *
     * @param timeout The amount of time to wait in milliseconds or 0 if an indefinite amount of time is acceptable.
     * @return True if a stop signal was received in the allotted time; false otherwise.
     */
    protected boolean waitForStopEvent(final long timeout) {
        return this.runnable.waitForStopEvent(timeout);
    }

    /**
     * Checks whether a stop signal has been received.
     * @return True if a stop signal has been received; false otherwise.
     */
    protected boolean checkStopEvent() {
        return this.runnable.checkStopEvent();
    }

    /**
     * A private class that implements {@link Runnable}.
     */
    private static class BaseThreadRunnable implements Runnable {
        private BaseThread baseThread;
        private final SyncEvent stopEvent;
        private final SyncEvent finishEvent;

        /**
         * Constructor.
         */
        public BaseThreadRunnable() {
            super();
            this.stopEvent = new SyncEvent();
            this.finishEvent = new SyncEvent();
        }

        /**
         * Runs the thread.
         */
        @Override
        public void run() {
            // Every BaseThread constructor sets this before the thread object exists.
            assert (this.baseThread != null);

            final String name = this.baseThread.getName();

            if (logger.isInfoEnabled()) {
                logger.info("Thread " + name + " run called...");
            }

            try {
                // If the stopEvent was signaled before the thread was started,
                // then don't perform any action.
                if (this.stopEvent.checkEvent() == false) {
                    this.baseThread.run();
                }
            } catch (Throwable t) {
                logger.error("Thread " + name + " threw an uncaught exception. Exception was:  " + t.toString(), t);
                // Rethrown after logging so the thread's uncaught-exception handling still sees
                // the error.
                throw t;
            } finally {
                // Set in finally so callers in signalStopAndWait are released even when run()
                // throws.
                this.finishEvent.setEvent();
            }

            if (logger.isInfoEnabled()) {
                logger.info("Thread " + name + " has finished execution.");
            }
        }

        /**
         * Sends a signal to stop the thread and waits for the thread to exit.
         */
        public void signalStopAndWait() {
            // A timeout of 0 is the indefinite wait, matching the meaning documented on
            // waitForStopEvent.
            this.signalStopAndWait(0L);
        }

        /**
         * Sends a signal to stop the thread and waits for the thread to exit.
         * @param timeout The amount of time to wait for the thread to exit in milliseconds.
         * @return True if the thread exited in the allotted time; false otherwise.
         */
        public boolean signalStopAndWait(final long timeout) {
            // The stop flag is set before the interrupt, so a run loop woken by the interrupt
            // finds the stop signal when it checks.
            this.stopEvent.setEvent();
            // Interrupting breaks the thread out of blocking calls such as sleep or wait.
            this.baseThread.interrupt();
            return this.finishEvent.waitForEvent(timeout);
        }

        /**
         * Waits for a stop signal.
         *
         * @param timeout The amount of time to wait in milliseconds or 0 if an indefinite amount of time is acceptable.
         * @return True if a stop signal was received in the allotted time; false otherwise.
         */
        protected boolean waitForStopEvent(final long timeout) {
            return this.stopEvent.waitForEvent(timeout);
        }

        /**
         * Checks whether a stop signal has been received.
         * @return True if a stop signal has been received; false otherwise.
         */
        protected boolean checkStopEvent() {
            return this.stopEvent.checkEvent();
        }

    }
}
