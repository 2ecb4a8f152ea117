/*
 * Handles favourite state and context text for culture entries, combining the local database with
 * a remote service. Favourite writes go through the inherited settings helper, while reads query
 * favourite_culture directly. loadContext first checks the culture table for cached text. On a
 * miss it posts the entry's code to the configured culture URL with a bearer token. On a
 * successful reply it passes the text to the callback, then hands the entry to
 * updateSentenceContextStatus with "1". Depending on the path, the callback runs at once or later
 * from the request queue.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.Culture;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.App;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CultureRepository extends BaseRepository {

    private Context context;

    public CultureRepository(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Same rules as in CollocationRepository, applied to favourite_culture.
     */
    public void toggleFavourite(int id, int fav, Callback<Boolean> listener) {
        // Example: liking an entry (fav 0) whose insert reports 1 row gives true. Unliking (fav 1)
        // whose delete reports 0 rows also gives true, because nothing was removed.
        boolean liked = false;

        if (fav == 1) {
            long number = settings.removeFavouriteCulture(id);
            if (number <= 0) {
                liked = true;
            } else {
                liked = false;
            }
        } else if (fav == 0) {
            long number = settings.addFavouriteCulture(id);
            if (number > 0) {
                liked = true;
            } else {
                liked = false;
            }
        } else {
            return;
        }

        listener.onSuccess(liked);
    }

    /**
     * Answers synchronously: true when favourite_culture holds at least one row for this id.
     */
    public void isFavourite(int id, Callback<Boolean> callback) {
        DictionaryDatabase dict = DictionaryDatabase.getInstance(context, new DictionaryDatabase.CopyListener() {
            @Override
            public void onCopyStart() {

            }

            @Override
            public void onCopyProgress(int i) {

            }

            @Override
            public void onCopyFinish() {
            }
        });
        SQLiteDatabase sql = dict.getWritableDatabase();
        String statement = "SELECT id,culture_id FROM favourite_culture WHERE culture_id = " + id + " LIMIT 1";
        Cursor fav = sql.rawQuery(statement, null);
        boolean isFavourite = false;
        if (fav.moveToFirst() && fav.getCount() != 0) {
            isFavourite = true;
        }
        callback.onSuccess(isFavourite);
    }

    /**
     * Uses the local culture context when status is 1. Otherwise it requests the content by the
     * item's code and caches the reply; a failed request, or a reply that reports failure or does
     * not parse, goes to onFailure and is not cached.
     */
    public void loadContext(Culture c, Callback<Culture> callback) {
        DictionaryDatabase db = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
            @Override
            public void onCopyStart() {

            }

            @Override
            public void onCopyProgress(int i) {

            }

            @Override
            public void onCopyFinish() {

            }
        });
        SQLiteDatabase sql = db.getWritableDatabase();
        // Cached text is used only for status 1. Rows with another status, and missing rows, fall
        // through to the network.
        Cursor cur = sql.rawQuery("SELECT context FROM culture WHERE id = " + c.getId() + " AND status = 1 LIMIT 1", null);

        if (cur.moveToFirst() && cur.getCount() != 0) {
            String content = cur.getString(0);
            c.setContext(content);
            callback.onSuccess(c);
        } else {
            // With no network only a toast is shown, and the callback is not called on this path.
            if (NetworkUtils.isNetworkAvailable(context)) {
                String loadContextUrl = AppConfig.cultureUrl;
                final Culture culture = c;
                StringRequest req = new StringRequest(Request.Method.POST, loadContextUrl,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                String context = "";
                                // Success is read from the string form of "success".
                                // Boolean.parseBoolean is true only for "true" in any letter case,
                                // so values such as "1" or "yes" count as failure, as does a parse
                                // error.
                                boolean status = false;
                                try {
                                    JSONObject json = new JSONObject(response);
                                    status = Boolean.parseBoolean(json.getString("success"));
                                    if (status) {
                                        JSONObject data = json.getJSONObject("data");
                                        context = data.getString("context");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    status = false;
                                }
                                if (!status) {
                                    callback.onFailure(culture);
                                    return;
                                }

                                // The callback runs before the update, so the caller already has
                                // the text even if caching then fails.
                                culture.setContext(context);
                                callback.onSuccess(culture);

                                // Caching here goes through updateSentenceContextStatus, not the
                                // updateContextStatus used for collocations. The "1" matches the
                                // status that the local query checks for.
                                db.updateSentenceContextStatus("culture", culture, "1");
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callback.onFailure(culture);
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        // Unlike the collocation request, this one also sets the form content type
                        // as an explicit header.
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        String token = AppPreferences.getAccessTokenValue(context);
                        params.put("Authorization", "Bearer " + token);

                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The server identifies the entry by its code, not by its id.
                        params.put("code", culture.getCode());

                        return params;
                    }
                };

                App.getInstance().addToRequestQueue(req);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
        // On a cache miss these closes run as soon as the request is queued, before any reply. The
        // reply handler goes through db instead.
        cur.close();
        sql.close();
    }
}
