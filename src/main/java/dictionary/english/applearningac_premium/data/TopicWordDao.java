/*
 * Serves the top-word lists and their details. listTopicWords maps a Suggestion id to one of six
 * top-word tables and lists its rows, decrypted with AppConfig.topWordsKey. loadTopicWordInto
 * looks the entry's id up in the table the same Suggestion selects and fills the entry with
 * example sentences parsed from that table's JSON data column, so it pairs with an entry listed by
 * listTopicWords for that Suggestion. getWordDetail loads one row of the word table by id and
 * decrypts it with AppConfig.appKey. Every method queries once and calls its callback on the
 * calling thread.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.Sentence;
import dictionary.english.applearningac_premium.model.Suggestion;
import dictionary.english.applearningac_premium.model.TopicWordEntry;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.Crypto;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicWordDao {

    private Context context;

    public TopicWordDao(Context context) {
        this.context = context;
    }

    /**
     * Passes null to the callback when no word row has the id. Only spelling, bre, ame, code and
     * type are decrypted; word and status are used as stored, and the empty strings fill Word
     * fields this query does not read.
     */
    public void getWordDetail(int id, Callback<Word> callback) {
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(this.context, new DictionaryDatabase.CopyListener() {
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
        Cursor cursor = db.rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE id = "+ id +" LIMIT 1", null);
        if(cursor.moveToFirst() && cursor.getCount() != 0) {
            int wordId = Integer.parseInt(cursor.getString(0));
            String word = cursor.getString(1);
            String spelling = cursor.getString(2);
            String bre = cursor.getString(3);
            String ame = cursor.getString(4);
            int status = Integer.parseInt(cursor.getString(5));
            String code = cursor.getString(6);
            String type = cursor.getString(7);
            // If one decrypt throws, fields decrypted before it hold plain text, it and the later
            // ones keep their stored text, and the Word is still built and delivered.
            try {
                spelling = Crypto.decrypt(spelling, AppConfig.appKey);
                bre = Crypto.decrypt(bre, AppConfig.appKey);
                ame = Crypto.decrypt(ame, AppConfig.appKey);
                code = Crypto.decrypt(code, AppConfig.appKey);
                type = Crypto.decrypt(type, AppConfig.appKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Word entry = new Word(wordId, word, code, type, spelling, bre, ame, "", "", "", "", "", "", "", "", "", status);
            callback.onSuccess(entry);
        } else callback.onSuccess(null);
    }

    public void listTopicWords(Suggestion suggestion, Callback<ArrayList<TopicWordEntry>> callback) {
        ArrayList<TopicWordEntry> entries = new ArrayList<>();
        DictionaryDatabase dictionaryDatabase = DictionaryDatabase.getInstance(this.context, new DictionaryDatabase.CopyListener() {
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
        // The nouns table is the default, so a Suggestion id outside 1 to 6, such as 0 or 7, lists
        // top_1500_nouns; the table name is always one of these fixed literals.
        String table = "top_1500_nouns";
        if(suggestion.getId() == 1) table = "top_1500_nouns";
        else if(suggestion.getId() == 2) table = "top_1000_verbs";
        else if(suggestion.getId() == 3) table = "top_500_adjectives";
        else if(suggestion.getId() == 4) table = "top_250_adverbs";
        else if(suggestion.getId() == 5) table = "top_60_pronouns";
        else if(suggestion.getId() == 6) table = "top_50_prepositions";
        Cursor cursor = db.rawQuery("SELECT id,word,wid,frequency,type,isa FROM " + table + " ORDER BY id ASC", null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String wid = cursor.getString(2);
                String frequency = cursor.getString(3);
                String type = cursor.getString(4);
                // isa is read as stored; only word, wid, frequency and type are decrypted, and
                // with AppConfig.topWordsKey rather than appKey.
                int isa = Integer.parseInt(cursor.getString(5));
                String decrypt_word = Crypto.decrypt(word, AppConfig.topWordsKey);
                String decrypt_wid = Crypto.decrypt(wid, AppConfig.topWordsKey);
                String decrypt_frequency = Crypto.decrypt(frequency, AppConfig.topWordsKey);
                String decrypt_type = Crypto.decrypt(type, AppConfig.topWordsKey);
                // wid must decrypt to text that parses as an int; a failure there, or in any
                // decrypt, ends the walk through the loop-wide catch, keeping the rows read so
                // far. Sentences start as null and are filled later by loadTopicWordInto.
                TopicWordEntry topicWordEntry = new TopicWordEntry(id, decrypt_word, Integer.parseInt(decrypt_wid), decrypt_frequency, decrypt_type, null, isa);
                entries.add(topicWordEntry);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        callback.onSuccess(entries);
    }

    /**
     * The entry passed in is changed in place, and the same object goes to the callback.
     */
    public void loadTopicWordInto(Suggestion suggestion, TopicWordEntry topicWordEntry, Callback<TopicWordEntry> callback) {
        DictionaryDatabase dictionaryDatabase = DictionaryDatabase.getInstance(this.context, new DictionaryDatabase.CopyListener() {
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
        // This mapping must stay identical to the one in listTopicWords, because the entry's id
        // only identifies a row in the table it was listed from.
        String table = "top_1500_nouns";
        if(suggestion.getId() == 1) table = "top_1500_nouns";
        else if(suggestion.getId() == 2) table = "top_1000_verbs";
        else if(suggestion.getId() == 3) table = "top_500_adjectives";
        else if(suggestion.getId() == 4) table = "top_250_adverbs";
        else if(suggestion.getId() == 5) table = "top_60_pronouns";
        else if(suggestion.getId() == 6) table = "top_50_prepositions";
        ArrayList<Sentence> sentences = new ArrayList<>();
        // The data column is not decrypted; it holds a JSON array such as
        // [{"text":"...","mp3":"...","status":"1"}], which yields one Sentence with status 1.
        Cursor cursor = db.rawQuery("SELECT data FROM " + table + " WHERE id = " + topicWordEntry.getId() + " LIMIT 1", null);
        if(cursor.moveToFirst() && cursor.getCount() != 0) {
            String data = cursor.getString(0);
            try {
                JSONArray jsonArray = new JSONArray(data);
                for(int i = 0; i<jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String text = jsonObject.getString("text");
                    String mp3 = jsonObject.getString("mp3");
                    int status = Integer.parseInt(jsonObject.getString("status"));
                    sentences.add(new Sentence(text, mp3, status));
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Set even when no row matched or parsing failed, so afterwards the entry holds a list,
        // possibly empty, instead of the null left by listTopicWords.
        topicWordEntry.setSentences(sentences);
        cursor.close();
        db.close();
        callback.onSuccess(topicWordEntry);
    }

}
