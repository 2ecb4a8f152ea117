/*
 * Serves favourite state and context text for collocations, combining the local database with a
 * remote service. Favourite writes go through the inherited settings helper, while reads query
 * favourite_collocations directly. loadContext first looks for cached text in the collocations
 * table. On a miss it posts the id to the configured collocation URL with a bearer token. On a
 * valid reply it hands the text to the callback and passes the row to updateContextStatus.
 * Depending on the path, the callback runs at once on the calling thread or later from the request
 * queue.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.Collocation;
import dictionary.english.applearningac_premium.utils.App;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollocationRepository extends BaseRepository {

    private Context context;

    public CollocationRepository(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * fav 1 (currently liked) removes the favourite; fav 0 adds it. The listener gets the new like
     * state. Any other value returns without calling the listener.
     */
    public void toggleFavourite(int id, int fav, Callback<Boolean> listener) {
        boolean liked = false;

        if (fav == 1) {
            long number = settings.removeFavouriteCollocations(id);
            // It stays liked only when no favourite row was removed.
            if (number <= 0) {
                liked = true;
            } else {
                liked = false;
            }
        } else if (fav == 0) {
            long number = settings.addFavouriteCollocations(id);
            // It is liked once the favourite row is inserted.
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
     * Answers synchronously: true as soon as at least one favourite row names this id.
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
        String statement = "SELECT id,collocations_id FROM favourite_collocations WHERE collocations_id = " + id + " LIMIT 1";
        Cursor fav = sql.rawQuery(statement, null);
        boolean isFavourite = false;
        if (fav.moveToFirst() && fav.getCount() != 0) {
            isFavourite = true;
        }
        callback.onSuccess(isFavourite);
    }

    /**
     * Serves context from the local collocations row when status is 1. Otherwise it fetches from
     * the server and caches the result; a failed request, or a reply whose code is not 1 or that
     * does not parse, goes to onFailure and is not cached.
     */
    public void loadContext(Collocation c, Callback<Collocation> callback) {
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
        // A row counts as cached only with status 1. A row with any other status, or no row at
        // all, falls through to the network.
        Cursor cur = sql.rawQuery("SELECT context FROM collocations WHERE id = " + c.getId() + " AND status = 1 LIMIT 1", null);

        if (cur.moveToFirst() && cur.getCount() != 0) {
            String content = cur.getString(0);
            c.setContext(content);
            callback.onSuccess(c);
        } else {
            // With no network only a short toast is shown, and the callback is not called on this
            // path.
            if (NetworkUtils.isNetworkAvailable(context)) {
                String loadContextUrl = AppConfig.collocationUrl;
                // The request listeners hold this same object, so the Collocation passed in is the
                // one that gets its context set and is handed back.
                final Collocation collocation = c;
                StringRequest req = new StringRequest(Request.Method.POST, loadContextUrl,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                Log.d("T1", response);
                                String context = "";
                                // Example: {"code":"1","data":{"context":"..."}} yields the text,
                                // while {"code":"2"} or an unparsable body leaves code other than
                                // 1 and goes to onFailure.
                                int code = 0;
                                try {
                                    JSONObject json = new JSONObject(response);
                                    code = Integer.parseInt(json.getString("code"));
                                    if (code == 1) {
                                        JSONObject data = json.getJSONObject("data");
                                        context = data.getString("context");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    code = 0;
                                }
                                if (code != 1) {
                                    callback.onFailure(collocation);
                                    return;
                                }

                                // The callback runs before the row is updated, so the caller
                                // already has the text even if the update then fails.
                                collocation.setContext(context);
                                callback.onSuccess(collocation);

                                // The "1" passed here matches the status that the local query
                                // above looks for.
                                db.updateContextStatus("collocations", collocation, "1");
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callback.onFailure(collocation);
                            }
                        }) {
                    // Volley calls this when it sends the request, so the token is read from
                    // preferences at that moment.
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        String token = AppPreferences.getAccessTokenValue(context);
                        params.put("Authorization", "Bearer " + token);

                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", c.getId() + "");
                        return params;
                    }
                };

                App.getInstance().addToRequestQueue(req);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
        // On a cache miss these closes run right after the request is queued, before any reply
        // arrives. The reply handler writes through db, not through this handle.
        cur.close();
        sql.close();
    }
}
