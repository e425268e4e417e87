/*
 * Robolectric tests of the chant screen: bead counting by touch gestures, rollover into malas,
 * counts kept in the application's shared preferences across screens, and reporting pending malas,
 * read back through StandInServer.malaCount. Counts are seeded with keepCounts before the activity
 * is built, because the screen shows them at start. Gestures are fed as raw MotionEvents, and the
 * main looper is idled so posted work runs before any assertion. Background reporting is awaited
 * with TestSupport.pumpUntil on the pending count.
 */
package com.si.ambajitemple;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.si.ambajitemple.classes.AmbajiTempleApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;

import standin.StandInServer;

import static com.si.ambajitemple.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChantTest {
    /**
     * Robolectric's application for the current test; its shadowed system services set the device
     * id and read the vibration pattern.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
        // Granted before any activity is built, so the screens find vibrate, phone-state and
        // storage permissions already in place.
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opened from home with counts kept from before: pending malas reported, the 108th bead, sound, vibration, share. */
    @Test
    public void chantFromHome() throws Exception {
        // The device id keys the mala count read back from StandInServer, so each test uses its
        // own id to keep the counts apart.
        setDevice("356938035643809");
        // 107 beads, 2 malas and 2 pending: one more bead completes a mala.
        keepCounts(107, 2, 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tv_chant).performClick();
        ChantActivity chant = Robolectric.buildActivity(ChantActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("2", text(chant, R.id.chant_tv_chant_count_value));
        assertEquals("107", text(chant, R.id.chant_tv_bead_count_value));
        // Reporting runs off the main thread. Waiting until pending drops to 0 ensures the 2
        // pending malas were sent before they are counted.
        TestSupport.pumpUntil(() -> AmbajiTempleApplication.lastChantSharedpreferences.getInt("nLastChant", -1) == 0);
        assertEquals(2, StandInServer.malaCount("356938035643809"));

        View gesture = chant.findViewById(R.id.chant_rl_gesture);
        // A tap with no movement adds the 108th bead: beads wrap from 107 to 0, malas go from 2 to
        // 3, one mala is pending again, the longer vibration pattern plays and the chant sound
        // starts.
        gesture(gesture, 0, 0);
        assertEquals("3", text(chant, R.id.chant_tv_chant_count_value));
        assertEquals("0", text(chant, R.id.chant_tv_bead_count_value));
        assertEquals(1, AmbajiTempleApplication.lastChantSharedpreferences.getInt("nLastChant", 0));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] {0, 200, 100, 200, 0}, shadowOf(vibrator).getPattern());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(chant.mpPlayer).getState());
        // A leftward swipe is an ordinary bead, so only the short pattern is expected.
        gesture(gesture, -200, 0);
        assertEquals("1", text(chant, R.id.chant_tv_bead_count_value));
        assertArrayEquals(new long[] {0, 100, 0}, shadowOf(vibrator).getPattern());

        chant.findViewById(R.id.chant_share_icon).performClick();
        // The started activity's intent wraps the real share intent in EXTRA_INTENT, which carries
        // the store link and a picture written under AmbajiDarshan.
        Intent share = shadowOf(chant).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.si.ambajitemple", share.getStringExtra(Intent.EXTRA_TEXT));
        File picture = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "AmbajiDarshan"), picture.getParentFile());
        assertJpeg(picture);
    }

    /** Tap, swipes up/left/right/down and a small wobble each count one bead; the counts outlive the screen. */
    @Test
    public void everyGestureCountsOneBeadAndCountsAreKept() {
        // Built without the home screen's intent and with no seeded counts, so the loop expects
        // the bead count to reach i + 1 after gesture i.
        ActivityController<ChantActivity> controller = Robolectric.buildActivity(ChantActivity.class).setup();
        View gesture = controller.get().findViewById(R.id.chant_rl_gesture);
        // Pixel offsets: a tap, swipes up, left, right and down, and a 6-pixel diagonal wobble
        // that must still count.
        float[][] moves = {{0, 0}, {0, -200}, {-200, 0}, {200, 0}, {0, 200}, {6, -6}};
        for (int i = 0; i < moves.length; i++) {
            gesture(gesture, moves[i][0], moves[i][1]);
            assertEquals(String.valueOf(i + 1), text(controller.get(), R.id.chant_tv_bead_count_value));
        }
        // Full teardown, then a fresh activity: the 6 beads are read back from storage, while
        // malas stay 0 because 6 beads complete no mala.
        controller.pause().stop().destroy();
        ChantActivity again = Robolectric.buildActivity(ChantActivity.class).setup().get();
        assertEquals("6", text(again, R.id.chant_tv_bead_count_value));
        assertEquals("0", text(again, R.id.chant_tv_chant_count_value));
    }

    /** Offline nothing is sent and the pending malas wait; the next start online reports them. */
    @Test
    public void offlinePendingMalasAreSentOnTheNextStartOnline() throws Exception {
        setDevice("356938035643810");
        keepCounts(0, 5, 1);
        // With the static network flag off, the start neither sends nor clears the pending mala.
        AmbajiTempleApplication.bNetworkStatus = false;
        Robolectric.buildActivity(ChantActivity.class).setup();
        // Nothing observable changes when nothing is sent, so the test sleeps and idles the looper
        // to let any posted work finish before checking.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AmbajiTempleApplication.lastChantSharedpreferences.getInt("nLastChant", 0));
        assertEquals(0, StandInServer.malaCount("356938035643810"));

        AmbajiTempleApplication.bNetworkStatus = true;
        // With the flag back on, the next start sends the one pending mala and resets pending to
        // 0.
        Robolectric.buildActivity(ChantActivity.class).setup();
        TestSupport.pumpUntil(() -> AmbajiTempleApplication.lastChantSharedpreferences.getInt("nLastChant", -1) == 0);
        assertEquals(1, StandInServer.malaCount("356938035643810"));
    }

    private void setDevice(String imei) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    /**
     * commit writes synchronously, so the values are stored before the next activity reads them.
     */
    private static void keepCounts(int beads, int malas, int pending) {
        AmbajiTempleApplication.beadSharedpreferences.edit().putInt("nBead", beads).commit();
        AmbajiTempleApplication.chantSharedpreferences.edit().putInt("nChant", malas).commit();
        AmbajiTempleApplication.lastChantSharedpreferences.edit().putInt("nLastChant", pending).commit();
    }

    /** One finger gesture: down, a move half way, up at (dx, dy) from the start; then the frame that starts the beads. */
    private static void gesture(View view, float dx, float dy) {
        // All three events share the down time t, and their event times step by 50 ms, so the move
        // and the up come after the down.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150 + dx / 2, 150 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150 + dx, 150 + dy, 0));
        // Runs what the gesture posted on the main thread, such as the frame that starts the
        // beads, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads exactly three bytes. A shorter file fails the first assertion before the header is
     * compared.
     */
    static void assertJpeg(File file) throws Exception {
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(3, in.read(head));
        }
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head);
    }
}
