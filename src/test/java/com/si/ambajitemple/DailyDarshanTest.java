/*
 * Robolectric tests of the daily darshan screen: the dated image pager and its arrows, the date
 * picker limited to the last 30 days, the wallpaper and download actions, the offline warning, and
 * the aarti player across the activity lifecycle. setUp calls TestSupport.host and grants the
 * wallpaper and storage permissions. Loading is asynchronous, so each assertion waits with
 * TestSupport.pumpUntil on an observable result, such as the adapter being set, an image drawable
 * or a toast text. The WallpaperShadow records the bitmap handed to setBitmap, so the wallpaper
 * action can be checked by identity.
 */
package com.si.ambajitemple;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.si.ambajitemple.classes.AmbajiTempleApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DailyDarshanTest.WallpaperShadow.class)
public class DailyDarshanTest {
    /** Robolectric 4.18.1's wallpaper shadow names an API 36 class and cannot load on SDK 35: this one keeps the bitmap set. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static, so the test reads it without holding a shadow instance. Nothing here resets it
         * between tests.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SET_WALLPAPER,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opened from home: today's dated pages, arrows, wallpaper, download, aarti, then an earlier date's pages. */
    @Test
    public void darshanFromHome() throws Exception {
        // The static bitmap outlives one activity, so clearing it lets the later wait see this
        // test's own image arrive.
        DailyDarshanActivity.bitmap = null; // as in a new process
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tv_daily_darshan).performClick();
        DailyDarshanActivity darshan = Robolectric.buildActivity(DailyDarshanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) darshan.findViewById(R.id.daily_darshan_view_pager_image);
        TestSupport.pumpUntil(() -> pager.getAdapter() != null);
        // pageTexts sees only the child views the pager has created, so date labels are checked
        // with contains rather than by position.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(pageTexts(pager).contains("Mangla darshan, " + day(0)));
        View page = pager.getChildAt(0);
        // Once the first page's image has a drawable, its default placeholder row is hidden.
        TestSupport.pumpUntil(() -> ((ImageView) page.findViewById(R.id.image_daily_darshan)).getDrawable() != null);
        assertEquals(View.GONE, page.findViewById(R.id.row_daily_darshan_rl_default_image).getVisibility());
        // The wallpaper set must be this same static bitmap, so it has to exist before the menu
        // click.
        TestSupport.pumpUntil(() -> DailyDarshanActivity.bitmap != null);
        shadowOf(darshan).clickMenuItem(R.id.action_wallpapers);
        TestSupport.pumpUntil(() -> "Set As Wallpaper".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(DailyDarshanActivity.bitmap, WallpaperShadow.wallpaper);
        shadowOf(darshan).clickMenuItem(R.id.action_download);
        TestSupport.pumpUntil(() -> "Downloaded your image.".equals(ShadowToast.getTextOfLatestToast()));
        // One download leaves exactly one file in DailyDarshan on external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DailyDarshan").listFiles();
        assertEquals(1, saved.length);
        ChantTest.assertJpeg(saved[0]);
        // The aarti is playing and set to loop while the screen is shown.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(darshan.mpPlayer).getState());
        assertTrue(darshan.mpPlayer.isLooping());
        View left = darshan.findViewById(R.id.daily_darshan_iv_left_arrow), right = darshan.findViewById(R.id.daily_darshan_iv_right_arrow);
        // On page 0 the left arrow is hidden. With 4 pages, three right clicks reach index 3,
        // where the right arrow hides instead.
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        for (int i = 0; i < 3; i++) {
            right.performClick();
        }
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
        // One step back from the last page brings the right arrow back.
        left.performClick();
        assertEquals(View.VISIBLE, right.getVisibility());

        // Picking yesterday reloads the pager, and a page count of 2 is how the test knows that
        // date's pages arrived.
        pickDate(darshan, -1);
        TestSupport.pumpUntil(() -> pager.getAdapter().getCount() == 2);
        assertTrue(pageTexts(pager).contains("Mangla darshan, " + day(-1)));
    }

