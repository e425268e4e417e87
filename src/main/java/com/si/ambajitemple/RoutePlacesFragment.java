/*
 * Lists the places of the category given in the host activity's intent, loading them from a local
 * SQLite file into a RecyclerView. onCreateView binds the adapter to placeList, then posts a
 * zero-delay runnable that runs the query and refills that same list. The database helper is kept
 * in siSqlite so onDestroy can close it.
 */
package com.si.ambajitemple;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.si.ambajitemple.adapter.PlaceListAdapter;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.Constants;
import com.si.ambajitemple.classes.Place;
import com.si.ambajitemple.classes.SiCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoutePlacesFragment extends Fragment {

    /**
     * The adapter holds this same list, so showRouteDetail changes it in place instead of
     * replacing it.
     */
    private List<Place> placeList = new ArrayList<>();
    RecyclerView recyclerView;
    PlaceListAdapter mAdapter;
    int nCurrentTime,nIdCategory = 0;
    SiCommon siSqlite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_route_places_night, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.route_places_recycler_view);
        mAdapter = new PlaceListAdapter(placeList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The id_category extra defaults to 34, the same default the host activity uses.
        nIdCategory = getActivity().getIntent().getIntExtra("id_category",34);
        Handler handler = new Handler();
        // A zero delay still queues the work on the main looper, so the query runs after
        // onCreateView has returned the view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                List<HashMap<String, String>> result = getRouteDetailFromLocal();
                showRouteDetail(result);
            }
        }, 0);
        return rootView;
    }

    private List<HashMap<String, String>> getRouteDetailFromLocal() {
        siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite");
        // The WHERE filters on pm, pinc and pc drop rows where those left joins found no match.
        // Only in-city, undeleted places with default media, the stored language (default 1) and
        // category nIdCategory are kept, ordered by rank ascending.
        String sQuery = "SELECT p.id_place as id_place, pinc.place_name as place_name, pinc.place_description as place_description , pm.file_name as place_media FROM  places p  LEFT JOIN places_i18n pinc ON p.id_place = pinc.id_place LEFT JOIN place_media pm ON p.id_place = pm.id_place LEFT JOIN place_category pc ON p.id_place = pc.id_place LEFT JOIN categories c ON pc.id_category = c.id_category AND c.id_parent = 0 WHERE p.in_city = 1 AND p.deleted = 0 AND pm.default_media = 1 AND pinc.id_language = " + AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1) + " AND pc.id_category IN (" + nIdCategory + ") ORDER By p.rank ASC";
        return siSqlite.getList(sQuery);
    }

    private void showRouteDetail(List<HashMap<String, String>> routeDetails){
        // Clearing first keeps repeated loads from adding duplicate rows.
        placeList.clear();
        for (int i = 0; i < routeDetails.size(); i++) {
            HashMap<String, String> routeDetail = routeDetails.get(i);
            String place_id = routeDetail.get("id_place");
            String place_name = routeDetail.get("place_name");
            String media_name = routeDetail.get("place_media");
            String description = routeDetail.get("place_description");
            System.out.println(description);
            try {
                // A description that parses as JSON is replaced by its "main" value. On a
                // JSONException the raw text is kept.
                JSONObject jsonObject = new JSONObject(description);
                description = jsonObject.getString("main");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each Place also receives the total row count. The id column must be numeric for
            // parseInt.
            Place place = new Place(Integer.parseInt(place_id), place_name, description, media_name, routeDetails.size());
            placeList.add(place);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // siSqlite stays null if the fragment is destroyed before the posted runnable has run.
        if (siSqlite != null)
        {
            siSqlite.dbClose();
        }
    }
}
