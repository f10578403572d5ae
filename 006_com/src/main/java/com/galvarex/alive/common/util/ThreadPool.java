/*
 * Runs WorkItem tasks on a fixed number of non-daemon threads in a named ThreadGroup, and makes
 * submitters wait rather than fail when the bounded queue is full. addWork marks the item
 * scheduled, counts it and passes it to execute, wrapped in WorkerItem by default so that a thrown
 * error is only logged. afterExecute then clears the scheduled flag and lowers the count, so the
 * count covers queued items as well as running ones. stop shuts the pool down and waits up to
 * stopTimeoutInSeconds for the queued and running work to finish.
 */
package com.galvarex.alive.common.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class ThreadPool extends ThreadPoolExecutor
{
    private static final Logger logger = Logger.getLogger(ThreadPool.class);

    protected final ThreadGroup threadGroup;
    
    /**
     * Raised by addWork before execute and lowered in afterExecute, so it counts items that are
     * waiting in the queue as well as those running.
     */
    protected final AtomicInteger workItemsInProcess = new AtomicInteger(0);
    /**
     * Upper bound, in seconds, on how long stop waits for termination; it must be set before stop
     * is called to have any effect.
     */
    protected int stopTimeoutInSeconds = 30;

    public ThreadPool(int threadCount, String name, int priority)
    {
        // The queue holds ten items per thread; for example, 4 threads give room for 40 waiting
        // items before submitters start to block.
        this(threadCount, name, new ArrayBlockingQueue<Runnable>(threadCount*10), priority);
    }

    public ThreadPool(int threadCount, String name)
    {
        // The priority 5 equals Thread.NORM_PRIORITY, the same default that the queue-taking
        // constructor uses.
        this(threadCount, name, new ArrayBlockingQueue<Runnable>(threadCount*10), 5);
    }

    public ThreadPool(int threadCount, String name, BlockingQueue<Runnable> workItemQueue)
    {
        this(threadCount, name, workItemQueue, Thread.NORM_PRIORITY);
    }
    
    public ThreadPool(int threadCount, String name, BlockingQueue<Runnable> workItemQueue, int priority)
    {
        this(threadCount, name, workItemQueue, priority, new ThreadGroup(name));
    }

    public ThreadPool(int threadCount, String name, BlockingQueue<Runnable> workItemQueue, int priority, long keepAliveTime)
    {
        this(threadCount, name, workItemQueue, priority, keepAliveTime, new ThreadGroup(name));
    }
    
    private ThreadPool(int threadCount, String name, BlockingQueue<Runnable> workItemQueue, int priority, ThreadGroup threadGroup)
    {
        this(threadCount, name, workItemQueue, priority, 0, threadGroup);
    }
    
    private ThreadPool(int threadCount, String name, BlockingQueue<Runnable> workItemQueue, int priority, long keepAliveTime, ThreadGroup threadGroup)
    {
        // Core and maximum size are both threadCount, so the pool never grows past it and extra
        // work goes to the queue. Once the queue is full, execute hands the task to
        // CallerBlocksPolicy. keepAliveTime is read in milliseconds.
        super(threadCount, threadCount, keepAliveTime, TimeUnit.MILLISECONDS, workItemQueue, new WorkerThreadFactory(name, threadGroup, priority),
                new CallerBlocksPolicy(workItemQueue));
        this.threadGroup = threadGroup;
        // A supplied queue that already holds tasks is logged. The assert fires only when
        // assertions are enabled, so otherwise construction goes on.
        if(!workItemQueue.isEmpty()) 
        {
            logger.error("Queue is not Empty!");
            assert workItemQueue.isEmpty() : "Queue is not Empty!";
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r)
    {
        super.beforeExecute(t, r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t)
    {        
        // Items from addWork arrive wrapped in WorkerItem by default, or as the WorkItem itself
        // when wrap is false. Both paths clear the same item's scheduled flag.
        if(WorkerItem.class.isInstance(r))
        {
			WorkItem workItem = ((WorkerItem) r).target;
			workItem.setScheduled(false);
        }
        else if(WorkItem.class.isInstance(r))
        {
        	WorkItem workItem = (WorkItem) r;
			workItem.setScheduled(false);
        }
        workItemsInProcess.decrementAndGet();
        super.afterExecute(r, t);
    }
    
    // Blocks the submitting thread until the queue has room, unless the pool is shut down
    public static class CallerBlocksPolicy implements RejectedExecutionHandler
    {
        BlockingQueue<Runnable> workItemQueue;
        
        public CallerBlocksPolicy(BlockingQueue<Runnable> workItemQueue)
        {
            this.workItemQueue = workItemQueue;
        }

        /**
         * Called when execute cannot queue r. put waits for space, so the caller stalls until a
         * worker frees a slot. After shutdown the task is dropped without an exception, and an
         * interrupt during the wait reaches the caller as RejectedExecutionException.
         */
        public void rejectedExecution(Runnable r, ThreadPoolExecutor ex)
        {
            if (!ex.isShutdown()) 
              {
                try
                {
                    workItemQueue.put(r);
                } catch (InterruptedException e)
                {
                    throw new RejectedExecutionException(e);
                }
                  
              }
        }
    }

    public int numberWorkItems()
    {
        return workItemsInProcess.get();
    }

    public void stop()
    {
        shutdown();
        
        logger.info(String.format("Waiting for %d '%s' worker threads to be terminated...", threadGroup.activeCount(), threadGroup.getName()));
        
        boolean result = false;
		try {
			// shutdown still lets already queued items run. awaitTermination returns false if they
			// have not all finished within the timeout, and stop returns either way without
			// forcing them to end.
			result = awaitTermination(stopTimeoutInSeconds, TimeUnit.SECONDS);
			if (result) logger.info("All '" + threadGroup.getName() + "' worker threads terminated successfully");
			else logger.warn("Timeout elapsed before '" + threadGroup.getName() + "' worker threads termination.");
		} catch (InterruptedException e) {
			logger.error(String.format("Exception in ThreadPool while stopping: %s", e.toString()));
		}
    }

    public void putWork(WorkItem workItem) throws InterruptedException
    {
        addWork(workItem, true);
    }

    public void addWork(WorkItem workItem)
    {
        addWork(workItem, true);
    }
    
    /**
     * The method is synchronized, so while the policy blocks in put on a full queue, other
     * submitters wait on this pool's monitor. The flag and the count are set before execute, so
     * afterExecute can never run first and drive the count below zero.
     */
    public synchronized void addWork(WorkItem workItem, boolean wrap)
    {
        workItem.setScheduled(true);
		workItemsInProcess.incrementAndGet();
		if (wrap) execute(new WorkerItem(workItem));
		else execute(workItem);

    }

    static class WorkerThreadFactory implements ThreadFactory
    {
        private final AtomicInteger threadNumber = new AtomicInteger(0);
        private final String name;
        private final ThreadGroup threadGroup;
        private final int priority;

        public WorkerThreadFactory(String name, ThreadGroup threadGroup, int priority)
        {
            this.name = name;
            this.threadGroup = threadGroup;
            this.priority = priority;
        }

        /**
         * Threads are numbered from 1, for example "jobs worker thread 1". A new thread inherits
         * daemon status and priority from the thread that creates it, so both are reset here.
         * Non-daemon threads keep the JVM alive until the pool stops.
         */
        public Thread newThread(Runnable r)
        {
            Thread t = new Thread(threadGroup, r, String.format("%s worker thread %d", name, threadNumber.incrementAndGet()));
            if (t.isDaemon()) t.setDaemon(false);
            if (t.getPriority() != priority) t.setPriority(priority);
            return t;
        }
    }

    protected class WorkerItem implements Runnable
    {
        public final WorkItem target;
        public WorkerItem(WorkItem workItem)
        {
        	target = workItem;
        }

        @Override
        public void run()
        {
           
            // Catching Throwable keeps the exception inside run, so the worker thread is not
            // replaced and afterExecute receives a null throwable.
            try
            {
                target.run();
            } catch(Throwable t)
            {
                logger.error("Unexpected Error trying to run work item:", t);
            }
        }
    }
}
