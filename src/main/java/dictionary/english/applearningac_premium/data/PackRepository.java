/*
 * Fetches remote lists over HTTP with Volley: dictionary packs from AppConfig.storeListUrl and
 * other apps from AppConfig.moreAppUrl. Each method builds a GET StringRequest that adds a Bearer
 * token header, queues it through App.getInstance() and returns at once. The result arrives later
 * through the listeners. A parsed JSON body goes to onSuccess, while a Volley error goes to
 * onFailure. Both methods are static and keep no state between calls.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.applearningac_premium.model.AppInfo;
import dictionary.english.applearningac_premium.model.DictionaryPack;
import dictionary.english.applearningac_premium.utils.App;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackRepository {

    public static void loadPacks(final Context context, final Callback<ArrayList<DictionaryPack>> callback) {
        // Created per call and captured by both listeners; only the response listener adds to it,
        // so onFailure receives it empty.
        final ArrayList<DictionaryPack> pcs = new ArrayList<>();
        String pack_list_url = AppConfig.storeListUrl;
        StringRequest storeReq = new StringRequest(Request.Method.GET, pack_list_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject messageJsonObject;
                        try {
                            messageJsonObject = new JSONObject(response);
                            // Only a code of 1 fills the list; any other code yields onSuccess
                            // with an empty list. Because getString returns the field as text,
                            // both a JSON 1 and "1" pass.
                            if (Integer.parseInt(messageJsonObject.getString("code")) == 1) {
                                JSONArray dataArray = messageJsonObject.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject p = dataArray.getJSONObject(i);

                                    // Every item must have id, name, pack, img and description. A
                                    // missing key throws JSONException, which stops the loop and
                                    // keeps only the items parsed so far.
                                    int id = Integer.parseInt(p.getString("id"));
                                    String name = p.getString("name");
                                    String pack = p.getString("pack");
                                    String img = p.getString("img");
                                    String description = p.getString("description");
                                    DictionaryPack po = new DictionaryPack(id, name, description, img, pack);
                                    pcs.add(po);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Also reached after a JSONException, so a malformed body reaches the
                        // caller as a successful list that may be partial or empty.
                        callback.onSuccess(pcs);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(pcs);
            }
        }) {

            // Volley calls getHeaders when it sends the request, so the token is read from
            // AppPreferences at that moment rather than when loadPacks was called.
            @Override
            public Map<String, String> getHeaders() {
                // Request header
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + AppPreferences.getAccessTokenValue(context));
                return headers;
            }
        };
        // The request runs asynchronously on the app's queue; loadPacks returns before either
        // listener fires.
        App.getInstance().addToRequestQueue(storeReq);
    }

    public static void loadMoreApps(final Context context, String storeName, final Callback<ArrayList<AppInfo>> callback) {
        final ArrayList<AppInfo> pcs = new ArrayList<>();
        // storeName is appended as the type query parameter exactly as given.
        String more_apps_url = AppConfig.moreAppUrl + "?type=" + storeName;
        StringRequest storeReq = new StringRequest(Request.Method.GET, more_apps_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject messageJsonObject;
                        try {
                            messageJsonObject = new JSONObject(response);
                            // Boolean.parseBoolean is true only for the text "true" in any letter
                            // case. A value such as "1" or "yes" counts as false and leads to
                            // onSuccess with an empty list.
                            boolean success = Boolean.parseBoolean(messageJsonObject.getString("success"));
                            if (success) {
                                JSONArray dataArray = messageJsonObject.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject p = dataArray.getJSONObject(i);

                                    int id = Integer.parseInt(p.getString("id"));
                                    String name = p.getString("name");
                                    String pack = p.getString("pack");
                                    String img = p.getString("img");
                                    // Unlike the pack items, each app carries an integer rate and
                                    // no description.
                                    int rate = Integer.parseInt(p.getString("rate"));
                                    AppInfo po = new AppInfo(id, name, pack, img, rate);
                                    pcs.add(po);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onSuccess(pcs);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Same failure rule as loadPacks: the list handed over is the one only onResponse
                // would have filled.
                callback.onFailure(pcs);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Request header
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + AppPreferences.getAccessTokenValue(context));
                return headers;
            }
        };
        App.getInstance().addToRequestQueue(storeReq);
    }
}
