/*
 * On notification dismissal, empties the shared message list so a later click cannot forward those
 * messages.
 */
package jp.co.torrazo.magicxpa32;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyFirebaseNotificationDismissReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent){
		//Clear all stored messages
		MyFirebaseMessagingService.messages.clear();
	}
}
