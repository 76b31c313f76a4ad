/*
 * Runs MainActivity under Robolectric and checks the launch path from outside. It looks at engine
 * runs counted by "Running" log lines, state left in CoreApplication and the EventFilter on pause
 * and resume. It also checks which permission answer runs the engine, the dpi taken from a
 * per-model resource, and the application functions answered through DeviceInfo.
 */
package jp.co.torrazo.magicxpa32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;

import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.gui.low.EventFilter;
import com.torrazo.unipaas.gui.low.ScreenMetrics;
import com.torrazo.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	static ActivityController<MainActivity> launch(String uri) {
		// Every launch carries "a1 a2" as the args extra, which getargs must return; setup takes
		// the activity through create, start and resume.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("args", "a1 a2");
		if (uri != null)
			intent.setData(Uri.parse(uri));
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	private static long engineRuns() {
		// Counts lines logged under LogManager's "Client" tag that start with "Running", one per
		// engine run.
		return ShadowLog.getLogsForTag("Client").stream().filter(line -> line.msg.startsWith("Running")).count();
	}

	@Test
	public void launchRunsTheEngineOnceUntilFinished() {
		ActivityController<MainActivity> controller = launch("app://first");
		CoreApplication app = CoreApplication.getInstance();
		assertEquals(1, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
		assertEquals(Uri.parse("app://first"), app.applicationURL);
		assertSame(controller.get(), app.currentActivity);
		assertEquals(0, app.startCounter);
		// The first line under that tag is the version line, so nothing else is logged earlier in
		// the launch.
		assertEquals("Magic version: 3.2.0.724", ShadowLog.getLogsForTag("Client").get(0).msg);
		assertEquals(1, engineRuns());

		controller.recreate();
		// Recreating the activity, as on a configuration change, does not run the engine again.
		assertEquals(1, engineRuns());

		controller.get().finish();
		assertFalse(app.StartProgram);
		// Once finish has cleared StartProgram, a new launch runs the engine a second time, and a
		// launch with no data URI leaves the earlier applicationURL in place.
		launch(null);
		assertEquals(2, engineRuns());
		assertEquals(Uri.parse("app://first"), app.applicationURL);
	}

	@Test
	public void pauseStopsTheEventFilterAndResumeLetsItPass() {
		ActivityController<MainActivity> controller = launch(null);
		EventFilter filter = CoreApplication.getInstance().getFilter();
		controller.pause();
		assertFalse(filter.isActive());
		controller.resume();
		assertTrue(filter.isActive());
	}

	@Test
	public void onlyTheStoragePermissionAnswerRunsTheEngine() {
		MainActivity activity = launch(null).get();
		activity.onRequestPermissionsResult(7, new String[0], new int[0]);
		// An answer to any other request code leaves the flag unset and starts no engine run.
		assertFalse(activity.externalStoragePermissionRequested);
		assertEquals(1, engineRuns());

		// The storage code 200 runs the engine even when the permission is denied.
		activity.onRequestPermissionsResult(200, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(activity.externalStoragePermissionRequested);
		assertEquals(2, engineRuns());
	}

	@Test
	public void handsetDpiComesFromTheModelsStringResource() {
		ShadowBuild.setModel("Test Pad-7");
		// 213.5 comes from a string resource for this model, and the same value is used for both
		// axes.
		assertEquals(213.5f, launch(null).get().getCustomDeviceDpi(), 0);
		assertEquals(213.5f, ScreenMetrics.getHorizontalDpi(), 0);
		assertEquals(213.5f, ScreenMetrics.getVerticalDpi(), 0);

		ShadowBuild.setModel("Test Pad-bad");
		MainActivity activity = launch(null).get();
		// This model gives -1, so ScreenMetrics falls back to the display's own xdpi.
		assertEquals(-1, activity.getCustomDeviceDpi(), 0);
		assertEquals(activity.getResources().getDisplayMetrics().xdpi, ScreenMetrics.getHorizontalDpi(), 0);

		ShadowBuild.setModel("No Such Pad");
		assertEquals(-1, activity.getCustomDeviceDpi(), 0);
	}

	@Test
	public void appFunctionsAnswerThroughDeviceInfo() {
		launch(null);
		assertEquals("a1 a2", DeviceInfo.getDeviceInfo("device_udf|getargs"));
		// The push token is answered whatever the case of the function name, and any unknown name
		// gets the fixed reply "Return String".
		String token = DeviceInfo.getDeviceInfo("device_udf|GetPushId");
		assertNotNull(token);
		assertEquals(token, DeviceInfo.getDeviceInfo("device_udf|getpushid"));
		assertEquals("Return String", DeviceInfo.getDeviceInfo("device_udf|other"));
	}
}
