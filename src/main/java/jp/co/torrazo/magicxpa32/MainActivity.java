/*
 * Launcher activity that saves the launch intent's "args" extra before the inherited onCreate
 * runs, so code started there already sees it; the value is null without the extra.
 */
package jp.co.torrazo.magicxpa32;

import android.os.Bundle;

/**
 * The launcher activity.
 */
public class MainActivity extends DevActivity {

	// The launch intent's "args" extra, answered by the application's "getargs" function.
	public static String intentArgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intentArgs = getIntent().getStringExtra("args");
		super.onCreate(savedInstanceState);
	}
}
