/*
 * Drives the route-detail and map screens under Robolectric and checks what they draw on the
 * GoogleMap, which screen they open and which warnings they show. The helpers build each screen
 * from Landing, fetch its map through getMapAsync, advance the main looper past the route screen's
 * delayed call, and set the device's location through Robolectric's LocationManager shadow. The
 * static AmbajiTempleApplication.bNetworkStatus flag picks the online or offline path. Tests that
 * need a fix call locate before building MapActivity. Map tests read markers by snippet and call
 * the registered marker listener directly, because nothing on the map can be tapped.
 */
package com.si.ambajitemple;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.si.ambajitemple.classes.AmbajiTempleApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.List;

import static com.si.ambajitemple.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 and 12: route detail and the map. */
@RunWith(RobolectricTestRunner.class)
public class RouteAndMapTest {

    /**
     * Every test needs StandInServer running, since the route call and the map's place data are
     * awaited from it.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.host();
    }

    /** Home (after its sync when online) -> Landing, then the Landing view that opens the screen. */
    static <T extends Activity> T fromLanding(int viewId, Class<T> cls) {
        // Offline, Home is only built and no sync service is run, so tests that clear
        // bNetworkStatus first still reach Landing.
        HomeActivity home = AmbajiTempleApplication.bNetworkStatus ? TestSupport.openHomeAndSync()
                : Robolectric.buildActivity(HomeActivity.class).setup().get();
        Activity landing = TestSupport.openLanding(home);
        landing.findViewById(viewId).performClick();
        // next fails the test if the started intent names another class, and only then builds that
        // screen from the same intent.
        return TestSupport.next(landing, cls);
    }

