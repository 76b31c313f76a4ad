/*
 * Gives the path of the application's cache folder, so CoreApplication must already be created.
 */
package com.torrazo.richclient.cache;

import com.torrazo.core.CoreApplication;

public class TempFiles
{
	public static String getTempFolder()
	{
		return CoreApplication.getInstance().getCacheDir().getPath();
	}
}
