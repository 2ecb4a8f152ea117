/*
 * Reads the word table in two ways. getWord loads one row by id into a Word with its fields
 * decrypted by AppConfig.appKey, or gives null when the row is absent. loadWordList returns one
 * page of up to 20 rows, filtered on the s or w column, as ItemSet entries. Both close the cursor
 * and database and then call the callback on the calling thread.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.ItemSet;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.Crypto;

import java.util.ArrayList;

public class WordListDao {

    private Context context;

    public WordListDao(Context context) {
        this.context = context;
    }

    /**
     * The entry stays null when no row has the id, and that null is what the callback receives;
     * the empty strings fill Word fields not read here.
     */
    public void getWord(int id, Callback<Word> callback) {
        Word entry = null;
        // Builds its own DictionaryDatabase instead of using getInstance; the cursor and the
        // database are closed before the callback.
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(this.context, new DictionaryDatabase.CopyListener() {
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
        SQLiteDatabase db = dictionaryDatabase.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE id = "+id+" LIMIT 1", null);
        if(cursor.moveToFirst() && cursor.getCount() != 0) {
            int wordId = Integer.parseInt(cursor.getString(0));
            String word = cursor.getString(1);
            String spelling = cursor.getString(2);
            String bre = cursor.getString(3);
            String ame = cursor.getString(4);
            int status = Integer.parseInt(cursor.getString(5));
            String code = cursor.getString(6);
            String type = cursor.getString(7);
            try {
                spelling = Crypto.decrypt(spelling, AppConfig.appKey);
                bre = Crypto.decrypt(bre, AppConfig.appKey);
                ame = Crypto.decrypt(ame, AppConfig.appKey);
                code = Crypto.decrypt(code, AppConfig.appKey);
                type = Crypto.decrypt(type, AppConfig.appKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            entry = new Word(wordId, word, code, type, spelling, bre, ame, "", "", "", "", "", "", "", "", "", status);
        }
        cursor.close();
        db.close();
        callback.onSuccess(entry);
    }

    public void loadWordList(String keyword, String mod, String start_with, int page, Callback<ArrayList<ItemSet>> callback) {
        String sql = "";
        String[] args = null;
        // Pages are numbered from 1 with 20 rows each: page 1 gives offset 0 and rows 1 to 20,
        // page 3 gives offset 40 and rows 41 to 60, since SQLite reads LIMIT 40,20 as offset 40,
        // count 20.
        int offset = (page - 1)*20;
        ArrayList<ItemSet> sets = new ArrayList<>();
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
        // In "search" mode the keyword is a bound prefix match ("ab" becomes "ab%"), combined with
        // a filter on s when start_with is "S" or on w when it is "W"; mod and start_with must be
        // non-null since equals is called on them.
        if(mod.equals("search")) {
            if(start_with.equals("S")) {
                // The quoted literals are compared with the column as stored, before any
                // decryption, so they must match the stored text exactly.
                sql = "SELECT id,word,s,w FROM word WHERE word LIKE ? AND (s = 'ia22XCRa4GM1BasEtGeYWQ==' OR s = '0EheacEekRQfiZAg9Ic1ig==' OR s = 'Ssr4Vjsqd+4oC9flfXfbVA==') LIMIT "+offset+","+20;
                args = new String[]{keyword + "%"};
            }
            else if(start_with.equals("W")) {
                sql = "SELECT id,word,s,w FROM word WHERE word LIKE ? AND (w = '4ZILqOnz2HWBjx5eMr4u5A==' OR w = 'k82t473JmT3oGW6j2pKl/w==' OR w = 'aZFvhXEI6k6vjgzb8vswxw==') LIMIT "+offset+","+20;
                args = new String[]{keyword + "%"};
            }
        }else if(mod.equals("top")) {
            // In "top" mode the keyword is ignored and only the s or w filter applies, so args
            // stays null because the SQL has no placeholder.
            if(start_with.equals("S")) sql = "SELECT id,word,s,w FROM word WHERE s = 'ia22XCRa4GM1BasEtGeYWQ==' OR s = '0EheacEekRQfiZAg9Ic1ig==' OR s = 'Ssr4Vjsqd+4oC9flfXfbVA==' LIMIT "+offset+","+20;
            else if(start_with.equals("W")) sql = "SELECT id,word,s,w FROM word WHERE w = '4ZILqOnz2HWBjx5eMr4u5A==' OR w = 'k82t473JmT3oGW6j2pKl/w==' OR w = 'aZFvhXEI6k6vjgzb8vswxw==' LIMIT "+offset+","+20;
        }
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String s = cursor.getString(2);
                String w = cursor.getString(3);
                String decrypt_s = s, decrypt_w = w;
                // A decrypt failure leaves the fields that were not yet decrypted holding their
                // stored encrypted text, and the row is still listed.
                try {
                    decrypt_s = Crypto.decrypt(s, AppConfig.appKey);
                    decrypt_w = Crypto.decrypt(w, AppConfig.appKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ItemSet set = new ItemSet(id, word, decrypt_s, decrypt_w);
                sets.add(set);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        callback.onSuccess(sets);
    }

}
