/*
 * Makes the two network calls the translate screen needs. Both are form-encoded POST requests on
 * the app's shared Volley queue, with a bearer token read from AppPreferences. translate posts the
 * text and the language codes and turns the reply's data object into a TranslateResult. fetchAudio
 * posts that result's translation id and hands back the audio file URL. Results come back through
 * the given Callback, and every failure passes null to onFailure.
 */
package dictionary.english.applearningac_premium.translate;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.utils.App;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Translator  {
    /**
     * Used only to read the access token when a request builds its headers.
     */
    private Context context;

    public Translator(Context context) {
        this.context = context;
    }

    /**
     * Only a JSON body with data.audio_files reaches onSuccess; parse and network errors call
     * onFailure with null.
     */
    public void fetchAudio(final TranslateResult result, final Callback<String> callback) {
        // The audio request names the earlier translation by id and does not resend the text.
        String url = AppConfig.translateMp3Url;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be a JSON object whose data object holds the fields read
                    // below; anything else throws JSONException.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // Read only so a response without result fails parsing and goes to onFailure.
                    data.getString("result");
                    String audioFileUrl = data.getString("audio_files");
                    callback.onSuccess(audioFileUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error codes both end up here, and no details are
                // passed on.
                callback.onFailure(null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Read when Volley builds the request, so the token stored at send time is used.
                String token = AppPreferences.getAccessTokenValue(context);
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Links the audio to the translation that translate returned earlier.
                params.put("translation_id", result.getTranslationId());
                params.put("translation_type", "machine");
                return params;
            }
        };

        // Returns at once; the callbacks run later when the queue delivers the reply, which Volley
        // does on the main thread by default.
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts the text with source_lan and translated_lang codes; callback.onSuccess receives any
     * parsed response, including non-success statuses, and onFailure gets null when the request
     * fails or the response doesn't parse.
     */
    public void translate(final String word, final String source, final String translate, final Callback<TranslateResult> callback) {
        String url = AppConfig.translateUrl;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Every listed field must be present under data; one missing key sends the
                    // whole response to onFailure.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // Kept as given; the caller compares it with success.
                    String status = data.getString("result");
                    String originalText = data.getString("original_text");
                    String translatedText = data.getString("translated_text");
                    String translateId = data.getString("translation_id");
                    String uriSlug = data.getString("uri_slug");
                    String seoUrl = data.getString("seo_directory_url");
                    // Built whatever the status is, so the caller decides what a non-success reply
                    // means.
                    TranslateResult result = new TranslateResult(status, originalText, translatedText, translateId, uriSlug, seoUrl);
                    callback.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String token = AppPreferences.getAccessTokenValue(context);
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as form fields whose key names are posted exactly as written here.
                params.put("source_lan", source);
                params.put("translated_lang", translate);
                params.put("text_to_translate", word);
                return params;
            }
        };

        // As with fetchAudio, the result arrives only later through the callback.
        App.getInstance().addToRequestQueue(request);
    }



}
