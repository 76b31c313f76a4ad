/*
 * Answers named device property queries with string results: orientation, screen size and density,
 * location, device id, paths, and user-defined lookups. getDeviceInfo matches the name
 * case-insensitively in a first chain of branches. "OS" is renamed to "os.name" and left
 * unanswered there. When that chain leaves the result null, a second chain handles more names and
 * finally falls back to a system property lookup. getDeviceId2 supplies the device_uuid answer.
 * The screen queries read metrics through the application's currentActivity, so one must be set
 * when they are asked.
 */
package com.torrazo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.LocationProvider;
import com.torrazo.unipaas.gui.low.ScreenMetrics;

/**
 * This class holds information about device such as: model, os, os version
 * dimensions etc
 */
public class DeviceInfo {
	
	/**
	 * Platform line separator, placed before each frame in getStackTraceString.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * String for the device ID, based on the ANDROID_ID
	 */
	public static String getDeviceId2() {
	    // Tries three sources in order: ANDROID_ID first, then the telephony device id if that is
	    // null, then a string built from Build fields.
	    String deviceId = Settings.Secure.getString(CoreApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	    if (deviceId == null){
	    	deviceId = ((TelephonyManager) CoreApplication
				.getInstance().getSystemService(
						Context.TELEPHONY_SERVICE)).getDeviceId();
	    }
	    if (deviceId == null){
	        // Fixed "35" prefix followed by 13 digits, each the length of one Build field mod 10.
	        // For example, a BOARD of length 7 gives the digit 7, so the result is always 15
	        // characters. Devices with equal Build values get the same id.
	        deviceId = "35" + (Build.BOARD.length()%10) + (Build.BRAND.length()%10) + (Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) + (Build.DISPLAY.length()%10)
	                + (Build.HOST.length()%10) + (Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) + (Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) 
	                + (Build.TAGS.length()%10) + (Build.TYPE.length()%10) + (Build.USER.length()%10);
	    }
	    return deviceId;
	}
	
	
	/**
	 * propertyName must be non-null since it is dereferenced at once. The result is null when no
	 * branch matches and no system property has that name.
	 */
	public static String getDeviceInfo(String propertyName) {
		
		String ret = null;
		
		if (propertyName.equalsIgnoreCase("device_orientation"))
		{
			switch (CoreApplication.getInstance().getResources().getConfiguration().orientation)
			   {
			   case Configuration.ORIENTATION_PORTRAIT:
				   ret = "Portrait";
			      break;
			   case Configuration.ORIENTATION_LANDSCAPE:
				   ret = "Landscape";
			      break;
			   default:
				   ret = "Undefined";
			      break;
			   }
		}
		else if (propertyName.equalsIgnoreCase("device_screen-width"))
		{
			DisplayMetrics dm = new DisplayMetrics();
			CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			ret = String.format("%d",dm.widthPixels);
		}
		else if (propertyName.equalsIgnoreCase("device_screen-height"))
		{
			DisplayMetrics dm = new DisplayMetrics();
			CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);			
			ret = String.format("%d",dm.heightPixels);
		}
		else if (propertyName.equalsIgnoreCase("device_dpi"))
		{
			DisplayMetrics dm = new DisplayMetrics();
			CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			ret = String.format("%d",dm.densityDpi);
		}
		else if (propertyName.equalsIgnoreCase("device_magic-version"))
		{
			ret = String.format("%s", "3.2.0.724");
		}	
		else if (propertyName.equalsIgnoreCase("device_touch"))
		{
			// Answers "1" unless the configuration reports no touchscreen, so an undefined
			// touchscreen value also counts as touch.
			boolean deviceNoTouchSupport = CoreApplication.getInstance().getResources().getConfiguration().touchscreen == Configuration.TOUCHSCREEN_NOTOUCH;
			ret = deviceNoTouchSupport ? "0" : "1";
		}
		else if (propertyName.equalsIgnoreCase("device_model"))
		{
			ret = android.os.Build.MODEL;
		} 
		else if (propertyName.toLowerCase().contains("device_location")) {
			// Syntax: 
			// List of optional arguments which can be passed:
			// [udf]<device_location|timeout|maxage
			//
			int timeout =  10;
			int maxage = 10;			
			// args[0] is ignored, and contains() lets text come before the keyword.
			// "device_location|30|5" gives timeout 30 and maxage 5, and "device_location|30" gives
			// maxage 0. A non-numeric part resets both to 10.
			String args[] = propertyName.split("\\|");			
			if(args.length == 1)
			{
				timeout = 10;
			}
			else
			{
				try{
					 if(args.length >1)
						 timeout = Integer.parseInt(args[1]);
					 if(args.length >2)
						 maxage = Integer.parseInt(args[2]);
					 else
						 maxage = 0;
				}catch (Exception e){
					timeout =  10;
					maxage = 10;
				}
			}
			
			Location loc = LocationProvider.getLocation(timeout,maxage);
			if (loc != null) {
				double latitude = loc.getLatitude();
				double longitude = loc.getLongitude();
				// %f prints six decimals in the default locale, so the separator may differ by
				// locale; for example "OK|35.000000|139.000000".
				ret = String.format("OK|%f|%f", new Object[]{latitude, longitude});
			} else {
				ret = "location service is not available";
			}
		} 
		else if (propertyName.equalsIgnoreCase("device_uuid"))
		{
			ret = getDeviceId2();
		}
		else if (propertyName.equalsIgnoreCase("device_os"))
		{
			ret = "android";
		}
		else if (propertyName.equalsIgnoreCase("OS"))
		{
			// Renamed so that ret stays null and the fallback System.getProperty("os.name")
			// answers it.
			propertyName = "os.name";
		}
		
		// Reached for unknown names and the renamed OS query; any branch above that set ret skips
		// all of this.
		if (ret == null)
		{
			if (propertyName.equalsIgnoreCase("device_os-version"))
			{
				ret = android.os.Build.VERSION.RELEASE;
			}
			else if (propertyName.equalsIgnoreCase("PATH"))
			{
				ret =  CoreApplication.getInstance().getPackageResourcePath();
			}
			else if (propertyName.toLowerCase().startsWith("device_udf")){
				// Expects "device_udf|name"; args[1] is the text between the first and second '|'.
				// Without a name the result stays null.
				String[] args = propertyName.split("\\|");							
				if (args.length > 1)
					ret = CoreApplication.getInstance().userDefinedFunction(args[1]);
			}
			else if (propertyName.equalsIgnoreCase("device_resource-folder"))
			{
					ret = LocationProvider.getResourceFolder().toString() ;
			}
			else if (propertyName.equalsIgnoreCase("device_physical-width"))
			{
				DisplayMetrics dm = new DisplayMetrics();
				CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Pixels divided by the horizontal dpi, to one decimal; for example 1080 / 420.0
				// gives "2.6".
				ret = String.format("%.1f",dm.widthPixels / ScreenMetrics.getHorizontalDpi());
			}
			else if (propertyName.equalsIgnoreCase("device_physical-height"))
			{
				DisplayMetrics dm = new DisplayMetrics();
				CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);			 			
				ret = String.format("%.1f",dm.heightPixels / ScreenMetrics.getVerticalDpi());
			}
			else
			{
				// "temp" maps to the cache temp folder; any other name is looked up as a Java
				// system property.
				if (propertyName.equalsIgnoreCase("temp")){
					ret = com.torrazo.richclient.cache.TempFiles.getTempFolder();
				}
				else
				{
					ret =  System.getProperty(propertyName);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns the stack trace of the current thread,
	 * upon call.
	 * Debug\Log purpose only, for helping to find where
	 * the error happend
	**/
	public static String getStackTraceString(){
		// Output starts with a separator, because one goes before every frame, and it includes
		// this method's own frame.
		StringBuilder trace = new StringBuilder();
		for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
			trace.append(LINE_SEPARATOR).append(element);
		}
		return trace.toString();
	}
	
}
