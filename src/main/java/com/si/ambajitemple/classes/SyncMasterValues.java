/*
 * Runs as a background service that pulls changed master data from a remote sync endpoint and
 * writes it into the app's local SQLite database. onHandleIntent reports progress through the
 * ResultReceiver passed in the intent. getsyncRecords then reads the stored last_updated_at value,
 * posts it to the endpoint, and hands the JSON reply to saveAndDeleteRecords. That method applies
 * deletions first, then writes each table's rows in a fixed order, stores the server's
 * lastUpdatedAt, and reports finished or error. The shared siSqlite handle is created while
 * reading the timestamp, used by every write and delete method, and closed in onDestroy.
 */
package com.si.ambajitemple.classes;

import android.app.IntentService;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an IntentService, each start intent is handled in onHandleIntent on a worker thread, one
 * intent at a time, so the fields below hold the state of the intent being processed.
 */
public class SyncMasterValues extends IntentService {

    /**
     * Result codes sent to the receiver; the bundle's EXTRA_TEXT carries the matching word
     * "Running", "Finish" or "Error".
     */
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;
    /**
     * Taken from the intent's "receiver" extra on each run; every status update in the class goes
     * through it.
     */
    ResultReceiver receiver;
    /**
     * Endpoint that callSyncProcess posts the last-updated timestamp to.
     */
    String url = "https://api.service.example/sync/syncmastervaluesV2";
    /**
     * Holds the timestamp sent in the current run; it is set in callSyncProcess before the request
     * is built.
     */
    String sLastUpdatedDate = "";
    /**
     * Created fresh per intent and reused for every send in that run, so each status overwrites
     * the previous EXTRA_TEXT.
     */
    Bundle bundle = null;

    /**
     * Stays null until getLastUpdatedDate runs; all save, delete and update helpers dereference
     * it, so they rely on that call having happened first.
     */
    SiCommon siSqlite = null;

