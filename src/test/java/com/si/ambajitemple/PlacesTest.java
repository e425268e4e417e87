/*
 * Robolectric tests for the place listing and place detail screens. openListing opens a category
 * from the drawer and waits until the list has the given number of rows. openDetail taps a row and
 * takes the PlaceDetailActivity it starts, so the tests chain the two. Detail tests move the inner
 * ViewPager to page 2 and pump before reading views of the description, contact and location
 * fragments. dotResource tells which drawable each gallery indicator dot was created from.
 */
package com.si.ambajitemple;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.si.ambajitemple.TestSupport.next;
import static com.si.ambajitemple.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 10: place listing by category and place detail. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
    }

    /** Home -> Landing -> drawer icon -> the category row; waits for the rows of the listing. */
    static RecyclerView openListing(int rowId, int rows) throws Exception {
        RecyclerView list = TestSupport.fromDrawer(rowId, PlaceListingActivity.class).findViewById(R.id.place_recycler_view);
        // The rows appear asynchronously, so the test waits for the exact count the caller passes;
        // later getChildAt calls rely on those rows being attached.
        TestSupport.pumpUntil(() -> list.getChildCount() == rows);
        return list;
    }

    /** Taps the row and opens the place detail it starts. */
    static PlaceDetailActivity openDetail(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        // The listing activity is taken from the list's context, the activity that hosts the list.
        return next((Activity) list.getContext(), PlaceDetailActivity.class);
    }

    @Test
    public void placeListing() throws Exception {
        RecyclerView list = openListing(R.id.drawer_rl_nearby_places, 2);
        View row = list.getChildAt(0);
        assertEquals("Main temple", text(row, R.id.row_place_tv_name));
        assertEquals("The main shrine in the centre of the town.", text(row, R.id.row_place_tv_description));
        assertEquals("Manasarovar", text(list.getChildAt(1), R.id.row_place_tv_name));
        ImageView thumbnail = row.findViewById(R.id.row_place_iv_thumbnail);
        // The thumbnail loads asynchronously; the wait ends once the ImageView holds a
        // GlideBitmapDrawable.
        TestSupport.pumpUntil(() -> thumbnail.getDrawable() instanceof GlideBitmapDrawable);

        // The read-more button is tapped here, not the whole row.
        row.findViewById(R.id.row_place_btn_read_more).performClick();
        Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(PlaceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The intent must carry the place's id, name and description; the default 0 for id_place
        // would show the extra was missing.
        assertEquals(1, detail.getIntExtra("id_place", 0));
        assertEquals("Main temple", detail.getStringExtra("name"));
        assertEquals("The main shrine in the centre of the town.", detail.getStringExtra("desc"));
    }

    @Test
    public void placeDetail() throws Exception {
        PlaceDetailActivity detail = openDetail(openListing(R.id.drawer_rl_nearby_places, 2), 0);
        assertEquals("Main temple", text(detail, R.id.place_detail_tv_title));
        ViewPager images = detail.findViewById(R.id.place_detail_image_viewpager);
        LinearLayout dots = detail.findViewById(R.id.place_detail_ll_indicator);
        // Two images give two dots. Moving the gallery to item 1 must mark dot 1 selected and set
        // dot 0 back to the plain pointer.
        assertEquals(2, images.getAdapter().getCount());
        images.setCurrentItem(1);
        assertEquals(R.drawable.gallery_pointer, dotResource(dots, 0));
        assertEquals(R.drawable.gallery_pointer_selected, dotResource(dots, 1));

        // A regular place shows three tabs.
        assertEquals(3, ((TabLayout) detail.findViewById(R.id.place_detail_tabs)).getTabCount());
        ((ViewPager) detail.findViewById(R.id.place_detail_viewpager)).setCurrentItem(2);
        // The condition is always true, so this call waits on nothing; the views read below must
        // be in place after it.
        TestSupport.pumpUntil(() -> true);
        assertEquals("The main shrine in the centre of the town.", text(detail, R.id.description_fragment_tv_description));
        assertEquals("Temple Square, Ambaji", text(detail, R.id.contact_fragment_tv_place_add_value));
        assertEquals("02749-000001", text(detail, R.id.contact_fragment_tv_phone));
        assertEquals("office@shrine.example", text(detail, R.id.contact_fragment_tv_email));
        assertEquals("www.shrine.example", text(detail, R.id.contact_fragment_tv_website));
        assertEquals("6:00 AM - 9:30 PM", text(detail, R.id.contact_fragment_tv_checkout));
        List<Marker> markers = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocationFragment) {
                // mGoogleMap is a field of the fragment read directly; markers stays null if no
                // LocationFragment is attached.
                markers = ((LocationFragment) f).mGoogleMap.getMarkers();
            }
        }
        assertEquals(1, markers.size());
        assertEquals("Temple Square, Ambaji", markers.get(0).getTitle());
        // Coordinates must match within 1e-9, so the stored values have to match to about nine
        // decimal places.
        assertEquals(24.331, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(72.85165, markers.get(0).getPosition().longitude, 1e-9);
    }

    static int dotResource(LinearLayout dots, int i) {
        // Dot i must be an ImageView child of the indicator layout, and its drawable's shadow
        // gives the resource it was created from.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    /** Empty contact fields show "---". */
    @Test
    public void contactShowsDashesWhereEmpty() throws Exception {
        PlaceDetailActivity detail = openDetail(openListing(R.id.drawer_rl_nearby_places, 2), 1);
        TestSupport.pumpUntil(() -> true);
        // Row 1 has no phone, email or website, yet its address and hours still show.
        assertEquals("Behind the temple, Ambaji", text(detail, R.id.contact_fragment_tv_place_add_value));
        assertEquals("---", text(detail, R.id.contact_fragment_tv_phone));
        assertEquals("---", text(detail, R.id.contact_fragment_tv_email));
        assertEquals("---", text(detail, R.id.contact_fragment_tv_website));
        assertEquals("5:00 AM - 10:00 PM", text(detail, R.id.contact_fragment_tv_checkout));
    }

    /** Without a place row (no place id) the description marker and the contact show empty text. */
    @Test
    public void detailWithoutAPlaceRowShowsEmptyTabs() throws Exception {
        // The intent has no id_place, so the screen has no place row to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceDetailActivity.class)
                .putExtra("name", "Unknown").putExtra("desc", "Descrtition");
        PlaceDetailActivity detail = Robolectric.buildActivity(PlaceDetailActivity.class, intent).setup().get();
        ((ViewPager) detail.findViewById(R.id.place_detail_viewpager)).setCurrentItem(2);
        TestSupport.pumpUntil(() -> true);
        // Although desc is passed, the description view shows empty text, and the phone shows
        // empty text rather than the dashes used for empty fields of a loaded place.
        assertEquals("", text(detail, R.id.description_fragment_tv_description));
        assertEquals("", text(detail, R.id.contact_fragment_tv_phone));
    }

    /** A facility (category 16) shows only its Description tab. */
    @Test
    public void facilityShowsOnlyDescription() throws Exception {
        PlaceDetailActivity detail = openDetail(openListing(R.id.drawer_rl_facilities, 2), 0);
        TestSupport.pumpUntil(() -> true);
        // The first place under the Facilities row shows a single tab, and its description view
        // still gets the place's text.
        assertEquals(1, ((TabLayout) detail.findViewById(R.id.place_detail_tabs)).getTabCount());
        assertEquals("Clean toilets near the bus stand.", text(detail, R.id.description_fragment_tv_description));
    }
}
