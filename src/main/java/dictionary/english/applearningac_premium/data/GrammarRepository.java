/*
 * Loads grammar lessons from the bundled dictionary database in three steps that build on each
 * other: the categories, the titles within one category, then the full text of one title. Each
 * method opens the database via DictionaryDatabase with an empty CopyListener and runs one raw
 * query. It then closes the cursor and database and calls onSuccess on the calling thread before
 * returning. Titles are created with empty content, which loadGrammarContent later fills in on the
 * same object.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.GrammarCategory;
import dictionary.english.applearningac_premium.model.GrammarContent;

import java.util.ArrayList;

public class GrammarRepository {

    private Context context;

    public GrammarRepository(Context context) {
        this.context = context;
    }

    public void loadGrammarItems(GrammarCategory category, final Callback<ArrayList<GrammarContent>> callback) {
        ArrayList<GrammarContent> items  = new ArrayList<GrammarContent>();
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
        Cursor cursor;
        // The category id is concatenated into the SQL. With no ORDER BY, rows come back in
        // whatever order SQLite returns them.
        cursor = db.rawQuery("SELECT id,title FROM grammar_english_content WHERE  cid = "+category.getId(),null);
        cursor.moveToFirst();
        try{

            while (!cursor.isAfterLast()) {
                // A null or non-numeric id makes parseInt throw. The catch then ends the loop, and
                // onSuccess still receives the items built before it.
                int id = Integer.parseInt(cursor.getString(0));
                String title = cursor.getString(1);
                // Content starts empty here; loadGrammarContent fills it for one item by its id.
                GrammarContent item = new GrammarContent(id,title, category,"");
                items.add(item);
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        callback.onSuccess(items);
    }
    /**
     * Mutates the passed GrammarContent and hands back that same instance. If no row matches the
     * id, the content keeps its previous value and onSuccess still fires.
     */
    public void loadGrammarContent(GrammarContent content, final Callback<GrammarContent> callback) {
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
        Cursor cursor;
        cursor = db.rawQuery("SELECT content FROM grammar_english_content WHERE  id = "+content.getId(),null);
        if( cursor.moveToFirst() ){
            if( cursor.getCount() != 0 ){
                content.setContent(cursor.getString(0));
            }
        }
        cursor.close();
        db.close();
        callback.onSuccess(content);
    }

    public void loadGrammarCategories(final Callback<ArrayList<GrammarCategory>> callback) {
        ArrayList<GrammarCategory> categories  = new ArrayList<GrammarCategory>();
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
        Cursor cursor;
        // Reads every category, with no filter and no ORDER BY.
        cursor = db.rawQuery("SELECT id,name,description,define FROM "+ "grammar_english_category",null);
        cursor.moveToFirst();
        try{

            while (!cursor.isAfterLast()) {
                // The same parse rule applies as for grammar items: a failing id stops the loop,
                // leaving the categories read so far.
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String description = cursor.getString(2);
                String define = cursor.getString(3);
                GrammarCategory item = new GrammarCategory(id,name,description,define);
                categories.add(item);
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        callback.onSuccess(categories);
    }
}
