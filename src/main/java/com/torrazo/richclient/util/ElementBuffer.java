/*
 * Keeps queued elements in arrival order. add reports whether the buffer was empty before, so a
 * caller can mark when an element enters an empty queue, as TimeUtil.markEventQueued takes it.
 */
package com.torrazo.richclient.util;

import java.util.ArrayDeque;

/**
 * FIFO store of the event queue.
 */
public class ElementBuffer
{
	private final ArrayDeque<Object> elements = new ArrayDeque<>();

	/**
	 * @return whether the buffer was empty before this element
	 */
	public boolean add(Object e)
	{
		boolean wasEmpty = elements.isEmpty();
		elements.add(e);
		return wasEmpty;
	}

	/**
	 * @return the oldest element, or null when empty
	 */
	public Object remove()
	{
		return elements.poll();
	}

	public int size()
	{
		return elements.size();
	}

	public void clear()
	{
		elements.clear();
	}

	public boolean isEmpty()
	{
		return elements.isEmpty();
	}
}
