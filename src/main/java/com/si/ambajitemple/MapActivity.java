/*
 * Shows places fetched from a web service as map markers, opens a bottom panel when one is tapped,
 * and then either draws a route between that place and the current location or hands both points
 * to an external map viewer. onCreate binds the views, reads a location fix and, when the network
 * flag is set, starts GetLiveMapPlaces, whose result calls mapPlacesDetails once per place. Marker
 * taps put the tapped point into mMarkerPoints and oMarkerPosition. The target button then adds
 * the current position and, once two points exist, chains DownloadTask into ParserTask, which
 * draws a red polyline kept in polylineFinal. Language id 2 selects one font set everywhere; any
 * other id selects another.
 */
package com.si.ambajitemple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.DirectionsJSONParser;
import com.si.ambajitemple.classes.GPSTracker;
import com.si.ambajitemple.classes.ServiceHandler;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the map screen; all map state lives in fields shared by the UI callbacks and
 * the AsyncTask subclasses, which all run their result handlers on the main thread.
 */
public class MapActivity extends ParentActivity {
	/**
	 * Assigned only inside the map-ready callback, so the handlers that use it (target click,
	 * ParserTask) depend on at least one place having loaded.
	 */
	private GoogleMap mGoogleMap = null;
	private LatLng oMarkerPosition;
	private LatLng locationLatLong;
	private Marker marker;
	/**
	 * Holds at most two route endpoints: index 0 is the last tapped place, index 1 the current
	 * position added by the target button.
	 */
	private ArrayList<LatLng> mMarkerPoints;
	private PolylineOptions lineOptions = null;
	/**
	 * The one route currently drawn, removed before a new marker tap or target tap so that only
	 * one route is shown at a time.
	 */
	private Polyline polylineFinal;
	private SupportMapFragment mapFragment;
	/**
	 * Rebuilt by drawMarker on each call; the target handler styles and adds the most recent one.
	 */
	private MarkerOptions markerOptions;
	private RelativeLayout rlDrawerView, rlSlideLayout, rlMapLayout, rlProgressBar;
	private SiTextView tvTitleLabel, tvPlaceName, tvNetworktext;
	private Animation animation;
	private ImageView ivTarget, ivNevigation;
	ImageView ivDrawer, ivHome;
	GPSTracker gps;
	
	/**
	 * Shared across all map-ready callbacks, so each callback resets it before choosing an icon.
	 */
	int resID = 0;
	/**
	 * Value 2 selects the shrutib font; any other value selects the other font files.
	 */
	int nLanguageId = 1;
	private String sDestLatitude = "", sDestLongitude = "";
	/**
	 * "0.0" means no fix has been read yet; the click handlers compare against this text before
	 * using the values.
	 */
	private String sCurrentLattitude = "0.0", sCurrentLongitude = "0.0";
	private String sPlaceId = "", sPlaceName = "", sCategoryName = "";
	
