/*
 * Turns each incoming Firebase data message into a system notification that shows its "message"
 * value under the app name. The notification uses a bundled sound, a vibration pattern, maximum
 * priority and an expanded inbox style. Tapping it opens HomeActivity once. Every message is
 * posted under the same notification id, so a newer one replaces the one already shown.
 */
package com.si.ambajitemple;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

/**
 * The <code>FirebaseMessagingService</code> class responsible for setting notification from server.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService
{
	/**
	 * method to show a notification for a message received from server.
	 * @param remoteMessage
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		// Values come from the data payload map; a missing "message" key leaves the notification
		// text empty.
		sendNotification(remoteMessage.getData().get("message"), remoteMessage.getData().get("id"), remoteMessage.getData().get("key"));
	}



	/**
	 * method to send notification settings.
	 * @param messageBody
	 * @param messageId
	 * @param messageKey
     */
	private void sendNotification(String messageBody, String messageId, String messageKey)
	{
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle(getString(R.string.app_name));
		builder.setContentText(messageBody);
		builder.setAutoCancel(true);

		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		builder.setTicker(getString(R.string.app_name));
		// The sound is addressed as an android.resource URI built from this package and the raw
		// resource id.
		builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_sound));
		// The pattern alternates off and on durations in milliseconds, beginning with a delay:
		// wait 1 s, vibrate 1 s, wait 1 s, vibrate 1 s, wait 1 s.
		builder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
		builder.setPriority(Notification.PRIORITY_MAX);
		builder.setSmallIcon(R.drawable.notification_indicator_icon);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		inboxStyle.setBigContentTitle(getString(R.string.app_name));
		// The inbox style shows the body as a single line under the big title when expanded.
		inboxStyle.addLine(messageBody);
		builder.setStyle(inboxStyle);

		// Id 0 serves as both the pending intent request code and the notification id, so each new
		// message replaces both the shown notification and its intent.
		int notificationId = 0;
		// FLAG_ONE_SHOT lets the pending intent be sent only once.
		PendingIntent notificationPendingIntent = PendingIntent.getActivity(this, notificationId, new Intent(this, HomeActivity.class), PendingIntent.FLAG_ONE_SHOT);
		builder.setContentIntent(notificationPendingIntent);

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notificationId, builder.build());
	}
}
