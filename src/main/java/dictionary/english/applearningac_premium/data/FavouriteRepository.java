/*
 * Reads culture entries from the bundled dictionary database and hands them back through a
 * Callback. Both methods follow the same path. Each opens the database through DictionaryDatabase,
 * runs one raw query and walks the cursor. It decrypts the code, type, bre and ame columns with
 * Crypto and AppConfig.appKey and builds Culture objects. Then it closes the cursor and database
 * and calls onSuccess. All work runs on the calling thread, and the callback fires before the
 * method returns.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.Culture;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.Crypto;

import java.util.ArrayList;

public class FavouriteRepository {

    private Context context;

    public FavouriteRepository(Context context) {
        this.context = context;
    }

    /**
     * Returns favourited culture rows with the newest favourite first, because the results are
     * ordered by the favourite_culture row id, descending.
     */
    public void loadFavourites(String dictName, final Callback<ArrayList<Culture>> callback) {
        // The CopyListener callbacks are empty, so any copy progress that DictionaryDatabase
        // reports is ignored here.
        DictionaryDatabase dictionaryDatabase = DictionaryDatabase.getInstance(this.context,  new DictionaryDatabase.CopyListener() {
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
        ArrayList<Culture> words   = new ArrayList<Culture>();
        String table="culture";
        // The join keeps only culture rows that have a matching favourite_culture.culture_id. A
        // culture with two favourite rows would appear twice.
        String query = "SELECT w.id,w.word,w.code,w.type,w.bre,w.ame,w.status FROM "+ table +" w JOIN " +  "favourite_culture" +" f ON w.id = f.culture_id ORDER BY f.id DESC";
        Cursor cursor = db.rawQuery(query,null);
        cursor.moveToFirst();

        try{
            while (!cursor.isAfterLast()) {
                // Integer.parseInt throws on a null or non-numeric id or status. The catch below
                // then ends the loop, so the callback gets only the rows read before the failing
                // one.
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String code = cursor.getString(2);
                String type = cursor.getString(3);
                String bre = cursor.getString(4);
                String ame = cursor.getString(5);
                int status = Integer.parseInt(cursor.getString(6));

                // Favourites carry no media, so Culture always receives an empty string here.
                String media = "";

                String bre_p = Crypto.decrypt(bre, AppConfig.appKey);
                String ame_p = Crypto.decrypt(ame, AppConfig.appKey);
                String real_code = Crypto.decrypt(code, AppConfig.appKey);
                String real_type=Crypto.decrypt(type, AppConfig.appKey);

                Culture wd = new Culture(id,word,real_code,real_type,bre_p,ame_p,media,status);
                words.add(wd);
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        // Called even when the loop stopped on an exception. onFailure is not used by this class.
        callback.onSuccess(words);
    }

    /**
     * Searches culture words. Type "search" matches by a LIKE pattern and type "top" picks random
     * rows. Both cases are capped at 20 rows.
     */
    public void searchCulture(String word, String type, String position, final Callback<ArrayList<Culture>> callback) {
        ArrayList<Culture> words   = new ArrayList<Culture>();
        DictionaryDatabase dictionaryDatabase = DictionaryDatabase.getInstance(this.context,  new DictionaryDatabase.CopyListener() {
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

        String query="";
        // The search text is bound as an argument rather than concatenated into the SQL
        String[] args = null;
        if (type.equals("search")){
            // Any position other than "start" gives a contains match. Example: word "art" with
            // "start" binds "art%", which matches "artist" but not "heart". Otherwise "%art%"
            // matches both.
            if (position.equals("start")){
                query = "SELECT id,word,code,type,bre,ame,status FROM culture WHERE word LIKE ?  LIMIT 20";
                args = new String[]{word + "%"};
            }else {
                query = "SELECT id,word,code,type,bre,ame,status FROM culture WHERE word LIKE ?  LIMIT 20";
                args = new String[]{"%" + word + "%"};
            }

        }else if (type.equals("top")){
            // Returns 20 rows in random order, excluding rows whose stored bre column equals this
            // one value. Word and position are not used in this branch.
            query = "SELECT id,word,code,type,bre,ame,status FROM culture WHERE bre != 'xYAofUYuVdWAHmMYqW1ufg==' ORDER BY RANDOM() LIMIT 20";
        }else {
            query = "";
        }

        Cursor cursor = db.rawQuery(query,args);
        cursor.moveToFirst();

        try{
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String tword = cursor.getString(1);
                String code = cursor.getString(2);
                String ttype = cursor.getString(3);
                String bre = cursor.getString(4);
                String ame = cursor.getString(5);
                int status = Integer.parseInt(cursor.getString(6));

                String media = "";

                // Unlike loadFavourites, the decrypted values overwrite the raw locals.
                bre = Crypto.decrypt(bre, AppConfig.appKey);
                ame = Crypto.decrypt(ame, AppConfig.appKey);
                String real_code = Crypto.decrypt(code, AppConfig.appKey);
                String real_type=Crypto.decrypt(ttype, AppConfig.appKey);

                Culture wd =new Culture(id,tword,real_code,real_type,bre,ame,media,status);

                words.add(wd);
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        cursor.close();
        db.close();
        // Reached after a parse failure too, carrying the rows built so far.
        callback.onSuccess(words);
    }
}
