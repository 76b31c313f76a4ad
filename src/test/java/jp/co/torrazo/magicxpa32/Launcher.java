/*
 * Builds the launch intent from JVM system properties, then drives MainActivity through creation
 * and resume, so any startup path can be tried without a device.
 */
package jp.co.torrazo.magicxpa32;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android would: MainActivity with the -Duri property as its
 * data URI and the -Dargs property as its "args" extra. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String uri = System.getProperty("uri");
		if (uri != null)
			intent.setData(Uri.parse(uri));
		// Without -Dargs, getProperty gives null, so the "args" extra is then present but null.
		intent.putExtra("args", System.getProperty("args"));
		Robolectric.buildActivity(MainActivity.class, intent).setup();
	}
}
