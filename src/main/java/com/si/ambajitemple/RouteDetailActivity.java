/*
 * Shows one route as a map with the route drawn as a blue line and red markers at its places,
 * above two tabs for description and places. onCreate binds the views and sets the title and tab
 * labels in a font picked by the stored language. It then asks the map fragment for its map
 * asynchronously and, 1.5 seconds later, either starts the drawRoute task or shows the offline
 * panel. drawRoute posts the route id from the intent to the route service off the main thread.
 * Back on the main thread it draws the reply into mGoogleMap, which onMapReady must have set by
 * then. The progress, offline and online panels are switched together so that the screen shows the
 * matching state.
 */
package com.si.ambajitemple;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.ServiceHandler;
import com.si.ambajitemple.classes.SiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteDetailActivity extends ParentActivity implements OnMapReadyCallback {

    /**
     * Three panels: a progress overlay, an offline or no-result message, and the map content shown
     * after a good reply.
     */
    RelativeLayout rlProgressBar,rlOffline,rlOnline;
    /**
     * sSrcLat and sSrcLong take the first placemark's coordinates after a successful load and stay
     * empty strings until then.
     */
    String sRouteName = "",sSrcLat = "",sSrcLong = "";
    /**
     * Stays null until onMapReady delivers the map.
     */
    GoogleMap mGoogleMap  = null;
    /**
     * Both ids are read from intent extras in applyApiCall, with defaults 1 and 34.
     */
    int nIdRoute = 0,nIdCategory = 0;
    SiTextView tvWarningMessage;
    ViewPager viewPager;
    TabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_detail);
        trackGoogleAnalytics();
        initialization();
        // The progress bar stays visible until drawRoute hides it in onPostExecute, or until the
        // delayed runnable finds the device offline.
        rlProgressBar.setVisibility(View.VISIBLE);
        Toolbar toolbarRouteDetail = (Toolbar) findViewById(R.id.route_detail_toolbar);
        setSupportActionBar(toolbarRouteDetail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        SiTextView textView=(SiTextView) findViewById(R.id.route_detail_tv_title);
        // The language id comes from shared preferences with default 1. Only the value 2 selects
        // the shrutib font; every other value gets Fondamento.
        int id_language = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
        if (id_language == 2)
        {
            textView.setCustomHTMLText(R.string.shaktipith, "webkit/shrutib.ttf");
        }
        else
        {
            textView.setCustomHTMLText(R.string.shaktipith, "webkit/Fondamento-Regular.ttf");
        }
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.route_detail_collapse_toolbar);
        collapsingToolbarLayout.setTitleEnabled(false);
        // setViewPagerAndMap must run before setupTab, because tabs 0 and 1 only exist once the
        // tab layout is linked to the two-page adapter.
        setViewPagerAndMap();
        setupTab();
        applyApiCall();
	}

    /**
     * This activity is passed as the callback, so onMapReady receives the map at some later point
     * after this returns.
     */
    private void setViewPagerAndMap() {
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.route_detail_map);
        mapFragment.getMapAsync(this);
    }

    /**
     * The network flag is checked when the delayed runnable runs, 1500 ms after onCreate, not at
     * the moment the call is made.
     */
    private void applyApiCall() {
        sRouteName = getIntent().getStringExtra("name");
        nIdRoute = getIntent().getIntExtra("id_route",1);
        nIdCategory = getIntent().getIntExtra("id_category",34);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(AmbajiTempleApplication.bNetworkStatus)
                {
                    // The second argument "n" is only stored as sRouteType inside the task.
                    new drawRoute().execute("http://api.app-backend.example/routes/getroutecoordinates","n");
                }
                else
                {
                    rlProgressBar.setVisibility(View.GONE);
                    rlOffline.setVisibility(View.VISIBLE);
                    rlOnline.setVisibility(View.GONE);
                    // Here the language comes from the static DailyDarshanActivity.nLanguageId
                    // rather than shared preferences. A value of 2 picks shrutib and anything else
                    // picks BalooBhai.
                    if (DailyDarshanActivity.nLanguageId == 2)
                    {
                        tvWarningMessage.setCustomText(R.string.title_internet_warning, "webkit/shrutib.ttf");
                    }
                    else
                    {
                        tvWarningMessage.setCustomText(R.string.title_internet_warning, "webkit/BalooBhai-Regular.ttf");
                    }
                }
            }
        }, 1500);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_actionbar, menu);
		return true;
	}

	/**
	 * Up closes this screen. Home starts LandingActivity with CLEAR_TOP, so an existing
	 * LandingActivity in the task has the activities above it removed. The method returns true for
	 * every item, including ones it does not handle.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				finish();
				break;
			
			case R.id.action_home:
				Intent iHome=new Intent(RouteDetailActivity.this,LandingActivity.class);
				iHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(iHome);
				break;
		}
		return true;
	}

    /**
     * This must run after setContentView, since findViewById searches the inflated layout.
     */
    public void initialization()
    {
        rlProgressBar=(RelativeLayout)findViewById(R.id.route_detail_rl_progressbar);
        rlOffline=(RelativeLayout)findViewById(R.id.route_Detail_rl_offline);
        rlOnline=(RelativeLayout)findViewById(R.id.route_Detail_rl_map);
        tvWarningMessage = (SiTextView) findViewById(R.id.route_detail_warning_message);
        viewPager = (ViewPager) findViewById(R.id.route_detail_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.route_detail_tabs);
    }

	/**
	 * params[0] is the service address and params[1] is the route type. doInBackground runs on a
	 * worker thread, while onPreExecute and onPostExecute run on the main thread, where the map
	 * and views are touched.
	 */
	class drawRoute extends AsyncTask<String, Void, String>
    {
        String sRouteType = "";
        @Override
        protected String doInBackground(String... params)
        {
            String response = null;
            String url=params[0];
            sRouteType = params[1];
            ServiceHandler serviceHandler = new ServiceHandler();
            HashMap<String, String> jsonData = new HashMap<>();
            jsonData.put("data[id_route]", String.valueOf(nIdRoute));
            // The route id is sent as the POST form field data[id_route]. The reply string, or
            // null, is handed to onPostExecute.
            response = serviceHandler.makeWebServiceCall(url, ServiceHandler.POST, jsonData);
            return response;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rlProgressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            Log.e("result",""+result);
            try
            {
                // This removes earlier overlays. If the map has not arrived yet, mGoogleMap is
                // null, the call throws, and the catch block shows the no-result panel.
                mGoogleMap.clear();
                if(result !=null)
                {
                    ArrayList<LatLng> arrRouteCordinates = new ArrayList<>();
                    PolylineOptions arrPolylineOptionsRoute = new PolylineOptions();
                    ArrayList<Marker> arrMarker = new ArrayList<>();
                    JSONObject jResult = new JSONObject(result);
                    String sResult = jResult.getString("responseType");
                    String sResponseCode = jResult.getString("responseCode");
                    // Only responseType route_list with responseCode "1" draws anything. Other
                    // well-formed replies leave the panels unchanged and just hide the progress
                    // bar.
                    if (sResult.equalsIgnoreCase("route_list") && sResponseCode.equalsIgnoreCase("1"))
                    {
                        rlOffline.setVisibility(View.GONE);
                        rlOnline.setVisibility(View.VISIBLE);
                        // A missing key makes getJSONArray throw JSONException, which the catch
                        // block below handles.
                        JSONArray arCordinates = jResult.getJSONArray("cordinates");
                        JSONArray arDatas = jResult.getJSONArray("placemark");
                        String sLatitiude = "", sLongitude = "";
                        for (int j = 0; j < arCordinates.length(); j++)
                        {
                            JSONObject jCordinates = arCordinates.getJSONObject(j);
                            sLatitiude = jCordinates.getString("lat");
                            sLongitude = jCordinates.getString("long");
                            // The lat and long strings go through Double.parseDouble, so a
                            // non-numeric value throws NumberFormatException and also ends in the
                            // catch block.
                            arrRouteCordinates.add(new LatLng(Double.parseDouble(sLatitiude), Double.parseDouble(sLongitude)));
                        }
                        // The points are joined in array order into one line, 5 px wide.
                        arrPolylineOptionsRoute.addAll(arrRouteCordinates);
                        arrPolylineOptionsRoute.width(5);
                        arrPolylineOptionsRoute.color(Color.BLUE);
                        mGoogleMap.addPolyline(arrPolylineOptionsRoute);
                        for (int j = 0; j < arDatas.length(); j++)
                        {
                            JSONObject jData = arDatas.getJSONObject(j);
                            sLatitiude = jData.getString("lat");
                            sLongitude = jData.getString("long");
                            // The first placemark is taken as the route's source point.
                            if (j == 0)
                            {
                                sSrcLat = sLatitiude;
                                sSrcLong = sLongitude;
                            }

                            LatLng latLngMarker = new LatLng(Double.parseDouble(sLatitiude), Double.parseDouble(sLongitude));
                            Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(latLngMarker).
                                    icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                            arrMarker.add(marker);
                        }
                        // The camera bounds come from the markers only, not from the polyline. With
                        // an empty placemark array there are no bounds, and the camera stays.
                        if (!arrMarker.isEmpty())
                        {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            for (Marker marker : arrMarker)
                            {
                                builder.include(marker.getPosition());
                            }
                            LatLngBounds latLngBounds = builder.build();
                            // The bounds are fitted into a 650 by 650 px area with 200 px padding
                            // on each side. That leaves a 250 by 250 px region (650 − 2 × 200) for
                            // the markers.
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBounds, 650, 650, 200);
                            mGoogleMap.moveCamera(cu);
                            mGoogleMap.animateCamera(cu);
                        }
                    }
                }
                else
                {
                    // A null reply shows the no-result message in place of the map.
                    rlOffline.setVisibility(View.VISIBLE);
                    rlOnline.setVisibility(View.GONE);
                    if (DailyDarshanActivity.nLanguageId == 2)
                    {
                        tvWarningMessage.setCustomText(R.string.title_no_result, "webkit/shrutib.ttf");
                    }
                    else
                    {
                        tvWarningMessage.setCustomText(R.string.title_no_result, "webkit/BalooBhai-Regular.ttf");
                    }
                }
                // The progress bar is hidden on both the null and non-null paths once parsing has
                // finished.
                rlProgressBar.setVisibility(View.GONE);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                rlProgressBar.setVisibility(View.GONE);
                rlOffline.setVisibility(View.VISIBLE);
                rlOnline.setVisibility(View.GONE);
                if (DailyDarshanActivity.nLanguageId == 2)
                {
                    tvWarningMessage.setCustomText(R.string.title_no_result, "webkit/shrutib.ttf");
                }
                else
                {
                    tvWarningMessage.setCustomText(R.string.title_no_result, "webkit/BalooBhai-Regular.ttf");
                }
            }
        }
    }


    /**
     * The map is requested in onCreate, and drawRoute starts at least 1.5 s later. onPostExecute
     * relies on this field being set by then.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mGoogleMap = googleMap;
    }

    /**
     * The custom views replace the default tab views. getTabAt(0) and getTabAt(1) need the two
     * pages added in setupViewPager.
     */
    private void setupTab() {

        SiTextView tabOne = (SiTextView) LayoutInflater.from(this).inflate(R.layout.tab_textview, null);
        tabLayout.getTabAt(0).setCustomView(tabOne);
        SiTextView tabTwo = (SiTextView) LayoutInflater.from(this).inflate(R.layout.tab_textview ,null);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
        int id_language = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
        if (id_language == 2)
        {
            tabOne.setCustomText(R.string.description, "webkit/shrutib.ttf");
            tabTwo.setCustomText(R.string.places, "webkit/shrutib.ttf");

        }
        else
        {
            tabOne.setCustomText(R.string.description, "webkit/Fondamento-Regular.ttf");
            tabTwo.setCustomText(R.string.places, "webkit/Fondamento-Regular.ttf");
        }
    }

    /**
     * The page order is fixed: index 0 is the description and index 1 is the places list. The
     * titles given here are covered by the custom tab views from setupTab.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new DescriptionFragment(), "Description");
        adapter.addFragment(new RoutePlacesFragment(), "Places");
        viewPager.setAdapter(adapter);
    }

    /**
     * The fragment and title lists stay index-aligned because addFragment appends to both. Every
     * page is added before setAdapter is called in setupViewPager.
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
     * This is paired with reportActivityStop in onStop, so Google Analytics sees when the screen
     * is visible.
     */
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

    /**
     * Sends one screen-view hit, named RouteDetailActivity, through the application's APP_TRACKER
     * on each onCreate.
     */
    private void trackGoogleAnalytics(){
        Tracker t = ((AmbajiTempleApplication) this.getApplication()).getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
        t.setScreenName("RouteDetailActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
