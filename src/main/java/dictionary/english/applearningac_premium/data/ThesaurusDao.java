/*
 * Reads thesaurus rows from the dictionary database and turns each into a ThesaurusEntry,
 * decrypting its code, bre and ame columns with AppConfig.appKey and keeping word as stored. Both
 * methods get the database through DictionaryDatabase.getInstance with a listener that ignores
 * copy events. Each then runs a single query, walks the cursor, closes the cursor and database,
 * and calls onSuccess on the calling thread before returning. loadFavourites lists rows joined to
 * favourite_thesaurus. searchThesaurus chooses a prefix, substring or random query from its mode
 * arguments.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.ThesaurusEntry;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.Crypto;

import java.util.ArrayList;

public class ThesaurusDao {

    private Context context;

    public ThesaurusDao(Context context) {
        this.context = context;
    }

    /**
     * The keyword argument is not used by the query, so every favourite is returned; sorting on
     * f.id DESC puts the favourite row with the highest id first.
     */
    public void loadFavourites(String keyword, Callback<ArrayList<ThesaurusEntry>> callback) {
        DictionaryDatabase dictionaryDatabase = DictionaryDatabase.getInstance(context, new DictionaryDatabase.CopyListener() {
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
        ArrayList<ThesaurusEntry> entries = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT w.id,w.word,w.code,w.bre,w.ame FROM thesaurus w JOIN favourite_thesaurus f ON w.id = f.thesaurus_id ORDER BY f.id DESC", null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and the callback gets an empty list.
        cursor.moveToFirst();
        // The try surrounds the whole loop: the first row whose id fails to parse or whose fields
        // fail to decrypt ends the walk, the rows gathered before it are kept, and the callback
        // still runs.
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String code = cursor.getString(2);
                String bre = cursor.getString(3);
                String ame = cursor.getString(4);
                String decrypt_code = Crypto.decrypt(code, AppConfig.appKey);
                String decrypt_bre = Crypto.decrypt(bre, AppConfig.appKey);
                String decrypt_ame = Crypto.decrypt(ame, AppConfig.appKey);
                ThesaurusEntry thesaurusEntry = new ThesaurusEntry(id, word, decrypt_code, decrypt_bre, decrypt_ame, "", 0);
                entries.add(thesaurusEntry);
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
     * With mod "search" and start "start" the keyword is a prefix match, so "hap" becomes "hap%"
     * and finds "happy" but not "unhappy"; any other start gives "%hap%" and finds both, with 20
     * rows at most. With mod "top" keyword and start are ignored and 100 random rows come back.
     * mod and start must be non-null since equals is called on them.
     */
    public void searchThesaurus(String keyword, String mod, String start, Callback<ArrayList<ThesaurusEntry>> callback) {
        ArrayList<ThesaurusEntry> entries = new ArrayList<>();
        DictionaryDatabase dictionaryDatabase = DictionaryDatabase.getInstance(context, new DictionaryDatabase.CopyListener() {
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
        String sql = "";
        String[] args = null;
        if(mod.equals("search")) {
            if(start.equals("start")) {
                sql = "SELECT id,word,code,bre,ame FROM thesaurus WHERE word LIKE ?  LIMIT 20";
                // The keyword is bound as an argument rather than spliced into the SQL, so quotes
                // in it are matched literally, while % and _ typed into it still act as LIKE
                // wildcards.
                args = new String[]{keyword + "%"};
            } else {
                sql = "SELECT id,word,code,bre,ame FROM thesaurus WHERE word LIKE ?  LIMIT 20";
                args = new String[]{"%" + keyword + "%"};
            }
        }else if(mod.equals("top")) sql = "SELECT id,word,code,bre,ame FROM thesaurus ORDER BY RANDOM() LIMIT 100";
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String code = cursor.getString(2);
                String bre = cursor.getString(3);
                String ame = cursor.getString(4);
                String decrypt_code = Crypto.decrypt(code, AppConfig.appKey);
                String decrypt_bre = Crypto.decrypt(bre, AppConfig.appKey);
                String decrypt_ame = Crypto.decrypt(ame, AppConfig.appKey);
                ThesaurusEntry thesaurusEntry = new ThesaurusEntry(id, word, decrypt_code, decrypt_bre, decrypt_ame, "", 0);
                entries.add(thesaurusEntry);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        callback.onSuccess(entries);
    }

}
