package com.si.ambajitemple;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.si.ambajitemple.classes.SyncMasterValues;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part under Robolectric: the stand-in server, media sources, and pumping the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Brings the stand-in server up and lets MediaPlayer open any data source. */
    public static void host() throws Exception {
        StandInServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Opens the home screen as the launcher does and runs the sync it starts (Robolectric starts no service). */
    public static HomeActivity openHomeAndSync() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(SyncMasterValues.class, sync).create().handleIntent();
        return home;
    }

    /** Runs the main looper (and the AsyncTasks it waits for) until done holds; fails after 30 s. */
    public static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Builds the screen that the activity started last, after checking that it is cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the landing screen from home as the user does. */
    public static LandingActivity openLanding(HomeActivity home) {
        home.findViewById(R.id.home_tv_landing).performClick();
        return next(home, LandingActivity.class);
    }

    /** Home (after its sync) -> Landing -> drawer icon -> the drawer row; returns the screen it opens. */
    public static <T extends Activity> T fromDrawer(int nRowId, Class<T> cls) {
        LandingActivity landing = openLanding(openHomeAndSync());
        landing.findViewById(R.id.landing_drawer).performClick();
        landing.findViewById(nRowId).performClick();
        return next(landing, cls);
    }

    /** The pop-up shown last; it must sit on the activity's window, as a device shows no window without a token. */
    public static PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).token);
        return popup;
    }

    /** The text of the TextView with this id inside parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
