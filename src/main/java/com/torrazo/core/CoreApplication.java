/*
 * Holds the state that activities and the engine share in one application object. Other classes
 * reach it statically through getInstance once onCreate has run. Activities fill the public
 * fields, GuiInitializer sets the EventFilter once, and external events go straight into the
 * engine's event queue. requestPermission checks first and only asks currentActivity when the
 * permission is missing, so that field must be set before it is called.
 */
package com.torrazo.core;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.torrazo.richclient.RichClient;
import com.torrazo.unipaas.gui.low.EventFilter;
import com.torrazo.util.Permissions;

/**
 * The application: holds the state that the activities and the engine share.
 */
public class CoreApplication extends Application
{
	// Request code of permissions asked for through requestPermission; 200 is the storage request.
	private static final int PERMISSION_REQUEST_CODE = 201;

	/**
	 * Assigned in onCreate, so getInstance returns null until the platform has created the
	 * application.
	 */
	private static CoreApplication instance;

	public boolean StartProgram = false;
	public Uri applicationURL;
	public int startCounter;
	public Activity currentActivity;
	public final Object g_PermissionMutex = new Object();

	private Activity mainActivity;
	private EventFilter filter;

	public static CoreApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}

	public void SetMainAct(Activity activity)
	{
		mainActivity = activity;
	}

	public EventFilter getFilter()
	{
		return filter;
	}

	public void setFilter(EventFilter filter)
	{
		this.filter = filter;
	}

	/**
	 * Hook for the application's own functions ("device_udf|name"); the base has none.
	 */
	public String userDefinedFunction(String s)
	{
		return null;
	}

	/**
	 * Hands an event from outside the application to the engine.
	 */
	public void invokeExternalEvent(String event)
	{
		RichClient.getInstance().getEventQueue().put(event);
	}

	/**
	 * @return true when the permission is granted; otherwise asks the current activity for it and
	 *         returns false
	 */
	public boolean requestPermission(String permission)
	{
		if (Permissions.hasPermission(this, permission))
			return true;
		// The answer is delivered later to currentActivity with code 201; false means only that
		// the request was made, not that it was refused.
		Permissions.requestPermissions(currentActivity, new String[] { permission }, PERMISSION_REQUEST_CODE);
		return false;
	}
}
