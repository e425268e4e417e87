/*
 * Shows a fixed message screen whose only behaviour is the shared toolbar: a title drawn in a
 * language-dependent font, a drawer toggle and a home button. onCreate sets the layout and the
 * support toolbar, looks up the views, sends an analytics screen view, and then toolBarActions
 * wires the listeners. onStart and onStop report the visible period to analytics.
 */
package com.si.ambajitemple;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

public class CMMessageActivity extends AppCompatActivity {


    SiTextView tvCMMessageTitle,tvTitle;
    ImageView ivDrawer,ivHome;
    RelativeLayout rlDrawerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmmessage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout's Toolbar becomes the action bar before any other views are looked up.
        setSupportActionBar(toolbar);
        // Must run before toolBarActions, because the drawer listener uses rlDrawerView.
        initialization();
        trackGoogleAnalytics();
        toolBarActions();
    }

    private void initialization() {
        rlDrawerView        = (RelativeLayout)findViewById(R.id.rl_cm_message_drawer_view);
        tvCMMessageTitle    = (SiTextView) findViewById(R.id.tv_cm_message_title);
    }

    public void toolBarActions()
    {
        ivDrawer = (ImageView) findViewById(R.id.cm_message_drawer_icon);
        // Uses the same view id that initialization stored in tvCMMessageTitle, so both fields
        // refer to one view.
        tvTitle = (SiTextView) findViewById(R.id.tv_cm_message_title);
        ivHome = (ImageView) findViewById(R.id.cm_message_home_icon);

        // The language id defaults to 1; a value of 2 picks the shrutib font, and any other value
        // picks Fondamento.
        int idLanguage = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);

        if (idLanguage == 2) {
            tvTitle.setCustomText(R.string.ti_cmmessage, "webkit/shrutib.ttf");
        } else {
            tvTitle.setCustomText(R.string.ti_cmmessage, "webkit/Fondamento-Regular.ttf");
        }
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new drawer object is made on each tap and toggles the layout in rlDrawerView.
                SiSlideDrawer slideDrawer = new SiSlideDrawer(CMMessageActivity.this, rlDrawerView);
                slideDrawer.toggleDrawer();
            }
        });

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CLEAR_TOP returns to an existing LandingActivity by finishing the activities
                // above it.
                startActivity(new Intent(CMMessageActivity.this, LandingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

    }
    /*-----------------------------Track Google Analytics-----------------------------------*/
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void trackGoogleAnalytics() {
        Tracker t = ((AmbajiTempleApplication) getApplication()).getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
        // Sends one screen view per onCreate, named after this activity.
        t.setScreenName("CMMessageActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
