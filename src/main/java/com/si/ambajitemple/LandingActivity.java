/*
 * Sets up the app's landing screen. It inflates the night layout, binds the drawer, home, map and
 * slideshow images, then binds the title and three action labels. It styles the labels with a font
 * chosen by the stored language, and asks for fine location access if that is not yet granted.
 * Clicks lead outward: two labels open web links through ACTION_VIEW, the shrine label opens
 * RouteDetailActivity with a description picked by language, and the icons open HomeActivity,
 * MapActivity or a slide drawer. Analytics gets one screen view per creation plus start and stop
 * reports, and the slideshow animation is closed on destroy.
 */
package com.si.ambajitemple;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.SceneAnimation;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

public class  LandingActivity extends ParentActivity
{
    /**
     * Title and three action labels, filled by intialization, so they stay null until that method
     * runs.
     */
    SiTextView tvTitle,tvDonate,tvJyotDarshan,tv51Shaktipith;
    /**
     * Shrine description handed to RouteDetailActivity; set in onCreate after the language check
     * and read by the click listener only when the label is tapped.
     */
    String sDescription;
    ImageView ivDrawer, ivHome, ivMap, ivSlideImages;
    RelativeLayout rlDrawerView;
    /**
     * Slideshow animation built on ivSlideImages in NightFunctionality and closed in onDestroy.
     */
    SceneAnimation oFrameAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before NightFunctionality and intialization, because both look up
        // views in it with findViewById.
        setContentView(R.layout.activity_landing_night);

        NightFunctionality();

        trackGoogleAnalytics();
        // intialization has to run before applyTheme and the listener setup below, since both
        // dereference the label fields it fills.
        intialization();
        applyTheme();
        // Asks only when the permission is missing; the user's answer comes back through
        // onRequestPermissionsResult.
        if(!checkPermissionForLocation()) requestPermissionForLocation();

