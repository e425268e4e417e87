/*
 * Robolectric tests that call the app's push, token-refresh and alarm handlers directly, the way
 * the system would. They then read the results from the notification manager's shadow or from
 * shared preferences. Both notification tests read notification id 0 through notification(), so
 * the app is expected to post with that id.
 */
package com.si.ambajitemple;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.si.ambajitemple.classes.AmbajiTempleApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20-22: push message, token refresh and alarm, run as the system calls them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pushMessagePostsNotificationOpeningHome() {
        Map<String, String> data = new HashMap<>();
        data.put("message", "Aarti at 7");
        data.put("id", "5");
        data.put("key", "news");
        // The service is built through Robolectric so it has a context, then given a data-only
        // message carrying message, id and key.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        Notification n = notification();
        assertEquals(app.getString(R.string.app_name), n.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Aarti at 7", n.extras.getString(NotificationCompat.EXTRA_TEXT));
        // The message is also expected as the single line of an inbox-style list.
        assertArrayEquals(new CharSequence[]{"Aarti at 7"}, n.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES));
        // The sound is the raw notification_sound resource addressed by package name and resource
        // id.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.notification_sound, n.sound.toString());
        // getSavedIntent returns the intent the PendingIntent wraps, so tapping the notification
        // must open HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshStoresToken() {
        Robolectric.buildService(FirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // The stored token under fcm_registration must equal the token FirebaseInstanceId gives
        // now.
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                AmbajiTempleApplication.fcmRefreshedTokenSharedpreferences.getString("fcm_registration", null));
    }

    @Test
    public void alarmPostsNotificationOpeningHome() {
        // The receiver is built directly and given an intent whose NotificationText extra must
        // become the notification text.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("NotificationText", "Manta due"));

        Notification n = notification();
        assertEquals("Manta due", n.extras.getString(NotificationCompat.EXTRA_TEXT));
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        // This content intent wraps a stack of intents, and only the last one, the screen shown on
        // top, is checked.
        assertEquals(HomeActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }
}