    public SyncMasterValues() {
        // The name passed to the superclass is used for the service's worker thread.
        super(SyncMasterValues.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        receiver = intent.getParcelableExtra("receiver");
        // A new bundle per intent keeps one run's status text out of the next run.
        bundle = new Bundle();
        try {
            bundle.putString(Intent.EXTRA_TEXT, "Running");
            // RUNNING is reported before any database or network work, so a listener can show
            // progress while the request is in flight.
            receiver.send(STATUS_RUNNING, bundle);
            getsyncRecords();
        } catch (Exception e) {
            // Reached by anything thrown out of getsyncRecords that is not a JSONException, for
            // example a runtime error from the database helper, because saveAndDeleteRecords only
            // catches JSONException.
            bundle.putString(Intent.EXTRA_TEXT, "Error");
            receiver.send(STATUS_ERROR, bundle);
        }
    }

    /**
     * Opens the database helper, assigning the shared siSqlite, and returns the first
     * attribute_value row for last_updated_at. If the query returns no rows, get(0) throws;
     * callSyncProcess swallows that, so no request is sent in that case.
     */
    private String getLastUpdatedDate() {
        // This assignment is what makes siSqlite usable by every later step in the run, including
        // the deletes and saves.
        siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite");
        String sql = "Select attribute_value From application_params Where attribute_name = 'last_updated_at'";
        List<HashMap<String, String>> lstParams = siSqlite.getList(sql);
        return lstParams.get(0).get("attribute_value");
    }

    /**
     * Returns the raw reply body, or "" if anything in the fetch fails. An empty string is not
     * null, so saveAndDeleteRecords parses it, the JSONObject constructor throws, and the run ends
     * with STATUS_ERROR rather than FINISHED.
     */
    private String callSyncProcess() {
        String finalData = "";
        try {
            // Must run before any database write, since it is the call that opens siSqlite.
            sLastUpdatedDate = getLastUpdatedDate();
            ServiceHandler sh = new ServiceHandler();
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            // The stored timestamp is sent under last_updated_at, and id_language is fixed to
            // "all" for every request.
            nameValuePairs.put("last_updated_at", sLastUpdatedDate);
            nameValuePairs.put("id_language", "all");
            // Sent as a POST through ServiceHandler; whatever string comes back, including null,
            // is passed on unchanged.
            finalData = sh.makeWebServiceCall(url, ServiceHandler.POST, nameValuePairs);
            // Prints the whole response body to standard output.
            System.out.println("Response - " + finalData);
        } catch (Exception e) {
        }
        // Still "" here if getLastUpdatedDate or the web call threw, because the catch above is
        // empty.
        return finalData;
    }

    /**
     * Fetch and apply run back to back on the worker thread, so the local database is only changed
     * after the full reply has arrived.
     */
    private void getsyncRecords() {
        String dataResult = callSyncProcess();
        saveAndDeleteRecords(dataResult);
    }

    /**
     * Each entry names a table_name, a field_name and a comma-separated field_value, and becomes
     * one DELETE. Example: {"table_name":"places","field_name":"id_place","field_value":"3, 7"}
     * gives the table "places" in double quotes and the clause WHERE "id_place" IN ('3','7'). An
     * entry missing one of the three keys throws a JSONException, which is printed, and the loop
     * moves on to the next entry.
     */
    private void deleteRecordsFromLocal(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String sTableName = quoteIdentifier(jsonObject.getString("table_name"));
                // Both the column name and the values are quoted before they are joined into the
                // clause. A field_value that is blank after splitting yields an empty IN () list.
                String whereClause = " WHERE " + quoteIdentifier(jsonObject.getString("field_name")) + " IN (" + quoteValueList(jsonObject.getString("field_value")) + ")";
                siSqlite.deleteRecordById(sTableName, whereClause);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps a name in double quotes and doubles any embedded double quote, so the text is read as
     * one identifier. Example: my"tbl becomes "my""tbl".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Splits on commas, trims each piece, skips empty ones, and turns each remaining piece into a
     * single-quoted SQL string literal with sqlEscapeString. Example: " 5, ,O'Neil" becomes
     * '5','O''Neil'.
     */
    private static String quoteValueList(String valueList) {
        StringBuilder sb = new StringBuilder();
        for (String item : valueList.split(",")) {
            String value = item.trim();
            if (value.length() == 0) {
                continue;
            }
            // A comma is added only before the second and later emitted values, so skipped blanks
            // never leave ",," or a leading comma.
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(DatabaseUtils.sqlEscapeString(value));
        }
        return sb.toString();
    }

    /**
     * There are three outcomes. A null reply reports FINISHED with no changes. responseCode and
     * data_found both equal to "1" apply the sync data. Any other reply reports FINISHED without
     * touching the database or the stored timestamp. A JSONException, such as malformed JSON or a
     * missing key, reports ERROR; writes already done before that point are not undone here.
     */
    private void saveAndDeleteRecords(String dataResult) {
        if (dataResult != null) {
            try {
                JSONObject jsonObject = new JSONObject(dataResult);
                String responseCode = jsonObject.getString("responseCode");
                String responseMessage = jsonObject.getString("data_found");

                // Both flags are compared as text, so "1" matches but a missing key throws before
                // this test is reached.
                if (responseCode.equalsIgnoreCase("1") && responseMessage.equalsIgnoreCase("1")) {

                    // Every array read below uses getJSONArray, which throws if the key is absent.
                    // syncData must therefore carry all eleven keys, empty or not, or the run
                    // stops partway with STATUS_ERROR.
                    JSONObject jData = jsonObject.getJSONObject("syncData");

                    // Deletions come before any saves, so a row deleted and resent in the same
                    // reply ends up written rather than removed.
                    if (jData.getJSONArray("deleted_records").length() > 0) {
                        deleteRecordsFromLocal(jData.getJSONArray("deleted_records"));
                    }

                    // Clears every existing place_category row for each place listed. The links
                    // written later by savePlaceCategories then replace that place's set as a
                    // whole instead of adding to links the server no longer sends.
                    if (jData.getJSONArray("place_category").length() > 0) {
                        deletePlacesCategories(jData.getJSONArray("place_category"));
                    }

                    // Same replace step for place_services, done before savePlaceServices writes
                    // the new links.
                    if (jData.getJSONArray("place_services").length() > 0) {
                        deletePlacesServices(jData.getJSONArray("place_services"));
                    }

                    // Tables are written in a fixed order: categories, then category_services,
                    // then places and their category, service and media rows, then routes,
                    // route_places, services and feedback.
                    if (jData.getJSONArray("categories").length() > 0) {
                        saveCategories(jData.getJSONArray("categories"));
                    }

                    if (jData.getJSONArray("category_services").length() > 0) {
                        saveCategoryServices(jData.getJSONArray("category_services"));
                    }

                    if (jData.getJSONArray("places").length() > 0) {
                        savePlaces(jData.getJSONArray("places"));
                    }

                    // The same place_category array is read a second time, now to insert the rows
                    // after the earlier delete pass cleared them.
                    if (jData.getJSONArray("place_category").length() > 0) {
                        savePlaceCategories(jData.getJSONArray("place_category"));
                    }

                    if (jData.getJSONArray("place_services").length() > 0) {
                        savePlaceServices(jData.getJSONArray("place_services"));
                    }

                    if (jData.getJSONArray("place_media").length() > 0) {
                        savePlaceMedia(jData.getJSONArray("place_media"));
                    }

                    if (jData.getJSONArray("routes").length() > 0) {
                        saveRoutes(jData.getJSONArray("routes"));
                        // Logs the whole routes array at error level after it has been saved.
                        Log.e("Routes", "" + jData.getJSONArray("routes"));
                    }

                    if (jData.getJSONArray("route_places").length() > 0) {
                        saveRoutePlaces(jData.getJSONArray("route_places"));
                    }

                    if (jData.getJSONArray("services").length() > 0) {
                        saveServices(jData.getJSONArray("services"));
                    }

                    if (jData.getJSONArray("user_feedbacks_for_entities").length() > 0) {
                        saveUserFeedbacks(jData.getJSONArray("user_feedbacks_for_entities"));
                    }

                    // Read only after every array has been applied. If the key is missing, the
                    // JSONException skips updateSyncDate, so the next run sends the old timestamp
                    // again.
                    String updatedDate = jsonObject.getString("lastUpdatedAt");
                    Log.e("updatedDate", "" + updatedDate);
                    // Rows skipped by per-row JSONExceptions inside the save methods do not block
                    // this step, so the timestamp still advances past them.
                    updateSyncDate(updatedDate);

                    bundle.putString(Intent.EXTRA_TEXT, "Finish");
                    receiver.send(STATUS_FINISHED, bundle);
                } else {
                    // The server reported no data or a non-success code; the run counts as
                    // finished and the stored timestamp stays as it was.
                    bundle.putString(Intent.EXTRA_TEXT, "Finish");
                    receiver.send(STATUS_FINISHED, bundle);
                }
            } catch (JSONException e) {
                // Any JSON problem in the reply, including missing arrays or a missing
                // lastUpdatedAt, ends the run here with STATUS_ERROR.
                bundle.putString(Intent.EXTRA_TEXT, "Error");
                receiver.send(STATUS_ERROR, bundle);
            }
        } else {
            // Reached when makeWebServiceCall returned null; this is reported as FINISHED, not as
            // an error.
            bundle.putString(Intent.EXTRA_TEXT, "Finish");
            receiver.send(STATUS_FINISHED, bundle);
        }
    }

    /**
     * Each element becomes one categories row, and its "content" array is written to
     * categories_i18n. A missing key skips only that element and its translations, because the try
     * is inside the loop.
     */
    private void saveCategories(JSONArray categories) {
        String columns[] = {"id_category", "category_color", "lft", "rgt", "id_parent", "deleted", "created_at", "updated_at"};
        for (int i = 0; i < categories.length(); i++) {
            try {
                JSONObject jsonCategory = categories.getJSONObject(i);

                String sidCategory = jsonCategory.getString("id_category");
                String sCategoryColor = jsonCategory.getString("category_color");
                String sLeft = jsonCategory.getString("lft");
                String sRight = jsonCategory.getString("rgt");
                String sidParent = jsonCategory.getString("id_parent");
                String sDeleted = jsonCategory.getString("deleted");
                String sCreatedAt = jsonCategory.getString("created_at");
                String sUpdatedAt = jsonCategory.getString("updated_at");

                // Values must line up position for position with the columns array above, since
                // saveRecord receives them as two parallel arrays.
                String values[] = {sidCategory, sCategoryColor, sLeft, sRight, sidParent, sDeleted, sCreatedAt, sUpdatedAt};
                siSqlite.saveRecord("categories", columns, values);

                // The parent row is saved first; if "content" is missing, the category row stays
                // written but its translations are skipped.
                saveCategoriesi18n(jsonCategory.getJSONArray("content"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one categories_i18n row per translation of a category.
     */
    private void saveCategoriesi18n(JSONArray categories) {
        String columns[] = {"id_category_i18n", "id_category", "id_language", "category_name", "category_description", "created_at", "updated_at", "activated", "deleted"};
        for (int i = 0; i < categories.length(); i++) {
            try {
                JSONObject jsonCategory = categories.getJSONObject(i);

                String sidCategoryi18n = jsonCategory.getString("id_category_i18n");
                String sidCategory = jsonCategory.getString("id_category");
                String sidLanguage = jsonCategory.getString("id_language");
                String sCategoryName = jsonCategory.getString("category_name");
                String sCategoryDesc = jsonCategory.getString("category_description");
                String sDeleted = jsonCategory.getString("deleted");
                String sActivated = jsonCategory.getString("activated");
                String sCreatedAt = jsonCategory.getString("created_at");
                String sUpdatedAt = jsonCategory.getString("updated_at");

                // The JSON reads deleted before activated, but this array places created_at,
                // updated_at, activated, deleted to match the column order.
                String values[] = {sidCategoryi18n, sidCategory, sidLanguage, sCategoryName, sCategoryDesc, sCreatedAt, sUpdatedAt, sActivated, sDeleted};
                siSqlite.saveRecord("categories_i18n", columns, values);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one category_services row per category-to-service link.
     */
    private void saveCategoryServices(JSONArray categoriesServices) {
        String columns[] = {"id_category_service", "id_category", "id_service", "created_at", "updated_at"};
        for (int i = 0; i < categoriesServices.length(); i++) {
            try {
                JSONObject jsonService = categoriesServices.getJSONObject(i);

                String sidCatService = jsonService.getString("id_category_service");
                String sidCategory = jsonService.getString("id_category");
                String sidService = jsonService.getString("id_service");
                String sCreatedAt = jsonService.getString("created_at");
                String sUpdatedAt = jsonService.getString("updated_at");

                String values[] = {sidCatService, sidCategory, sidService, sCreatedAt, sUpdatedAt};
                siSqlite.saveRecord("category_services", columns, values);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one places row per element, then that place's translations from "content".
     */
    private void savePlaces(JSONArray places) {
        String columns[] = {"id_place", "address", "latitude", "longitude", "fb_page_id", "phone_number", "web_site", "price_range", "event_date", "email", "time", "in_city", "filter", "rank", "admin_rate", "deleted", "created_at", "updated_at"};
        for (int i = 0; i < places.length(); i++) {
            try {
                JSONObject jsonPlace = places.getJSONObject(i);

                String sidPlace = jsonPlace.getString("id_place");
                // The JSON key place_address is stored in the address column.
                String sPlaceAddress = jsonPlace.getString("place_address");
                String sLatitude = jsonPlace.getString("latitude");
                String sLongitude = jsonPlace.getString("longitude");
                String sFbPageId = jsonPlace.getString("fb_page_id");
                String sPhoneNumber = jsonPlace.getString("phone_number");
                String sWebSite = jsonPlace.getString("web_site");
                String sPriceRange = jsonPlace.getString("price_range");
                String sEventDate = jsonPlace.getString("event_date");
                String sEmail = jsonPlace.getString("email");
                String sTime = jsonPlace.getString("time");
                String sInCity = jsonPlace.getString("in_city");
                String sFilter = jsonPlace.getString("filter");
                String sRank = jsonPlace.getString("rank");
                String sAdminRate = jsonPlace.getString("admin_rate");
                String sDeleted = jsonPlace.getString("deleted");
                String sCreatedAt = jsonPlace.getString("created_at");
                String sUpdatedAt = jsonPlace.getString("updated_at");

                String values[] = {sidPlace, sPlaceAddress, sLatitude, sLongitude, sFbPageId, sPhoneNumber, sWebSite, sPriceRange, sEventDate, sEmail, sTime, sInCity, sFilter, sRank, sAdminRate, sDeleted, sCreatedAt, sUpdatedAt};
                siSqlite.saveRecord("places", columns, values);

                // Translations are written after the place row; a missing "content" leaves the
                // place saved without them.
                savePlacesi18n(jsonPlace.getJSONArray("content"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one places_i18n row per translation; activated and deleted are placed after the
     * timestamps to match the columns.
     */
    private void savePlacesi18n(JSONArray aPlaces) {
        String columns[] = {"id_place_i18n", "id_place", "id_language", "place_name", "place_description", "created_at", "updated_at", "activated", "deleted"};
        for (int i = 0; i < aPlaces.length(); i++) {
            try {
                JSONObject jsonPlace = aPlaces.getJSONObject(i);

                String sidPlacei18n = jsonPlace.getString("id_place_i18n");
                String sidPlace = jsonPlace.getString("id_place");
                String sidLanguage = jsonPlace.getString("id_language");
                String sPlaceName = jsonPlace.getString("place_name");
                String sPlaceDesc = jsonPlace.getString("place_description");
                String sActivated = jsonPlace.getString("activated");
                String sDeleted = jsonPlace.getString("deleted");
                String sCreatedAt = jsonPlace.getString("created_at");
                String sUpdatedAt = jsonPlace.getString("updated_at");

                String values[] = {sidPlacei18n, sidPlace, sidLanguage, sPlaceName, sPlaceDesc, sCreatedAt, sUpdatedAt, sActivated, sDeleted};
                siSqlite.saveRecord("places_i18n", columns, values);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the place-to-category links after deletePlacesCategories has cleared the old ones.
     */
    private void savePlaceCategories(JSONArray placeCategories) {
        String columns[] = {"id_place_category", "id_place", "id_category", "is_default_category", "created_at", "updated_at"};
        for (int i = 0; i < placeCategories.length(); i++) {
            try {
                JSONObject jsonPlaceCat = placeCategories.getJSONObject(i);

                String sidPlaceCat = jsonPlaceCat.getString("id_place_category");
                String sidPlace = jsonPlaceCat.getString("id_place");
                String sidCategory = jsonPlaceCat.getString("id_category");
                // The JSON key is_default is stored in the is_default_category column.
                String sIsDefault = jsonPlaceCat.getString("is_default");
                String sCreatedAt = jsonPlaceCat.getString("created_at");
                String sUpdatedAt = jsonPlaceCat.getString("updated_at");

                String values[] = {sidPlaceCat, sidPlace, sidCategory, sIsDefault, sCreatedAt, sUpdatedAt};
                siSqlite.saveRecord("place_category", columns, values);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the place-to-service links after deletePlacesServices has cleared the old ones.
     */
    private void savePlaceServices(JSONArray placeService) {
        String columns[] = {"id_place_service", "id_place", "id_service", "created_at", "updated_at"};
        for (int i = 0; i < placeService.length(); i++) {
            try {
                JSONObject jsonPlaceService = placeService.getJSONObject(i);

                String sidPlaceServices = jsonPlaceService.getString("id_place_service");
                String sidPlace = jsonPlaceService.getString("id_place");
                String sidService = jsonPlaceService.getString("id_service");
                String sCreatedAt = jsonPlaceService.getString("created_at");
                String sUpdatedAt = jsonPlaceService.getString("updated_at");

                String values[] = {sidPlaceServices, sidPlace, sidService, sCreatedAt, sUpdatedAt};
                siSqlite.saveRecord("place_services", columns, values);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one place_media row per element; default_media is copied as the raw string received.
     */
    private void savePlaceMedia(JSONArray placeMedia) {
        String columns[] = {"id_place_media", "id_place", "file_name", "default_media", "created_at", "updated_at"};
        for (int i = 0; i < placeMedia.length(); i++) {
            try {
                JSONObject jsonPlaceMedia = placeMedia.getJSONObject(i);

                String sidPlaceMedia = jsonPlaceMedia.getString("id_place_media");
                String sidPlace = jsonPlaceMedia.getString("id_place");
                String sFileName = jsonPlaceMedia.getString("file_name");
                String sDefaultImage = jsonPlaceMedia.getString("default_media");
                String sCreatedAt = jsonPlaceMedia.getString("created_at");
                String sUpdatedAt = jsonPlaceMedia.getString("updated_at");

                String values[] = {sidPlaceMedia, sidPlace, sFileName, sDefaultImage, sCreatedAt, sUpdatedAt};
                siSqlite.saveRecord("place_media", columns, values);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one routes row per element, then the route's translations from "content".
     */
    private void saveRoutes(JSONArray routes) {
        String columns[] = {"id_route", "kml_file_name", "route_image", "route_type", "rank", "time", "created_at", "updated_at"};
        for (int i = 0; i < routes.length(); i++) {
            try {
                JSONObject jsonRouteObj = routes.getJSONObject(i);

                String sidRoute = jsonRouteObj.getString("id_route");
                // The JSON key file_name is stored in the kml_file_name column.
                String skmlFileName = jsonRouteObj.getString("file_name");
                String sRouteImage = jsonRouteObj.getString("route_image");
                Log.e("kmlFileName", skmlFileName);
                String sRouteType = jsonRouteObj.getString("route_type");
                String sRank = jsonRouteObj.getString("rank");
                String sTime = jsonRouteObj.getString("time");
                String sCreatedAt = jsonRouteObj.getString("created_at");
                String sUpdatedAt = jsonRouteObj.getString("updated_at");

                String values[] = {sidRoute, skmlFileName, sRouteImage, sRouteType, sRank, sTime, sCreatedAt, sUpdatedAt};
                siSqlite.saveRecord("routes", columns, values);

                saveRoutesi18n(jsonRouteObj.getJSONArray("content"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other translation tables, routes_i18n gets seven columns, with no activated or
     * deleted values.
     */
    private void saveRoutesi18n(JSONArray aRoutes) {
        Log.e("aPlaces", "" + aRoutes);
        String columns[] = {"id_route_i18n", "id_route", "id_language", "route_name", "route_description", "created_at", "updated_at"};
        for (int i = 0; i < aRoutes.length(); i++) {
            try {
                JSONObject jsonObj = aRoutes.getJSONObject(i);

                String sidRoutei18n = jsonObj.getString("id_route_i18n");
                String sidRoute = jsonObj.getString("id_route");
                String sidLanguage = jsonObj.getString("id_language");
                String sRouteName = jsonObj.getString("route_name");
                String sRouteDesc = jsonObj.getString("route_description");
                String sCreatedAt = jsonObj.getString("created_at");
                String sUpdatedAt = jsonObj.getString("updated_at");

                String values[] = {sidRoutei18n, sidRoute, sidLanguage, sRouteName, sRouteDesc, sCreatedAt, sUpdatedAt};
                siSqlite.saveRecord("routes_i18n", columns, values);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one route_places row per route-to-place link.
     */
    private void saveRoutePlaces(JSONArray routePlaces) {
        String columns[] = {"id_route_place", "id_route", "id_place", "created_at", "updated_at"};
        for (int i = 0; i < routePlaces.length(); i++) {
            try {
                JSONObject jsonPlaceObj = routePlaces.getJSONObject(i);

                String sidRoutePlace = jsonPlaceObj.getString("id_route_place");
                String sidRoute = jsonPlaceObj.getString("id_route");
                String sidPlace = jsonPlaceObj.getString("id_place");
                String sCreatedAt = jsonPlaceObj.getString("created_at");
                String sUpdatedAt = jsonPlaceObj.getString("updated_at");

                String values[] = {sidRoutePlace, sidRoute, sidPlace, sCreatedAt, sUpdatedAt};
                siSqlite.saveRecord("route_places", columns, values);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one services row per element, then that service's translations from "content".
     */
    private void saveServices(JSONArray services) {
        String columns[] = {"id_service", "file_name", "created_at", "updated_at"};
        for (int i = 0; i < services.length(); i++) {
            try {
                JSONObject jsonServices = services.getJSONObject(i);

                String sidService = jsonServices.getString("id_service");
                String sFileName = jsonServices.getString("file_name");
                String sCreatedAt = jsonServices.getString("created_at");
                String sUpdatedAt = jsonServices.getString("updated_at");

                String values[] = {sidService, sFileName, sCreatedAt, sUpdatedAt};
                siSqlite.saveRecord("services", columns, values);

                saveServicesi18n(jsonServices.getJSONArray("content"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one services_i18n row per translation, with a service_name but no description.
     */
    private void saveServicesi18n(JSONArray aServices) {
        String columns[] = {"id_service_i18n", "id_service", "id_language", "service_name", "created_at", "updated_at"};
        for (int i = 0; i < aServices.length(); i++) {
            try {
                JSONObject jsonServices = aServices.getJSONObject(i);

                String sidServicei18n = jsonServices.getString("id_service_i18n");
                String sidService = jsonServices.getString("id_service");
                String sLanguageId = jsonServices.getString("id_language");
                String sServiceName = jsonServices.getString("service_name");
                String sCreatedAt = jsonServices.getString("created_at");
                String sUpdatedAt = jsonServices.getString("updated_at");

                String values[] = {sidServicei18n, sidService, sLanguageId, sServiceName, sCreatedAt, sUpdatedAt};
                siSqlite.saveRecord("services_i18n", columns, values);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes server feedback rows. JSON keys differ from the columns: id_user_feedback_for_entity
     * goes to id_user_feedbacks_for_entity, and users_name goes to user_name.
     */
    private void saveUserFeedbacks(JSONArray userFeedbacks) {
        String columns[] = {"id_user_feedbacks_for_entity", "id_user", "user_name", "id_entity", "entity_type", "review", "comment", "is_liked", "is_favorite", "is_local", "created_at", "updated_at"};
        for (int i = 0; i < userFeedbacks.length(); i++) {
            try {
                JSONObject jsonFeedBacks = userFeedbacks.getJSONObject(i);

                String siduserFeedBacks = jsonFeedBacks.getString("id_user_feedback_for_entity");
                String sidUser = jsonFeedBacks.getString("id_user");
                String sUserName = jsonFeedBacks.getString("users_name");
                String sEntityId = jsonFeedBacks.getString("id_entity");
                String sEntityType = jsonFeedBacks.getString("entity_type");
                String sReview = jsonFeedBacks.getString("review");
                String sComments = jsonFeedBacks.getString("comment");
                String sIsLike = jsonFeedBacks.getString("is_liked");
                String sIsFavourite = jsonFeedBacks.getString("is_favorite");
                // Every row that comes from the server is stored with is_local set to "0".
                String sIsLocal = "0";
                String sCreatedAt = jsonFeedBacks.getString("created_at");
                String sUpdatedAt = jsonFeedBacks.getString("updated_at");

                String values[] = {siduserFeedBacks, sidUser, sUserName, sEntityId, sEntityType, sReview, sComments, sIsLike, sIsFavourite, sIsLocal, sCreatedAt, sUpdatedAt};
                siSqlite.saveRecord("user_feedbacks_for_entities", columns, values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the server's lastUpdatedAt in both attribute_value and updated_at of the
     * application_params row. The filter string starts with AND, unlike the full WHERE clauses
     * given to deleteRecordById.
     */
    private void updateSyncDate(String lastUpdatedDate) {
        String columns[] = {"attribute_value", "updated_at"};
        String values[] = {lastUpdatedDate, lastUpdatedDate};
        siSqlite.updateRecord("application_params", columns, values, "AND attribute_name = 'last_updated_at'");
    }

    /**
     * Issues one DELETE per element, even when the same id_place appears more than once. All
     * deletes run before any save, so a repeated place simply deletes nothing the second time.
     */
    private void deletePlacesCategories(JSONArray placeCategories) {
        for (int i = 0; i < placeCategories.length(); i++) {
            try {
                JSONObject jsonObject = placeCategories.getJSONObject(i);
                // sqlEscapeString turns the id into a quoted literal, for example 12 becomes '12'.
                String sWhere = " WHERE id_place =" + DatabaseUtils.sqlEscapeString(jsonObject.getString("id_place"));
                siSqlite.deleteRecordById("place_category", sWhere);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same one-delete-per-element pattern as deletePlacesCategories, but for place_services.
     */
    private void deletePlacesServices(JSONArray placeServices) {
        for (int i = 0; i < placeServices.length(); i++) {
            try {
                JSONObject jsonObject = placeServices.getJSONObject(i);
                String sWhere = " WHERE id_place = " + DatabaseUtils.sqlEscapeString(jsonObject.getString("id_place"));
                siSqlite.deleteRecordById("place_services", sWhere);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // siSqlite is still null if no intent reached getLastUpdatedDate, so the close is skipped
        // in that case.
        if (siSqlite != null) {
            siSqlite.dbClose();
        }
    }
}