        // Language id 2 is Gujarati
        if(AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1)==2) {
            sDescription = "\u0a85\u0a82\u0aac\u0abe\u0a9c\u0ac0 \u0aae\u0a82\u0aa6\u0abf\u0ab0 \u0a9f\u0acd\u0ab0\u0ab8\u0acd\u0a9f \u0aa6\u0acd\u0ab5\u0abe\u0ab0\u0abe \u0aad\u0a95\u0acd\u0aa4\u0acb \u0aa8\u0ac7 \u0aa6\u0ac7\u0ab5\u0ac0 \u0ab6\u0a95\u0acd\u0aa4\u0abf \u0aa8\u0abe \u0aa4\u0aae\u0abe\u0aae \u0ab8\u0acd\u0ab5\u0ab0\u0ac2\u0aaa\u0acb \u0aa8\u0abe \u0aa6\u0ab0\u0acd\u0ab6\u0aa8 \u0aa8\u0acb \u0ab2\u0abe\u0aad \u0aae\u0ab3\u0ac0 \u0ab6\u0a95\u0ac7 \u0aa4\u0ac7 \u0ab9\u0ac7\u0aa4\u0ac1 \u0aa5\u0ac0 \u0a97\u0aac\u0acd\u0aac\u0ab0 \u0aaa\u0ab0\u0acd\u0ab5\u0aa4\u0aa8\u0ac0 \u0aab\u0ab0\u0aa4\u0ac7  51 \u0ab6\u0a95\u0acd\u0aa4\u0abf\u0aaa\u0ac0\u0aa0 \u0aa8\u0ac0 \u0aaa\u0ab0\u0abf\u0a95\u0acd\u0ab0\u0aae\u0abe \u0aaa\u0acd\u0ab0\u0acb\u0a9c\u0ac7\u0a95\u0acd\u0a9f \u0aac\u0aa8\u0abe\u0ab5\u0ab5\u0abe\u0aae\u0abe\u0a82 \u0a86\u0ab5\u0acd\u0aaf\u0acb \u0a9b\u0ac7. \u0a86 \u0aaa\u0acd\u0ab0\u0acb\u0a9c\u0ac7\u0a95\u0acd\u0a9f \u0aa8\u0abe \u0aad\u0abe\u0a97 \u0ab0\u0ac2\u0aaa\u0ac7 51 \u0ab6\u0a95\u0acd\u0aa4\u0abf\u0aaa\u0ac0\u0aa0 \u0a9c\u0ac7\u0ab5\u0abe \u0a9c \u0a86\u0aac\u0ac7\u0ab9\u0ac2\u0aac \u0aae\u0a82\u0aa6\u0abf\u0ab0\u0acb \u0a97\u0aac\u0acd\u0aac\u0ab0 \u0aaa\u0ab0\u0acd\u0ab5\u0aa4\u0aa8\u0ac0 \u0aab\u0ab0\u0aa4\u0ac7 \u0aac\u0aa8\u0abe\u0ab5\u0ab5\u0abe\u0aae\u0abe\u0a82 \u0a86\u0ab5\u0acd\u0aaf\u0abe \u0a9b\u0ac7. \u0a9c\u0ac7\u0aae \u0aa6\u0a82\u0aa4\u0a95\u0aa5\u0abe \u0a95\u0ab9\u0ac7 \u0a9b\u0ac7 \u0a95\u0ac7 \u0aac\u0aa7\u0abe \u0ab6\u0a95\u0acd\u0aa4\u0abf\u0aaa\u0ac0\u0aa0\u0acb\u0aa8\u0ac0 \u0aae\u0ac1\u0ab2\u0abe\u0a95\u0abe\u0aa4 \u0a85\u0ab6\u0acd\u0ab5\u0aae\u0ac7\u0a98 \u0aaf\u0a9c\u0acd\u0a9e \u0a95\u0ab0\u0ab5\u0abe \u0aac\u0ab0\u0abe\u0aac\u0ab0 \u0a9b\u0ac7, \u0a9c\u0ac7 \u0aad\u0a95\u0acd\u0aa4\u0acb\u0aa8\u0ac7 \u0aa4\u0ac7\u0aae\u0aa8\u0abe \u0a9c\u0ac0\u0ab5\u0aa8\u0aae\u0abe\u0a82 \u0ab8\u0aab\u0ab3\u0aa4\u0abe \u0aa4\u0ab0\u0aab \u0ab2\u0a87 \u0a9c\u0abe\u0aaf \u0a9b\u0ac7. \u0aaa\u0acd\u0ab0\u0acb\u0a9c\u0ac7\u0a95\u0acd\u0a9f\u0aa8\u0abe 6 \u0ab5\u0ab0\u0acd\u0ab7 \u0aaa\u0a9b\u0ac0 \u0a85\u0aa8\u0ac7 \u0aa6\u0ac7\u0ab5\u0ac0 \u0ab6\u0a95\u0acd\u0aa4\u0abf\u0aa8\u0abe \u0a86\u0ab6\u0ac0\u0ab0\u0acd\u0ab5\u0abe\u0aa6 \u0ab8\u0abe\u0aa5\u0ac7, \u0a86 \u0aaa\u0acd\u0ab0\u0acb\u0a9c\u0ac7\u0a95\u0acd\u0a9f \u0ab9\u0ab5\u0ac7 \u0aad\u0a95\u0acd\u0aa4\u0acb \u0aae\u0abe\u0a9f\u0ac7 \u0aa4\u0ac8\u0aaf\u0abe\u0ab0 \u0a9b\u0ac7 \u0a85\u0aa8\u0ac7 \u0aa4\u0ac7\u0a93 \u0aa4\u0aae\u0abe\u0aae 51 \u0ab6\u0a95\u0acd\u0aa4\u0abf\u0aaa\u0ac0\u0aa0\u0aa8\u0abe \u0aa6\u0ab0\u0acd\u0ab6\u0aa8 \u0a95\u0ab0\u0ab5\u0abe\u0aa8\u0acb \u0ab2\u0abe\u0aad, \u0a8f\u0a95 \u0ab8\u0acd\u0aa5\u0ab3\u0ac7 \u0a85\u0aa8\u0ac7 \u0a8f\u0a95 \u0a9c\u0ac0\u0ab5\u0aa8\u0a95\u0abe\u0ab3\u0aae\u0abe\u0a82 \u0aae\u0ac7\u0ab3\u0ab5\u0ac0 \u0ab6\u0a95\u0ab6\u0ac7.";
        }else{
            // Chosen for every language id other than 2, including the default 1 returned when no
            // id_language value is stored.
            sDescription = "To give devotees of Goddess Shakti, a unique project is created circumventing Gabbar Hills at Ambaji, Gujarat. Lookalike temples of all the 51 Shakti Peeth are created here for providing a once in lifetime opportunity for devotees to get the blessings of all the forms of Goddess Shakti. The ShaktiPeeths bestow holy achievements & spiritual welfare to its devotees. As the legend says that visiting all the Shakti Peeths is like performing Ashvamegh Yagya, which will take the devotees to success in their lives. After putting 6 years to the project and with the blessings of Goddess Shakti, the project is now ready to launch for the devotees and they can have the good fortune of visiting all the 51 Shakti Peeth, At One Place and in One Life time.";
        }

        // Hands the donation link to whatever app handles it; this activity is not finished, so
        // back returns here.
        tvDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.shrine.example/online_donation.php?current=8"));
                startActivity(intent);
            }
        });

        // Sends the live viewing link out the same way as the donation label.
        tvJyotDarshan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.youtube.com/channel/CHANNEL_ID"));
                startActivity(intent);
            }
        });

        tv51Shaktipith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes category 34, route 1 and the language-specific description; CLEAR_TOP
                // removes any activities above an existing RouteDetailActivity in the task.
                startActivity(new Intent(LandingActivity.this, RouteDetailActivity.class).putExtra("id_category",34).putExtra("id_route",1).putExtra("desc",sDescription).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

    }

    /**
     * Binds the icon row and slideshow and wires their clicks. It runs before intialization, so
     * rlDrawerView is still null at this point, but the drawer listener reads that field only when
     * clicked, by which time it is set.
     */
    public void NightFunctionality() {
        ivDrawer = (ImageView) findViewById(R.id.landing_drawer);
        ivMap = (ImageView) findViewById(R.id.langing_iv_map);
        ivHome = (ImageView) findViewById(R.id.home_icon);
        ivSlideImages = (ImageView) findViewById(R.id.home_iv_slideimages);

        // The image view has to be found first, because the animation is built on it.
        oFrameAnimation = new SceneAnimation(ivSlideImages, 2000, 2000L);

        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new SiSlideDrawer is created on each click, wrapping the drawer container
                // bound in intialization.
                SiSlideDrawer siSlideDrawer = new SiSlideDrawer(LandingActivity.this, rlDrawerView);
                siSlideDrawer.toggleDrawer();
            }
        });

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP removes the activities above an existing HomeActivity in the task
                // instead of only stacking another copy on top.
                startActivity(new Intent(LandingActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

            }
        });

        ivMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same CLEAR_TOP handling for the map screen.
                startActivity(new Intent(LandingActivity.this, MapActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

            }
        });

    }

    /**
     * Each label is looked up by the id given here, and the ids do not follow the field names
     * (tvDonate uses landing_tv_chant), so the layout ids decide which view is which.
     */
    private void intialization() {
        tvTitle=(SiTextView)findViewById(R.id.landing_tv_title);
        tvDonate=(SiTextView)findViewById(R.id.landing_tv_chant);
        tvJyotDarshan =(SiTextView)findViewById(R.id.landing_tv_daliy_darshan);
        tv51Shaktipith =(SiTextView)findViewById(R.id.landing_tv_live_aarti);
        rlDrawerView=(RelativeLayout)findViewById(R.id.landing_rl_drawer_view);
    }

    /**
     * The title keeps the same typeface in both branches. Only the three action labels switch
     * between one font for language id 2 and another for every other id, with their text taken
     * from the string resource passed in each call.
     */
    private void applyTheme() {
        final DisplayMetrics displayMatrix = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMatrix);


        if(AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1)==2) {
            tvTitle.setCustomText(R.string.ambaji_temple,"webkit/Fondamento-Regular.ttf");
            tvDonate.setCustomText(R.string.donate,"webkit/shrutib.ttf");
            tvJyotDarshan.setCustomText(R.string.live_darshan,"webkit/shrutib.ttf");
            tv51Shaktipith.setCustomText(R.string.shaktipith,"webkit/shrutib.ttf");
        }else{
            tvTitle.setCustomText(R.string.ambaji_temple,"webkit/Fondamento-Regular.ttf");
           tvDonate.setCustomText(R.string.donate,"webkit/BalooBhai-Regular.ttf");
           tvJyotDarshan.setCustomText(R.string.live_darshan,"webkit/BalooBhai-Regular.ttf");
           tv51Shaktipith.setCustomText(R.string.shaktipith,"webkit/BalooBhai-Regular.ttf");
        }

    }


    /**
     * Checked against the application context; any result other than PERMISSION_GRANTED counts as
     * not granted.
     */
    private boolean checkPermissionForLocation(){
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }

    }

    private void requestPermissionForLocation(){
        // Request code 4 is the value onRequestPermissionsResult compares against to recognise
        // this answer.
        ActivityCompat.requestPermissions(LandingActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as a denial and leads to another request.
        if (requestCode == 4){
            // Only the first entry is read, since a single permission is requested.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Granted: nothing further to do
            }else {
                requestPermissionForLocation();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // super handles back first, then HomeActivity is started with CLEAR_TOP, so back leads to
        // the home screen rather than to whatever screen was below this one.
        super.onBackPressed();
        startActivity(new Intent(LandingActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so the analytics library learns when this
        // screen becomes visible and when it is hidden.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    /**
     * Sends one screen-view hit named LandingActivity on the app tracker. It is called from
     * onCreate, so a recreated activity, for instance after rotation, sends another hit.
     */
    private void trackGoogleAnalytics(){
        Tracker t = ((AmbajiTempleApplication) getApplication()).getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
        t.setScreenName("LandingActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(ivSlideImages != null){
            oFrameAnimation.close();
        }
    }
}
