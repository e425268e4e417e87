/*
 * Shows one place's detail screen: it reads the place's name and id from the launching intent,
 * looks up the place's categories and gallery images in the bundled SQLite database, and builds
 * the UI from them. Categories decide the layout first. A place in category 16 gets a single
 * Description tab, and any other place gets Description, Contact and Location tabs, each a
 * fragment in a ViewPager tied to a TabLayout. The non-default images then feed a second ViewPager
 * with a row of dot indicators, which a page listener keeps in step. The category step must run
 * before the media step, because it creates the image pager and the list that the media step
 * fills.
 */
package com.si.ambajitemple;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.Constants;
import com.si.ambajitemple.classes.ImageAdapter;
import com.si.ambajitemple.classes.SiCommon;
import com.si.ambajitemple.classes.SiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaceDetailActivity extends ParentActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPager viewpagerPlaceImages;
    String sPlaceName = "";
    /**
     * nIdPlace is 0 when the intent has no "id_place" extra; nDotsCount is the number of gallery
     * dots and bounds the loop in the page listener.
     */
    int nIdPlace = 0, nDotsCount = 0;
    /**
     * One indicator per gallery page, created in showPlaceMedia; it stays null when the place has
     * no extra images.
     */
    ImageView[] ivDotsImage;
    /**
     * Reassigned by each query method, so it ends up holding the connection from the last query
     * run, which onDestroy closes.
     */
    SiCommon siSqlite;
    ArrayList<HashMap<String, String>> placeImageList;
    /**
     * Set by showPlaceCategory and read by both setupViewPager and setupTab, which must agree on
     * whether one tab or three exist.
     */
    boolean isFacilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_detail_night);
        trackGoogleAnalytics();
        sPlaceName = getIntent().getStringExtra("name");
        nIdPlace = getIntent().getIntExtra("id_place", 0);
        Toolbar toolbar = findViewById(R.id.place_detail_toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is handled as android.R.id.home in onOptionsItemSelected; the plain title
        // is hidden because detailTitle shows the name in a custom font.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        SiTextView detailTitle = findViewById(R.id.place_detail_tv_title);
        // Language id 2 selects the shrutib font, and any other id (1 when nothing is saved) uses
        // Fondamento; setupTab repeats the same check.
        if (AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1) == 2) {
            detailTitle.setSimpleCustomText(sPlaceName, "webkit/shrutib.ttf");
        } else {
            detailTitle.setSimpleCustomText(sPlaceName, "webkit/Fondamento-Regular.ttf");
        }
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.place_detail_collapse_toolbar);
        collapsingToolbarLayout.setTitleEnabled(false);
        // The category lookup comes first: showPlaceCategory sets isFacilities and then calls
        // initialization, which builds the tab pager from that flag and creates
        // viewpagerPlaceImages and placeImageList for showPlaceMedia below.
        List<HashMap<String, String>> result = getPlaceCateory();
        showPlaceCategory(result);
        result = getPlaceMedia();
        showPlaceMedia(result);
        // Registered only after initialization has assigned viewpagerPlaceImages; registering
        // earlier would dereference a null field.
        viewpagerPlaceImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Every dot is reset before the selected one is highlighted, so swiping from page
                // 1 to page 2 clears dot 1 and marks dot 2; this relies on ivDotsImage having one
                // entry per adapter page.
                for (int i = 0; i < nDotsCount; i++) {
                    ivDotsImage[i].setImageResource(R.drawable.gallery_pointer);
                }

                ivDotsImage[position].setImageResource(R.drawable.gallery_pointer_selected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_actionbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches consume the event, and any other item also returns true, so no item
        // reaches default handling.
        switch (item.getItemId()) {
            case R.id.action_home:
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing LandingActivity
                // in the task, this screen included.
                Intent goToHome = new Intent(this, LandingActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goToHome);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Called from showPlaceCategory once isFacilities is known, because setupViewPager picks one
     * or three fragments from it and setupWithViewPager then creates one tab per adapter page.
     */
    public void initialization() {
        viewPager = findViewById(R.id.place_detail_viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.place_detail_tabs);
        tabLayout.setupWithViewPager(viewPager);
        viewpagerPlaceImages = findViewById(R.id.place_detail_image_viewpager);
        // A fresh list is created here, so showPlaceMedia can only run after this method.
        placeImageList = new ArrayList<>();
    }

    /**
     * Keeps fragments and their titles in two parallel lists indexed by page position; addFragment
     * is the only method that adds to them, so both lists stay the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Replaces each tab created by setupWithViewPager with an inflated SiTextView carrying a
     * localized label from string resources in the language's font. The tab indices must match the
     * pages added in setupViewPager: three tabs for ordinary places and only tab 0 for facilities,
     * since getTabAt returns null past the last tab.
     */
    private void setupTab() {
        SiTextView title;
        TabLayout.Tab tab;
        int languageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
        if (!isFacilities) {
            title = (SiTextView) LayoutInflater.from(this).inflate(R.layout.tab_textview, null);
            tab = tabLayout.getTabAt(0);
            tab.setCustomView(title);
            title = (SiTextView) LayoutInflater.from(this).inflate(R.layout.tab_textview, null);
            tab = tabLayout.getTabAt(1);
            tab.setCustomView(title);
            title = (SiTextView) LayoutInflater.from(this).inflate(R.layout.tab_textview, null);
            tab = tabLayout.getTabAt(2);
            tab.setCustomView(title);

            // Language id 2 gets shrutib and anything else Fondamento, matching the title font
            // chosen in onCreate.
            if (languageId == 2) {
                ((SiTextView) tabLayout.getTabAt(0).getCustomView()).setCustomText(R.string.description, "webkit/shrutib.ttf");
                ((SiTextView) tabLayout.getTabAt(1).getCustomView()).setCustomText(R.string.contact, "webkit/shrutib.ttf");
                ((SiTextView) tabLayout.getTabAt(2).getCustomView()).setCustomText(R.string.location, "webkit/shrutib.ttf");
            } else {
                ((SiTextView) tabLayout.getTabAt(0).getCustomView()).setCustomText(R.string.description, "webkit/Fondamento-Regular.ttf");
                ((SiTextView) tabLayout.getTabAt(1).getCustomView()).setCustomText(R.string.contact, "webkit/Fondamento-Regular.ttf");
                ((SiTextView) tabLayout.getTabAt(2).getCustomView()).setCustomText(R.string.location, "webkit/Fondamento-Regular.ttf");
            }
        } else {
            title = (SiTextView) LayoutInflater.from(this).inflate(R.layout.tab_textview, null);
            tab = tabLayout.getTabAt(0);
            tab.setCustomView(title);
            if (languageId == 2) {
                ((SiTextView) tabLayout.getTabAt(0).getCustomView()).setCustomText(R.string.description, "webkit/shrutib.ttf");
            } else {
                ((SiTextView) tabLayout.getTabAt(0).getCustomView()).setCustomText(R.string.description, "webkit/Fondamento-Regular.ttf");
            }

        }

    }

    /**
     * The order Description, Contact, Location fixes tab indices 0, 1 and 2; the titles given here
     * serve only until setupTab sets each tab's custom view.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        DescriptionFragment descriptionFragment;
        ContactFragment contactFragment;
        if (!isFacilities) {
            descriptionFragment = new DescriptionFragment();
            contactFragment = new ContactFragment();
            LocationFragment locationFragment = new LocationFragment();
            adapter.addFragment(descriptionFragment, "Description");
            adapter.addFragment(contactFragment, "Contact");
            adapter.addFragment(locationFragment, "Location");
            viewPager.setAdapter(adapter);
        } else {
            descriptionFragment = new DescriptionFragment();
            adapter.addFragment(descriptionFragment, "Description");
            viewPager.setAdapter(adapter);
        }

    }

    /**
     * Selects only rows with default_media 0, leaving out the image flagged as default; the alias
     * place_media is the key showPlaceMedia reads.
     */
    private List<HashMap<String, String>> getPlaceMedia() {
        siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite");
        String query = "SELECT pm.file_name as place_media FROM place_media pm Where pm.id_place=" + nIdPlace + " AND pm.default_media=0";
        return siSqlite.getList(query);
    }

    /**
     * Returns one row per category linked to the place, each keyed by "id_category"; a place with
     * no links gives an empty list.
     */
    private List<HashMap<String, String>> getPlaceCateory() {
        siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite");
        String query = "SELECT pc.id_category FROM place_category pc  Where pc.id_place = " + nIdPlace;
        return siSqlite.getList(query);
    }

    private void showPlaceCategory(List<HashMap<String, String>> placeCategoryList) {
        // An empty list skips the loop and leaves isFacilities false, giving the three-tab layout.
        // Breaking on the first "16" makes the flag true whenever any linked category is 16,
        // whatever the order; for example, rows 3, 16, 5 stop at 16 with true.
        if (placeCategoryList.size() > 0) {
            for (int i = 0; i < placeCategoryList.size(); i++) {
                String id_category = placeCategoryList.get(i).get("id_category");
                // Category 16 marks facilities, which only show a description tab
                if (id_category.equals("16")) {
                    isFacilities = true;
                    break;
                } else {
                    isFacilities = false;
                }
            }
        }
        // Runs whether or not any categories were found; setupTab must follow initialization
        // because it styles the tabs that setupWithViewPager created.
        initialization();
        setupTab();
    }

    private void showPlaceMedia(List<HashMap<String, String>> placeMediaList) {
        // With no rows nothing is built: no adapter is set, no dots are added, and ivDotsImage
        // stays null.
        if (placeMediaList.size() > 0) {
            // Each row is copied into a new map keyed "place_media" in placeImageList, the list
            // handed to ImageAdapter.
            placeImageList.clear();
            for (int i = 0; i < placeMediaList.size(); i++) {
                String place_media = placeMediaList.get(i).get("place_media");
                HashMap<String, String> mediaList = new HashMap<>();
                mediaList.put("place_media", place_media);
                placeImageList.add(mediaList);
            }
            ImageAdapter adapterViewPager = new ImageAdapter(PlaceDetailActivity.this, placeImageList);
            LinearLayout sliderDotspanel = findViewById(R.id.place_detail_ll_indicator);
            // Dots are counted from the adapter rather than from the query rows, so the indicator
            // matches the pages the pager shows.
            nDotsCount = adapterViewPager.getCount();
            ivDotsImage = new ImageView[nDotsCount];
            for (int i = 0; i < nDotsCount; i++) {
                ivDotsImage[i] = new ImageView(this);
                // Each dot is 10sdp square, converted to pixels by getDimension and truncated to
                // int, with a 3 px left margin separating it from the previous dot.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen._10sdp), (int) getResources().getDimension(R.dimen._10sdp));
                layoutParams.setMargins(3, 0, 0, 0);
                ivDotsImage[i].setImageResource(R.drawable.gallery_pointer);
                ivDotsImage[i].setLayoutParams(layoutParams);
                sliderDotspanel.addView(ivDotsImage[i]);
                // The first dot starts selected to match the pager's opening page 0, which the
                // page listener has not marked.
                if (i == 0) {
                    ivDotsImage[i].setImageResource(R.drawable.gallery_pointer_selected);
                }
            }
            viewpagerPlaceImages.setAdapter(adapterViewPager);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the connection held in siSqlite, which is the one opened by the later of the two
        // query methods.
        if (siSqlite != null)
            siSqlite.dbClose();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop reports let Google Analytics follow this activity's lifecycle; the screen
        // view itself is sent once per onCreate by trackGoogleAnalytics.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void trackGoogleAnalytics() {
        // Sends one screen-view hit named "PlaceDetailActivity" through the application's app
        // tracker.
        Tracker mTracker = ((AmbajiTempleApplication) getApplication()).getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("PlaceDetailActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
