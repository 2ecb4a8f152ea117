/*
 * Keeps one SQLite helper for the app's dictionary file. When that file is first created or
 * upgraded, a bundled asset with the same name is copied over it. The helper also offers small
 * insert, update and delete calls for user tables such as favourites, recents, recordings and
 * vocabulary groups. The constructor drives setup: opening the database lets onCreate or onUpgrade
 * set needsCopy, and then the asset is streamed over the file while a CopyListener hears start,
 * percent and finish. Because the copy runs inside the constructor, getInstance returns only after
 * it has finished or failed. Every data method opens a writable handle, runs one or two
 * statements, closes the handle and returns the SQLite result, which is a new row id or a row
 * count.
 */
package dictionary.english.applearningac_premium.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import dictionary.english.applearningac_premium.model.Bounds;
import dictionary.english.applearningac_premium.model.Collocation;
import dictionary.english.applearningac_premium.model.Culture;
import dictionary.english.applearningac_premium.model.Score;
import dictionary.english.applearningac_premium.model.Record;
import dictionary.english.applearningac_premium.model.WordDetail;
import dictionary.english.applearningac_premium.model.SearchResult;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DictionaryDatabase extends SQLiteOpenHelper {

    /**
     * The single shared helper built by getInstance; every later call returns this same object.
     */
    private static DictionaryDatabase instance;
    /**
     * Receiver of copy events. It is called without a null check in the constructor and in
     * copyDatabaseFromAssets, so it must be non-null.
     */
    private CopyListener copyListener;
    private Context appContext;

    /**
     * Directory the asset copy is written into. The constructor replaces this default with the
     * path of the running app, and because the field is static the value is shared.
     */
    public static String databasePath = "/data/data/dictionary.english.applearningac_premium/databases/";

    /**
     * The onCreate schema statements run in this order. Every table has an AUTOINCREMENT id, so
     * deleted ids are not handed out again, which the delete-and-reinsert in addRecentEs relies
     * on.
     */
    public static String createOauthTable = "CREATE TABLE oauth2_access_token(id INTEGER PRIMARY KEY AUTOINCREMENT,expires TEXT,code TEXT,created TEXT);";
    public static String createFavouriteEsTable = "CREATE TABLE favourite_es(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);";
    public static String createFavouriteSeTable = "CREATE TABLE favourite_se(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);";
    public static String createHistoryTable = "CREATE TABLE history(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);";
    public static String createRecentEsTable = "CREATE TABLE recent_es(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);";
    public static String createRecentSeTable = "CREATE TABLE recent_se(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);";
    public static String createRecordTable = "CREATE TABLE record(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,path TEXT,duration TEXT, status INTEGER, created TEXT );";
    public static String createAdsTable = "CREATE TABLE ads(id INTEGER PRIMARY KEY AUTOINCREMENT,open_app INTEGER,open_video INTEGER,open_banner_footer INTEGER, app_open_ads INTEGER);";
    public static String createHitsTable = "CREATE TABLE hits(id INTEGER PRIMARY KEY AUTOINCREMENT,video INTEGER,post INTEGER );";
    public static String createFavouriteCultureTable = "CREATE TABLE favourite_culture(id INTEGER PRIMARY KEY AUTOINCREMENT,culture_id INTEGER);";
    public static String createFavouriteThesaurusTable = "CREATE TABLE favourite_thesaurus(id INTEGER PRIMARY KEY AUTOINCREMENT,thesaurus_id INTEGER);";
    public static String createFavouriteCollocationsTable = "CREATE TABLE favourite_collocations(id INTEGER PRIMARY KEY AUTOINCREMENT,collocations_id INTEGER);";
    public static String createRecentCollocationsTable = "CREATE TABLE recent_collocations(id INTEGER PRIMARY KEY AUTOINCREMENT,collocations_id INTEGER);";
    public static String createVocabularyGroupTable = "CREATE TABLE vocabulary_group(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, icon TEXT );";
    /**
     * The vocabulary add methods below fill one of word_id, thesaurus_id, collocation_id and
     * culture_id and write 0 to the other three, so the nonzero column tells what kind of item a
     * row holds.
     */
    public static String createVocabularyWordTable = "CREATE TABLE vocabulary_word(id INTEGER PRIMARY KEY AUTOINCREMENT,group_id INTEGER, word_id INTEGER, thesaurus_id INTEGER, collocation_id INTEGER, culture_id INTEGER, type TEXT, show INTEGER );";

    /**
     * Set by onCreate or onUpgrade during the constructor's first open, then read once afterwards
     * to decide whether the asset copy runs.
     */
    public boolean needsCopy = false;

    /**
     * Set only by onUpgrade, so restoreAfterUpgrade is reached only after an upgrade.
     */
    private boolean upgraded = false;

    /**
     * Copy callbacks: start is sent once, percent after each chunk when the asset size is known,
     * and finish once on success or right away when no copy is needed. A failed copy sends no
     * finish.
     */
    public static abstract class CopyListener {
        public abstract void onCopyStart();

        public abstract void onCopyProgress(int percent);

        public abstract void onCopyFinish();
    }

    /**
     * Synchronized so that two threads cannot each build a helper. It keeps the application
     * context, not the caller's. The listener argument only matters on the first call, because
     * later calls return the existing instance unchanged.
     */
    public static synchronized DictionaryDatabase getInstance(Context context, CopyListener copyListener) {
        if (instance == null) {
            instance = new DictionaryDatabase(context.getApplicationContext(), copyListener);
        }
        return instance;
    }

    /**
     * Passes the file name and version 1 to the parent. The open below then triggers onCreate when
     * the file is absent, and that is what sets needsCopy before it is checked.
     */
    public DictionaryDatabase(Context context, CopyListener copyListener) {
        super(context, "ldoce6.sqlite", null, 1);

        appContext = context;
        this.copyListener = copyListener;

        // On API 17 and later the data directory comes from the application info, and older
        // versions build the conventional path from the package name. Both end in the databases
        // folder where SQLiteOpenHelper keeps its file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            databasePath = appContext.getApplicationInfo().dataDir + "/databases/";
        } else {
            String dataPath = "/data/data/";
            databasePath = dataPath + context.getPackageName() + "/databases/";
        }

        SQLiteDatabase tempForce = null;
        try {
            // Forces the file to be created or upgraded now, so the callbacks have run and
            // needsCopy is known before the checks below.
            tempForce = this.getReadableDatabase();
            if (tempForce != null) {
                tempForce.close();
            }

            if (needsCopy) {
                // The handle is closed before this copy because the copy overwrites the same
                // database file on disk. A failed copy removes the file, so that the next start
                // copies it again instead of opening an empty or broken database.
                if (!copyDatabaseFromAssets(context)) {
                    context.deleteDatabase("ldoce6.sqlite");
                }
            } else {
                // No copy is needed, but the listener still gets its finish event, so it hears
                // finish on this path as well as after a successful copy.
                this.copyListener.onCopyFinish();
            }
            if (upgraded) {
                restoreAfterUpgrade(context, tempForce);
            }
        } catch (SQLiteException exc) {
            // The database could not be opened; nothing is copied.
        } finally {
            // Closes the handle again if an exception left it open.
            if (tempForce != null && tempForce.isOpen()) {
                tempForce.close();
            }
        }
    }

    private void restoreAfterUpgrade(Context context, SQLiteDatabase tempForce) {
    }

    /**
     * Runs when the file did not exist or reports version 0. It builds the user tables and raises
     * needsCopy, so the constructor then copies the bundled asset over this same file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        needsCopy = true;
        db.execSQL(createOauthTable);
        db.execSQL(createFavouriteEsTable);
        db.execSQL(createFavouriteSeTable);
        db.execSQL(createHistoryTable);
        db.execSQL(createRecentEsTable);
        db.execSQL(createRecentSeTable);
        db.execSQL(createAdsTable);
        db.execSQL(createRecordTable);
        db.execSQL(createHitsTable);
        db.execSQL(createFavouriteCultureTable);
        db.execSQL(createFavouriteThesaurusTable);
        db.execSQL(createFavouriteCollocationsTable);
        db.execSQL(createRecentCollocationsTable);
        db.execSQL(createVocabularyGroupTable);
        db.execSQL(createVocabularyWordTable);
    }

    @Override
    public synchronized void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        openCount++;
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Drops the 15 user tables and rebuilds them through onCreate, so any rows in them are lost.
     * upgraded tells the constructor that an upgrade happened, and needsCopy makes it copy the
     * asset again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        needsCopy = true;
        upgraded = true;

        db.execSQL("DROP TABLE IF EXISTS oauth2_access_token");
        db.execSQL("DROP TABLE IF EXISTS favourite_es");
        db.execSQL("DROP TABLE IF EXISTS favourite_se");
        db.execSQL("DROP TABLE IF EXISTS history");
        db.execSQL("DROP TABLE IF EXISTS recent_es");
        db.execSQL("DROP TABLE IF EXISTS recent_se");
        db.execSQL("DROP TABLE IF EXISTS ads");
        db.execSQL("DROP TABLE IF EXISTS record");
        db.execSQL("DROP TABLE IF EXISTS hits");
        db.execSQL("DROP TABLE IF EXISTS favourite_culture");
        db.execSQL("DROP TABLE IF EXISTS favourite_thesaurus");
        db.execSQL("DROP TABLE IF EXISTS favourite_collocations");
        db.execSQL("DROP TABLE IF EXISTS recent_collocations");
        db.execSQL("DROP TABLE IF EXISTS vocabulary_group");
        db.execSQL("DROP TABLE IF EXISTS vocabulary_word");
        this.onCreate(db);
    }

    // The helper is only closed once every opened connection has been released.
    @Override
    public synchronized void close() {
        // Example: two opens bring openCount to 2. The first close leaves 1 and keeps the helper
        // open, and the second reaches 0 and closes it.
        openCount--;
        if (openCount == 0) {
            super.close();
        }
    }

    /**
     * Number of onOpen calls not yet matched by close; it changes only inside synchronized
     * methods.
     */
    private int openCount = 0;

    /**
     * Returns true when the whole asset was written and false on any exception, in which case the
     * constructor deletes the database file. The ready preference is set to false at the start and
     * is not set back anywhere in this method.
     */
    public boolean copyDatabaseFromAssets(Context context) {
        InputStream inputStream = null;
        OutputStream outStream = null;
        try {

            AppPreferences.setDatabaseReady(context, false);
            copyListener.onCopyStart();

            inputStream = appContext.getAssets().open("ldoce6.sqlite");
            // available() is taken as the total size. When it reports 0, no percent events are
            // sent, which also avoids dividing by zero.
            long size = inputStream.available();
            String outFile = databasePath + "ldoce6.sqlite";

            outStream = new FileOutputStream(outFile);

            // Copies in 1024-byte chunks. read returns -1 at the end of the stream, which ends the
            // loop.
            byte buff[] = new byte[1024];
            int bytesRead = 0;
            int total = 0;
            int progress = 0;
            while ((bytesRead = inputStream.read(buff)) > 0) {
                total += bytesRead;

                if (size > 0) {
                    // total * 100L widens to long so the product cannot overflow int before the
                    // division. Example: size 2,000,000 and total 500,000 give 50,000,000 /
                    // 2,000,000 = 25 percent.
                    progress = (int) ((total * 100L) / size);
                    this.copyListener.onCopyProgress(Math.abs(progress));
                }
                outStream.write(buff, 0, bytesRead);
            }
            outStream.flush();
            outStream.close();
            Log.d("T1", "DB copied");

            // Sent only after the output is flushed and closed, so the listener hears finish once
            // the file is completely on disk.
            this.copyListener.onCopyFinish();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Inserts without checking for an existing row, so adding the same word twice gives two rows.
     * Returns the new row id, or -1 if the insert fails.
     */
    public long addFavouriteEs(int wordID) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("word_id", wordID);
        long f = db.insert("favourite_es", null, values);
        // Closing the handle here means the next call reopens the database, which runs onOpen
        // again and raises openCount.
        db.close();
        return f;
    }

    public long removeFavouriteEs(int wordID) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row for that word, duplicates included, and returns how many were deleted;
        // the result is 0 when the word was not a favourite.
        long f = db.delete("favourite_es", "word_id" + "=" + wordID, null);
        db.close();
        return f;
    }

    public long clearFavouriteEs() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes all rows, and the result is the number removed.
        long f = db.delete("favourite_es", null, null);
        db.close();
        return f;
    }

    public long addRecentEs(int wordID) {
        SQLiteDatabase db = this.getWritableDatabase();
        long f;
        // Looks for any existing entry of this word in the recent list.
        Cursor cursor = db.rawQuery("SELECT id FROM " + "recent_es" + " WHERE " + "word_id" + " = " + wordID + " LIMIT 1", null);
        // True only when the cursor is empty, meaning the word is not in the list yet.
        if (!cursor.moveToFirst() && cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("word_id", wordID);
            f = db.insert("recent_es", null, values);
        } else {
            // An existing entry is deleted and inserted again so that it gets a new, higher id.
            // Example: with rows id 1 (word 5) and id 2 (word 9), adding word 5 removes id 1 and
            // inserts id 3, making word 5 the newest entry.
            db.delete("recent_es", "word_id" + "=" + wordID, null);
            ContentValues values = new ContentValues();
            values.put("word_id", wordID);
            f = db.insert("recent_es", null, values);
        }
        cursor.close();

        db.close();
        return f;
    }

    public long clearRecentEs() {

        SQLiteDatabase db = this.getWritableDatabase();
        long f = db.delete("recent_es", null, null);
        db.close();
        return f;
    }

    /**
     * Same pattern as the favourite_es methods, on favourite_se; duplicates are not checked before
     * the insert.
     */
    public long addFavouriteSe(int wordID) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("word_id", wordID);
        long f = db.insert("favourite_se", null, values);
        db.close();
        return f;
    }

    public long removeFavouriteSe(int wordID) {

        SQLiteDatabase db = this.getWritableDatabase();
        long f = db.delete("favourite_se", "word_id" + "=" + wordID, null);
        db.close();
        return f;
    }

    public long clearFavouriteSe() {
        SQLiteDatabase db = this.getWritableDatabase();
        long f = db.delete("favourite_se", null, null);
        db.close();
        return f;
    }

    /**
     * Same delete-and-reinsert as addRecentEs on recent_se, so a repeated word moves to the newest
     * id instead of appearing twice.
     */
    public long addRecentSe(int wordID) {
        SQLiteDatabase db = this.getWritableDatabase();
        long f;
        Cursor cursor = db.rawQuery("SELECT id FROM " + "recent_se" + " WHERE " + "word_id" + " = " + wordID + " LIMIT 1", null);
        if (!cursor.moveToFirst() && cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("word_id", wordID);
            f = db.insert("recent_se", null, values);
        } else {
            db.delete("recent_se", "word_id" + "=" + wordID, null);
            ContentValues values = new ContentValues();
            values.put("word_id", wordID);
            f = db.insert("recent_se", null, values);
        }
        cursor.close();

        db.close();
        return f;
    }

    public long clearRecentSe() {

        SQLiteDatabase db = this.getWritableDatabase();
        long f = db.delete("recent_se", null, null);
        db.close();
        return f;
    }

    /**
     * The Bounds fields map by position: left to id, top to open_app, right to open_video and
     * bottom to open_banner_footer, while app_open_ads stays unset. Because the id is given
     * explicitly, inserting an id that already exists fails and returns -1.
     */
    public long addAds(Bounds obj) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", obj.getLeft());
        values.put("open_app", obj.getTop());
        values.put("open_video", obj.getRight());
        values.put("open_banner_footer", obj.getBottom());
        long f = db.insert("ads", null, values);
        db.close();
        return f;
    }

    /**
     * Finds the row by left and rewrites all four mapped columns.
     */
    public void updateAds(Bounds obj) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", obj.getLeft());
        values.put("open_app", obj.getTop());
        values.put("open_video", obj.getRight());
        values.put("open_banner_footer", obj.getBottom());
        db.update("ads", values, "id" + " = " + obj.getLeft(), null);
        db.close();
    }

    /**
     * Changes only open_video and open_banner_footer on the row whose id is left; top is ignored
     * here.
     */
    public void updateAdsDisplay(Bounds obj) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("open_video", obj.getRight());
        values.put("open_banner_footer", obj.getBottom());
        db.update("ads", values, "id" + " = " + obj.getLeft(), null);
        db.close();
    }

    /**
     * Maps correct to id, wrong to video and total to post. Because the id is explicit, an
     * existing id makes the insert return -1, and updateHits rewrites the row matched on that same
     * id.
     */
    public long addHits(Score obj) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", obj.getCorrect());
        values.put("video", obj.getWrong());
        values.put("post", obj.getTotal());
        long f = db.insert("hits", null, values);
        db.close();
        return f;
    }

    public void updateHits(Score obj) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", obj.getCorrect());
        values.put("video", obj.getWrong());
        values.put("post", obj.getTotal());
        db.update("hits", values, "id" + " = " + obj.getCorrect(), null);
        db.close();
    }

    /**
     * Writes all five record columns and returns the new row id; obj itself is not changed.
     */
    public long addRecord(Record obj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", obj.getName());
        values.put("path", obj.getPath());
        values.put("duration", obj.getDuration());
        values.put("status", obj.getStatus());
        values.put("created", obj.getCreated());
        long f = db.insert("record", null, values);
        db.close();
        return f;
    }

    /**
     * Updates name, path and status of the row with obj's id, leaving duration and created as they
     * were. Returns the number of rows changed, which is 0 when no id matches.
     */
    public long updateRecord(Record obj) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", obj.getName());
        values.put("path", obj.getPath());
        values.put("status", obj.getStatus());
        long f = db.update("record", values, "id" + " = " + obj.getId(), null);
        db.close();
        return f;
    }

    public long deleteRecord(int recordID) {

        SQLiteDatabase db = this.getWritableDatabase();
        long f = db.delete("record", "id" + " = " + recordID, null);
        db.close();
        return f;
    }

    /**
     * Deletes every record carrying the given status and returns the count.
     */
    public long deleteRecordByStatus(int status) {

        SQLiteDatabase db = this.getWritableDatabase();
        long f = db.delete("record", "status" + " = " + status, null);
        db.close();
        return f;
    }

    /**
     * Culture favourites follow the same rules: inserts allow duplicates, and a remove deletes all
     * matching rows.
     */
    public long addFavouriteCulture(int cultureID) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("culture_id", cultureID);
        long f = db.insert("favourite_culture", null, values);
        db.close();
        return f;
    }

    public long removeFavouriteCulture(int cultureID) {

        SQLiteDatabase db = this.getWritableDatabase();
        long f = db.delete("favourite_culture", "culture_id" + "=" + cultureID, null);
        db.close();
        return f;
    }

    /**
     * Thesaurus favourites use the same insert and remove rules as the other favourite tables.
     */
    public long addFavouriteThesaurus(int thesaurusID) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("thesaurus_id", thesaurusID);
        long f = db.insert("favourite_thesaurus", null, values);
        db.close();
        return f;
    }

    public long removeFavouriteThesaurus(int thesaurusID) {

        SQLiteDatabase db = this.getWritableDatabase();
        long f = db.delete("favourite_thesaurus", "thesaurus_id" + "=" + thesaurusID, null);
        db.close();
        return f;
    }

    /**
     * Collocation favourites work the same way, keyed by collocations_id.
     */
    public long addFavouriteCollocations(int collocationID) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("collocations_id", collocationID);
        long f = db.insert("favourite_collocations", null, values);
        db.close();
        return f;
    }

    public long removeFavouriteCollocations(int collocationID) {

        SQLiteDatabase db = this.getWritableDatabase();
        long f = db.delete("favourite_collocations", "collocations_id" + "=" + collocationID, null);
        db.close();
        return f;
    }

    /**
     * A plain insert: unlike the recent_es and recent_se methods, nothing is removed first, so the
     * table can hold the same collocation id many times.
     */
    public long addRecentCollocations(int collocationID) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("collocations_id", collocationID);
        long f = db.insert("recent_collocations", null, values);
        db.close();
        return f;
    }

    /**
     * The WordDetail's word fills name and its phonetic fills icon. Returns the new group id.
     */
    public long addVocabularyGroup(WordDetail obj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", obj.getWord());
        values.put("icon", obj.getPhonetic());
        long f = db.insert("vocabulary_group", null, values);
        db.close();
        return f;
    }

    /**
     * Adds a dictionary word to the group whose id comes from the result's detail, and writes 0 to
     * the other three reference columns. The result's type and total go into type and show.
     */
    public long addVocabularyWord(SearchResult obj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word_id", obj.getWord().getId());
        values.put("thesaurus_id", 0);
        values.put("collocation_id", 0);
        values.put("culture_id", 0);
        values.put("group_id", obj.getDetail().getId());
        values.put("type", obj.getType());
        values.put("show", obj.getTotal());
        long f = db.insert("vocabulary_word", null, values);
        db.close();
        return f;
    }

    /**
     * Same row layout as addVocabularyWord, but only thesaurus_id is taken from the item.
     */
    public long addVocabularyWordThesaurus(SearchResult obj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word_id", 0);
        values.put("thesaurus_id", obj.getThesaurus().getId());
        values.put("collocation_id", 0);
        values.put("culture_id", 0);
        values.put("group_id", obj.getDetail().getId());
        values.put("type", obj.getType());
        values.put("show", obj.getTotal());
        long f = db.insert("vocabulary_word", null, values);
        db.close();
        return f;
    }

    /**
     * Same row layout, with only collocation_id taken from the item.
     */
    public long addVocabularyWordCollocation(SearchResult obj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word_id", 0);
        values.put("thesaurus_id", 0);
        values.put("collocation_id", obj.getCollocation().getId());
        values.put("culture_id", 0);
        values.put("group_id", obj.getDetail().getId());
        values.put("type", obj.getType());
        values.put("show", obj.getTotal());
        long f = db.insert("vocabulary_word", null, values);
        db.close();
        return f;
    }

    /**
     * Same row layout, with only culture_id taken from the item.
     */
    public long addVocabularyWordCulture(SearchResult obj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word_id", 0);
        values.put("thesaurus_id", 0);
        values.put("collocation_id", 0);
        values.put("culture_id", obj.getCulture().getId());
        values.put("group_id", obj.getDetail().getId());
        values.put("type", obj.getType());
        values.put("show", obj.getTotal());
        long f = db.insert("vocabulary_word", null, values);
        db.close();
        return f;
    }

    /**
     * Empties a group by deleting its items while the group row itself stays.
     */
    public long deleteVocabularyWords(WordDetail obj) {

        SQLiteDatabase db = this.getWritableDatabase();
        long f = db.delete("vocabulary_word", "group_id" + " = " + obj.getId(), null);
        db.close();
        return f;
    }

    public long deleteVocabularyWord(int wordID) {

        SQLiteDatabase db = this.getWritableDatabase();
        long f = db.delete("vocabulary_word", "id" + " = " + wordID, null);
        db.close();
        return f;
    }

    /**
     * Deletes the group row and then its items. The returned count is the number of item rows
     * removed, so deleting an empty group returns 0.
     */
    public long deleteVocabularyGroup(WordDetail obj) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("vocabulary_group", "id" + " = " + obj.getId(), null);
        long f = db.delete("vocabulary_word", "group_id" + " = " + obj.getId(), null);
        db.close();
        return f;
    }

    /**
     * Renames the group and changes its icon. id is the primary key, so the result is 1 when it
     * matches and 0 otherwise.
     */
    public long updateVocabularyGroup(WordDetail obj) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", obj.getWord());
        values.put("icon", obj.getPhonetic());
        long f = db.update("vocabulary_group", values, "id" + " = " + obj.getId(), null);
        db.close();
        return f;
    }

    /**
     * The caller names the table. None of the tables created in onCreate has context or status
     * columns, so this one must come with the copied asset file. The row is matched on id = key.
     */
    public void updateRowContext(String table, int key, String context, String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("context", context);
        values.put("status", status);
        db.update(table, values, "id=" + key, null);
        db.close();
    }

    /**
     * Same update as updateRowContext, with the context and id taken from a Collocation.
     */
    public void updateContextStatus(String table, Collocation obj, String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("context", obj.getContext());
        values.put("status", status);
        db.update(table, values, "id=" + obj.getId(), null);
        db.close();
    }

    /**
     * Same update, with the context and id taken from a Culture.
     */
    public void updateSentenceContextStatus(String table, Culture obj, String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("context", obj.getContext());
        values.put("status", status);
        db.update(table, values, "id=" + obj.getId(), null);
        db.close();
    }

    /**
     * Writes eight content columns from the Word plus status into the caller's table. The column
     * names, including wordfamilie, must match that table exactly, or the update fails.
     */
    public void updateWordDetail(String table, Word obj, String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("context", obj.getContext());
        values.put("example", obj.getExample());
        values.put("collocation", obj.getCollocation());
        values.put("etymologies", obj.getEtymologies());
        values.put("wordsets", obj.getWordsets());
        values.put("verbs", obj.getVerbs());
        values.put("phrases", obj.getPhrases());
        values.put("wordfamilie", obj.getWordFamily());
        values.put("status", status);
        db.update(table, values, "id=" + obj.getId(), null);
        db.close();
    }
}
