/*
 * Reads collocations from the shared local database for keyword search and for a random sample,
 * and records recently viewed ones by id. searchCollocations picks one of three queries from
 * matchType and searchType. It decrypts the encrypted columns of each row with the app key, closes
 * the cursor and connection, and then passes the list to the callback synchronously.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.Collocation;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.Crypto;

import java.util.ArrayList;

public class CollocationSearchRepository extends BaseRepository {

    private Context context;

    public CollocationSearchRepository(Context context) {
        super(context);
        this.context = context;
    }

    public void recordSearch(String collocations, int id) {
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
        // Only the id reaches the shared database instance's recent list.
        dict.addRecentCollocations(id);
    }

    public void searchCollocations(String keyword, String matchType, String searchType, Callback<ArrayList<Collocation>> callback) {
        ArrayList<Collocation> list = new ArrayList<Collocation>();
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
        String statement = "";
        String[] args = null;
        // The keyword is bound as a parameter, so any % or _ it contains still acts as a LIKE
        // wildcard. For "make", searchType "start" gives "make%" (prefix match), and any other
        // searchType gives "%make%" (match anywhere). Both forms return at most 20 rows.
        if (matchType.equals("search")) {
            if (searchType.equals("start")) {
                statement = "SELECT id,word,code,type,bre,ame,status FROM collocations WHERE word LIKE ?  LIMIT 20";
                args = new String[]{keyword + "%"};
            } else {
                statement = "SELECT id,word,code,type,bre,ame,status FROM collocations WHERE word LIKE ?  LIMIT 20";
                args = new String[]{"%" + keyword + "%"};
            }
        } else if (matchType.equals("top")) {
            // Top mode ignores the keyword. It picks up to 20 random rows, leaving out those whose
            // bre equals one fixed stored value.
            statement = "SELECT id,word,code,type,bre,ame,status FROM collocations WHERE bre != 'xYAofUYuVdWAHmMYqW1ufg==' ORDER BY RANDOM() LIMIT 20";
        }
        Cursor cur = sql.rawQuery(statement, args);
        cur.moveToFirst();
        try {
            while (cur.isAfterLast() == false) {
                // word is used as stored, while code, type, bre and ame are decrypted before each
                // item is built.
                int id = Integer.parseInt(cur.getString(0));
                String word = cur.getString(1);
                String code = cur.getString(2);
                String type = cur.getString(3);
                String bre = cur.getString(4);
                String ame = cur.getString(5);

                code = Crypto.decrypt(code, AppConfig.appKey);
                type = Crypto.decrypt(type, AppConfig.appKey);
                bre = Crypto.decrypt(bre, AppConfig.appKey);
                ame = Crypto.decrypt(ame, AppConfig.appKey);
                list.add(new Collocation(id, word, code, type, bre, ame, "", 0));
                cur.moveToNext();
            }
        } catch (Exception ex) {
            // A failure on any row ends the loop. Rows added before it are still returned.
            ex.printStackTrace();
        }
        cur.close();

        sql.close();

        // An empty result, or one cut short by an error, still reaches onSuccess; there is no
        // failure path.
        callback.onSuccess(list);
    }
}
