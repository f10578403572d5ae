/*
 * Base class for tasks handed to ThreadPool; next to the abstract run, it carries a priority (Med
 * by default), a scheduled flag and a check interval. Every accessor is synchronized, so the flag
 * is seen consistently: ThreadPool.addWork sets it on the submitting thread and afterExecute
 * clears it on a worker thread.
 */
package com.galvarex.alive.common.util;

public abstract class WorkItem implements Runnable
{
    public static enum ItemPriority
    {
        Low,
        Med,
        High,
        Immediate
    }

    protected ItemPriority itemPriority = ItemPriority.Med;
    /**
     * True from ThreadPool.addWork until the pool's afterExecute for this item, so isScheduled
     * reports whether the item is queued or running.
     */
    protected boolean scheduled = false;
    protected int checkInterval = 0;
    
    public WorkItem()
	{
		super();
	}
    
    public WorkItem(ItemPriority itemPriority, boolean scheduled, int checkInterval)
    {
        this.itemPriority = itemPriority;
        this.scheduled = scheduled;
        this.checkInterval = checkInterval;
    }


    public synchronized ItemPriority priority()
    {
        return itemPriority;
    }

    public synchronized void setPriority(ItemPriority itemPriority)
    {
        this.itemPriority = itemPriority;
    }

    public synchronized boolean isScheduled()
    {
        return scheduled;
    }

    public synchronized void setScheduled(boolean scheduled)
    {
        this.scheduled = scheduled;
    }

    public synchronized int getCheckInterval()
    {
        return checkInterval;
    }

    public synchronized void setCheckInterval(int checkInterval)
    {
        this.checkInterval = checkInterval;
    }
    
    public abstract void run();
}
