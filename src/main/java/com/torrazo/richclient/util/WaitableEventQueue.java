/*
 * Buffers events between producers and a consumer: enqueue or put adds to an ElementBuffer and
 * wakes waiters, waitForElement blocks until an element exists, then dequeue removes it. All of
 * these synchronize on the queue instance. It also tracks when the first non-lowest-priority event
 * arrived.
 */
package com.torrazo.richclient.util;

import com.torrazo.richclient.events.PrioritizedEvent;
import com.torrazo.util.Priority;
import com.torrazo.util.TimeUtil;

import lombok.SneakyThrows;

/**
 * A synchronized queue class that can be used by the producers-consumers pattern.
 */
public class WaitableEventQueue
{
	Object lock = new Object();
	private ElementBuffer queue;

	/**
	 * Zero means no time is recorded; it is set by the first non-lowest-priority enqueue and
	 * cleared when waitForElement finds the queue empty or a lowest-priority event is dequeued.
	 */
	private long firstEventTime;
	
	public WaitableEventQueue()
	{
		queue = new ElementBuffer();
	}

	private boolean isLowestPriority(Object event)
	{
		return (event instanceof PrioritizedEvent && 
				((PrioritizedEvent)event).getPriority() == Priority.LOWEST);
	}

	public void waitForElement()
	{
		synchronized (this)
		{
			try
			{
				if (queue.size() == 0)
					firstEventTime = 0;

				while (queue.size() == 0)
				{					
					wait();
				}
			}
			catch(InterruptedException e)
			{
				notify();
				throw new Error("In waitForElement");
			}
		}
	}
	
	/**
	 * Add an object to the end of the queue
	 */
	@SneakyThrows
	synchronized public boolean enqueue(Object e)
	{
		// Null is rejected with a checked Exception that SneakyThrows lets escape undeclared.
		if (e == null)
			throw new Exception();

		boolean wasEmpty = false;

		try
		{
			wasEmpty = queue.add(e);
			if (firstEventTime == 0 && !isLowestPriority(e))
			{
				firstEventTime = TimeUtil.getCurrentTime();
			}
			TimeUtil.markEventQueued(wasEmpty);
			
			// Wakes every thread blocked in waitForElement, since they wait on this same monitor.
			notifyAll();
			return true;
		}
		catch (Exception exp)
		{
		}

		return false;
	}
	
	synchronized public long getFirstEventTime() {
		return firstEventTime;
	}
	
	/**
	 * Same as enqueue( ).
	 */
	public void put(Object e)
	{
		enqueue(e);
	}

	/**
	 * Take the object from the first place in the queue
	 */
	synchronized public Object dequeue()
	{
		Object e =  queue.remove();
		if (isLowestPriority(e))
			firstEventTime = 0;
		
		return e;
	}

	synchronized public void clear()
	{
		queue.clear();
	}
	
	synchronized public boolean isEmpty()
	{
		return queue.isEmpty();
	}

}
