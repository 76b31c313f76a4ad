/*
 * Writes log lines under the fixed tag "Client", which AppTest reads back. Important lines go out
 * at info level and the rest, writeMessage included, at debug level, all through one eagerly built
 * instance.
 */
package com.torrazo.util;

import android.util.Log;

/**
 * Writes the application's log lines to Android's log.
 */
public class LogManager
{
	private static final String TAG = "Client";
	private static final LogManager instance = new LogManager();

	public static LogManager getInstance()
	{
		return instance;
	}

	/**
	 * @param important true for a line that is logged at info level, false for debug level
	 */
	public void writeToLog(boolean important, String message)
	{
		if (important)
			Log.i(TAG, message);
		else
			Log.d(TAG, message);
	}

	public void writeMessage(String message)
	{
		writeToLog(false, message);
	}
}