	int nPlaceIdTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map_night);

		// Google Analytics
		trackGoogleAnalytics();

		// NightFunction and intialization must run before applyTheme and the code below, because
		// these calls bind the views that the rest of onCreate uses.
		NightFunction();		
		intialization();
		applyTheme();
		// The title is set again here after applyTheme, so for languages other than 2 this font
		// replaces the one applyTheme chose.
		nLanguageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language",1);
		if(nLanguageId == 2)
			tvTitleLabel.setCustomText(R.string.map, "webkit/shrutib.ttf");
		else 
			tvTitleLabel.setCustomText(R.string.map, "webkit/BalooBhai-Regular.ttf");

		// Created before any handler that adds to or clears the list.
		mMarkerPoints = new ArrayList<LatLng>();
		getCuurentLocation();

		// Offline, the map is hidden and a localized warning is shown instead; each click handler
		// repeats this block when the flag is false.
		if (AmbajiTempleApplication.bNetworkStatus)
			new GetLiveMapPlaces().execute("http://api.placesapp.example/places/placemap");
		else {
			rlMapLayout.setVisibility(View.GONE);
			tvNetworktext.setVisibility(View.VISIBLE);
			if(nLanguageId == 2)
				tvNetworktext.setCustomText(R.string.title_internet_warning, "webkit/shrutib.ttf");
			else 
				tvNetworktext.setCustomText(R.string.title_internet_warning, "webkit/BalooBhai-Regular.ttf");
		}
		// Adds a marker at the current position and, if a place was tapped beforehand, requests
		// and draws a route between the two.
		ivTarget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AmbajiTempleApplication.bNetworkStatus) {
					// The check uses the fix from the previous read, and the refresh happens only
					// after it passes; while no fix exists, the GPS popup is shown instead.
					if(!sCurrentLattitude.equalsIgnoreCase("0.0") && !sCurrentLongitude.equalsIgnoreCase("0.0")){
						getCuurentLocation();
						locationLatLong = new LatLng(
								Double.parseDouble(sCurrentLattitude),
								Double.parseDouble(sCurrentLongitude));
	
						// Creating a marker
						drawMarker(locationLatLong);
						// drawMarker has just replaced markerOptions, so the green icon and
						// snippet below apply only to the current-position marker.
						if (polylineFinal != null)
							polylineFinal.remove();
	
						markerOptions.icon(BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
						// This snippet text is what the marker-click handler checks in order to
						// ignore taps on this marker.
						markerOptions.snippet("Current Position");
	
						// Add new marker to the Google Map Android API V2
						mGoogleMap.addMarker(markerOptions);
	
						// Checks, whether start and end locations are captured
						if (mMarkerPoints.size() >= 2) {
							// Example: tapping a place at (24.1, 72.8) stores [place]; the target
							// tap then adds (24.2, 72.9), so origin is the place and dest is the
							// current position.
							LatLng origin = mMarkerPoints.get(0);
							LatLng dest = mMarkerPoints.get(1);
	
							// Getting URL to the Google Directions API
							String url = getDirectionsUrl(origin, dest);
							DownloadTask downloadTask = new DownloadTask();
	
							// Start downloading json data from Google Directions
							// API
							downloadTask.execute(url);
						}
					}else{
					popUp();
					}
				} else {
					rlMapLayout.setVisibility(View.GONE);
					tvNetworktext.setVisibility(View.VISIBLE);
					if(nLanguageId == 2)
						tvNetworktext.setCustomText(R.string.title_internet_warning, "webkit/shrutib.ttf");
					else 
						tvNetworktext.setCustomText(R.string.title_internet_warning, "webkit/BalooBhai-Regular.ttf");
				}
			}
		});
		
		// Opens an external viewer for directions from the current fix to the last tapped place.
		ivNevigation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AmbajiTempleApplication.bNetworkStatus) {
					if(!sCurrentLattitude.equalsIgnoreCase("0.0") && !sCurrentLongitude.equalsIgnoreCase("0.0")){
						getCuurentLocation();
						// oMarkerPosition is set only by a tap on a place marker, so this handler
						// expects such a tap to have happened first.
						sDestLatitude = String.valueOf(oMarkerPosition.latitude);
						sDestLongitude = String.valueOf(oMarkerPosition.longitude);
						// Example: current (24.1, 72.8) and place (24.2, 72.9) give
						// saddr=24.1,72.8&daddr=24.2,72.9 with the default double-to-string
						// formatting.
						String sUrl = "http://maps.google.com/maps?saddr="+sCurrentLattitude+","+sCurrentLongitude+"&daddr="+sDestLatitude+","+sDestLongitude;
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
							    Uri.parse(sUrl));
								startActivity(intent);
					}else{
					popUp(); 
					}
				} else {
					rlMapLayout.setVisibility(View.GONE);
					tvNetworktext.setVisibility(View.VISIBLE);
					if(nLanguageId == 2)
						tvNetworktext.setCustomText(R.string.title_internet_warning, "webkit/shrutib.ttf");
					else 
						tvNetworktext.setCustomText(R.string.title_internet_warning, "webkit/BalooBhai-Regular.ttf");
				}
			}
		});
	}

	/**
	 * Sets the title font from the stored language id; onCreate sets the title again right after
	 * this call.
	 */
	private void applyTheme() {
		int nLanguage = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language",1);
		if(nLanguage == 2)
			tvTitleLabel.setCustomText(R.string.map, "webkit/shrutib.ttf");
		else 
			tvTitleLabel.setCustomText(R.string.map, "webkit/Fondamento-Regular.ttf");
	}
	
	/**
	 * Binds the drawer and home icons; a new SiSlideDrawer is built on every drawer tap and
	 * toggles rlDrawerView.
	 */
	public void NightFunction(){
		ivDrawer = (ImageView) findViewById(R.id.map_drawer_icon);	
		ivHome = (ImageView) findViewById(R.id.map_home_icon);
		ivDrawer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SiSlideDrawer siSlideDrawer = new SiSlideDrawer(MapActivity.this, rlDrawerView);
				siSlideDrawer.toggleDrawer();
			}
		});
		ivHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing LandingActivity in the task and
				// finishes the activities above it.
				startActivity(new Intent(MapActivity.this, LandingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
	}
	
	/**
	 * Creates a new GPSTracker on each call and copies its coordinates into the string fields;
	 * when no location is available, the settings alert is shown and the previous strings are
	 * kept.
	 */
	public void getCuurentLocation() {
		if (AmbajiTempleApplication.bNetworkStatus) {
			gps = new GPSTracker(MapActivity.this);

			// print adds no newline, so both values end up on one line of standard output.
			System.out.print("Lat - " + gps.getLatitude());
			System.out.print("Long - " + gps.getLongitude());
			// check if GPS enabled
			if (gps.canGetLocation()) {

				sCurrentLattitude = String.valueOf(gps.getLatitude());
				sCurrentLongitude = String.valueOf(gps.getLongitude());

			} else {
				// can't get location
				// GPS or Network is not enabled
				// Ask user to enable GPS/network in settings
				gps.showSettingsAlert();
			}
		} else {

			rlMapLayout.setVisibility(View.GONE);
			tvNetworktext.setVisibility(View.VISIBLE);
			if(nLanguageId == 2)
				tvNetworktext.setCustomText(R.string.title_internet_warning, "webkit/shrutib.ttf");
			else 
				tvNetworktext.setCustomText(R.string.title_internet_warning, "webkit/BalooBhai-Regular.ttf");
		}
	}

	/**
	 * Looks up the layout views; it has to run before any code that touches these fields, or those
	 * fields are still null.
	 */
	public void intialization() {
		rlDrawerView = (RelativeLayout) findViewById(R.id.map_rl_drawer_view);
		rlMapLayout = (RelativeLayout) findViewById(R.id.map_rl_map_layout);
		rlProgressBar = (RelativeLayout) findViewById(R.id.news_rl_progressbar);
		rlSlideLayout = (RelativeLayout) findViewById(R.id.map_rl_slide_layout);
		tvPlaceName = (SiTextView) findViewById(R.id.map_tv_place_name);
		tvNetworktext = (SiTextView) findViewById(R.id.map_network_text);
		tvTitleLabel =(SiTextView) findViewById(R.id.map_tv_title);
		ivTarget = (ImageView) findViewById(R.id.map_iv_target);
		ivNevigation = (ImageView) findViewById(R.id.map_iv_navigation);
		
	}

	/**
	 * Builds a Directions API request. Example: origin (24.1, 72.8) and dest (24.2, 72.9) give
	 * ...json?key=...&origin=24.1,72.8&destination=24.2,72.9&sensor=false.
	 */
	private String getDirectionsUrl(LatLng origin, LatLng dest) {

		String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

		String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

		String api_key = "key=" + "YOUR_API_KEY";

		String parameters = api_key + "&" + str_origin + "&" + str_dest + "&sensor=false";

		String output = "https://maps.googleapis.com/maps/api/directions/json?";

		return output + parameters;
	}

	/**
	 * Blocking HTTP GET that returns the whole body; it must run off the main thread, which is why
	 * DownloadTask calls it in doInBackground.
	 */
	private String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.connect();

			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";
			// Lines are joined without separators, which is harmless for JSON bodies.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
			// Any failure while connecting or reading is logged here, and the method returns an
			// empty string.
			Log.d("Exception", e.toString());
		} finally {
			// Stream and connection are released on every path; only a failing close can throw the
			// declared IOException.
			if (iStream != null)
				iStream.close();
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return data;
	}

	/**
	 * Second stage of the route chain: parses the Directions JSON handed over by DownloadTask and
	 * draws the result on the map.
	 */
	private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
		@Override
		protected void onPreExecute() {
			rlProgressBar.setVisibility(View.VISIBLE);
		}

		// Parsing the data in non-ui thread
		@Override
		protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

			JSONObject jObject;
			// Remains null when the JSON cannot be built or parsed, which onPostExecute treats as
			// nothing to draw.
			List<List<HashMap<String, String>>> routes = null;

			try {
				// An empty string from a failed download throws here and leads to the null result.
				jObject = new JSONObject(jsonData[0]);
				DirectionsJSONParser parser = new DirectionsJSONParser();

				routes = parser.parse(jObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return routes;
		}

		// Executes in UI thread, after the parsing process
		@Override
		protected void onPostExecute(List<List<HashMap<String, String>>> result) {
			rlProgressBar.setVisibility(View.GONE);
			// Nothing to draw when the directions could not be parsed or hold no route
			if (result == null || result.isEmpty())
				return;
			ArrayList<LatLng> points = null;

			System.out.println("beforeloop - " + lineOptions);
			// lineOptions is replaced on each pass, so only the last route's points reach
			// addPolyline below.
			for (int i = 0; i < result.size(); i++) {
				points = new ArrayList<LatLng>();
				lineOptions = new PolylineOptions();
				System.out.println("Inloop - " + lineOptions);
				List<HashMap<String, String>> path = result.get(i);

				for (int j = 0; j < path.size(); j++) {
					HashMap<String, String> point = path.get(j);

					// Each point map is expected to carry "lat" and "lng" as decimal strings.
					double lat = Double.parseDouble(point.get("lat"));
					double lng = Double.parseDouble(point.get("lng"));
					LatLng position = new LatLng(lat, lng);

					points.add(position);
				}

				lineOptions.addAll(points);
				lineOptions.width(5);
				lineOptions.color(Color.RED);
			}
			// The added line is kept so a later tap can remove it.
			polylineFinal = mGoogleMap.addPolyline(lineOptions);
		}
	}

	/**
	 * Records a route endpoint and prepares fresh MarkerOptions for it; the marker is not added to
	 * the map here.
	 */
	private void drawMarker(LatLng point) {
		// Already two locations
		if (mMarkerPoints.size() > 1) {
			mMarkerPoints.clear();
		}
		// Adding new item to the ArrayList
		mMarkerPoints.add(point);

		// Creating MarkerOptions
		markerOptions = new MarkerOptions();

		// Setting the position of the marker
		markerOptions.position(point);
	}

	/**
	 * Called once per place, so each place gets its own getMapAsync callback; each callback adds
	 * one marker and also sets the camera and both listeners again.
	 */
	public void mapPlacesDetails(final String sPlaceName, final String sDestLatitude, final String sDestLongitude) {
		// Adding Map Fragment
		mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.place_detail_map));
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {

				// resID is a shared field, so it is cleared first; a name not listed here gets the
				// default marker.
				resID = 0;
				if (sPlaceName.equals("ATM"))
					resID = getResources().getIdentifier("atm", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Main temple"))
					resID = getResources().getIdentifier("temple", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Locker Room"))
					resID = getResources().getIdentifier("locker_room", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Shakti Dwar"))
					resID = getResources().getIdentifier("dwar", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Mayur Dwar"))
					resID = getResources().getIdentifier("dwar", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Sinh Dwar"))
					resID = getResources().getIdentifier("dwar", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Gaj Dwar"))
					resID = getResources().getIdentifier("dwar", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Gabbar Dwar"))
					resID = getResources().getIdentifier("dwar", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("D.K Trivedi Circle"))
					resID = getResources().getIdentifier("circle", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Gabbar Circle"))
					resID = getResources().getIdentifier("circle", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Shri Ambaji Arts, Commerce and B.C.A. College"))
					resID = getResources().getIdentifier("college", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Shri Ambaji Trust General Hospital"))
					resID = getResources().getIdentifier("hospital_icon", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Diwadi Baa Guru Bhavan"))
					resID = getResources().getIdentifier("accommodation", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Police Station"))
					resID = getResources().getIdentifier("police_station", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Public Toilet"))
					resID = getResources().getIdentifier("public_toilet", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("ST Stand"))
					resID = getResources().getIdentifier("st_stand", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Parking Plot"))
					resID = getResources().getIdentifier("parking_plot", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Petrol Pump"))
					resID = getResources().getIdentifier("petrol_pump", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Shri Ambika Vishram Gruh"))
					resID = getResources().getIdentifier("accommodation", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Shri Ambica Bhojanalay"))
					resID = getResources().getIdentifier("bhojanalay", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Shri Jagat Janani Pathikashram"))
					resID = getResources().getIdentifier("accommodation", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Yatrik Plaza"))
					resID = getResources().getIdentifier("accommodation", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("VIP Lounge"))
					resID = getResources().getIdentifier("accommodation", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Fire Station"))
					resID = getResources().getIdentifier("fire_station", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("E-Auto"))
					resID = getResources().getIdentifier("golf_cart", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Circuit House"))
					resID = getResources().getIdentifier("accommodation", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Manasarovar"))
					resID = getResources().getIdentifier("manasarovar", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Sanskrit Mahavidyalaya"))
					resID = getResources().getIdentifier("mahavidyalaya", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("10 Pagala"))
					resID = getResources().getIdentifier("pagala", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Gabbar Parking"))
					resID = getResources().getIdentifier("parking_plot", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Canteen"))
					resID = getResources().getIdentifier("bhojanalay", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Abu RTO"))
					resID = getResources().getIdentifier("rto", "drawable", "com.si.ambajitemple");
				else if (sPlaceName.equals("Abu Checkpost"))
					resID = getResources().getIdentifier("checkpost", "drawable", "com.si.ambajitemple");

				// Fixed center; each callback moves the camera there at zoom 14, then animates the
				// zoom to 14 over 2000 ms.
				LatLng latLng = new LatLng(24.33100128, 72.85165405);
				mGoogleMap = googleMap;
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
				mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);

				// The coordinate strings must parse as doubles, or parseDouble throws inside this
				// callback.
				locationLatLong = new LatLng(Double.parseDouble(sDestLatitude), Double.parseDouble(sDestLongitude));
				marker = mGoogleMap.addMarker(new MarkerOptions()
						.position(locationLatLong)
						.snippet(sPlaceName)
						.icon(resID != 0 ? BitmapDescriptorFactory.fromResource(resID)
								: BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

				// Tapping empty map clears the stored endpoints and, if the panel is open, slides
				// it and both buttons down and hides them.
				mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

					@Override
					public void onMapClick(LatLng point) {
						mMarkerPoints.clear();
						if (rlSlideLayout.getVisibility() == View.VISIBLE) {
							animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
							rlSlideLayout.startAnimation(animation);
							ivTarget.startAnimation(animation);
							ivNevigation.startAnimation(animation);
							rlSlideLayout.setVisibility(View.GONE);
							ivTarget.setVisibility(View.GONE);
							ivNevigation.setVisibility(View.GONE);
						}
					}
				});

				// Turns off the built-in map toolbar, leaving navigation to ivNevigation.
				mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
				// Tapping a place marker opens the panel with its name and stores it as the route
				// start; the current-position marker is ignored.
				mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						String sSnippet = marker.getSnippet();
						// Returning true consumes the tap, so the default info window and camera
						// move do not happen for this marker.
						if (sSnippet.equals("Current Position")) 
							return true;
						else {
							animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
							rlSlideLayout.startAnimation(animation);
							ivTarget.startAnimation(animation);
							ivNevigation.startAnimation(animation);
							rlSlideLayout.setVisibility(View.VISIBLE);
							ivTarget.setVisibility(View.VISIBLE);
							ivNevigation.setVisibility(View.VISIBLE);

							if(nLanguageId == 2)
								tvPlaceName.setSimpleCustomText(marker.getSnippet(),"webkit/shrutib.ttf");
							else 
								tvPlaceName.setSimpleCustomText(marker.getSnippet(),"webkit/MuktaVaani-Regular.ttf");
							// Starts a new endpoint pair with this place, and the old route line
							// is removed so it no longer matches.
							drawMarker(marker.getPosition());
							if (polylineFinal != null) {
								polylineFinal.remove();
							}
							oMarkerPosition = marker.getPosition();

						}
						// false lets the map run its default marker behavior, such as showing the
						// snippet window.
						return false;
					}
				});
			}
		});
	}

	/**
	 * First stage of the route chain: downloads the Directions response off the main thread, then
	 * passes it to ParserTask.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String> {

		// Downloading data in non-ui thread
		@Override
		protected String doInBackground(String... url) {

			String data = "";

			try {
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		@Override
		protected void onPreExecute() {
			rlProgressBar.setVisibility(View.VISIBLE);
		}

		// Executes in UI thread, after the execution of
		// doInBackground()
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			rlProgressBar.setVisibility(View.GONE);
			// The progress bar is hidden here and shown again by ParserTask.onPreExecute, which
			// keeps it visible while parsing.
			ParserTask parserTask = new ParserTask();
			parserTask.execute(result);

		}
	}

	/**
	 * Fetches the place list with a POST through ServiceHandler and adds one marker per place.
	 */
	class GetLiveMapPlaces extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			String WS_URL = url[0];
			String response = "";

			ServiceHandler sh = new ServiceHandler();
			// Making a request to url and getting response
			response = sh.makeWebServiceCall(WS_URL, ServiceHandler.POST);
			// Whatever makeWebServiceCall returns is handed to onPostExecute unchanged.
			return response;
		}

		@Override
		protected void onPreExecute() {
			rlProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String strResult) {
			if (strResult != "") {
				rlProgressBar.setVisibility(View.GONE);
				JSONObject jsonObect;
				try {
					jsonObect = new JSONObject(strResult);
					// Places are read only when responseCode is "1"; anything else, or a parse
					// error, adds no markers.
					if (jsonObect.getString("responseCode").equalsIgnoreCase("1")) {
						JSONArray jsonArray = jsonObect.getJSONArray("placeListing");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject mJSONObject = jsonArray.getJSONObject(i);
								if (nLanguageId == 2){
									// Both language branches read the same keys; the fields are
									// overwritten on each pass, so after the loop they hold the
									// last place's values.
									sPlaceName = mJSONObject.getString("place_name");
									sDestLatitude = mJSONObject.getString("latitude");
									sDestLongitude = mJSONObject.getString("longitude");
									mapPlacesDetails(sPlaceName, sDestLatitude, sDestLongitude);
								}
								else {
									sPlaceName = mJSONObject.getString("place_name");
									sDestLatitude = mJSONObject.getString("latitude");
									sDestLongitude = mJSONObject.getString("longitude");
									mapPlacesDetails(sPlaceName, sDestLatitude, sDestLongitude);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Shows a full-screen localized notice that no location fix is available yet; OK dismisses it.
	 */
	@SuppressWarnings("deprecation")
	private void popUp() {
		final LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams")
		View popUpView = layoutInflater.inflate(R.layout.custom_popup_night, null);
		// MATCH_PARENT in both directions makes the popup cover the whole window.
		final PopupWindow popupWindow = new PopupWindow(popUpView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		SiTextView tvTitle,tvContent, tvOk;
		tvTitle = (SiTextView)popUpView.findViewById(R.id.popup_tv_title);
		tvContent = (SiTextView)popUpView.findViewById(R.id.popup_tv_content);
		tvOk = (SiTextView)popUpView.findViewById(R.id.popup_tv_ok);
		
		if(nLanguageId == 2){
			tvTitle.setCustomText(R.string.app_name, "webkit/shrutib.ttf", Typeface.BOLD);
			tvContent.setCustomText(R.string.gps_msg, "webkit/shrutib.ttf");
			tvOk.setCustomText(R.string.ok, "webkit/shrutib.ttf", Typeface.BOLD);
		}else{
			tvTitle.setCustomText(R.string.app_name, "webkit/BalooBhai-Regular.ttf", Typeface.BOLD);
			tvContent.setCustomText(R.string.gps_msg, "webkit/BalooBhai-Regular.ttf");
			tvOk.setCustomText(R.string.ok, "webkit/BalooBhai-Regular.ttf", Typeface.BOLD);
		}

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// The decor view serves as the anchor, and the content is centered with no offset.
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onStart() {
		// Paired with reportActivityStop in onStop, so analytics sees this screen's visible
		// period.
		super.onStart();
		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		// Must mirror the start report in onStart, so that the started and stopped counts stay
		// balanced.
		super.onStop();
		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	// Google Analytics
	private void trackGoogleAnalytics() {
		// Get tracker.
		Tracker tracker = ((AmbajiTempleApplication) getApplication()).getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
		// Set screen name.
		tracker.setScreenName("MapActivity");
		// Send a screen view.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
