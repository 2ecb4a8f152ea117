/*
 * Reads word and recording lists from the local SQLite dictionary database and fetches the word of
 * the day over HTTP, handing each result to a Callback. Each word loader opens the database, runs
 * a raw join query, walks a cursor from the first row until it is after the last, decrypts chosen
 * columns with Crypto.decrypt under AppConfig.appKey, and builds Word objects with the unqueried
 * positions set to "". A code equal to "english-longman" selects the _es tables and preference
 * lists, and any other code selects the _se ones, so updateWordStatus and loadRecentWords agree on
 * which list they use. Database loaders call onSuccess before returning, while loadWordOfTheDay
 * answers later from Volley's listeners.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.Record;
import dictionary.english.applearningac_premium.model.Topic;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.App;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.Crypto;
import dictionary.english.applearningac_premium.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repository whose favourite and history clearing goes through the settings object inherited from
 * BaseRepository, while the list loaders use DictionaryDatabase directly.
 */
public class WordRepository3 extends BaseRepository {
    /**
     * Kept for opening the database, checking the network, reading resource strings and fetching
     * the access token for request headers.
     */
    private Context context;

    public WordRepository3(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Delivers the words linked to the topic through topic_word in ascending word id order. For
     * example, a topic whose getId returns 5 adds "WHERE tw.topic_id = 5 ORDER BY w.id ASC" to the
     * query.
     */
    public void loadTopicWords(Topic topic, final Callback<ArrayList<Word>> callback) {
        // The copy listener callbacks are empty, so any copy progress reported while the database
        // is obtained is ignored here.
        SQLiteDatabase db = DictionaryDatabase.getInstance(context, new DictionaryDatabase.CopyListener() {
            @Override
            public void onCopyStart() {

            }

            @Override
            public void onCopyProgress(int percent) {

            }

            @Override
            public void onCopyFinish() {

            }
        }).getWritableDatabase();
        ArrayList<Word> words = new ArrayList<>();


        String selectQuery = "SELECT w.id,w.word,w.spelling,w.bre,w.ame,w.status,w.code,w.type FROM " +
                "topic_word tw JOIN word w ON tw.word_id = w.id WHERE tw.topic_id = " + topic.getId() + " ORDER BY w.id ASC";
        Cursor cursor = db.rawQuery(selectQuery, null);


        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is delivered.
        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {
                // Id and status are read as strings and parsed. A null or non-numeric value throws
                // NumberFormatException, which the catch below turns into an early end of the
                // loop.
                int _id = Integer.parseInt(cursor.getString(0));
                String _word = cursor.getString(1);
                String _spelling = cursor.getString(2);
                String _bre = cursor.getString(3);
                String _ame = cursor.getString(4);
                int _status = Integer.parseInt(cursor.getString(5));

                String _code = cursor.getString(6);
                String _type = cursor.getString(7);

                // The word text itself is used as stored; only spelling, bre, ame, code and type
                // pass through Crypto.decrypt.
                _spelling = Crypto.decrypt(_spelling, AppConfig.appKey);
                _bre = Crypto.decrypt(_bre, AppConfig.appKey);
                _ame = Crypto.decrypt(_ame, AppConfig.appKey);
                _code = Crypto.decrypt(_code, AppConfig.appKey);
                _type = Crypto.decrypt(_type, AppConfig.appKey);
                // The constructor takes code and type before spelling, which differs from the
                // column order. The nine empty strings fill the positions this query does not
                // load.
                Word word = new Word(_id,
                        _word,
                        _code,
                        _type,
                        _spelling,
                        _bre,
                        _ame,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        _status);
                words.add(word);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            // After an exception the rows added so far are still delivered, so a bad row ends the
            // list at that point instead of failing the call.
            e.printStackTrace();
        }
        // The cursor is closed before the database that produced it.
        cursor.close();
        db.close();
        callback.onSuccess(words);
    }

    /**
     * Lists recordings whose status is 1, newest id first. It builds a fresh DictionaryDatabase
     * rather than using getInstance.
     */
    public void loadRecords(final Callback<ArrayList<Record>> callback) {

        ArrayList<Record> records = new ArrayList<>();

        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(this.context, new DictionaryDatabase.CopyListener() {
            @Override
            public void onCopyStart() {

            }

            @Override
            public void onCopyProgress(int percent) {

            }

            @Override
            public void onCopyFinish() {

            }
        });

        SQLiteDatabase db = dictionaryDatabase.getWritableDatabase();


        String selectQuery = "SELECT id,name,path,created FROM record WHERE status = 1 ORDER BY id DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String path = cursor.getString(2);
                String created = cursor.getString(3);

                // The empty string and 0 fill the Record positions that this query does not
                // select.
                Record record = new Record(id, name, path, "", 0, created);

                records.add(record);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As with the word loaders, a failure partway through the loop still reports success with
        // the records gathered up to that row.
        callback.onSuccess(records);
    }

    /**
     * Clears the favourites: only the exact string "english-longman" clears the Longman ones. Any
     * other value, including a different case, clears the other dictionary's. A null code throws.
     */
    public void clearFavourites(String code) {
        if (code.equals("english-longman")) {
            settings.clearFavouriteEs();
        } else {
            settings.clearFavouriteSe();
        }
    }

    /**
     * Passes the id to addRecentEs for exactly "english-longman" and to addRecentSe for any other
     * code. A null code throws NullPointerException before the database is touched.
     */
    public void updateWordStatus(String code,int id) {
        DictionaryDatabase db = DictionaryDatabase.getInstance(context, new DictionaryDatabase.CopyListener() {
            @Override
            public void onCopyStart() {

            }

            @Override
            public void onCopyProgress(int percent) {

            }

            @Override
            public void onCopyFinish() {

            }
        });
        if(code.equals("english-longman")){
            db.addRecentEs(id);
        }else{
            db.addRecentSe(id);
        }
    }

    /**
     * Delivers the words joined with favourite_es, with the highest favourite id first, so the
     * most recently inserted favourite comes first when ids grow with each insert.
     */
    public void loadFavourites(String code,final Callback<ArrayList<Word>> callback){
        SQLiteDatabase db = DictionaryDatabase.getInstance(context, new DictionaryDatabase.CopyListener() {
            @Override
            public void onCopyStart() {

            }

            @Override
            public void onCopyProgress(int percent) {

            }

            @Override
            public void onCopyFinish() {

            }
        }).getWritableDatabase();
        ArrayList<Word> words = new ArrayList<>();
        String tbl_word = "word";
        String tbl_fav = "favourite_es";

        // The word columns are not prefixed with the alias, so they rely on each name being
        // unambiguous across the two joined tables.
        String selectQuery = "SELECT w.id,word,spelling,bre,ame,status,code,type "+
                " FROM " + tbl_word + " w JOIN "+tbl_fav+" f ON w.id = f.word_id ORDER BY f.id DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);


        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {
                int _id = Integer.parseInt(cursor.getString(0));
                String _word = cursor.getString(1);
                String _spelling = cursor.getString(2);
                String _bre = cursor.getString(3);
                String _ame = cursor.getString(4);
                int _status = Integer.parseInt(cursor.getString(5));

                String _code = cursor.getString(6);
                String _type = cursor.getString(7);

                _spelling = Crypto.decrypt(_spelling, AppConfig.appKey);
                _bre = Crypto.decrypt(_bre, AppConfig.appKey);
                _ame = Crypto.decrypt(_ame, AppConfig.appKey);
                _code = Crypto.decrypt(_code, AppConfig.appKey);
                _type = Crypto.decrypt(_type, AppConfig.appKey);
                Word word = new Word(_id,
                        _word,
                        _code,
                        _type,
                        _spelling,
                        _bre,
                        _ame,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        _status);
                words.add(word);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        callback.onSuccess(words);
    }
    /**
     * Uses the same code matching as clearFavourites but clears the history instead of the
     * favourites.
     */
    public void clearHistory(String code) {
        if (code.equals("english-longman")) {
            settings.clearRecentEs();
        } else {
            settings.clearRecentSe();
        }
    }

    /**
     * Posts the created value as a form field with the stored access token. When offline, it fails
     * immediately with an HTML message and sends no request; a failed request also ends in
     * onFailure with an HTML message.
     */
    public void loadWordOfTheDay(final String created, final Callback<String> callback) {
        // With no network the callback fails right away and no request is queued.
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            // The form body and headers come from the getParams and getHeaders overrides below,
            // and the response is handled by the listener that follows.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.homeUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Starting from "" means a response without success true, or one that
                            // fails to parse, still reaches onSuccess with an empty string.
                            String content = "";
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Boolean.parseBoolean accepts "true" in any letter case and
                                // treats anything else as false. For example,
                                // {"success":true,"data":{"content":"x"}} yields "x", while
                                // {"success":false} yields "". A missing success key throws
                                // JSONException.
                                if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                                    content = jsonObject.getJSONObject("data").getString("content");
                                }
                                callback.onSuccess(content);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed body is reported through onSuccess with empty
                                // content, not onFailure, so callers must treat "" as no content.
                                callback.onSuccess(content);
                            }
                        }
                    }, new Response.ErrorListener() {

                // HTTP and network errors reach this listener.
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onFailure("<p class=\"network\">Word of the day not load content</p>");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // The form encoding matches the map returned by getParams, which Volley
                    // encodes into the POST body.
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    // The token is read from preferences each time the headers are built, so a
                    // token saved after this request was created can still be sent.
                    headers.put("Authorization", "Bearer " + AppPreferences.getAccessTokenValue(context));
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // created is the only form field. A null value would go into the map
                    // unchanged.
                    params.put("created", created);
                    return params;
                }
            };
            // The request joins the application-wide queue, so the callback runs only after this
            // method has returned.
            App.getInstance().addToRequestQueue(stringRequest);
        } else {
            // The fixed HTML is followed by the localized no_network string, so the message text
            // depends on the device language.
            String failureMsg = "<p class=\"network\">Word of the day not load content because  </br>" + context.getResources().getString(R.string.no_network)+"</p>";
            callback.onFailure(failureMsg);
        }
    }

    /**
     * Reads recent_es for "english-longman" and recent_se for any other code (as updateWordStatus
     * writes them), with the latest entries first.
     */
    public void loadRecentWords(String code,final Callback<ArrayList<Word>> callback) {

        SQLiteDatabase db = DictionaryDatabase.getInstance(context, new DictionaryDatabase.CopyListener() {
            @Override
            public void onCopyStart() {

            }

            @Override
            public void onCopyProgress(int percent) {

            }

            @Override
            public void onCopyFinish() {

            }
        }).getWritableDatabase();
        ArrayList<Word> words = new ArrayList<>();
        String tbl_word = "word";
        // This is the same string comparison as in clearHistory, so a code in any other letter
        // case reads recent_se.
        String tbl_recent = code.equals("english-longman") ? "recent_es" : "recent_se";

        // The alias f names the recent table, and ordering by its id descending puts the most
        // recently added entry first.
        String selectQuery = "SELECT w.id,word,spelling,bre,ame,status,code,type " +
                "FROM " + tbl_word + " w JOIN " + tbl_recent + " f ON w.id = f.word_id ORDER BY f.id DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);


        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {
                int _id = Integer.parseInt(cursor.getString(0));
                String _word = cursor.getString(1);
                String _spelling = cursor.getString(2);
                String _bre = cursor.getString(3);
                String _ame = cursor.getString(4);
                int _status = Integer.parseInt(cursor.getString(5));

                String _code = cursor.getString(6);
                String _type = cursor.getString(7);

                // Decryption matches loadTopicWords, so Word objects from both lists have the same
                // fields filled.
                _spelling = Crypto.decrypt(_spelling, AppConfig.appKey);
                _bre = Crypto.decrypt(_bre, AppConfig.appKey);
                _ame = Crypto.decrypt(_ame, AppConfig.appKey);
                _code = Crypto.decrypt(_code, AppConfig.appKey);
                _type = Crypto.decrypt(_type, AppConfig.appKey);
                Word word = new Word(_id,
                        _word,
                        _code,
                        _type,
                        _spelling,
                        _bre,
                        _ame,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        _status);
                words.add(word);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();

        // As in the other loaders, rows added before any exception are still delivered.
        callback.onSuccess(words);
    }
    /**
     * Uses a dictionary-specific word table instead of word. For example, "english-longman" joins
     * english with recent_es, and "english-thai" or any other value joins thai with recent_se.
     */
    public void loadRecentWordsByDictionary(String code,final Callback<ArrayList<Word>> callback) {
        ArrayList<Word> words = new ArrayList<>();
        SQLiteDatabase db = DictionaryDatabase.getInstance(context, new DictionaryDatabase.CopyListener() {
            @Override
            public void onCopyStart() {

            }

            @Override
            public void onCopyProgress(int percent) {

            }

            @Override
            public void onCopyFinish() {

            }
        }).getWritableDatabase();
        String tbl_word;
        String tbl_recent;
        if (code.equals("english-longman")) {
            tbl_word = "english";
            tbl_recent = "recent_es";
        } else {
            tbl_word = "thai";
            tbl_recent = "recent_se";
        }
        // This reads a different column set from the word table queries above, so the resulting
        // Word objects fill different positions.
        String selectQuery = "SELECT w.id,w.word,w.cna,w.mps,w.destination,w.synonym,w.more,w.status "+
                "FROM " + tbl_word + " w JOIN " + tbl_recent + " r ON w.id = r.word_id ORDER BY r.id DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);


        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {
                int _id = Integer.parseInt(cursor.getString(0));
                String _word = cursor.getString(1);
                String _cna = cursor.getString(2);
                String _mps = cursor.getString(3);
                String _destination = cursor.getString(4);
                String _synonym = cursor.getString(5);
                String _more = cursor.getString(6);
                int _status = Integer.parseInt(cursor.getString(7));

                // Only cna, mps and destination are decrypted; word is used as stored.
                _cna = Crypto.decrypt(_cna, AppConfig.appKey);
                _mps = Crypto.decrypt(_mps, AppConfig.appKey);
                _destination = Crypto.decrypt(_destination, AppConfig.appKey);
                // cna goes to the fourth constructor position, mps to the sixth and destination to
                // the eighth, where loadTopicWords puts type, bre and the first empty string. Code
                // that reads these objects must expect that layout.
                words.add(new Word(_id, _word, "", _cna, "", _mps, "", _destination, "", "", "", "", "", "", "", "", _status));

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor and database are closed before the callback, so the callback gets a fully
        // built list with no open cursor behind it.
        cursor.close();
        db.close();


        callback.onSuccess(words);
    }

}
