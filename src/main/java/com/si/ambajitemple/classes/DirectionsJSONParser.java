/*
 * parse walks routes, then legs, then steps, and passes each step's encoded polyline to
 * decodePoly. decodePoly appends its points to the current route's list, so a route's points come
 * out in leg and step order. A missing routes, legs, steps or polyline key makes the JSON getters
 * throw JSONException, and the whole parse fails.
 */
package com.si.ambajitemple.classes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a directions response: one list of points ("lat", "lng") per route, made of the decoded
 * polylines of all its steps.
 */
public class DirectionsJSONParser {

    /**
     * A response with an empty routes array returns an empty list. A route with no legs or steps
     * adds an empty point list.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    decodePoly(jSteps.getJSONObject(k).getJSONObject("polyline").getString("points"), path);
                }
            }
            routes.add(path);
        }
        return routes;
    }

    // Encoded polyline: each coordinate is a delta of 1e-5 degrees in 5-bit chunks offset by 63.
    private void decodePoly(String encoded, List<HashMap<String, String>> path) {
        // lat and lng accumulate across the points because each encoded value is a delta from the
        // previous one. They restart at 0 for every step's string.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int b, shift = 0, result = 0;
            do {
                // Subtracting 63 gives a 6-bit value. The low five bits are data, and 0x20 marks
                // that another chunk follows.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit carries the sign: result 4 gives +2 and result 3 gives ~1 = -2.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            HashMap<String, String> point = new HashMap<String, String>();
            // Values are integers in units of 1e-5 degrees, so 2423456 becomes "24.23456".
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            path.add(point);
        }
    }
}
