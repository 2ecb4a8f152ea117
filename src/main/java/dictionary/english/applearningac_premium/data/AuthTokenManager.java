/*
 * Posts a client-credentials form to the token URL through the app's shared Volley queue and
 * reports back asynchronously through the callback. A reply counts as good only if it parses as
 * JSON holding an access_token string. In that case the whole reply text is saved to preferences,
 * and onSuccess then gets that same text. An unparseable reply goes to onFailure with the raw
 * body, and a network or HTTP error goes to onFailure with the error's string form.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.applearningac_premium.utils.App;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the API access token with the app's client credentials and stores the reply (a JSON
 * object with "access_token") in the preferences, where the repositories read their Bearer token.
 */
public class AuthTokenManager {
    private Context context;

    public AuthTokenManager(Context context) {
        this.context = context;
    }

    public void fetchAccessToken(final Callback<String> callback) {
        StringRequest req = new StringRequest(Request.Method.POST, AppConfig.tokenUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The value is thrown away: the call only checks that the key exists
                            // as a string and throws JSONException otherwise, so a reply such as
                            // an error object ends in onFailure.
                            new JSONObject(response).getString("access_token");
                            AppPreferences.setAccessToken(context, response);
                            callback.onSuccess(response);
                        } catch (JSONException e) {
                            callback.onFailure(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(String.valueOf(error));
            }
        }) {
            // Volley sends this map as the form-encoded POST body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("grant_type", "client_credentials");
                params.put("client_id", AppConfig.appKey);
                params.put("client_secret", AppConfig.appSecret);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(req);
    }
}
