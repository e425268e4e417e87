/*
 * Lists the user's stored mantas and reports manta counts to a web service. onCreate builds the
 * RecyclerView and its adapter around the shared mItems list before anything is loaded, because
 * showMantaList fills that list and notifies the adapter. Rows come from a local SQLite file that
 * getMantasFromLocal opens through SiCommon and onDestroy closes. When the application's network
 * flag is set, MantaCountAsyncTask posts the device id, the first Google account name and the
 * counts saved from the last reply, and a successful reply replaces those saved counts. Toolbar
 * icons toggle the side drawer or return to the landing screen.
 */
package com.si.ambajitemple;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.adapter.ListMantaAdapter;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.Constants;
import com.si.ambajitemple.classes.MagicTextView;
import com.si.ambajitemple.classes.Manta;
import com.si.ambajitemple.classes.ServiceHandler;
import com.si.ambajitemple.classes.SiCommon;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MantaActivity extends AppCompatActivity {

    MagicTextView btnAddManta, btnExport, btnImport;

    /**
     * Handed to the adapter once in onCreate; after that it is only cleared and refilled in place,
     * never reassigned.
     */
    private List<Manta> mItems;
    private RecyclerView mRecyclerView;
    private ListMantaAdapter mAdapter;

    /**
     * Assigned when getMantasFromLocal opens the database, and closed in onDestroy.
     */
    SiCommon siSqlite;

    Manta oManta;
    SiTextView tvTitle;

    private static final int REQUEST_CODE = 1;

    ImageView ivDrawer;

    RelativeLayout rlDrawerView;

    ImageView ivHome;

    RelativeLayout clMantaActivity;

    LinearLayout llMantaEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manta);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (SiTextView) findViewById(R.id.tv_manta_title);
        btnAddManta = (MagicTextView) findViewById(R.id.addToDoItemFAB);
        btnExport = (MagicTextView) findViewById(R.id.btn_exportManta);
        btnImport = (MagicTextView) findViewById(R.id.btn_importManta);
        setSupportActionBar(toolbar);

        trackGoogleAnalytics();

        //............Drawer and Home Function Call.............//
        toolBarActions();

        //............For Custom Typeface Call.............//
        if (AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1) == 2) {
            tvTitle.setCustomText(R.string.manta_list, "webkit/shrutib.ttf");
            btnAddManta.setCustomText(R.string.add_manta, "webkit/shrutib.ttf");
        } else {
            tvTitle.setCustomText(R.string.manta_list, "webkit/Fondamento-Regular.ttf");
            btnAddManta.setCustomText(R.string.add_manta, "webkit/Fondamento-Regular.ttf");
        }
        clMantaActivity = (RelativeLayout) findViewById(R.id.cl_manta_activity);

        // The extra is only present when another screen passes a new manta title, so a normal
        // launch shows no confirmation.
        if (getIntent().hasExtra("new_manta")) {

            String sManta = getIntent().getStringExtra("new_manta");

            Snackbar.make(clMantaActivity, "Manta "+ sManta + " Added Successfully...", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }

        //............Array List and View Function Call.............//
        llMantaEmptyView = (LinearLayout)findViewById(R.id.mantaListEmptyView);
        mItems = new ArrayList<>();
        rlDrawerView = (RelativeLayout) findViewById(R.id.manta_rl_drawer_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.rl_manta_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The empty-state view goes to the adapter as well as being hidden below when rows exist.
        mAdapter = new ListMantaAdapter(mItems, llMantaEmptyView);
        mRecyclerView.setAdapter(mAdapter);

        // Raw rows, one map of column name to text per manta.
        List<HashMap<String, String>> lstMantas = getMantasFromLocal();
        // With zero rows the empty view keeps whatever visibility the layout gives it.
        if(lstMantas.size() > 0)
            llMantaEmptyView.setVisibility(View.GONE);
        showMantaList(lstMantas);

        // Both counts default to 0 until a successful server reply has stored them, so a first
        // launch sends 0 and 0.
        int nLastMantaCount = AmbajiTempleApplication.lastMantaCountSharedpreferences.getInt("nLastMantaCount", 0);
        int nLastCompletedMantaCount = AmbajiTempleApplication.lastCompletedMantaCountSharedpreferences.getInt("nLastCompletedMantaCount", 0);

        // The network flag is read once here, so the count update runs at most once per creation
        // of this screen.
        if(AmbajiTempleApplication.bNetworkStatus) {

            String sDeviceId = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

            String sEmail = getEmail(getApplicationContext());

            // The five strings must stay in this order, because doInBackground reads them by
            // position: URL, device id, manta count, email, completed count.
            new MantaCountAsyncTask().execute("https://api.temple.example/manta/updatemantacount", sDeviceId, String.valueOf(nLastMantaCount), sEmail, String.valueOf(nLastCompletedMantaCount));
        }

        btnAddManta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MantaActivity.this, AddMantaActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns the first Google account's name, or the literal fallback text when the device has no
     * such account, so the email parameter is never empty.
     */
    private String getEmail(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = getAccount(accountManager);

        if (account == null) {
            return "no email found";
        } else {
            return account.name;
        }
    }

    private Account getAccount(AccountManager accountManager) {
        // Only accounts of the Google type are considered, and of several the first in the
        // returned array is used.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }

    private List<HashMap<String,String>> getMantasFromLocal() {

        // A new SiCommon is created on each call and stored in the field so that onDestroy can
        // close it.
        siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite");

        // The selected column names are exactly the map keys that showMantaList reads. Only
        // activated, non-deleted rows are returned, newest first.
        String selectQuery  =   "SELECT  id_manta, manta_title, manta_desc, reminder, date_of_reminder, before_days, is_done, created_at FROM  mantas "+
                                " WHERE activated = 1 AND deleted = 0 ORDER By created_at DESC";

        return siSqlite.getList(selectQuery);
    }

    private void showMantaList(List<HashMap<String, String>> lstMantas) {

        // Clearing first means a repeat call replaces the list instead of appending duplicates.
        mItems.clear();

        for(int i = 0; i<lstMantas.size(); i++) {

            HashMap<String, String> oMantaLocal = lstMantas.get(i);

            String sId = oMantaLocal.get("id_manta");
            String sMantaTitle = oMantaLocal.get("manta_title");
            String sMantaDesc = oMantaLocal.get("manta_desc");
            String sMantaReminder = oMantaLocal.get("reminder");
            String sMantaDate = oMantaLocal.get("date_of_reminder");
            String sBeforeDays = oMantaLocal.get("before_days");
            String sIsComplete = oMantaLocal.get("is_done");
            String sCreatedAt = oMantaLocal.get("created_at");

            System.out.println(sMantaDesc);

            // The constructor takes before_days ahead of date_of_reminder, which is the reverse of
            // the query's column order, so keep this argument order if either side changes.
            Manta oMantaItem = new Manta(sId, sMantaTitle, sMantaDesc, sMantaReminder, sBeforeDays, sMantaDate, sIsComplete, sCreatedAt);
            mItems.add(oMantaItem);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guards the case where the activity is destroyed before getMantasFromLocal has run.
        if (siSqlite != null) {
            siSqlite.dbClose();
        }
    }

    //............Drawer and Home Button Actions.............//
    public void toolBarActions() {

        ivDrawer = (ImageView) findViewById(R.id.mantra_drawer_icon);

        ivHome = (ImageView) findViewById(R.id.mantra_home_icon);

        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh drawer helper is built on each click and toggles the same rlDrawerView.
                SiSlideDrawer oSlideDrawer = new SiSlideDrawer(MantaActivity.this, rlDrawerView);
                oSlideDrawer.toggleDrawer();
            }
        });

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MantaActivity.this, LandingActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    public class MantaCountAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Holds the last response on the task instance; it stays empty until doInBackground
         * finishes.
         */
        String sResponse = "";

        @Override
        protected String doInBackground(String... params) {

            // Positions match the execute call in onCreate; fewer than five arguments would throw
            // ArrayIndexOutOfBoundsException.
            String          sServiceUrl = params[0],
                            sDeviceId = params[1],
                            sMantaCount = params[2],
                            sEmail = params[3],
                            sCompletedMantaCount = params[4];

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("device_id", sDeviceId);
            postDataParams.put("manta_count", sMantaCount);
            postDataParams.put("email", sEmail);
            postDataParams.put("completed_manta_count", sCompletedMantaCount);


            ServiceHandler oServiceHandler = new ServiceHandler();
            // The POST runs on the background thread, and its response string becomes the result
            // handed to onPostExecute.
            sResponse = oServiceHandler.makeWebServiceCall(sServiceUrl, ServiceHandler.POST, postDataParams);

            return sResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                Log.e("Manta", result);
                JSONObject oResult = new JSONObject(result);

                String sResponseCode = oResult.getString("responseCode");
                // Only a response code of "1" updates the stored counts; any other code leaves the
                // previous values to be sent next time.
                if(sResponseCode.equalsIgnoreCase("1")) {

                    int nLastMantaCount = Integer.parseInt(oResult.getString("lastMantaCount"));
                    int nLastCompletedMantaCount = Integer.parseInt(oResult.getString("lastCompletedMantaCount"));

                    // The two counts live in separate preference files, so each needs its own
                    // editor and commit; commit writes synchronously.
                    SharedPreferences.Editor editor = AmbajiTempleApplication.lastMantaCountSharedpreferences.edit();
                    editor.putInt("nLastMantaCount", nLastMantaCount);
                    editor.commit();

                    editor = AmbajiTempleApplication.lastCompletedMantaCountSharedpreferences.edit();
                    editor.putInt("nLastCompletedMantaCount", nLastCompletedMantaCount);
                    editor.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics can time the visible period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void trackGoogleAnalytics() {

        AmbajiTempleApplication application = (AmbajiTempleApplication) getApplication();
        Tracker mTracker = application.getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
        // The screen name is set before sending, so this view hit is recorded under it.
        mTracker.setScreenName("MantaActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
