/*
 * Checks the first start, the language choice, the sync service and the database helper against
 * the app's SQLite file under Constants.PACKEGEDIRECTORYPATH. db and query open a new read-write
 * connection on each call and close it, so rows a test inserts or deletes are on disk before the
 * app reads them. Each sync test changes rows first, then runs the sync through
 * TestSupport.openHomeAndSync or the intent service directly, then reads the tables back with
 * query. Setup only starts StandInServer and runs no sync, so each test begins with the database
 * as installed.
 */
package com.si.ambajitemple;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.Constants;
import com.si.ambajitemple.classes.SiCommon;
import com.si.ambajitemple.classes.SyncMasterValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndSyncTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
    }

    /**
     * The caller owns the returned connection and must close it.
     */
    static SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(Constants.PACKEGEDIRECTORYPATH + "/database/ambaji.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Joins the first column of every row with commas; no rows gives "". For example, ten category
     * ids come back as "16,25,...,34".
     */
    static String query(String sql, String... args) {
        SQLiteDatabase db = db();
        Cursor c = db.rawQuery(sql, args);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(sb.length() > 0 ? "," : "").append(c.getString(0));
        }
        // The cursor and the database are both closed, so no connection stays open between a
        // test's steps and the app's own access.
        c.close();
        db.close();
        return sb.toString();
    }

    static String lastUpdatedAt() {
        return query("SELECT attribute_value FROM application_params WHERE attribute_name = 'last_updated_at'");
    }

    static HomeActivity openHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void startInstallsDatabaseAndHomeSetsLanguageAndOpensScreens() {
        // The installed database still holds the 2000-01-01 timestamp, because nothing has synced
        // yet.
        assertTrue(AmbajiTempleApplication.bNetworkStatus);
        assertEquals("2000-01-01 00:00:00", lastUpdatedAt());

        // The choice is made on one Home, and the checks run on a second Home, so the choice must
        // have been stored rather than kept in that activity.
        openHome().findViewById(R.id.home_tv_gujarati).performClick();
        // A later start keeps the choice; the landing screen follows it in font and text.
        HomeActivity home = openHome();
        LandingActivity landing = TestSupport.openLanding(home);
        // The Gujarati choice puts shrutib.ttf, loaded from assets, on Landing's text.
        assertEquals(Typeface.createFromAsset(landing.getAssets(), "webkit/shrutib.ttf"), landing.tvDonate.getTypeface());
        landing.tv51Shaktipith.performClick();
        assertTrue(shadowOf(landing).getNextStartedActivity().getStringExtra("desc").startsWith("\u0a85\u0a82\u0aac\u0abe\u0a9c\u0ac0"));

        home.findViewById(R.id.home_tv_english).performClick();
        // The English button stores 1 under id_language in the shared preferences.
        assertEquals(1, AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 0));

        int[] buttons = {R.id.home_tv_chant, R.id.home_tv_daily_darshan, R.id.home_tv_online_donation};
        List<String> opened = new ArrayList<>();
        for (int id : buttons) {
            home.findViewById(id).performClick();
            // getShortClassName gives the name relative to the package, for example
            // ".ChantActivity".
            opened.add(shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals(Arrays.asList(".ChantActivity", ".DailyDarshanActivity", ".OnlineDonationActivity"), opened);
    }

    @Test
    public void syncFromHomeStoresDeletesAndThenAsksOnlyForChanges() {
        SQLiteDatabase db = db();
        // Place 40 is seeded as not deleted, so the test can see the sync remove it.
        db.execSQL("INSERT INTO places (id_place, deleted) VALUES (40, 0)");
        db.close();

        TestSupport.openHomeAndSync();
        assertEquals("16,25,26,27,28,29,30,31,32,34", query("SELECT id_category FROM categories ORDER BY id_category"));
        assertEquals("Nearby places", query("SELECT category_name FROM categories_i18n WHERE id_category = 25 AND id_language = 1"));
        assertEquals("", query("SELECT id_place FROM places WHERE id_place = 40"));
        // After the sync, last_updated_at holds the server's timestamp in place of the installed
        // one.
        assertEquals("2017-08-20 08:00:00", lastUpdatedAt());
        // StandInServer.heardInClear must be false for the sync path.
        assertFalse(StandInServer.heardInClear("/sync/syncmastervaluesV2"));

        // The next start syncs again; the server is asked only for what changed since then.
        db = db();
        // Category 34 is removed locally before the second sync. It stays absent because the
        // server is asked only for changes since 2017-08-20 08:00:00, and the timestamp does not
        // move.
        db.execSQL("DELETE FROM categories WHERE id_category = 34");
        db.close();
        TestSupport.openHomeAndSync();
        assertEquals("", query("SELECT id_category FROM categories WHERE id_category = 34"));
        assertEquals("2017-08-20 08:00:00", lastUpdatedAt());
    }

    /** The database helper keeps numbers beyond 32 bits and the bytes of a blob. */
    @Test
    public void listKeepsLongNumbersAndBlobBytes() {
        // 4102444800000 is beyond the int range of 2147483647 and must come back in full as text.
        // The three-byte blob comes back Base64-encoded as QUJD.
        HashMap<String, String> row = new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite")
                .getList("SELECT 4102444800000 AS at_millis, X'414243' AS photo").get(0);
        assertEquals("4102444800000", row.get("at_millis"));
        assertEquals("QUJD", row.get("photo"));
    }

    @Test
    public void syncReportsErrorWhenTheReplyIsNotJson() {
        // The server refuses a last_updated_at that is not a date with an error page.
        SQLiteDatabase db = db();
        db.execSQL("UPDATE application_params SET attribute_value = ? WHERE attribute_name = 'last_updated_at'", new Object[]{"yesterday"});
        db.close();

        final List<Integer> results = new ArrayList<>();
        // A ResultReceiver with a null handler runs onReceiveResult on the sending thread, so
        // results is filled by the time handleIntent returns.
        Intent sync = new Intent(RuntimeEnvironment.getApplication(), SyncMasterValues.class).putExtra("receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
            }
        });
        Robolectric.buildIntentService(SyncMasterValues.class, sync).create().handleIntent();
        // The service reports RUNNING and then ERROR, and the bad timestamp is left as it was.
        assertEquals(Arrays.asList(SyncMasterValues.STATUS_RUNNING, SyncMasterValues.STATUS_ERROR), results);
        assertEquals("yesterday", lastUpdatedAt());
    }
}
