/*
 * Lists the places of one category, passed as "id_category" in the launching intent, in a
 * RecyclerView. onCreate wires the drawer and home icons, binds the views and creates the adapter
 * over placeList. It then queries the bundled SQLite database and refills placeList from the rows,
 * notifying the adapter. Each description is stored as JSON and reduced to its "main" field before
 * display, and both the title font and the translated text follow the language id saved in shared
 * preferences.
 */
package com.si.ambajitemple;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.adapter.PlaceListAdapter;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.Constants;
import com.si.ambajitemple.classes.Place;
import com.si.ambajitemple.classes.SiCommon;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceListingActivity extends ParentActivity {
    SiTextView tvTitle;
    RecyclerView recyclerView;
    RelativeLayout rlDrawerView;
    ImageView ivDrawer, ivHome;
    /**
     * Backing list of mAdapter; showPlaceList clears and refills this same instance, so replacing
     * it with a new list would leave the adapter showing the old one.
     */
    private List<Place> placeList = new ArrayList<>();
    PlaceListAdapter mAdapter;
    int nIdCategory = 0;
    /**
     * Opened in getPlacesFromLocal and closed in onDestroy.
     */
    SiCommon siSqlite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_listing_night);
        trackGoogleAnalytics();
        // NightFunction runs before intialization even though its drawer listener uses
        // rlDrawerView; this works because the listener reads the field only when clicked, by
        // which time intialization has set it.
        NightFunction();
        intialization();
        // Defaults to 0 when the extra is missing; the value goes into the query's IN clause.
        nIdCategory = getIntent().getIntExtra("id_category", 0);
        String title = getIntent().getStringExtra("category_name");
        System.out.println("ID Categoryname: " + title);
        if (AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1) == 2) {
            tvTitle.setSimpleCustomText(title, "webkit/shrutib.ttf");
        } else {
            tvTitle.setSimpleCustomText(title, "webkit/Fondamento-Regular.ttf");
        }
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(verticalLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The adapter is attached before the data loads; showPlaceList fills its list and notifies
        // it.
        List<HashMap<String, String>> result = getPlacesFromLocal();
        showPlaceList(result);
    }

    public void NightFunction(){
        ivDrawer = (ImageView) findViewById(R.id.nearby_drawer_icon);
        ivHome = (ImageView) findViewById(R.id.nearby_home_icon);

        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new drawer helper around rlDrawerView and toggles it.
                SiSlideDrawer siSlideDrawer = new SiSlideDrawer(PlaceListingActivity.this, rlDrawerView);
                siSlideDrawer.toggleDrawer();
            }
        });
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goToHome = new Intent(PlaceListingActivity.this, LandingActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goToHome);
            }
        });
    }

    private void intialization() {
        tvTitle = (SiTextView) findViewById(R.id.place_listing_tv_title);
        rlDrawerView = (RelativeLayout) findViewById(R.id.place_listing_rl_drawer_view);
        recyclerView = (RecyclerView) findViewById(R.id.place_recycler_view);
        mAdapter = new PlaceListAdapter(placeList);
    }

    /**
     * Returns one row per place with its translated name, its description and its default image
     * file, ordered by p.rank ascending. The WHERE tests on pm, pinc and pc drop places lacking a
     * default image, a translation in the current language (1 when nothing is saved) or a link to
     * the category, so those LEFT JOINs act as inner joins.
     */
    private List<HashMap<String, String>> getPlacesFromLocal() {
        siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite");
        String query = "SELECT  " +
                "p.id_place as id_place, " +
                "pinc.place_name as place_name, " +
                "pinc.place_description as place_description , " +
                "pm.file_name as place_media " +
                "FROM  places p " +
                " LEFT JOIN places_i18n pinc " +
                "ON p.id_place = pinc.id_place " +
                "LEFT JOIN place_media pm " +
                "ON p.id_place = pm.id_place " +
                "LEFT JOIN place_category pc " +
                "ON p.id_place = pc.id_place " +
                "LEFT JOIN categories c " +
                "ON pc.id_category = c.id_category AND c.id_parent = 0 " +
                "WHERE p.in_city = 1 " +
                "AND p.deleted = 0 " +
                "AND pm.default_media = 1 " +
                "AND pinc.id_language = " + AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1) + " " +
                "AND pc.id_category IN (" + nIdCategory + ") " +
                "ORDER By p.rank ASC";
        System.out.println("Query :- " + query);
        System.out.println("Output :- " + siSqlite.getList(query));
        // getList runs the query again here, so the printed output above comes from a separate
        // run.
        return siSqlite.getList(query);
    }

    private void showPlaceList(List<HashMap<String, String>> placeList) {
        // The parameter shadows the field: this.placeList is the adapter's list and placeList is
        // the query result.
        this.placeList.clear();
        for (int i = 0; i < placeList.size(); i++) {
            HashMap<String, String> currentPlaceList = placeList.get(i);
            String place_id = currentPlaceList.get("id_place");
            String place_name = currentPlaceList.get("place_name");
            String place_image_name = currentPlaceList.get("place_media");
            String place_description = currentPlaceList.get("place_description");
            System.out.println(place_description);
            // A description such as {"main":"text"} becomes text; if parsing fails or "main" is
            // absent, the JSONException is printed and the raw string is kept, since the
            // assignment never runs.
            try {
                JSONObject jsonObject = new JSONObject(place_description);
                place_description = jsonObject.getString("main");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // id_place must parse as an integer, or NumberFormatException is thrown out of
            // onCreate; the last argument is the total row count, the same for every place.
            Place place = new Place(Integer.parseInt(place_id), place_name, place_description, place_image_name, placeList.size());
            this.placeList.add(place);
            // The adapter is notified after each added row, so it sees the list grow one place at
            // a time; with an empty result it is never notified.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the connection opened by getPlacesFromLocal.
        if (siSqlite != null)
            siSqlite.dbClose();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop reports let Google Analytics follow this activity's lifecycle;
        // trackGoogleAnalytics sends the screen view once per onCreate.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void trackGoogleAnalytics() {
        Tracker mTracker = ((AmbajiTempleApplication) getApplication()).getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("PlaceListingActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
