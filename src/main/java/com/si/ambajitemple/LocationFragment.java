/*
 * Shows one place on a map inside a fragment. It reads id_place from the host activity's intent,
 * looks that place up in a local SQLite file through SiCommon, and keeps its address and
 * coordinates in fields. The nested map fragment's ready callback reads those fields to add a
 * titled marker and move the camera, and returns early when no coordinates were found. The
 * inflated view is held in a static field shared by every instance, and the database helper opened
 * for each view is closed in onDestroyView.
 */
package com.si.ambajitemple;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.si.ambajitemple.classes.Constants;
import com.si.ambajitemple.classes.SiCommon;

import java.util.HashMap;
import java.util.List;

public class LocationFragment extends Fragment {
    private static View view;
    String sPlaceAddress = "";
    String sLatitude = "";
    String sLongitude = "";
    SiCommon siSqlite;
    /**
     * Stays null until showPlaceDetail finds a row; onMapReady treats null as nothing to show.
     */
    LatLng locationLatLong;
    GoogleMap mGoogleMap=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Detach the cached view from its previous parent before re-inflating
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.location_fragment, container, false);

        } catch (InflateException e) {
            // If inflation throws, the trace is printed and the static view keeps its earlier
            // value, which is then returned.
            e.printStackTrace();
        }


        // An intent without id_place yields 0, which is then queried like any other id.
        int iIdPlace = getActivity().getIntent().getIntExtra("id_place", 0);


        // Looked up among this fragment's child fragments, because the map fragment comes from the
        // layout just inflated.
        SupportMapFragment oSupportMapFragment = (SupportMapFragment)this.getChildFragmentManager().findFragmentById(R.id.place_detail_map);
        oSupportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                // No place row leaves no position to show.
                if (locationLatLong == null) {
                    return;
                }
                mGoogleMap.addMarker(new MarkerOptions().position(locationLatLong).title(sPlaceAddress));
                // The camera jumps to zoom 15 on the place, then animates out to zoom 10 over 2000
                // ms, so the map opens close in and widens around the marker.
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLong, 15));
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
            }
        });


        showPlaceDetail(getPlaceDetailFromLocal(String.valueOf(iIdPlace)));
        return view;
    }

    private List<HashMap<String, String>> getPlaceDetailFromLocal(String iIdPlace){
        siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH,  "database/ambaji.sqlite");

        // The LEFT JOINs keep a place that has no default category in the result; only place
        // columns are selected, and rows marked deleted are left out.
        String sQuery="SELECT p.id_place as id_place, p.latitude as latitude, p.longitude as longitude, p.address as place_address FROM  places p LEFT JOIN place_category pc ON p.id_place = pc.id_place " +
                "AND pc.is_default_category = 1 LEFT JOIN categories c ON pc.id_category = c.id_category WHERE p.id_place = "+iIdPlace+" AND p.deleted = 0 ";
        return siSqlite.getList(sQuery);
    }


    private void showPlaceDetail(List<HashMap<String,String>> result){
        // Only the first row is used. An empty result, such as an unknown or deleted id, leaves
        // no position.
        if (result.isEmpty()) {
            return;
        }
        HashMap<String,String> hmPlaceDetail = result.get(0);
        // An empty address is replaced by a fixed placeholder, which becomes the marker title.
        sPlaceAddress = !hmPlaceDetail.get("place_address").equalsIgnoreCase("")?hmPlaceDetail.get("place_address"):"Place isn't register.";
        sLatitude = hmPlaceDetail.get("latitude");
        sLongitude = hmPlaceDetail.get("longitude");
        // LatLng takes degrees; the stored latitude and longitude strings are parsed with
        // Double.parseDouble.
        locationLatLong = new LatLng(Double.parseDouble(sLatitude),Double.parseDouble(sLongitude));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each created view opens its own connection in getPlaceDetailFromLocal.
        if (siSqlite != null) {
            siSqlite.dbClose();
        }
    }

}
