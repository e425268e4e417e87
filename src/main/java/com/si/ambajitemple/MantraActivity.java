/*
 * Shows a fixed, read-only list of Mantra entries built from two string-array resources in a
 * RecyclerView. onCreate sets the title font for the chosen language, wires the drawer and home
 * icons through NightFunction, creates the adapter over mItems and then calls prepareData, which
 * pairs parent and child strings by index.
 */
package com.si.ambajitemple;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.adapter.MantraListAdapter;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.Mantra;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

import java.util.ArrayList;
import java.util.List;

public class MantraActivity extends ParentActivity{

    private List<Mantra> mItems;
    private RecyclerView mRecyclerView;
    private MantraListAdapter mAdapter;

    SiTextView tvTitle;
    ImageView ivDrawer,ivHome;
    RelativeLayout rlDrawerView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mantra_night);

        tvTitle = (SiTextView) findViewById(R.id.mantra_tv_title);

        trackGoogleAnalytics();
        NightFunction();

        // Language id 2 uses shrutib; any other value, including the default of 1, uses
        // Fondamento.
        if (AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1) == 2)
            tvTitle.setCustomText(R.string.mardini_stotram,"webkit/shrutib.ttf");
        else
            tvTitle.setCustomText(R.string.mardini_stotram, "webkit/Fondamento-Regular.ttf");

        mItems = new ArrayList<>();
        rlDrawerView = (RelativeLayout) findViewById(R.id.mantra_rl_drawer_view);

        mRecyclerView = (RecyclerView) findViewById(R.id.mantra_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new MantraListAdapter(mItems);
        mRecyclerView.setAdapter(mAdapter);

        // Must follow setAdapter, because prepareData notifies mAdapter.
        prepareData();
    }


    public void NightFunction() {

        ivDrawer = (ImageView) findViewById(R.id.mantra_drawer_icon);

        ivHome = (ImageView) findViewById(R.id.mantra_home_icon);

        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new drawer helper is made on each click and toggles rlDrawerView.
                SiSlideDrawer oSlideDrawer = new SiSlideDrawer(MantraActivity.this, rlDrawerView);
                oSlideDrawer.toggleDrawer();
            }
        });

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MantraActivity.this, LandingActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }


    /**
     * Builds one item per parent string, paired with the child string at the same index and the
     * flag false. For three parents and three children this gives three items. Extra child strings
     * are ignored, and a child array shorter than the parent array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void prepareData() {

        // Clearing first lets a second call rebuild the list without duplicates.
        mItems.clear();
        String[] sParentTextArray = getResources().getStringArray(R.array.parent);

        String[] sChildTextArray = getResources().getStringArray(R.array.child);

        for(int i = 0; i<sParentTextArray.length; i++) {

            Mantra oMantra = new Mantra(sParentTextArray[i],sChildTextArray[i], false);

            mItems.add(oMantra);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop so analytics records when the screen is visible.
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
        mTracker.setScreenName("MantraActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
