/*
 * Static store of horizontal and vertical dpi; setDpi is package-private, so only this package
 * sets them, and both read 0 before it runs.
 */
package com.torrazo.unipaas.gui.low;

public class ScreenMetrics
{
	private static float horizontalDpi;
	private static float verticalDpi;

	static void setDpi(float horizontal, float vertical)
	{
		horizontalDpi = horizontal;
		verticalDpi = vertical;
	}

	public static float getHorizontalDpi()
	{
		return horizontalDpi;
	}

	public static float getVerticalDpi()
	{
		return verticalDpi;
	}
}
