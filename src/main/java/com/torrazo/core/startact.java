package com.torrazo.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.torrazo.richclient.RichClient;
import com.torrazo.unipaas.gui.low.EventFilter;
import com.torrazo.unipaas.gui.low.GuiInitializer;
import com.torrazo.util.LogManager;

import java.util.Locale;

/**
 * Entry activity; it starts the rich client only when no program is already running, tracked by
 * CoreApplication.StartProgram.
 */
public class startact extends Activity
{
	public boolean externalStoragePermissionRequested = false;

	@Override
	public void finish()
	{
		super.finish();
		// Cleared after finishing so that the next onCreate starts the program again.
		CoreApplication.getInstance().StartProgram = false;
		// Zero resources turn off the closing animation.
		overridePendingTransition(0, 0);
	}

	/**
	 * Allows handset to get an alternate dpi value (for special handsets with screen specifications added to default android ones).
	 * resource naming convention is model name with spaces removed, - replaced by _ and every letter in lower case
	 *
	 * @return float dpi value - -1 if not supplied in resources
	 */
	public float getCustomDeviceDpi()
	{
		float dpi = -1; // default dpi
		try
		{

			// For example, a model "Nexus 7-A" becomes the string resource name "nexus7_a".
			String modelName = Build.MODEL;
			modelName = modelName.replace(" ", "").replace("-", "_").toLowerCase(Locale.getDefault());
			int resourceId = this.getResources().getIdentifier(modelName, "string", getApplication().getPackageName());
			if(resourceId != 0)
			{
				// A value that is not a number throws, is caught below, and leaves -1.
				dpi = Float.parseFloat(getString(resourceId));
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return dpi;
	}

	public int getExecutionPropertiesResource()
	{
		return -1;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		Uri uri = getIntent().getData();
		// Without a URI, any earlier applicationURL is kept.
		if (uri != null)
			CoreApplication.getInstance().applicationURL = uri;

		GuiInitializer.init(this);
		String[] args = new String[0];

		try
		{

			// A recreated activity, such as after a restart, skips this block while a program is
			// running, so the client is not run twice.
			if (CoreApplication.getInstance().StartProgram == false)
			{
				CoreApplication coreapp = CoreApplication.getInstance();

				coreapp.SetMainAct(this);

				coreapp.startCounter = 0;

				CoreApplication.getInstance().currentActivity = this; // keep the reference to current activity
				String magicVersion = String.format("Magic version: %s", "3.2.0.724");
				LogManager.getInstance().writeToLog(true, magicVersion);
				RichClient.getInstance().run(args); // Run the application
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		EventFilter filter = CoreApplication.getInstance().getFilter();

		if (filter != null)
			filter.pause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{

		switch (requestCode)
		{
		case 200: // external storage permission request

			// The flag is set under the shared permission mutex. The client runs whatever
			// grantResults holds.
			synchronized (CoreApplication.getInstance().g_PermissionMutex)
			{
				externalStoragePermissionRequested = true;

				String[] args = new String[0];

				try
				{
					// Run the application
					RichClient.getInstance().run(args);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		EventFilter filter = null;
		// Guards against a missing application instance before reading the filter.
		if(CoreApplication.getInstance() != null)
		{
			filter = CoreApplication.getInstance().getFilter();
		}
		if (filter != null)
			filter.setActive(true);
	}
}
