/*
 * Shows a screen of fixed text taken from string resources, with drawer and home icons in its
 * header. onCreate binds the text views and reads the saved language id before calling
 * NightFunction, which needs both to set the texts and choose their fonts.
 */
package com.si.ambajitemple;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

public class PoojaVidhiActivity extends ParentActivity {
    SiTextView tvTitle, tvPoojaName, tvDetail, tvName;
    RelativeLayout rlDrawerView;
    /**
     * Saved language id, 1 when nothing is saved; it decides the fonts in NightFunction.
     */
    int nLanguageId;
    ImageView ivDrawer, ivHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pooja_vidhi_night);
        // Views must be bound before NightFunction sets their text, just as nLanguageId must be
        // read before that call.
        intialization();
        trackGoogleAnalytics();
        nLanguageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
        NightFunction();
    }

    private void intialization() {
        rlDrawerView = (RelativeLayout) findViewById(R.id.pooja_vidhi_rl_drawer_view);
        tvName = (SiTextView) findViewById(R.id.pooja_name);
        tvPoojaName = (SiTextView) findViewById(R.id.pooja_vidhi_tv_name);
        tvDetail = (SiTextView) findViewById(R.id.pooja_vidhi_tv_detail);
        tvTitle = (SiTextView) findViewById(R.id.pooja_vidhi_tv_title);
    }

    public void NightFunction() {
        ivDrawer = (ImageView) findViewById(R.id.poojavidhi_drawer_icon);
        ivHome = (ImageView) findViewById(R.id.poojavidhi_home_icon);

        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new drawer helper around rlDrawerView and toggles it.
                SiSlideDrawer siSlideDrawer = new SiSlideDrawer(PoojaVidhiActivity.this, rlDrawerView);
                siSlideDrawer.toggleDrawer();
            }
        });
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing LandingActivity in the task and
                // removes this screen above it.
                Intent goToHome = new Intent(PoojaVidhiActivity.this, LandingActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goToHome);
            }
        });


        // Language id 2 sets every text in shrutib; any other id uses MuktaVaani for the body text
        // and Fondamento for the title.
        if (nLanguageId == 2) {
            tvDetail.setCustomText(R.string.pooja_Detail, "webkit/shrutib.ttf");
            tvName.setCustomText(R.string.name, "webkit/shrutib.ttf");
            tvPoojaName.setCustomText(R.string.havan, "webkit/shrutib.ttf");
            tvTitle.setCustomText(R.string.pooja_bhog_seva, "webkit/shrutib.ttf");
        } else {
            tvDetail.setCustomText(R.string.pooja_Detail, "webkit/MuktaVaani-Regular.ttf");
            tvName.setCustomText(R.string.name, "webkit/MuktaVaani-Regular.ttf");
            tvPoojaName.setCustomText(R.string.havan, "webkit/MuktaVaani-Regular.ttf");
            tvTitle.setCustomText(R.string.pooja_bhog_seva, "webkit/Fondamento-Regular.ttf");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop reports let Google Analytics follow this activity; trackGoogleAnalytics
        // sends one screen view per onCreate, named "PoojaVidhiActivity".
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void trackGoogleAnalytics() {
        Tracker mTracker = ((AmbajiTempleApplication) getApplication()).getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("PoojaVidhiActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
