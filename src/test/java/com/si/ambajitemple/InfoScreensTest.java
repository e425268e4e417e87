/*
 * Robolectric tests for the screens opened from the landing drawer that mostly show fixed content:
 * the message, pooja, tabbed static pages and Gabbar Jyot screens. Each test opens its screen
 * through TestSupport.fromDrawer and checks the shown text against literals or string resources.
 * It then runs assertDrawerAndHome, which taps the screen's drawer icon and then its home icon.
 * assertTabs walks a TabLayout tab by tab and idles the main looper after each selection before
 * that tab's text is read. setUp calls TestSupport.host before every test.
 */
package com.si.ambajitemple;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.si.ambajitemple.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
    }

    /** The screen's drawer opens on its icon and its home icon returns to the landing screen. */
    static void assertDrawerAndHome(Activity activity, int drawerIcon, int drawerView, int homeIcon) {
        // The drawer tap comes first and is checked only by the drawer panel turning VISIBLE. The
        // home tap must then start the landing screen, read from the intents this activity
        // started.
        activity.findViewById(drawerIcon).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(drawerView).getVisibility());
        activity.findViewById(homeIcon).performClick();
        assertEquals(LandingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cmMessageShowsTheMessage() {
        CMMessageActivity cm = TestSupport.fromDrawer(R.id.drawer_rl_cm_message, CMMessageActivity.class);
        assertEquals("CM Message", text(cm, R.id.tv_cm_message_title));
        assertDrawerAndHome(cm, R.id.cm_message_drawer_icon, R.id.rl_cm_message_drawer_view, R.id.cm_message_home_icon);
    }

    @Test
    public void poojaVidhiShowsTheRite() {
        PoojaVidhiActivity pooja = TestSupport.fromDrawer(R.id.drawer_rl_pooja_bhog_and_seva, PoojaVidhiActivity.class);
        // All three expected texts come from string resources, so these checks follow any change
        // to the resource values rather than to a literal.
        assertEquals(pooja.getString(R.string.pooja_bhog_seva), text(pooja, R.id.pooja_vidhi_tv_title));
        assertEquals(pooja.getString(R.string.havan), text(pooja, R.id.pooja_vidhi_tv_name));
        assertEquals(pooja.getString(R.string.pooja_Detail), text(pooja, R.id.pooja_vidhi_tv_detail));
        assertDrawerAndHome(pooja, R.id.poojavidhi_drawer_icon, R.id.pooja_vidhi_rl_drawer_view, R.id.poojavidhi_home_icon);
    }

    /** Selects each tab and checks its title and the page text it shows. */
    static void assertTabs(StaticPagesActivity pages, String[] titles, int[] contentViews, int[] texts) {
        TabLayout tabs = (TabLayout) pages.findViewById(R.id.pages_tabs);
        // The tab count must equal the number of titles passed, so an added or removed tab fails
        // here before any page is checked.
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).select();
            // Selecting a tab only queues the page change. Idling the main looper runs that queued
            // work, so the page for tab i is in place before its text is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Tabs are read through getCustomView, so each tab is expected to carry a TextView as
            // its custom view; a tab without one would give null here.
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
            // The expected text is the resource run through Html.fromHtml and back to a string,
            // which drops the markup, so the view must show the rendered form of the string and
            // not its raw source.
            assertEquals(Html.fromHtml(pages.getString(texts[i])).toString(), text(pages, contentViews[i]));
        }
    }

    @Test
    public void staticPagesShowEveryTabOfBothSets() {
        StaticPagesActivity about = TestSupport.fromDrawer(R.id.drawer_rl_about_ambaji, StaticPagesActivity.class);
        // One StaticPagesActivity class serves both page sets, and here the two are told apart by
        // their titles.
        assertEquals("About Ambaji", text(about, R.id.pages_tv_title));
        // The three arrays match by index: title i, content view i and string i all belong to tab
        // i. For example, index 2 pairs "Trust" with trust_tv_about_trust and R.string.trust_desc,
        // so the arrays must stay the same length and order.
        assertTabs(about, new String[]{"History", "Temple", "Trust", "Office"},
                new int[]{R.id.history_tv_content, R.id.temple_tv_content, R.id.trust_tv_about_trust, R.id.trust_office_tv_content},
                new int[]{R.string.about_history, R.string.about_temple, R.string.trust_desc, R.string.about_trust_offices});
        assertDrawerAndHome(about, R.id.about_drawer_icon, R.id.pages_rl_drawer_view, R.id.about_home_icon);

        StaticPagesActivity gpyvb = TestSupport.fromDrawer(R.id.drawer_rl_gpyvb, StaticPagesActivity.class);
        assertEquals("GPYVB", text(gpyvb, R.id.pages_tv_title));
        // Idling lets the second screen attach its fragments, so the fragment manager below holds
        // the AboutFragment and its child player.
        shadowOf(Looper.getMainLooper()).idle();
        YouTubePlayerSupportFragment player = null;
        // The loop keeps the player of the last AboutFragment found; if none is attached, player
        // stays null and the next line throws instead of failing an assertion.
        for (Fragment page : gpyvb.getSupportFragmentManager().getFragments()) {
            if (page instanceof AboutFragment) {
                player = (YouTubePlayerSupportFragment) page.getChildFragmentManager().findFragmentById(R.id.about_youtube_view);
            }
        }
        // The screen is expected to load its fixed video id and start playing without any tap.
        assertEquals("i5nFmtCzNYg", player.getPlayer().getVideoId());
        assertTrue(player.getPlayer().isPlaying());
        // The second set has three tabs, checked the same way as the first.
        assertTabs(gpyvb, new String[]{"About", "Temples", "Contact Us"},
                new int[]{R.id.about_tv_content, R.id.temples_tv_content, R.id.contact_us_tv_content},
                new int[]{R.string.about_gpyvb, R.string.temples, R.string.contact_us});
    }

    @Test
    public void gabbarJyotPlaysVideoAndSoundAndOpensDonation() {
        GabbarJyotActivity jyot = TestSupport.fromDrawer(R.id.drawer_rl_gabbar_jyot_darshan, GabbarJyotActivity.class);
        // The video URI is read from the view's shadow. Its last path segment is the raw resource
        // id as decimal text, which getResourceName turns back into package:type/name form for the
        // comparison.
        Uri video = Uri.parse(shadowOf(jyot.vvGabbarJyot).getVideoURIString());
        assertEquals("com.si.ambajitemple:raw/gabbar_jyot", jyot.getResources().getResourceName(Integer.parseInt(video.getLastPathSegment())));
        // mpPlayer, vvGabbarJyot and tvDonationBox are activity fields read directly, so they must
        // stay visible to this package.
        assertTrue(jyot.mpPlayer.isPlaying());

        jyot.tvDonationBox.performClick();
        // The donation tap must start a view of the donation web page with current=8 in its query,
        // the same address the landing and drawer tests expect.
        assertEquals("http://www.shrine.example/online_donation.php?current=8", shadowOf(jyot).getNextStartedActivity().getDataString());
        assertDrawerAndHome(jyot, R.id.gabbar_jyot_drawer_icon, R.id.gabbr_jyot_rl_drawer_view, R.id.gabbar_jyot_home_icon);
    }
}
