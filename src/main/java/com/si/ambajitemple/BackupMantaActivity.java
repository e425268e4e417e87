/*
 * Backs up the active mantas to a CSV file on external storage, and restores mantas from a CSV
 * file the user picks by inserting each row into the local SQLite mantas table. onCreate loads the
 * current list through getMantasFromLocal, which also creates the siSqlite helper that restore
 * later writes through. showMantaList turns those rows into Manta objects in mItems. The backup
 * button starts ExportDatabaseCSVTask, which queries again and writes a header plus one row per
 * manta. The restore button opens a text picker whose result onActivityResult reads by position,
 * using the same six columns in the same order.
 */
package com.si.ambajitemple;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;
import com.si.ambajitemple.classes.Constants;
import com.si.ambajitemple.classes.Manta;
import com.si.ambajitemple.classes.SiCommon;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BackupMantaActivity extends AppCompatActivity
{
    RelativeLayout rlDrawerView, rlBackupManta, rlRestoreManta;
    /**
     * Request code for the file picker; onActivityResult only reads a result that comes back with
     * this code.
     */
    private static final int REQUEST_CODE = 1;
    ImageView ivDrawer, ivHome;
    SiTextView tvTitle;
    /**
     * Mantas built from the last query, newest first; every showMantaList call rebuilds it, and
     * the export task reads it by index.
     */
    private List<Manta> mItems;
    /**
     * Row being written by the export loop; overwritten on each iteration.
     */
    Manta oManta;
    /**
     * Replaced with a new helper on every getMantasFromLocal call. Restore writes through
     * whichever one was made last, and onCreate creates one before any button can be tapped.
     */
    SiCommon siSqlite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_manta);
        // Must run before the click listeners below are set, because it assigns rlBackupManta and
        // rlRestoreManta.
        intialization();
        /*------------------------ GAnalytics Tracker --------------------------------*/
        trackGoogleAnalytics();
        toolBarActions();

        mItems = new ArrayList<>();
        List<HashMap<String, String>> mantaList = getMantasFromLocal();
        showMantaList(mantaList);

        rlBackupManta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on the shared thread pool rather than the default serial executor, so it
                // does not wait behind other AsyncTasks.
                new ExportDatabaseCSVTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        rlRestoreManta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user choose any text document, such as a file made by the backup
                // button; the chosen Uri comes back to onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("text/*");
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK, and then nothing is read.
        if(resultCode == RESULT_OK){

            if(requestCode == REQUEST_CODE){

                // The picked file is read through the content resolver, which opens both
                // content:// and file:// Uris.
                CSVReader reader = null;
                try {
                    reader = new CSVReader(new InputStreamReader(getContentResolver().openInputStream(data.getData())));
                    String [] nextLine;
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    // One timestamp, formatted as day/month/year hour:minute, is taken before the
                    // loop, so every row from one restore gets the same updated_at.
                    String mUpdatedAt = sdf.format(Calendar.getInstance().getTime());
                    // Field order follows the export columns: Title, Description, Reminder,
                    // ReminderDate, MantaComplete and CreatedAt fill the first six fields, and
                    // updated_at takes the restore time.
                    String mFields[] = {"manta_title","manta_desc","reminder","date_of_reminder","is_done","created_at","updated_at"};
                    // skip the header row
                    String [] header = reader.readNext();
                    // Each data row needs at least six fields. Only the first six are used; any
                    // extra fields are ignored.
                    while ((nextLine = reader.readNext()) != null)
                    {
                        System.out.println("DEVLOG"+nextLine[0] +","+ nextLine[1] +","+ nextLine[2] +","+ nextLine[3] +","+ nextLine[4] +","+ nextLine[5]);

                        String mValues[] = {nextLine[0],nextLine[1],nextLine[2],nextLine[3],nextLine[4],nextLine[5],mUpdatedAt};
                        siSqlite.saveRecord("mantas", mFields, mValues);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only an IOException is reported here; rows already passed to saveRecord
                    // before the failure are not rolled back by this method.
                    Toast.makeText(this, "Restore failed!", Toast.LENGTH_SHORT).show();
                } finally {
                    closeQuietly(reader);
                }
            }
        }
    }

    /**
     * Clears mItems and adds one Manta per map in the query's order, so mItems.get(i) matches
     * manta_list.get(i). Keys must match the column names selected in getMantasFromLocal; a
     * missing key gives null for that field.
     */
    private void showMantaList(List<HashMap<String, String>> manta_list)
    {
        mItems.clear();
        for (int i = 0; i < manta_list.size(); i++) {
            HashMap<String, String> map = manta_list.get(i);
            String id_manta             = map.get("id_manta");
            String manta_title          = map.get("manta_title");
            String manta_desc           = map.get("manta_desc");
            String reminder_period      = map.get("reminder");
            String date_of_reminder     = map.get("date_of_reminder");
            String before_days          = map.get("before_days");
            String is_done              = map.get("is_done");
            String created_at           = map.get("created_at");
            System.out.println(manta_desc);

            // Constructor order differs from the column order: before_days comes before
            // date_of_reminder.
            Manta oManta = new Manta(id_manta,manta_title,manta_desc,reminder_period,before_days,date_of_reminder,is_done,created_at);
            mItems.add(oManta);
        }
    }

    private List<HashMap<String, String>> getMantasFromLocal()
    {
        // A fresh helper is made on each call and kept in siSqlite for restore to use.
        siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH,"database/ambaji.sqlite");
        // Selects only active, non-deleted mantas, newest created_at first. id_manta and
        // before_days are read for the list but are not written to the backup file.
        String sqlQuery = "SELECT  id_manta, manta_title, manta_desc, " +
                "reminder, date_of_reminder, before_days, is_done, created_at " +
                " FROM  mantas " +
                " WHERE activated = 1 AND deleted = 0" +
                " ORDER By created_at DESC";

        return siSqlite.getList(sqlQuery);
    }

    private class ExportDatabaseCSVTask extends AsyncTask<String, String, String> {
        /**
         * Created with the activity as context when the task is constructed on the UI thread.
         */
        private final ProgressDialog dialog = new ProgressDialog(BackupMantaActivity.this);

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Exporting database...");
            this.dialog.show();
        }

        @Override
        protected String doInBackground(final String... args) {

            // The backup goes in the root of external storage; the mkdirs branch only matters if
            // that directory is absent.
            File exportDir = new File(Environment.getExternalStorageDirectory(), "");
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }

            // FileWriter truncates an existing file, so each export replaces the previous
            // Manta_Backup.csv; createNewFile just returns false when the file already exists.
            File file = new File(exportDir, "Manta_Backup.csv");
            CSVWriter csvWrite = null;
            try {
                file.createNewFile();
                csvWrite = new CSVWriter(new FileWriter(file));
                List<HashMap<String,String>> mantaList = getMantasFromLocal();
                showMantaList(mantaList);

                // Header row. Restore skips it and reads columns by position, not by these names.
                String arrStr[] = {"Title","Description","Reminder","ReminderDate","MantaComplete","CreatedAt"};
                csvWrite.writeNext(arrStr);


                // mItems was just refilled from the same fresh query, so it holds every row,
                // including mantas restored since the screen opened.
                for(int i=0;i<mantaList.size();i++)
                {
                    // The loop is bounded by mantaList.size() but reads mItems; this works because
                    // showMantaList added exactly one Manta per map.
                    oManta=mItems.get(i);
                    String arrStr1[] = {oManta.getsMantaTitle(),oManta.getsMantaDesc(),oManta.getsReminder(),oManta.getsDateOfReminder(),oManta.getsDone(),oManta.getsCreatedAt()};
                    csvWrite.writeNext(arrStr1);
                }

                csvWrite.close();
                // An empty string signals success to onPostExecute; any non-empty result is shown
                // as a failure.
                return "";
            } catch (IOException e) {
                Log.e("MainActivity", e.getMessage(), e);
                return "failed";
            } finally {
                closeQuietly(csvWrite);
            }
        }

        @Override
        protected void onPostExecute(final String success) {

            // The dialog is only dismissed if it is still showing.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (success.isEmpty()) {
                Toast.makeText(BackupMantaActivity.this, "Export successful!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BackupMantaActivity.this, "Export failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Closes the CSV reader or writer of a restore or export, if it was opened. */
    private static void closeQuietly(Closeable csvFile) {
        // Null means the reader or writer was never created, so there is nothing to close.
        if (csvFile == null) {
            return;
        }
        try {
            csvFile.close();
        } catch (IOException e) {
            // Close errors are only logged, so they do not replace the caller's result or
            // exception.
            e.printStackTrace();
        }
    }

    private void intialization() {
        rlDrawerView        = (RelativeLayout) findViewById(R.id.rl_backup_drawer_view);
        rlBackupManta       = (RelativeLayout) findViewById(R.id.drawer_rl_backup);
        rlRestoreManta      = (RelativeLayout) findViewById(R.id.drawer_rl_restore);
    }

    public void toolBarActions()
    {
        tvTitle = (SiTextView)findViewById(R.id.tv_backup_manta_title);
        ivDrawer = (ImageView) findViewById(R.id.backup_drawer_icon);
        ivHome = (ImageView) findViewById(R.id.backup_home_icon);

        // The language id defaults to 1 when unset. A value of 2 selects the shrutib font; any
        // other value selects Fondamento.
        int idLanguage=AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language",1);

        if(idLanguage==2) {
            tvTitle.setCustomText(R.string.backup_restore,"webkit/shrutib.ttf");
        }
        else {
            tvTitle.setCustomText(R.string.backup_restore,"webkit/Fondamento-Regular.ttf");

        }
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new drawer object, which toggles the layout held in
                // rlDrawerView.
                SiSlideDrawer slideDrawer = new SiSlideDrawer(BackupMantaActivity.this, rlDrawerView);
                slideDrawer.toggleDrawer();
            }
        });

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CLEAR_TOP finishes the activities above an existing LandingActivity instead of
                // stacking another copy.
                startActivity(new Intent(BackupMantaActivity.this, LandingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

    }

    /*-----------------------------Track Google Analytics-----------------------------------*/
    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop reports pair up across onStart and onStop, so analytics can time the
        // period the screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void trackGoogleAnalytics() {
        // Sends one screen view, named after this activity, each time onCreate runs.
        Tracker t = ((AmbajiTempleApplication) getApplication()).getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
        t.setScreenName("BackupMantaActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
