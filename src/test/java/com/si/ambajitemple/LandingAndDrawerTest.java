/*
 * Robolectric tests for the landing screen and its side drawer. Each test reaches the landing
 * screen through TestSupport.openLanding, clicks a sequence of views, and records each started
 * intent as a one-line string built by describe. The order of steps matters: every click is
 * followed at once by getNextStartedActivity, so each list entry lines up by index with the view
 * that was clicked. One whole navigation sequence is then checked with a single list comparison.
 */
package com.si.ambajitemple;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandingAndDrawerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
    }

    /** The started screen (or web address) with its extras, e.g. "PlaceListingActivity category_name=Food id_category=28". */
    static String describe(Intent intent) {
        // A screen is named by its short class name minus the first character. For a class in the
        // app's package, ".MapActivity" becomes "MapActivity". An intent with no component, such
        // as a web link, is named by its data string instead.
        StringBuilder sb = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().getShortClassName().substring(1) : intent.getDataString());
        if (intent.getExtras() != null) {
            // Extra keys are sorted through a TreeSet so the text does not depend on the bundle's
            // order. For example, id_category=28 and category_name=Food always come out as
            // "category_name=Food id_category=28".
            for (String key : new TreeSet<>(intent.getExtras().keySet())) {
                // A null extra value is appended as "null", which is what the PoojaVidhiActivity
                // entry expects for page_name.
                sb.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return sb.toString();
    }

    @Test
    public void landingSlidesAsksLocationAndOpensItsLinks() {
        // The landing screen is entered from a freshly set-up HomeActivity. With location not yet
        // granted, it must request ACCESS_FINE_LOCATION and nothing else.
        LandingActivity landing = TestSupport.openLanding(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(landing).getLastRequestedPermission().requestedPermissions);

        ImageView ivSlide = (ImageView) landing.findViewById(R.id.home_iv_slideimages);
        // The slide is identified by the resource id its drawable was created from. Advancing
        // looper time by 2000 ms must swap in a different slide, so the slideshow has to change
        // within that span.
        int nFirstSlide = shadowOf(ivSlide.getDrawable()).getCreatedFromResId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNotEquals(nFirstSlide, shadowOf(ivSlide.getDrawable()).getCreatedFromResId());

        int[] links = {R.id.landing_tv_chant, R.id.landing_tv_daliy_darshan, R.id.landing_tv_live_aarti, R.id.langing_iv_map, R.id.home_icon};
        List<String> opened = new ArrayList<>();
        for (int id : links) {
            landing.findViewById(id).performClick();
            opened.add(describe(shadowOf(landing).getNextStartedActivity()));
        }
        // The route entry embeds landing.sDescription read from the activity itself, so desc is
        // compared with whatever description the screen holds. Its extras appear sorted as desc,
        // id_category, id_route.
        assertEquals(Arrays.asList("http://www.shrine.example/online_donation.php?current=8",
                "https://www.youtube.com/channel/CHANNEL_ID",
                "RouteDetailActivity desc=" + landing.sDescription + " id_category=34 id_route=1",
                "MapActivity", "HomeActivity"), opened);

        // Back on the landing screen must both finish it and start HomeActivity.
        landing.onBackPressed();
        assertTrue(landing.isFinishing());
        assertEquals("HomeActivity", describe(shadowOf(landing).getNextStartedActivity()));

        // Once the user has granted it, the landing screen no longer asks.
        shadowOf(landing.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted on the application shadow before a new landing screen is
        // built, so the new instance sees it from the start; the null result shows that this
        // instance recorded no request.
        landing = TestSupport.openLanding(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertNull(shadowOf(landing).getLastRequestedPermission());
    }

    @Test
    public void drawerOpensClosesAndEachRowOpensItsScreen() {
        LandingActivity landing = TestSupport.openLanding(TestSupport.openHomeAndSync());
        View drawerIcon = landing.findViewById(R.id.landing_drawer);
        View drawer = landing.findViewById(R.id.landing_rl_drawer_view);
        // The drawer icon toggles: the first tap shows the panel, and the second hides it with
        // GONE rather than INVISIBLE.
        drawerIcon.performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        drawerIcon.performClick();
        assertEquals(View.GONE, drawer.getVisibility());

        int[] rows = {R.id.drawer_rl_cm_message, R.id.drawer_rl_about_ambaji, R.id.drawer_rl_gabbar_jyot_darshan,
                R.id.drawer_rl_pooja_bhog_and_seva, R.id.drawer_rl_online_donation, R.id.drawer_rl_nearby_places,
                R.id.drawer_rl_facilities, R.id.drawer_rl_accommodation, R.id.drawer_rl_food,
                R.id.drawer_rl_fairs_and_festival, R.id.drawer_rl_trust_activity, R.id.drawer_rl_transportation,
                R.id.drawer_rl_shopping, R.id.drawer_rl_mardini_stotram, R.id.drawer_rl_manta, R.id.drawer_rl_backup,
                R.id.drawer_rl_gpyvb, R.id.drawer_rl_feedback};
        List<String> opened = new ArrayList<>();
        for (int id : rows) {
            // The drawer is reopened before each row is clicked. The GONE check right after the
            // click means every row closes the drawer as well as starting its target.
            drawerIcon.performClick();
            landing.findViewById(id).performClick();
            assertEquals(View.GONE, drawer.getVisibility());
            opened.add(describe(shadowOf(landing).getNextStartedActivity()));
        }
        // Entries pair with rows by index. The eight place categories all start
        // PlaceListingActivity, with ids running from 25 for Nearby Places to 32 for Shopping. The
        // donation row opens the web page instead of a screen.
        assertEquals(Arrays.asList("CMMessageActivity", "StaticPagesActivity page_name=About Ambaji", "GabbarJyotActivity",
                "PoojaVidhiActivity page_name=null", "http://www.shrine.example/online_donation.php?current=8",
                "PlaceListingActivity category_name=Nearby Places id_category=25",
                "PlaceListingActivity category_name=Facilities id_category=26",
                "PlaceListingActivity category_name=Accommodation id_category=27",
                "PlaceListingActivity category_name=Food id_category=28",
                "PlaceListingActivity category_name=Fairs and Festivals id_category=29",
                "PlaceListingActivity category_name=Trust Activity id_category=30",
                "PlaceListingActivity category_name=Transportation id_category=31",
                "PlaceListingActivity category_name=Shopping id_category=32",
                "MantraActivity", "MantaActivity", "BackupMantaActivity", "StaticPagesActivity page_name=GPYVB",
                "FeedbackActivity"), opened);
    }
}
