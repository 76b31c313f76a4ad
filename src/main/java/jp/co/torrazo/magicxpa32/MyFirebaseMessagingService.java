/*
 * Receives push messages, keeps the "message" text of each in a shared static list and shows it in
 * a notification. Every message reuses one notification id, so the newest replaces the one shown.
 * Tapping or dismissing the notification sends a broadcast to the matching receiver class.
 */
package jp.co.torrazo.magicxpa32;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each push message and shows the latest in a notification; its click and dismissal go to
 * MyFirebaseNotificationClickReceiver and MyFirebaseNotificationDismissReceiver.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String CHANNEL_ID = "messages";
	private static final int NOTIFICATION_ID = 1;

	public static final List<String> messages = new ArrayList<>();

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// A message without a "message" data entry gives null, which is still added to the list.
		String message = remoteMessage.getData().get("message");
		messages.add(message);

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Channels exist only from API 26; creating the same channel again on each message leaves
		// the existing one as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(broadcast(MyFirebaseNotificationClickReceiver.class))
				.setDeleteIntent(broadcast(MyFirebaseNotificationDismissReceiver.class))
				.build());
	}

	private PendingIntent broadcast(Class<?> receiver) {
		// Builds an explicit intent to the receiver class; the two calls share request code 0 but
		// name different components, so they stay separate PendingIntents.
		return PendingIntent.getBroadcast(this, 0, new Intent(this, receiver), PendingIntent.FLAG_IMMUTABLE);
	}
}
