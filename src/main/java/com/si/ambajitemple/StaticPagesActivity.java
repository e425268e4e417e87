/*
 * Shows a tabbed information screen whose pages are chosen by the "page_name" intent extra. When
 * the extra is absent, it uses the about_ambaji string. onCreate builds a ViewPagerAdapter with
 * four fragments or three fragments for the two known page names and links the TabLayout to the
 * pager. It then replaces each tab's label with an inflated SiTextView whose text and font depend
 * on the stored language id. The page-name checks in setupViewPager and setupTabNight must stay in
 * step, because the tab styling indexes tabs that exist only if the matching fragments were added.
 * The toolbar icons toggle a slide drawer or return to LandingActivity, and Google Analytics
 * records a screen view plus start and stop events.
 */
package com.si.ambajitemple;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

import java.util.ArrayList;
import java.util.List;

public class StaticPagesActivity extends ParentActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    RelativeLayout rlDrawerView, rlMainCustomDrawer;
    ImageView ivDrawer, ivHome;
    SiTextView tvTitle;
    int nLanguageId;

    /**
     * Compared, ignoring case, against the about_ambaji and gpyvb string resources. A value that
     * matches neither leaves the pager empty and the title and tabs unstyled.
     */
    String sPageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_pages_night);

        // Called once per onCreate, so a recreated activity, for example after rotation, sends
        // another screen view.
        trackGoogleAnalytics();
        // Must follow setContentView, since it looks up the toolbar icons in the inflated layout.
        NightFunction();

        /**
         * Getting Page Name
         */
        sPageName = getIntent().hasExtra("page_name") ? getIntent().getStringExtra("page_name") : getString(R.string.about_ambaji);

        rlDrawerView = (RelativeLayout) findViewById(R.id.pages_rl_drawer_view);

        viewPager = (ViewPager) findViewById(R.id.pages_viewpager);
        // The adapter must be set before tabLayout.setupWithViewPager below, which creates one tab
        // per adapter page and takes each label from getPageTitle.
        setupViewPager(viewPager, sPageName);

        tvTitle = (SiTextView) findViewById(R.id.pages_tv_title);

        tabLayout = (TabLayout) findViewById(R.id.pages_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Runs last because it needs both tvTitle and the tabs that setupWithViewPager created; it
        // replaces each tab's default text with a custom view.
        setupTabNight();

    }

    public void NightFunction() {
        ivDrawer = (ImageView) findViewById(R.id.about_drawer_icon);
        ivHome = (ImageView) findViewById(R.id.about_home_icon);
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These lookups happen on each click, after layout has finished, so
                // getMeasuredHeight returns the real app bar height rather than the 0 it reports
                // before the first measure.
                AppBarLayout ablToolbar = (AppBarLayout) findViewById(R.id.abl_about);
                rlMainCustomDrawer = (RelativeLayout) findViewById(R.id.rl_main_custom_drawer);
                RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) rlMainCustomDrawer.getLayoutParams();
                // Place the drawer just below the app bar
                llp.setMargins(0, ablToolbar.getMeasuredHeight(), 0, 0);
                rlMainCustomDrawer.setLayoutParams(llp);

                final SiSlideDrawer siSlideDrawer = new SiSlideDrawer(StaticPagesActivity.this, rlDrawerView);
                siSlideDrawer.toggleDrawer();
            }
        });
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With FLAG_ACTIVITY_CLEAR_TOP, if a LandingActivity is already in the task, the
                // activities above it, including this one, are finished instead of a second copy
                // being stacked on top.
                startActivity(new Intent(StaticPagesActivity.this, LandingActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }

    private void setupViewPager(ViewPager viewPager, String pageName) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Example: when page_name equals the about_ambaji text in any letter case, four pages are
        // added (History, Temple, Trust and Office), so the tab bar gets tabs 0 to 3.
        if (pageName.equalsIgnoreCase(getString(R.string.about_ambaji))) {
            adapter.addFragment(new HistoryFragment(), "History");
            adapter.addFragment(new TempleFragment(), "Temple");
            adapter.addFragment(new TrustFragment(), "Trust");
            adapter.addFragment(new TrustOfficeFragment(), "Office");
        } else if (pageName.equalsIgnoreCase(getString(R.string.gpyvb))) {
            adapter.addFragment(new AboutFragment(), "About");
            adapter.addFragment(new TemplesFragment(), "Temples");
            adapter.addFragment(new ContactUsFragment(), "Contact Us");
        }
        // When neither branch matched, the adapter is set with zero pages.
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds fragments and their titles in two parallel lists. addFragment appends to both, so
     * position n in one list always pairs with position n in the other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a position only when that page's fragment is not
            // already held by the FragmentManager, and the prebuilt instance is handed over at
            // that point.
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
            // These titles feed the tab labels made by setupWithViewPager, but setupTabNight then
            // covers them with custom views that show resource strings instead.
            return mFragmentTitleList.get(position);
        }
    }

    private void setupTabNight() {
        if (sPageName.equalsIgnoreCase(getString(R.string.about_ambaji))) {
            // Inflated with a null parent, so root layout attributes that need a parent are not
            // applied. The layout's root must be a SiTextView or the cast fails.
            final SiTextView tvTab1 = (SiTextView) LayoutInflater.from(this).inflate(R.layout.tab_textview_night, null);
            tabLayout.getTabAt(0).setCustomView(tvTab1);

            final SiTextView tvTab2 = (SiTextView) LayoutInflater.from(this).inflate(R.layout.tab_textview_night, null);
            tabLayout.getTabAt(1).setCustomView(tvTab2);

            final SiTextView tvTab3 = (SiTextView) LayoutInflater.from(this).inflate(R.layout.tab_textview_night, null);
            tabLayout.getTabAt(2).setCustomView(tvTab3);

            final SiTextView tvTab4 = (SiTextView) LayoutInflater.from(this).inflate(R.layout.tab_textview_night, null);
            tabLayout.getTabAt(3).setCustomView(tvTab4);

            // Reads the shared language preference, defaulting to 1 when nothing is stored. Only
            // the value 2 picks the shrutib font; every other value falls through to
            // Fondamento-Regular.
            int idLanguage = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
            if (idLanguage == 2) {
                tvTitle.setCustomText(R.string.about_ambaji, "webkit/shrutib.ttf");
                tvTab1.setCustomText(R.string.history, "webkit/shrutib.ttf");
                tvTab2.setCustomText(R.string.temple, "webkit/shrutib.ttf");
                tvTab3.setCustomText(R.string.trust, "webkit/shrutib.ttf");
                // The fourth tab's text comes from R.string.contact_frag, not from the "Office"
                // title that the adapter holds.
                tvTab4.setCustomText(R.string.contact_frag, "webkit/shrutib.ttf");
            } else {
                tvTitle.setCustomText(R.string.about_ambaji, "webkit/Fondamento-Regular.ttf");
                tvTab1.setCustomText(R.string.history, "webkit/Fondamento-Regular.ttf");
                tvTab2.setCustomText(R.string.temple, "webkit/Fondamento-Regular.ttf");
                tvTab3.setCustomText(R.string.trust, "webkit/Fondamento-Regular.ttf");
                tvTab4.setCustomText(R.string.contact_frag, "webkit/Fondamento-Regular.ttf");
            }
        } else if (sPageName.equalsIgnoreCase(getString(R.string.gpyvb))) {
            // Only three tabs exist here, matching the three fragments setupViewPager adds for the
            // gpyvb page, so getTabAt(3) would return null.
            final SiTextView tvTab1 = (SiTextView) LayoutInflater.from(this).inflate(R.layout.tab_textview_night, null);
            tabLayout.getTabAt(0).setCustomView(tvTab1);

            final SiTextView tvTab2 = (SiTextView) LayoutInflater.from(this).inflate(R.layout.tab_textview_night, null);
            tabLayout.getTabAt(1).setCustomView(tvTab2);

            final SiTextView tvTab3 = (SiTextView) LayoutInflater.from(this).inflate(R.layout.tab_textview_night, null);
            tabLayout.getTabAt(2).setCustomView(tvTab3);


            int idLanguage = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
            if (idLanguage == 2) {
                tvTitle.setCustomText(R.string.gpyvb, "webkit/shrutib.ttf");
                tvTab1.setCustomText(R.string.about, "webkit/shrutib.ttf");
                tvTab2.setCustomText(R.string.temples_frag, "webkit/shrutib.ttf");
                tvTab3.setCustomText(R.string.contact_us_frag, "webkit/shrutib.ttf");
            } else {
                tvTitle.setCustomText(R.string.gpyvb, "webkit/Fondamento-Regular.ttf");
                tvTab1.setCustomText(R.string.about, "webkit/Fondamento-Regular.ttf");
                tvTab2.setCustomText(R.string.temples_frag, "webkit/Fondamento-Regular.ttf");
                tvTab3.setCustomText(R.string.contact_us_frag, "webkit/Fondamento-Regular.ttf");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so Google Analytics can time the span during
        // which this activity is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void trackGoogleAnalytics() {
        // Obtain the shared Tracker instance.
        AmbajiTempleApplication application = (AmbajiTempleApplication) getApplication();
        // The tracker comes from the application object, so every screen that reports through
        // APP_TRACKER shares it. The screen name set below stays on the tracker for later hits as
        // well.
        Tracker mTracker = application.getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);

        mTracker.setScreenName("StaticPagesActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
