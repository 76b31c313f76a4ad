/*
 * Stand-in for the engine that runs the application's programs, which is not part of this project:
 * run() only marks the program as running and logs what it would run. It holds the engine's event
 * queue, the input of external events.
 */
package com.torrazo.richclient;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.util.WaitableEventQueue;
import com.torrazo.util.LogManager;

public class RichClient
{
	private static final RichClient instance = new RichClient();

	private final WaitableEventQueue eventQueue = new WaitableEventQueue();

	public static RichClient getInstance()
	{
		return instance;
	}

	public WaitableEventQueue getEventQueue()
	{
		return eventQueue;
	}

	public void run(String[] args)
	{
		CoreApplication.getInstance().StartProgram = true;
		LogManager.getInstance().writeToLog(true, "Running " + CoreApplication.getInstance().applicationURL);
	}
}
