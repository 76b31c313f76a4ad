/*
 * Checks DeviceInfo's answers against the device as Robolectric presents it, after a fresh
 * MainActivity launch before each test. It covers screen and system properties, location from a
 * recent or fresh fix, and the fallback order of the device id. It also checks the stack trace
 * text and when Permissions asks for a permission.
 */
package jp.co.torrazo.magicxpa32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.gui.low.ScreenMetrics;
import com.torrazo.util.DeviceInfo;
import com.torrazo.util.Permissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	private ActivityController<MainActivity> controller;
	private CoreApplication app;

	@Before
	public void launch() {
		controller = AppTest.launch(null);
		app = CoreApplication.getInstance();
	}

	/**
	 * Builds a GPS fix at the given position with its time in milliseconds, so a test can make it
	 * recent or old.
	 */
	private static Location fix(double latitude, double longitude, long time) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(latitude);
		loc.setLongitude(longitude);
		loc.setTime(time);
		return loc;
	}

	@Test
	public void propertiesAnswerFromTheDevice() {
		DisplayMetrics dm = new DisplayMetrics();
		controller.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
		assertEquals(String.valueOf(dm.widthPixels), DeviceInfo.getDeviceInfo("device_screen-width"));
		// Keys match regardless of case, as the upper-case key shows.
		assertEquals(String.valueOf(dm.heightPixels), DeviceInfo.getDeviceInfo("DEVICE_SCREEN-HEIGHT"));
		assertEquals(String.valueOf(dm.densityDpi), DeviceInfo.getDeviceInfo("device_dpi"));
		// Physical size is pixels divided by the dpi in ScreenMetrics, to one decimal: 1080 px at
		// 420 dpi gives 2.571..., formatted as "2.6". Both sides format with the default locale.
		assertEquals(String.format("%.1f", dm.widthPixels / ScreenMetrics.getHorizontalDpi()),
				DeviceInfo.getDeviceInfo("device_physical-width"));
		assertEquals(String.format("%.1f", dm.heightPixels / ScreenMetrics.getVerticalDpi()),
				DeviceInfo.getDeviceInfo("device_physical-height"));

		assertEquals("Portrait", DeviceInfo.getDeviceInfo("device_orientation"));
		// Adding the land qualifier changes the configuration, and the next query reports
		// Landscape.
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals("Landscape", DeviceInfo.getDeviceInfo("device_orientation"));

		assertEquals("3.2.0.724", DeviceInfo.getDeviceInfo("device_magic-version"));
		assertEquals("1", DeviceInfo.getDeviceInfo("device_touch"));
		assertEquals(Build.MODEL, DeviceInfo.getDeviceInfo("device_model"));
		assertEquals(DeviceInfo.getDeviceId2(), DeviceInfo.getDeviceInfo("device_uuid"));
		assertEquals("android", DeviceInfo.getDeviceInfo("device_os"));
		assertEquals(Build.VERSION.RELEASE, DeviceInfo.getDeviceInfo("device_os-version"));
		assertEquals(System.getProperty("os.name"), DeviceInfo.getDeviceInfo("OS"));
		assertEquals(app.getPackageResourcePath(), DeviceInfo.getDeviceInfo("PATH"));
		// Only checks that these folders exist as directories, not which folders they are.
		assertTrue(new File(DeviceInfo.getDeviceInfo("temp")).isDirectory());
		assertTrue(new File(DeviceInfo.getDeviceInfo("device_resource-folder")).isDirectory());
		assertEquals(System.getProperty("java.version"), DeviceInfo.getDeviceInfo("java.version"));
	}

	@Test
	public void locationIsARecentFixOrAFreshOne() throws Exception {
		// Before any fix is simulated, the query answers with this text instead of an OK line.
		assertEquals("location service is not available", DeviceInfo.getDeviceInfo("device_location|1|0"));

		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix(35.5, 139.25, System.currentTimeMillis()));
		// A fix stamped now is recent enough for the query with no fields, and the answer is OK
		// with latitude and longitude in %f form.
		assertEquals(String.format("OK|%f|%f", 35.5, 139.25), DeviceInfo.getDeviceInfo("device_location"));

		// Too old for a maximum age of 0: a fresh fix is waited for.
		shadowOf(manager).simulateLocation(fix(1, 2, System.currentTimeMillis() - 60000));
		// Supplies a fresh fix 500 ms later, while the main thread is blocked in the query below
		// waiting for one.
		Thread later = new Thread(() -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(manager).simulateLocation(fix(3, 4, System.currentTimeMillis()));
		});
		later.start();
		// The fix 60000 ms old fails a maximum age of 0 ms, so the answer is the thread's fix, 3
		// and 4.
		assertEquals(String.format("OK|%f|%f", 3.0, 4.0), DeviceInfo.getDeviceInfo("device_location|3|0"));
		later.join();
	}

	@Test
	public void deviceIdFallsBackFromAndroidIdToTelephonyToBuild() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
		// A set ANDROID_ID is used first.
		assertEquals("android-id", DeviceInfo.getDeviceId2());

		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("telephony-id");
		// With ANDROID_ID cleared, the telephony device id is used.
		assertEquals("telephony-id", DeviceInfo.getDeviceId2());

		shadowOf(telephony).setDeviceId(null);
		// With neither set, a fifteen-digit value starting with 35 is built.
		assertTrue(DeviceInfo.getDeviceId2().matches("35\\d{13}"));
	}

	@Test
	public void stackTraceNamesTheCaller() {
		// The trace is taken inside the call, so it includes this test method's name.
		assertTrue(DeviceInfo.getStackTraceString().contains("stackTraceNamesTheCaller"));
	}

	@Test
	public void permissionsAreAskedForOnlyWhenDeclaredAndNotGranted() {
		assertTrue(Permissions.isPermissionDeclared(Manifest.permission.ACCESS_FINE_LOCATION));
		assertTrue(Permissions.isPermissionDeclared(jp.co.torrazo.magicxpa32.Manifest.permission.C2D_MESSAGE));
		assertFalse(Permissions.isPermissionDeclared(Manifest.permission.CAMERA));

		// A permission not declared in the manifest is reported as true without any request.
		assertTrue(Permissions.requestPermissionIfNeeded(Manifest.permission.CAMERA));
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		assertTrue(Permissions.requestPermissionIfNeeded(Manifest.permission.ACCESS_FINE_LOCATION));
		// A granted permission returns true and leaves the activity with no request made.
		assertNull(shadowOf(controller.get()).getLastRequestedPermission());

		// A permission that is not granted returns false and becomes the activity's last requested
		// one.
		assertFalse(Permissions.requestPermissionIfNeeded(Manifest.permission.READ_PHONE_STATE));
		assertEquals(Manifest.permission.READ_PHONE_STATE,
				shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
	}
}
