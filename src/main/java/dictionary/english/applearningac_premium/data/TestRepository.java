/*
 * Loads the test hierarchy from the shared local database: the categories under a parent and the
 * units of one category. Both methods run a query and decrypt the encrypted text columns with the
 * app key. They then close the cursor and connection and pass the list to the listener on the
 * calling thread.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.PageItem;
import dictionary.english.applearningac_premium.model.TestCategory;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.Crypto;

import java.util.ArrayList;

public class TestRepository {

    private Context context;

    public TestRepository(Context context) {
        this.context = context;
    }

    public void loadCategories(TestCategory parent, Callback<ArrayList<TestCategory>> listener) {
        ArrayList<TestCategory> list = new ArrayList<TestCategory>();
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
        // Only direct children are returned: rows whose parent_id equals the parent's id, with no
        // ORDER BY or LIMIT.
        String statement = "SELECT id,name,code,parent_id FROM test_category" + " WHERE parent_id = " + parent.getId();
        Cursor cur = sql.rawQuery(statement, null);
        cur.moveToFirst();
        try {
            while (cur.isAfterLast() == false) {
                int id = Integer.parseInt(cur.getString(0));
                String name = cur.getString(1);
                String code = cur.getString(2);
                int parent_id = Integer.parseInt(cur.getString(3));

                // Only name is decrypted; code is kept as stored.
                name = Crypto.decrypt(name, AppConfig.appKey);

                list.add(new TestCategory(id, name, code, parent_id));
                cur.moveToNext();
            }
        } catch (Exception ex) {
            // An error on any row, such as an id that does not parse as a number, stops the loop.
            // Earlier rows are kept and still delivered.
            ex.printStackTrace();
        }
        cur.close();

        sql.close();

        listener.onSuccess(list);
    }

    public void loadUnits(TestCategory category, Callback<ArrayList<PageItem>> listener) {
        ArrayList<PageItem> list = new ArrayList<PageItem>();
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
        // Units are matched on category_id, again with no ORDER BY or LIMIT.
        String statement = "SELECT id,category_id,title,code,content,type,score FROM test_unit" + " WHERE category_id = " + category.getId();
        Cursor cur = sql.rawQuery(statement, null);
        cur.moveToFirst();
        try {
            while (cur.isAfterLast() == false) {
                int id = Integer.parseInt(cur.getString(0));
                int categoryId = Integer.parseInt(cur.getString(1));
                String title = cur.getString(2);
                String code = cur.getString(3);
                String content = cur.getString(4);
                String type = cur.getString(5);
                String score = cur.getString(6);

                // title, code and content are decrypted, while type and score stay as stored text.
                title = Crypto.decrypt(title, AppConfig.appKey);
                code = Crypto.decrypt(code, AppConfig.appKey);
                content = Crypto.decrypt(content, AppConfig.appKey);

                // Every unit shares the category object that was passed in, and the last argument
                // is false for all of them.
                list.add(new PageItem(id, category, title, code, content, type, score, false));
                cur.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cur.close();

        sql.close();

        // An empty or partly read list still goes to onSuccess, because the listener has no
        // failure path here.
        listener.onSuccess(list);
    }
}
