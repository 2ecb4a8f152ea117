/*
 * Serves two word tasks: a remote version check over Volley and a local search of the word table
 * in the bundled dictionary database. checkVersion queues a GET request with a Bearer token and
 * returns immediately, passing the raw response text to onSuccess later. searchWords runs
 * synchronously. It opens the database through DictionaryDatabase, runs one query and decrypts the
 * encrypted columns with Crypto and AppConfig.appKey. It then builds Word objects and calls
 * onSuccess before returning.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.App;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.Crypto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WordRepository {

    private Context context;

    public WordRepository(Context context) {
        this.context = context;
    }

    public void checkVersion(String appVersion, final Callback<String> callback) {
        // os_version is fixed to android, and appVersion is appended as given.
        String url = AppConfig.versionUrl + "?os_version=android&app_version=" + appVersion;
        StringRequest versionReq = new StringRequest(
            Request.Method.GET,
            url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    // The body is passed on unparsed, so interpreting it is up to the caller.
                    callback.onSuccess(response);
                }
            },
            new Response.ErrorListener() {
                // This listener does nothing, so on a network or HTTP error the callback is never
                // called.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

            // Volley reads this at send time, so the token comes from AppPreferences when the
            // request goes out.
            @Override
            public Map<String, String> getHeaders() {
                // Request header
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + AppPreferences.getAccessTokenValue(context));
                return headers;
            }
        };
        App.getInstance().addToRequestQueue(versionReq);
    }

    public void searchWords(String word, String searchType, String position,
                            final Callback<ArrayList<Word>> callback) {
        ArrayList<Word> words = new ArrayList<Word>();
        DictionaryDatabase dictionaryDatabase = DictionaryDatabase.getInstance(this.context,
            new DictionaryDatabase.CopyListener() {
            @Override
            public void onCopyStart() {

            }

            @Override
            public void onCopyProgress(int progress) {

            }

            @Override
            public void onCopyFinish() {

            }
        });

        SQLiteDatabase db = dictionaryDatabase.getWritableDatabase();

        String query = "";
        // The search text is bound as an argument rather than concatenated into the SQL
        String[] args = null;
        // Uses the same matching rules as the culture search but is capped at 30 rows. Example:
        // word "run" with position "start" binds "run%", and any other position binds "%run%".
        if (searchType.equals("search")) {
            if (position.equals("start")) {
                query = "SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE word LIKE ?  LIMIT 30";
                args = new String[]{word + "%"};
            } else {
                query = "SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE word LIKE ?  LIMIT 30";
                args = new String[]{"%" + word + "%"};
            }
        } else if (searchType.equals("top")) {
            // Picks 30 random rows, excluding those whose imgs column equals this one stored
            // value. Word and position are not used here.
            query = "SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE imgs != 'LG9XaIOBL32zG9QraPBjIw==' ORDER BY RANDOM() LIMIT 30";
        } else {
            query = "";
        }

        String spelling="";


        Cursor cursor = db.rawQuery(query,args);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                // A null or non-numeric id or status makes parseInt throw. The catch then ends the
                // loop, and the rows built so far are still returned.
                int id = Integer.parseInt(cursor.getString(0));
                String word_ = cursor.getString(1);
                spelling = cursor.getString(2);
                String bre = cursor.getString(3);
                String ame = cursor.getString(4);
                int status = Integer.parseInt(cursor.getString(5));
                // The column order differs from the culture queries: spelling is third, and code
                // and type come last. The indexes must follow this SELECT list.
                String code = cursor.getString(6);
                String type = cursor.getString(7);


                spelling = Crypto.decrypt(spelling, AppConfig.appKey);
                bre = Crypto.decrypt(bre, AppConfig.appKey);
                ame = Crypto.decrypt(ame, AppConfig.appKey);
                code = Crypto.decrypt(code, AppConfig.appKey);
                type = Crypto.decrypt(type, AppConfig.appKey);
                // A decrypted type of "oun" is rewritten to "noun"; any other value passes through
                // unchanged.
                if (type.equals("oun")){
                    type = "noun";
                }
                // Only the search fields are filled. The nine remaining text arguments are empty
                // strings.
                Word wd = new Word(id, word_, code, type, spelling, bre, ame, "", "", "", "", "", "", "", "", "", status);
                words.add(wd);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        // Called even when the loop ended on an exception, carrying the rows read so far.
        callback.onSuccess(words);
    }
}
