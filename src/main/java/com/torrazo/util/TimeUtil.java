/*
 * Gives wall-clock time in milliseconds and records when an event last entered an empty queue,
 * using ElementBuffer.add's result.
 */
package com.torrazo.util;

public class TimeUtil
{
	// The time at which an event last entered an empty queue.
	private static long lastQueuedIntoEmptyTime;

	public static long getCurrentTime()
	{
		return System.currentTimeMillis();
	}

	public static void markEventQueued(boolean wasEmpty)
	{
		if (wasEmpty)
			lastQueuedIntoEmptyTime = getCurrentTime();
	}
}
