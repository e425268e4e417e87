/*
 * Posts a notification for each received broadcast, using the intent's NotificationText extra as
 * its text; tapping it opens HomeActivity.
 */
package com.si.ambajitemple;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent homeIntent = new Intent(context, HomeActivity.class);
        String mMessage=intent.getExtras().getString("NotificationText");
        // Adding HomeActivity's declared parent activities to the stack lets back navigation after
        // a tap go through those parents.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(homeIntent);


        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates it on each
        // broadcast.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle("Ambaji Temple")
                .setContentText(mMessage)
                .setTicker("New Message Alert!")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(resultPendingIntent)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the one shown before, so only the
        // latest message is visible.
        nm.notify(0, notification);

    }
}
