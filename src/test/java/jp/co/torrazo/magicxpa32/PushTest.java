/*
 * Drives MyFirebaseMessagingService through the stub service, which hands each start intent's
 * extras to onMessageReceived, then fires the notification's PendingIntents. The static messages
 * list and the RichClient singleton's queue outlive a single test, so both are emptied first. A
 * click must queue only the latest message as "GCM-message:" plus its text and empty the list; a
 * dismissal must empty it and queue nothing.
 */
package jp.co.torrazo.magicxpa32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torrazo.richclient.RichClient;
import com.torrazo.richclient.util.WaitableEventQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static Notification deliver(String message) {
		Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("message", message))
				.create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Index 0 must be the notification just posted; the check that the second delivery shows
		// "second" depends on it.
		return shadowOf(manager).getAllNotifications().get(0);
	}

	@Test
	public void clickHandsTheLatestMessageToTheEngineAndDismissalDropsThem() throws Exception {
		WaitableEventQueue queue = RichClient.getInstance().getEventQueue();
		queue.clear();
		MyFirebaseMessagingService.messages.clear();

		deliver("first");
		Notification notification = deliver("second");
		assertEquals(Arrays.asList("first", "second"), MyFirebaseMessagingService.messages);
		assertEquals("second", notification.extras.getString(Notification.EXTRA_TEXT));

		notification.contentIntent.send();
		// Sending a PendingIntent only posts work to the main looper; idling runs it before the
		// queue is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("GCM-message:second", queue.dequeue());
		assertTrue(MyFirebaseMessagingService.messages.isEmpty());

		deliver("third").deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MyFirebaseMessagingService.messages.isEmpty());
		assertTrue(queue.isEmpty());

		// A click after the stored messages were lost hands nothing on and does not crash.
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(queue.isEmpty());
	}
}
