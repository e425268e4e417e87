/*
 * Robolectric tests for the manta list, the add and edit form, and the CSV backup and restore
 * screen. The tests act through clicks and then check three places the app writes to: the
 * RecyclerView rows, the mantas table in the SQLite file opened with SiCommon, and the count
 * preferences held on AmbajiTempleApplication. Two tests set bNetworkStatus to false before
 * building screens. The first test leaves it as set up and waits for the counts that StandInServer
 * records for its device id.
 */
package com.si.ambajitemple;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.Constants;
import com.si.ambajitemple.classes.SiCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

import static com.si.ambajitemple.TestSupport.fromDrawer;
import static com.si.ambajitemple.TestSupport.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17 and 18: mantas (list, add, edit, finish, delete, counts reported) and their CSV backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class MantaTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
        // The phone-state and storage permissions are granted on the application shadow before any
        // screen is built, so permission checks made by the screens pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void mantaAddedFromTheDrawerIsListedCountedAndReported() throws Exception {
        // The device id is fixed before the list opens. The last assertion looks up reported
        // counts under this same id, so the two strings must match.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("manta-device");
        MantaActivity list = fromDrawer(R.id.drawer_rl_manta, MantaActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.mantaListEmptyView).getVisibility());
        // Opening the list is expected to write nLastCompletedMantaCount. The test waits until
        // that key exists before adding anything, so the later checks run after that first write.
        TestSupport.pumpUntil(() -> AmbajiTempleApplication.lastCompletedMantaCountSharedpreferences.contains("nLastCompletedMantaCount"));

        list.findViewById(R.id.addToDoItemFAB).performClick();
        AddMantaActivity add = next(list, AddMantaActivity.class);
        ((EditText) add.findViewById(R.id.et_manta_title)).setText("Walk to Gabbar");
        ((EditText) add.findViewById(R.id.et_manta_desc)).setText("On foot");
        add.findViewById(R.id.et_manta_date).performClick();
        // Tapping the date field opens a DatePickerDialog, taken as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        int nYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Months are zero-based in updateDate, so month 1, day 3 is the 3rd of February, and the
        // row below shows it day first as 03/02/<year>. Using next year keeps the chosen date
        // after today whenever the test runs.
        picker.updateDate(nYear, 1, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's handling, so the date is set before the switch is
        // touched.
        shadowOf(Looper.getMainLooper()).idle();
        ((SwitchCompat) add.findViewById(R.id.sc_manta_has_date)).performClick();
        add.findViewById(R.id.makeToDoFloatingActionButton).performClick();

        // Saving must start MantaActivity again, and the checks below run on that new instance.
        list = next(add, MantaActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.findViewById(R.id.mantaListEmptyView).getVisibility());
        assertEquals("Walk to Gabbar", rowText(list, 0, R.id.row_manta_tv_title));
        assertEquals("03/02/" + nYear, rowText(list, 0, R.id.row_manta_tv_date));
        // The confirmation is a Snackbar, found by the design library's snackbar_text id in the
        // list's view tree.
        assertTrue(((TextView) list.findViewById(android.support.design.R.id.snackbar_text)).getText().toString()
                .contains("Walk to Gabbar Added Successfully"));
        // One add and no finish leave the active count at 1.
        assertEquals(1, AmbajiTempleApplication.lastMantaCountSharedpreferences.getInt("nLastMantaCount", 0));
        // Clicking the has-date switch is expected to save the reminder column as "1".
        assertEquals("1", mantas().get(0).get("reminder"));
        // The counts for the device come back as strings. The pump waits because the app reports
        // them asynchronously after the add.
        TestSupport.pumpUntil(() -> Arrays.equals(new String[]{"1", "0"}, StandInServer.mantaCounts("manta-device")));
    }

    @Test
    public void emptyTitleShowsTheErrorAndSavesNothing() throws Exception {
        AmbajiTempleApplication.bNetworkStatus = false;
        MantaActivity list = Robolectric.buildActivity(MantaActivity.class).setup().get();
        list.findViewById(R.id.addToDoItemFAB).performClick();
        AddMantaActivity add = next(list, AddMantaActivity.class);
        // Saving with a blank title must show the popup and start nothing, and the table must stay
        // empty, so the title check happens before any write.
        add.findViewById(R.id.makeToDoFloatingActionButton).performClick();

        View popup = TestSupport.latestPopup().getContentView();
        assertEquals("Please enter Title", ((TextView) popup.findViewById(R.id.popup_tv_content)).getText().toString());
        assertNull(shadowOf(add).getNextStartedActivity());
        assertTrue(mantas().isEmpty());
    }

    @Test
    public void editFinishAndDeleteUpdateTheRowAndTheCounts() throws Exception {
        AmbajiTempleApplication.bNetworkStatus = false;
        MantaActivity list = addManta("Lamp");
        rowView(list, 0, R.id.row_manta_iv_edit).performClick();
        AddMantaActivity edit = next(list, AddMantaActivity.class);
        EditText etTitle = edit.findViewById(R.id.et_manta_title);
        // The edit icon reopens the form with the saved title already filled in.
        assertEquals("Lamp", etTitle.getText().toString());
        etTitle.setText("Oil lamp");
        edit.findViewById(R.id.makeToDoFloatingActionButton).performClick();
        list = next(edit, MantaActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Oil lamp", rowText(list, 0, R.id.row_manta_tv_title));
        // An edit updates the same row: there is still one manta and the active count stays 1, so
        // an edit must not count as a new add.
        assertEquals(1, mantas().size());
        assertEquals(1, AmbajiTempleApplication.lastMantaCountSharedpreferences.getInt("nLastMantaCount", 0));

        rowView(list, 0, R.id.row_manta_iv_edit).performClick();
        edit = next(list, AddMantaActivity.class);
        edit.findViewById(R.id.btn_finish_manta).performClick();
        list = next(edit, MantaActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // A finished manta stays listed but its edit icon is GONE.
        assertEquals(View.GONE, rowView(list, 0, R.id.row_manta_iv_edit).getVisibility());
        // Finishing moves the manta from one count to the other: active drops from 1 to 0 and
        // completed rises from 0 to 1.
        assertEquals(0, AmbajiTempleApplication.lastMantaCountSharedpreferences.getInt("nLastMantaCount", 0));
        assertEquals(1, AmbajiTempleApplication.lastCompletedMantaCountSharedpreferences.getInt("nLastCompletedMantaCount", 0));

        rowView(list, 0, R.id.row_manta_iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rl_manta_list)).getChildCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.mantaListEmptyView).getVisibility());
        // Delete removes the row from the list and from mantas(), which filters on deleted = 0.
        assertTrue(mantas().isEmpty());
        // The raw table still holds the row with deleted = "1", so deleting marks the row rather
        // than removing it.
        assertEquals("1", new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite")
                .getList("SELECT deleted FROM mantas").get(0).get("deleted"));
    }

    @Test
    public void backupWritesTheCsvAndRestoreAddsItsMantas() throws Exception {
        addManta("Coconut");
        BackupMantaActivity backup = fromDrawer(R.id.drawer_rl_backup, BackupMantaActivity.class);
        // The export action carries the same id, drawer_rl_backup, as the drawer row that opened
        // this screen.
        backup.findViewById(R.id.drawer_rl_backup).performClick();
        // The export finishes asynchronously, so the test waits for its success toast before
        // reading the file.
        TestSupport.pumpUntil(() -> "Export successful!".equals(ShadowToast.getTextOfLatestToast()));
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "Manta_Backup.csv").toPath());
        // The file holds one quoted header line and one line per manta, so one manta gives 2
        // lines.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("\"Title\",\"Description\""));
        assertTrue(lines.get(1).startsWith("\"Coconut\""));

        // The system picker hands back a content Uri.
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        // The restore input reuses the exported header and adds two rows of six quoted fields. In
        // the second row the third, fourth and fifth fields are the ones later read back as
        // reminder, date_of_reminder and is_done.
        shadowOf(backup.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream((lines.get(0)
                + "\n\"Flowers\",\"Red\",\"0\",\"\",\"0\",\"2020-01-01 10:00:00\"\n"
                + "\"Sweets\",\"\",\"1\",\"01/05/2030\",\"1\",\"2020-01-02 10:00:00\"\n").getBytes(StandardCharsets.UTF_8)));
        backup.findViewById(R.id.drawer_rl_restore).performClick();
        // Restore asks for any text file through ACTION_GET_CONTENT. The test answers that request
        // itself with RESULT_OK and the content Uri registered above, which the activity reads
        // through its ContentResolver.
        ShadowActivity.IntentForResult pick = shadowOf(backup).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("text/*", pick.intent.getType());
        shadowOf(backup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        List<HashMap<String, String>> rows = mantas();
        // One added manta plus two restored ones gives three active rows.
        assertEquals(3, rows.size());
        assertArrayEquals(new String[]{"Sweets", "1", "01/05/2030", "1"}, new String[]{rows.get(1).get("manta_title"),
                rows.get(1).get("reminder"), rows.get(1).get("date_of_reminder"), rows.get(1).get("is_done")});

        // A backup taken in the same screen after the restore holds the restored mantas too.
        int nToasts = ShadowToast.shownToastCount();
        backup.findViewById(R.id.drawer_rl_backup).performClick();
        TestSupport.pumpUntil(() -> ShadowToast.shownToastCount() > nToasts);
        assertEquals("Export successful!", ShadowToast.getTextOfLatestToast());
        // Four lines: the header, the added manta and the two restored ones.
        assertEquals(4, Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "Manta_Backup.csv").toPath()).size());
    }

    /** Opens the list, adds a manta with the given title through the form and returns the list it goes back to. */
    private static MantaActivity addManta(String sTitle) {
        MantaActivity list = Robolectric.buildActivity(MantaActivity.class).setup().get();
        list.findViewById(R.id.addToDoItemFAB).performClick();
        AddMantaActivity add = next(list, AddMantaActivity.class);
        ((EditText) add.findViewById(R.id.et_manta_title)).setText(sTitle);
        // Only the title is filled, so the switch and date are left as the form starts them.
        add.findViewById(R.id.makeToDoFloatingActionButton).performClick();
        list = next(add, MantaActivity.class);
        // The final idle lets the returned list bind its rows before callers read them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static View rowView(MantaActivity list, int nRow, int nViewId) {
        // getChildAt indexes the views the RecyclerView has attached, not adapter positions, so
        // nRow only reaches rows that are currently laid out.
        return ((RecyclerView) list.findViewById(R.id.rl_manta_list)).getChildAt(nRow).findViewById(nViewId);
    }

    private static String rowText(MantaActivity list, int nRow, int nViewId) {
        return ((TextView) rowView(list, nRow, nViewId)).getText().toString();
    }

    /** The active mantas, newest first, as the list reads them. */
    private static List<HashMap<String, String>> mantas() {
        // A new SiCommon is opened on each call on the same database file the app writes. Rows
        // come back as column-name-to-string maps, so numeric columns compare as strings such as
        // "1".
        return new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite")
                .getList("SELECT manta_title, reminder, date_of_reminder, is_done FROM mantas WHERE activated = 1 AND deleted = 0 ORDER By created_at DESC");
    }
}
