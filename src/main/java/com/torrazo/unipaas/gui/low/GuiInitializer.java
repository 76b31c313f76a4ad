/*
 * Prepares the GUI layer for an activity. It fills ScreenMetrics from the activity's custom dpi,
 * used for both axes, or, when that is -1, from the display's own xdpi and ydpi. Then it makes
 * sure the application has an EventFilter.
 */
package com.torrazo.unipaas.gui.low;

import android.util.DisplayMetrics;

import com.torrazo.core.CoreApplication;
import com.torrazo.core.startact;

public class GuiInitializer
{
	/**
	 * Sets ScreenMetrics from the activity (the handset's own dpi where its resources give one)
	 * and gives the application an EventFilter when it has none.
	 */
	public static void init(startact activity)
	{
		float dpi = activity.getCustomDeviceDpi();
		if (dpi != -1)
		{
			ScreenMetrics.setDpi(dpi, dpi);
		}
		else
		{
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			ScreenMetrics.setDpi(dm.xdpi, dm.ydpi);
		}

		CoreApplication app = CoreApplication.getInstance();
		// An existing filter is kept, so a later call reuses it along with its active state.
		if (app.getFilter() == null)
			app.setFilter(new EventFilter());
	}
}
