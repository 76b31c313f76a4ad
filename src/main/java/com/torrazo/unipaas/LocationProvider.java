/*
 * Finds the device position. getLocation returns the newest last known fix of the enabled
 * providers if it is young enough. Otherwise it asks each enabled provider for one update on a
 * temporary HandlerThread and blocks on a latch until a fix comes or the timeout ends.
 * getResourceFolder gives the application's files folder.
 */
package com.torrazo.unipaas;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.HandlerThread;

import com.torrazo.core.CoreApplication;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LocationProvider
{
	/**
	 * @param timeout seconds to wait for a fresh fix
	 * @param maxage  seconds a last known fix may be old
	 * @return the newest last known fix of the enabled providers when it is young enough, else a
	 *         fresh one; null when none comes in time
	 */
	public static Location getLocation(int timeout, int maxage)
	{
		LocationManager manager = (LocationManager) CoreApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = manager.getProviders(true);

		Location last = null;
		for (String provider : providers)
		{
			Location loc = manager.getLastKnownLocation(provider);
			if (loc != null && (last == null || loc.getTime() > last.getTime()))
				last = loc;
		}
		// maxage * 1000L is long arithmetic, so a large maxage cannot overflow; with maxage 60, a
		// fix 30000 ms old is returned and one 61000 ms old is not.
		if (last != null && System.currentTimeMillis() - last.getTime() <= maxage * 1000L)
			return last;

		final Location[] fresh = new Location[1];
		final CountDownLatch received = new CountDownLatch(1);
		LocationListener listener = location -> {
			fresh[0] = location;
			received.countDown();
		};
		// The fix is delivered on a thread of its own, so that this one can wait for it.
		HandlerThread thread = new HandlerThread("location");
		thread.start();
		try
		{
			for (String provider : providers)
				manager.requestSingleUpdate(provider, listener, thread.getLooper());
			// With no enabled provider nothing is requested, so the whole timeout passes and null
			// is returned.
			received.await(timeout, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			// Keeps the interrupt flag set and returns any fix already received, else null.
			Thread.currentThread().interrupt();
		}
		finally
		{
			// Runs on every path, cancelling the other providers' pending updates and ending the
			// looper thread.
			manager.removeUpdates(listener);
			thread.quit();
		}
		return fresh[0];
	}

	/**
	 * @return the application's own files folder
	 */
	public static File getResourceFolder()
	{
		return CoreApplication.getInstance().getFilesDir();
	}
}
