/*
 * Reads and writes a local dictionary database for an English-learning app, covering recordings
 * with their files on disk, favourite words, topic word lists, and word and topic lookups by code
 * or headword. Most methods build a fresh DictionaryDatabase with a do-nothing copy listener, open
 * it for writing and query it directly; isFavourite uses DictionaryDatabase.getInstance instead.
 * Results go to a Callback, synchronously except in fillWordDetails, which falls back to an
 * authenticated Volley POST and caches the reply. Text such as codes, spellings and topic names is
 * stored encrypted with Crypto and AppConfig.appKey, so code lookups encrypt the search value and
 * matched rows are decrypted before use.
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
import dictionary.english.applearningac_premium.model.Record;
import dictionary.english.applearningac_premium.model.Topic;
import dictionary.english.applearningac_premium.model.TopicItem;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.App;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.Crypto;
import dictionary.english.applearningac_premium.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WordRepository2 extends BaseRepository {
    /**
     * Kept for creating DictionaryDatabase instances, the network check, the no-network toast and
     * reading the access token for requests.
     */
    private Context context;

    public WordRepository2(Context context) {
        super(context);
        this.context = context;


    }

    /**
     * Adds the row through DictionaryDatabase.addRecord, narrows the returned long id to int,
     * writes it into the same Record object and returns that object, so the caller's instance is
     * changed as well.
     */
    public Record insertRecord(Record record) {
        int id = -1;

        // The copy listener's three methods are empty: this repository takes no action on copy
        // start, progress or finish, and every later method that builds a database passes the same
        // kind of empty listener.
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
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
        // The returned handle is not used; the call only opens the database before addRecord runs.
        dictionaryDatabase.getWritableDatabase();
        id = (int) dictionaryDatabase.addRecord(record);
        record.setId(id);
        Log.d("T1", "R:" + id);
        return record;
    }

    /**
     * The file at record.getPath() is deleted only when settings.deleteRecord reports more than
     * zero affected rows, so a record whose row is already gone keeps its file, and a missing file
     * is simply skipped.
     */
    public void deleteRecordFile(Record record){
        if (settings.deleteRecord(record.getId()) > 0) {
            File tmpFile = new File(record.getPath());
            if ((tmpFile.exists() == true)) {
                tmpFile.delete();
            }
        }
    }

    /**
     * Works in two steps: first every row with the given status has the file at its path deleted,
     * then deleteRecordByStatus removes the rows; any exception in the first step is printed and
     * the row deletion does not run.
     */
    public void deleteFilesByStatus(int status){
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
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
        SQLiteDatabase dbW = dictionaryDatabase.getWritableDatabase();
        // The int status is placed straight into the SQL, for example status 2 gives "SELECT
        // id,name,path FROM record WHERE status = 2".
        Cursor cursor = dbW.rawQuery("SELECT id,name,path FROM record WHERE status = " + status, null);
        // On an empty result moveToFirst fails and the cursor is already after the last row, so
        // the loop body never runs and the rows are still deleted by status.
        cursor.moveToFirst();
        try {
            while (cursor.isAfterLast() == false) {
                // The id and name values are read but discarded; parseInt still throws for a null
                // or non-numeric id, which jumps to the catch and skips the row deletion.
                Integer.parseInt(cursor.getString(0));
                cursor.getString(1);
                String path = cursor.getString(2);

                File tmpFile = new File(path);
                if ((tmpFile.exists() == true)) {
                    tmpFile.delete();
                }
                cursor.moveToNext();
            }
            cursor.close();
            dictionaryDatabase.deleteRecordByStatus(status);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Returns DictionaryDatabase.updateRecord's long result narrowed to int after opening the
     * database for writing.
     */
    public int updateRecord(Record record) {
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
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
        dictionaryDatabase.getWritableDatabase();
        return (int) dictionaryDatabase.updateRecord(record);
    }

    /**
     * Returns through the callback synchronously and never at all when status is neither 0 nor 1.
     * status 1 (currently liked) removes the favourite and status 0 adds it; the result is the new
     * like state.
     */
    public void toggleFavourite(int wordId, int status, Callback<Boolean> callback) {
        // Starts true, so for status 1 a removal that touches no row reports the word as still
        // liked.
        boolean liked = true;
        long rows = -1;
        // For status 1 the answer is true only when no favourite row was removed.
        if (status == 1) {
            rows = settings.removeFavouriteEs(wordId);
            if (rows > 0) {
                liked = false;
            }
        } else if (status == 0) {
            // For status 0 a positive result from addFavouriteEs reports true; zero or a negative
            // result reports false, for example 0 gives false.
            rows = settings.addFavouriteEs(wordId);
            if (rows > 0) {
                liked = true;
            } else liked = false;
        } else {
            // unknown status: no callback
            return;
        }
        callback.onSuccess(liked);
    }

    /**
     * Reports true once favourite_es holds any row for wid; the query is built by concatenation,
     * for example wid 42 gives "... WHERE word_id = 42 LIMIT 1".
     */
    public void isFavourite(int wid, Callback<Boolean> callback) {
        boolean ret = false;

        DictionaryDatabase dictionaryDatabase = DictionaryDatabase
                .getInstance(context, new DictionaryDatabase.CopyListener() {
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
        SQLiteDatabase dbW = dictionaryDatabase.getWritableDatabase();

        Cursor cursor1 = dbW.rawQuery("SELECT id,word_id FROM favourite_es WHERE word_id = " + wid + " LIMIT 1", null);
        // moveToFirst succeeds only when at least one row matched, so reaching the getCount check
        // means a favourite exists.
        if (cursor1.moveToFirst()) {
            if (cursor1.getCount() != 0) {
                ret = true;
            }
        }
        callback.onSuccess(ret);
    }

    /**
     * A limit of 0 leaves out the LIMIT clause; any other value is appended, so topic id 7 with
     * limit 10 gives "... WHERE topic_id = 7 LIMIT 10".
     */
    public void loadTopicWords(Topic topic, int limit, Callback<ArrayList<TopicItem>> callback) {
        ArrayList<TopicItem> topicItems = new ArrayList<>();
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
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
        String sq = limit != 0 ? "SELECT id,word_id,topic_id,topic_name,word,code,status FROM topic_word WHERE topic_id = " + topic.getId() + " LIMIT " + limit :
                "SELECT id,word_id,topic_id,topic_name,word,code,status FROM topic_word WHERE topic_id = " + topic.getId();
        Cursor cursor = db.rawQuery(sq, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            // The id, word id, topic id and status are parsed from text outside the try, so a
            // non-numeric value throws out of the method and the callback is not called.
            int id = Integer.parseInt(cursor.getString(0));
            int wordId = Integer.parseInt(cursor.getString(1));
            int topicId = Integer.parseInt(cursor.getString(2));
            String topicName = cursor.getString(3);
            String word = cursor.getString(4);
            String code = cursor.getString(5);
            int status = Integer.parseInt(cursor.getString(6));
            try {
                // Only topic name, word and code are decrypted; if one call throws, the fields
                // after it keep their stored encrypted text while earlier ones stay decrypted.
                topicName = Crypto.decrypt(topicName, AppConfig.appKey);
                word = Crypto.decrypt(word, AppConfig.appKey);
                code = Crypto.decrypt(code, AppConfig.appKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TopicItem topicWord = new TopicItem(id, wordId, topicId, topicName, word, code, status);
            topicItems.add(topicWord);
            cursor.moveToNext();
        }

        // A topic with no rows yields an empty list, not null.
        callback.onSuccess(topicItems);
    }

    /**
     * Calls back synchronously when the details are stored locally and asynchronously after the
     * network reply otherwise. When offline the callback is never invoked, so callers must not wait
     * on it; a failed request, or a reply that reports failure or does not parse, goes to onFailure.
     */
    public void fillWordDetails(Word wordToFill, Callback<Word> callback) {

        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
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

        SQLiteDatabase dbW = dictionaryDatabase.getWritableDatabase();
        // Only a row with status 1 counts as having its details stored locally; these eight detail
        // columns are handed to the word as stored, without decryption.
        Cursor cursor = dbW.rawQuery("SELECT context,example,collocation,etymologies,wordsets,verbs,phrases,wordfamilie FROM word WHERE id = " + wordToFill.getId() + " AND status = 1 LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            String sCon = cursor.getString(0);
            String sEx = cursor.getString(1);
            String sColl = cursor.getString(2);
            String sEtis = cursor.getString(3);
            String sWs = cursor.getString(4);
            String sVb = cursor.getString(5);
            String sPh = cursor.getString(6);
            String sWFa = cursor.getString(7);

            wordToFill.setContext(sCon);
            wordToFill.setExample(sEx);
            wordToFill.setCollocation(sColl);
            wordToFill.setEtymologies(sEtis);
            wordToFill.setWordsets(sWs);
            wordToFill.setVerbs(sVb);
            wordToFill.setPhrases(sPh);
            wordToFill.setWordFamily(sWFa);

            callback.onSuccess(wordToFill);
        } else {
            if (NetworkUtils.isNetworkAvailable(context)) {
                // details not stored locally: fetch them and cache the result
                StringRequest request = new StringRequest(Request.Method.POST, AppConfig.contentUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // A reply with success false, or one that fails to parse, is a failure: the
                        // word is left as it was and nothing is stored.
                        boolean status = false;
                        String sCon = "";
                        String sEx = "";
                        String sColl = "";
                        String sEtis = "";
                        String sWs = "";
                        String sVb = "";
                        String sPh = "";
                        String sWFa = "";
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The success flag is read as a string and parsed, so only the text
                            // "true", in any letter case, counts as success.
                            status = Boolean.parseBoolean(jsonObject.getString("success"));
                            if (status) {
                                // Each getString throws JSONException when its key is absent, so a
                                // successful reply lacking any of the eight fields ends in
                                // onFailure with nothing assigned to the word.
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                sCon = jsonData.getString("context");
                                sEx = jsonData.getString("example");
                                sColl = jsonData.getString("collocation");
                                sEtis = jsonData.getString("etymologies");
                                sWs = jsonData.getString("wordsets");
                                sVb = jsonData.getString("verbs");
                                sPh = jsonData.getString("phrases");
                                sWFa = jsonData.getString("wordfamilie");

                            }
                        } catch (JSONException ignored) {
                            ignored.printStackTrace();
                            status = false;
                        }
                        if (!status) {
                            callback.onFailure(wordToFill);
                            return;
                        }
                        wordToFill.setContext(sCon);
                        wordToFill.setExample(sEx);
                        wordToFill.setCollocation(sColl);
                        wordToFill.setEtymologies(sEtis);
                        wordToFill.setWordsets(sWs);
                        wordToFill.setVerbs(sVb);
                        wordToFill.setPhrases(sPh);
                        wordToFill.setWordFamily(sWFa);
                        // The caller is notified before the cache write, so it can observe the
                        // word before the row is updated. The details are stored with status "1",
                        // and the next call then takes the local branch.
                        callback.onSuccess(wordToFill);
                        dictionaryDatabase.updateWordDetail("word", wordToFill, "1");
                    }

                }, new Response.ErrorListener() {
                    // A failed request goes to onFailure, with no cache write.
                    @Override
                    public void onErrorResponse(VolleyError tError) {
                        callback.onFailure(wordToFill);
                    }
                }
                ) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        headers.put("Authorization", "Bearer " + AppPreferences.getAccessTokenValue(context));
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("code", wordToFill.getCode());
                        params.put("lang", "english-longman");
                        return params;
                    }
                };
                // The request is queued on the app-wide queue, so this method returns before the
                // reply; onResponse and onErrorResponse run later on Volley's delivery thread.
                App.getInstance().addToRequestQueue(request);
            } else {
                // Shows the no_network string as a short toast.
                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }

        }
        // Runs on every path once the local read or request queuing is done; the later cache write
        // in onResponse goes through the dictionaryDatabase helper, not through dbW.
        cursor.close();
        dbW.close();
    }

    /**
     * Looks up one word by its code and returns it with empty detail fields, which fillWordDetails
     * can later fill.
     */
    public void findWordByCode(String code, Callback<Word> callback) {
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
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
        SQLiteDatabase dbW = dictionaryDatabase.getWritableDatabase();
        // stored codes are encrypted, so look up the encrypted form
        try {
            // The code is encrypted and then trimmed, so surrounding whitespace in the encrypted
            // text is dropped; if encryption throws, the original plain code is searched
            // untrimmed.
            code = Crypto.encrypt(code, AppConfig.appKey);
            code = code.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The code is bound as a query argument rather than concatenated, so it is matched exactly
        // as given.
        Cursor cursor = dbW.rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE code = ? LIMIT 1", new String[]{String.valueOf(code)});
        if (cursor.moveToFirst()) {
            if (cursor.getCount() != 0) {
                int id = Integer.parseInt(cursor.getString(0));
                String headword = cursor.getString(1);
                String spelling = cursor.getString(2);
                String bre = cursor.getString(3);
                String ame = cursor.getString(4);
                // The id and status are parsed outside the try, so a non-numeric value throws out
                // of the method and no callback is made.
                int status = Integer.parseInt(cursor.getString(5));
                String wordCode = cursor.getString(6);
                String type = cursor.getString(7);
                try {
                    spelling = Crypto.decrypt(spelling, AppConfig.appKey);
                    bre = Crypto.decrypt(bre, AppConfig.appKey);
                    ame = Crypto.decrypt(ame, AppConfig.appKey);
                    wordCode = Crypto.decrypt(wordCode, AppConfig.appKey);
                    type = Crypto.decrypt(type, AppConfig.appKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The headword column is used as stored, which fits findWordByText comparing it
                // directly with plain text; the remaining text fields are empty strings.
                Word word = new Word(id, headword, wordCode, type, spelling, bre, ame, "", "", "", "", "", "", "", "", "", status);
                callback.onSuccess(word);
            } else {
                // A missing word is reported through onSuccess with null, not onFailure, so
                // callers must check for null.
                callback.onSuccess(null);
            }
        } else {
            callback.onSuccess(null);
        }

    }

    /**
     * Same lookup as findWordByCode but matching the headword column against the given text
     * unchanged, with no encryption of the search value.
     */
    public void findWordByText(String word, Callback<Word> callback) {
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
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
        SQLiteDatabase dbW = dictionaryDatabase.getWritableDatabase();

        // String.valueOf turns a null word into the text "null", so a null argument searches for
        // that literal headword.
        Cursor cursor = dbW.rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE word = ? LIMIT 1", new String[]{String.valueOf(word)});
        if (cursor.moveToFirst()) {
            if (cursor.getCount() != 0) {
                int id = Integer.parseInt(cursor.getString(0));
                String headword = cursor.getString(1);
                String spelling = cursor.getString(2);
                String bre = cursor.getString(3);
                String ame = cursor.getString(4);
                int status = Integer.parseInt(cursor.getString(5));
                String wordCode = cursor.getString(6);
                String type = cursor.getString(7);
                try {
                    // Same decryption as the code lookup: a thrown exception leaves the later
                    // fields encrypted and is only printed.
                    spelling = Crypto.decrypt(spelling, AppConfig.appKey);
                    bre = Crypto.decrypt(bre, AppConfig.appKey);
                    ame = Crypto.decrypt(ame, AppConfig.appKey);
                    wordCode = Crypto.decrypt(wordCode, AppConfig.appKey);
                    type = Crypto.decrypt(type, AppConfig.appKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Word word1 = new Word(id, headword, wordCode, type, spelling, bre, ame, "", "", "", "", "", "", "", "", "", status);
                callback.onSuccess(word1);
            } else {
                callback.onSuccess(null);
            }
        } else {
            callback.onSuccess(null);
        }

    }

    /**
     * Encrypts and trims the code before the database is opened, with the same fallback to the
     * plain code when encryption throws.
     */
    public void findTopicByCode(String code, Callback<Topic> callback) {
        try {
            code = Crypto.encrypt(code, AppConfig.appKey);
            code = code.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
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
        SQLiteDatabase dbW = dictionaryDatabase.getWritableDatabase();

        // Matches the encrypted code as a bound argument and takes at most one topic row.
        Cursor cursor = dbW.rawQuery("SELECT id,name,code,word,status FROM topic WHERE code = ? LIMIT 1", new String[]{String.valueOf(code)});
        if (cursor.moveToFirst()) {
            if (cursor.getCount() != 0) {
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String topicCode = cursor.getString(2);
                String word = cursor.getString(3);
                // The id and status come from text and are parsed outside the try, so bad values
                // throw out of the method rather than reaching the callback.
                int status = Integer.parseInt(cursor.getString(4));

                try {

                    // Name, code and word are decrypted in that order; a failure leaves the fields
                    // after it in their stored form.
                    name = Crypto.decrypt(name, AppConfig.appKey);
                    topicCode = Crypto.decrypt(topicCode, AppConfig.appKey);
                    word = Crypto.decrypt(word, AppConfig.appKey);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The topic carries the decrypted fields with the numeric id and status as read
                // from the row.
                Topic topic = new Topic(id, name, topicCode, word, status);
                callback.onSuccess(topic);
            } else {
                // As with the word lookups, no match is delivered as onSuccess with null.
                callback.onSuccess(null);
            }
        } else {
            callback.onSuccess(null);
        }

    }
}