    static GoogleMap map(FragmentActivity activity, int id) {
        // A one-slot array lets the lambda store the map, which a local variable could not. If the
        // callback has not run after the idle, null is returned.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        // Runs any work posted to the main looper, so a getMapAsync callback that is delivered
        // through the looper has fired before map[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Runs the route call posted 1.5 s after opening and waits until its reply is shown. */
    static void waitForRoute(Activity route) throws Exception {
        // The paused looper clock must be moved forward 1500 ms for the delayed post to run;
        // pumpUntil then polls until the progress bar is GONE, which marks the reply as handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestSupport.pumpUntil(() -> route.findViewById(R.id.route_detail_rl_progressbar).getVisibility() == View.GONE);
    }

    static void assertWarning(Activity route, int message) {
        // A warning means the offline panel is shown, the map panel is hidden and the message
        // matches the given string resource.
        assertEquals(View.VISIBLE, route.findViewById(R.id.route_Detail_rl_offline).getVisibility());
        assertEquals(View.GONE, route.findViewById(R.id.route_Detail_rl_map).getVisibility());
        assertEquals(route.getString(message), text(route, R.id.route_detail_warning_message));
    }

    /** The device's part: location permission granted, GPS on with the given fix (none when null). */
    static void locate(Double lat, Double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // A null lat turns location off and sets no fix, and lng is then ignored. With a non-null
        // lat, lng must also be non-null, or unboxing it in setLongitude throws.
        lm.setLocationEnabled(lat != null);
        if (lat != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(lat);
            location.setLongitude(lng);
            lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
    }

    /**
     * Markers are matched on their snippet, not their title.
     */
    static Marker marker(GoogleMap map, String name) {
        for (Marker marker : map.getMarkers()) {
            if (name.equals(marker.getSnippet())) {
                return marker;
            }
        }
        // A missing place fails the test with its name as the message.
        throw new AssertionError(name);
    }

    @Test
    public void routeDetail() throws Exception {
        RouteDetailActivity route = fromLanding(R.id.landing_tv_live_aarti, RouteDetailActivity.class);
        waitForRoute(route);
        GoogleMap map = map(route, R.id.route_detail_map);
        List<Polyline> lines = map.getPolylines();
        assertEquals(1, lines.size());
        // The route comes back as one blue polyline of 7 points, with 3 markers whose icon hue is
        // 0.
        assertEquals(Color.BLUE, lines.get(0).getColor());
        assertEquals(7, lines.get(0).getPoints().size());
        assertEquals(3, map.getMarkers().size());
        for (Marker m : map.getMarkers()) {
            assertEquals(0f, m.getIcon().getHue(), 0);
        }
        // The camera is expected at the midpoint of the route's bounds: (24.321 + 24.3319) / 2 =
        // 24.32645 and (72.85165 + 72.8593) / 2 = 72.855475.
        LatLng camera = map.getCameraTarget();
        assertEquals((24.321 + 24.3319) / 2, camera.latitude, 1e-9);
        assertEquals((72.85165 + 72.8593) / 2, camera.longitude, 1e-9);
        RecyclerView places = route.findViewById(R.id.route_places_recycler_view);
        // The adapter's rows are laid out on later looper passes, so the test pumps until all 3
        // exist before reading their names in order.
        TestSupport.pumpUntil(() -> places.getChildCount() == 3);
        String[] names = {"Gabbar Dwar", "Main temple", "Manasarovar"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(places.getChildAt(i), R.id.row_place_tv_name));
        }
    }

    @Test
    public void map() throws Exception {
        locate(24.3300, 72.8500);
        MapActivity activity = fromLanding(R.id.langing_iv_map, MapActivity.class);
        // map() is fetched again on each poll because the 11 markers are added only after the
        // places load.
        TestSupport.pumpUntil(() -> map(activity, R.id.place_detail_map).getMarkers().size() == 11);
        GoogleMap map = map(activity, R.id.place_detail_map);
        assertEquals(R.drawable.temple, marker(map, "Main temple").getIcon().getResourceId());
        assertEquals(R.drawable.atm, marker(map, "ATM").getIcon().getResourceId());
        // A place with no icon of its own gets the default marker, not the icon of the place before it.
        assertEquals(0, marker(map, "Bhadarvi Poonam Fair").getIcon().getResourceId());
        // The activity's own listener is called directly, as a tap on the map would call it.
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "Main temple"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_rl_slide_layout).getVisibility());
        assertEquals("Main temple", text(activity, R.id.map_tv_place_name));
        activity.findViewById(R.id.map_iv_target).performClick();
        // The target button draws a line from the selected place to the device's fix, so the test
        // waits for exactly one polyline.
        TestSupport.pumpUntil(() -> map.getPolylines().size() == 1);
        Polyline line = map.getPolylines().get(0);
        assertEquals(Color.RED, line.getColor());
        List<LatLng> points = line.getPoints();
        // The first point is Main temple (24.331, 72.85165) and the last is the fix set by locate
        // (24.33, 72.85), each within 1e-5.
        assertEquals(24.331, points.get(0).latitude, 1e-5);
        assertEquals(72.85165, points.get(0).longitude, 1e-5);
        assertEquals(24.33, points.get(points.size() - 1).latitude, 1e-5);
        assertEquals(72.85, points.get(points.size() - 1).longitude, 1e-5);
        activity.findViewById(R.id.map_iv_navigation).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // saddr is the device fix and daddr is the place. The fix 24.3300 is expected to appear as
        // 24.33 in the URL.
        assertEquals("http://maps.google.com/maps?saddr=24.33,72.85&daddr=24.331,72.85165", view.getDataString());
    }

    /** Offline: the internet warning instead of the route (and of the map); a failed route call: no result. */
    @Test
    public void routeOfflineAndFailedCall() throws Exception {
        // The flag is static and read by the screens, so it has to be set before the screen is
        // built. It is set back to true below for the failed-call half.
        AmbajiTempleApplication.bNetworkStatus = false;
        RouteDetailActivity offline = fromLanding(R.id.landing_tv_live_aarti, RouteDetailActivity.class);
        // Only the 1.5 s delay is run, with no pumpUntil, and the offline warning is expected to
        // be showing after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertWarning(offline, R.string.title_internet_warning);
        // Built directly rather than from Landing. With the flag still false, the map layout is
        // hidden and the internet warning text is shown instead.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertEquals(View.GONE, map.findViewById(R.id.map_rl_map_layout).getVisibility());
        assertEquals(map.getString(R.string.title_internet_warning), text(map, R.id.map_network_text));

        AmbajiTempleApplication.bNetworkStatus = true;
        // Route id 2 with an empty desc is a route whose call the test expects to give the
        // no-result warning instead of a map.
        Intent unknownRoute = new Intent(offline, RouteDetailActivity.class).putExtra("id_route", 2).putExtra("desc", "");
        RouteDetailActivity failed = Robolectric.buildActivity(RouteDetailActivity.class, unknownRoute).setup().get();
        waitForRoute(failed);
        assertWarning(failed, R.string.title_no_result);
    }

    /** Location off: the settings prompt; no position yet, or a position of 0,0: the GPS pop-up, no route. */
    @Test
    public void mapWithoutPosition() throws Exception {
        // With location off, the map screen shows an alert whose positive button starts the
        // location settings screen.
        locate(null, null);
        MapActivity off = fromLanding(R.id.langing_iv_map, MapActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(off).getNextStartedActivity().getAction());
        assertGpsPopup(off);

        // Permissions are granted again and GPS is enabled with a 0,0 fix. The test expects that
        // fix to be handled like having no position.
        locate(0.0, 0.0);
        assertGpsPopup(Robolectric.buildActivity(MapActivity.class).setup().get());
    }

    /** Taps a place and the target button: the GPS pop-up shows and no route is drawn. */
    static void assertGpsPopup(MapActivity activity) throws Exception {
        TestSupport.pumpUntil(() -> map(activity, R.id.place_detail_map).getMarkers().size() == 11);
        GoogleMap map = map(activity, R.id.place_detail_map);
        // ATM is selected, then target is pressed. Without a usable fix, a pop-up is expected
        // instead of a route.
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "ATM"));
        activity.findViewById(R.id.map_iv_target).performClick();
        PopupWindow popup = TestSupport.latestPopup();
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.gps_msg), text(popup.getContentView(), R.id.popup_tv_content));
        // OK must dismiss the pop-up. The idle lets any follow-up posts run before checking that
        // no polyline was drawn.
        popup.getContentView().findViewById(R.id.popup_tv_ok).performClick();
        assertFalse(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, map.getPolylines().size());
    }
}