    /** The picker offers the last 30 days; a date without images warns and keeps the calendar; one image shows no arrows. */
    @Test
    public void pickedDatesWithinThirtyDays() throws Exception {
        // Built directly, without the home screen's intent.
        DailyDarshanActivity darshan = Robolectric.buildActivity(DailyDarshanActivity.class).setup().get();
        ViewPager pager = (ViewPager) darshan.findViewById(R.id.daily_darshan_view_pager_image);
        TestSupport.pumpUntil(() -> pager.getAdapter() != null);
        // Two days ago has no images: the warning shows the darshan message and hides the content,
        // but the date row stays visible so another date can be picked.
        DatePickerDialog picker = pickDate(darshan, -2);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        // Bounds are compared as dd-MM-yyyy, so their time of day is ignored: min is 30 days
        // before today and max is today.
        assertEquals(day(-30), format.format(picker.getDatePicker().getMinDate()));
        assertEquals(day(0), format.format(picker.getDatePicker().getMaxDate()));
        TestSupport.pumpUntil(() -> darshan.findViewById(R.id.ddarshan_rl_main_warning).getVisibility() == View.VISIBLE);
        assertEquals(darshan.getString(R.string.title_darshan_warning), ((TextView) darshan.findViewById(R.id.ddarshan_tv_unload_message)).getText().toString());
        assertEquals(View.GONE, darshan.findViewById(R.id.ddarshan_rl_main_content).getVisibility());
        assertEquals(View.VISIBLE, darshan.findViewById(R.id.ddarshan_rl_darshan_date).getVisibility());

        pickDate(darshan, -4);
        TestSupport.pumpUntil(() -> darshan.findViewById(R.id.ddarshan_rl_main_content).getVisibility() == View.VISIBLE);
        // Four days ago has a single page, so the right arrow is invisible, as on the last page.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pageTexts(pager).contains("Shringar darshan, " + day(-4)));
        assertEquals(View.INVISIBLE, darshan.findViewById(R.id.daily_darshan_iv_right_arrow).getVisibility());
    }

    /** Offline the screen shows the internet warning and the image actions only say so. */
    @Test
    public void offlineShowsInternetWarning() {
        // The static network flag is set before the build so that the start sees it off.
        AmbajiTempleApplication.bNetworkStatus = false;
        DailyDarshanActivity darshan = Robolectric.buildActivity(DailyDarshanActivity.class).setup().get();
        assertEquals(View.VISIBLE, darshan.findViewById(R.id.ddarshan_rl_main_warning).getVisibility());
        assertEquals(darshan.getString(R.string.title_internet_warning), ((TextView) darshan.findViewById(R.id.ddarshan_tv_unload_message)).getText().toString());
        // Offline, the date row is hidden, unlike the no-images warning above.
        assertEquals(View.GONE, darshan.findViewById(R.id.ddarshan_rl_darshan_date).getVisibility());
        shadowOf(darshan).clickMenuItem(R.id.action_download);
        // Must match the app's toast text exactly, character for character.
        assertEquals("Internet not avaliable.", ShadowToast.getTextOfLatestToast());
    }

    /** The aarti pauses when the screen is left, plays on return and is released once the screen is hidden. */
    @Test
    public void aartiPlaysWhileVisible() {
        // Offline, so no images load and only the player's lifecycle is exercised.
        AmbajiTempleApplication.bNetworkStatus = false;
        ActivityController<DailyDarshanActivity> controller = Robolectric.buildActivity(DailyDarshanActivity.class).setup();
        MediaPlayer aarti = controller.get().mpPlayer;
        // Pause keeps the same player, only paused, and resume starts it again.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(aarti).getState());
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(aarti).getState());
        // Stop ends and drops the player, leaving mpPlayer null. Restart and resume create a new
        // one, so it is read again from the controller.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(aarti).getState());
        assertNull(controller.get().mpPlayer);
        controller.restart().resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(controller.get().mpPlayer).getState());
    }

    /** Opens the calendar and sets the date daysFromToday away. */
    private static DatePickerDialog pickDate(DailyDarshanActivity darshan, int daysFromToday) throws Exception {
        // Reset so getLatestDialog cannot return a dialog from an earlier pick while waiting for
        // the new one.
        ShadowDialog.reset();
        darshan.findViewById(R.id.ddarshan_iv_calendar).performClick();
        TestSupport.pumpUntil(() -> ShadowDialog.getLatestDialog() != null);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.add carries across month and year ends. updateDate takes the 0-based month
        // exactly as Calendar returns it.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Clicking OK runs the date-set callback, which is what makes the screen load the picked
        // date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return picker;
    }

    /**
     * Same dd-MM-yyyy form in which page titles and picker bounds are compared.
     */
    private static String day(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
    }

    /**
     * Reads each created page's date label. A child without pager_daily_darshan_tv_date would
     * throw a NullPointerException.
     */
    private static List<String> pageTexts(ViewPager pager) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            texts.add(((TextView) pager.getChildAt(i).findViewById(R.id.pager_daily_darshan_tv_date)).getText().toString());
        }
        return texts;
    }
}
