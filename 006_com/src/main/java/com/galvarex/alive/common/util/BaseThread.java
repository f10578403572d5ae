/*
 * Wraps a Thread so that subclasses supply only run(), while this class handles start, naming,
 * interrupt and cooperative stopping. Each instance owns a private runnable that points back to
 * it. The thread executes that runnable, which calls the subclass's run() unless a stop was
 * already signaled, and then sets a finish event even if run throws. Stopping sets the stop event,
 * interrupts the thread and waits on the finish event. Subclass code notices the stop by polling
 * checkStopEvent or by waiting in waitForStopEvent.
 */
package com.galvarex.alive.common.util;

import org.apache.log4j.Logger;

public abstract class BaseThread {

    private final static Logger logger = Logger.getLogger(BaseThread.class);

    private final Thread thread;
    private final BaseThreadRunnable runnable;

    public BaseThread() {
        this(new BaseThreadRunnable());
    }

    public BaseThread(String name) {
        this(new BaseThreadRunnable(), name);
    }

    public BaseThread(ThreadGroup group, String name) {
        this(group, new BaseThreadRunnable(), name);
    }

    private BaseThread(BaseThreadRunnable runnable) {
        this.thread = new Thread(runnable);
        this.runnable = runnable;
        // The back-reference is set before start() can be called, which is why the assert in run
        // holds.
        runnable.baseThread = this;
    }

    private BaseThread(BaseThreadRunnable runnable, String name) {
        this.thread = new Thread(runnable, name);
        this.runnable = runnable;
        runnable.baseThread = this;
    }

    private BaseThread(ThreadGroup group, BaseThreadRunnable runnable, String name) {
        this.thread = new Thread(group, runnable, name);
        this.runnable = runnable;
        runnable.baseThread = this;
    }

    public void start() {
        thread.start();
    }

    public String getName() {
        return thread.getName();
    }

    public void setName(String name) {
        thread.setName(name);
    }

    public void interrupt() {
        thread.interrupt();
    }

    public boolean isAlive() {
        return thread.isAlive();
    }

    public abstract void run();

    public void signalStopAndWait() {
        if(logger.isInfoEnabled()){
            logger.info("Stopping " + thread.getName() + "...");
        }
        // A thread that was never started would never set the finish event, so only the stop flag
        // is set. A later start then skips the subclass's run.
        if (thread.getState() != Thread.State.NEW) {
            runnable.signalStopAndWait();
        } else {
            runnable.stopEvent.setEvent();
        }
    }

    /**
     * The method will block and wait for the thread to finish execution.
     * @param timeout - wait at most 'timeout' millis
     * @return true if thread has stopped within specified timeout
     */
    public boolean signalStopAndWait(long timeout) {
        if(logger.isInfoEnabled()){
            logger.info("Stopping " + thread.getName() + "...");
        }
        boolean signaled;
        // Same NEW check as the untimed version; an unstarted thread counts as stopped and returns
        // true at once.
        if (thread.getState() != Thread.State.NEW) {
            signaled = runnable.signalStopAndWait(timeout);
        } else {
            runnable.stopEvent.setEvent();
            signaled = true;
        }
        return signaled;
    }

    /**
     * For subclass loops: blocks up to timeout on the stop event instead of sleeping, so a stop
     * request cuts the wait short.
     */
    protected boolean waitForStopEvent(long timeout){
        return runnable.waitForStopEvent(timeout);
    }

    protected boolean checkStopEvent(){
        return runnable.checkStopEvent();
    }

    private static class BaseThreadRunnable implements Runnable {

        private BaseThread baseThread;
        private final SyncEvent stopEvent = new SyncEvent();
        private final SyncEvent finishEvent = new SyncEvent();

        @Override
        public void run() {
            assert (baseThread != null);
            final String threadName = baseThread.getName();
            if(logger.isInfoEnabled()){
                logger.info("Thread " + threadName + " run called...");
            }
            try {
                // A stop signaled before start leaves the thread to finish without running
                // subclass code.
                if ( !stopEvent.checkEvent() ) {
                    baseThread.run();
                }
            } catch (Throwable t) {
                logger.error("Thread " + threadName + " threw an uncaught exception. Exception was:  " + t.toString(), t);
                // Rethrown after logging so the thread still dies with the original throwable,
                // while finally has already set the finish event.
                throw t;
            } finally {
                // Set even when run throws, so threads waiting in signalStopAndWait are released.
                finishEvent.setEvent();
            }
            if(logger.isInfoEnabled()){
                logger.info("Thread " + threadName + " has finished execution.");
            }
        }

        public void signalStopAndWait() {
            signalStopAndWait(0);
        }

        public boolean signalStopAndWait(long timeout) {
            // The stop event is set before the interrupt, so code woken from a blocking call
            // already sees the stop.
            stopEvent.setEvent();
            baseThread.interrupt();
            // The result is whatever the finish-event wait reports, which the timed public method
            // passes straight back.
            return finishEvent.waitForEvent(timeout);
        }

        protected boolean waitForStopEvent(long timeout){
            return stopEvent.waitForEvent(timeout);
        }

        protected boolean checkStopEvent(){
            return stopEvent.checkEvent();
        }
    }
}
