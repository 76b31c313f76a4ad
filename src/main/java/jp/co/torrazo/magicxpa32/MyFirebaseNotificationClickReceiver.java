/*
 * On a notification click, forwards only the newest stored Firebase message to the engine as a
 * "GCM-message:" event, then empties the shared list even if nothing was sent.
 */
package jp.co.torrazo.magicxpa32;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrazo.core.CoreApplication;

public class MyFirebaseNotificationClickReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent){		
		//Passing the external event to the Engine 
		if (!MyFirebaseMessagingService.messages.isEmpty())
			CoreApplication.getInstance().invokeExternalEvent("GCM-message:"+MyFirebaseMessagingService.messages.get(MyFirebaseMessagingService.messages.size()-1));
		MyFirebaseMessagingService.messages.clear();
	}
}
