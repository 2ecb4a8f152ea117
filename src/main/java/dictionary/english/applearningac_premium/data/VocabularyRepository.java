/*
 * Reads and writes the user's saved vocabulary through the shared database helper and through its
 * own raw queries. Writes call DictionaryDatabase methods and report success when the returned
 * count or row id is positive. Reads open the database, walk a cursor, then close the cursor and
 * the database before calling back. Several public methods only forward to another, so either name
 * behaves the same. Saved entries are resolved against the word, thesaurus, collocations or
 * culture table according to their type, and their stored text columns are decrypted on the way.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.applearningac_premium.model.Collocation;
import dictionary.english.applearningac_premium.model.Culture;
import dictionary.english.applearningac_premium.model.SearchResult;
import dictionary.english.applearningac_premium.model.ThesaurusEntry;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.model.WordDetail;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.Crypto;

import java.util.ArrayList;

/**
 * The user's vocabulary groups (vocabulary_group) and the entries saved in them
 * (vocabulary_word). A group travels as a WordDetail: word is the name, phonetic the icon, and
 * category, level and frequency the dictionary, culture and thesaurus counts. An entry travels as
 * a SearchResult whose type says which of word, thesaurus, collocation or culture it holds.
 * Every answer comes synchronously through onSuccess.
 */
public class VocabularyRepository extends BaseRepository {

    public VocabularyRepository(Context context) {
        super(context);
    }

    public void loadGroups(Callback<ArrayList<WordDetail>> callback) {
        ArrayList<WordDetail> groups = new ArrayList<>();
        SQLiteDatabase db = settings.getWritableDatabase();
        // One correlated subquery counts a group's entries of one type; it appears three times, so
        // the three ? arguments bind in order to dictionary, culture and thesaurus.
        String count = "(SELECT COUNT(*) FROM vocabulary_word v WHERE v.group_id = g.id AND v.type = ?)";
        Cursor cursor = db.rawQuery("SELECT g.id,g.name,g.icon," + count + "," + count + "," + count +
                " FROM vocabulary_group g ORDER BY g.id ASC", new String[]{"dictionary", "culture", "thesaurus"});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The dictionary count fills the fourth constructor slot, 0 the fifth, then the
            // culture and thesaurus counts; a group with two dictionary entries and one culture
            // entry builds (..., 2, 0, 1, 0).
            groups.add(new WordDetail(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3), 0, cursor.getInt(4), cursor.getInt(5)));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        callback.onSuccess(groups);
    }

    public void getGroups(Callback<ArrayList<WordDetail>> callback) {
        loadGroups(callback);
    }

    public void addGroup(WordDetail group, Callback<Boolean> callback) {
        // Only a positive return from the helper counts as success; 0 or a negative value reports
        // false.
        callback.onSuccess(settings.addVocabularyGroup(group) > 0);
    }

    public void insertGroup(WordDetail group, Callback<Boolean> callback) {
        addGroup(group, callback);
    }

    public void updateGroup(WordDetail group, Callback<Boolean> callback) {
        callback.onSuccess(settings.updateVocabularyGroup(group) > 0);
    }

    /**
     * Deletes the group row together with its entries.
     */
    public void archiveGroup(WordDetail group, Callback<Boolean> callback) {
        // The helper's result is not checked, so the callback gets true whatever was deleted.
        settings.deleteVocabularyGroup(group);
        callback.onSuccess(true);
    }

    /**
     * Deletes every entry of the group; the group itself stays.
     */
    public void deleteGroup(WordDetail group, Callback<Boolean> callback) {
        settings.deleteVocabularyWords(group);
        callback.onSuccess(true);
    }

    public void deleteWordById(int id, Callback<Boolean> callback) {
        callback.onSuccess(settings.deleteVocabularyWord(id) > 0);
    }

    /**
     * Stores the entry under the table column its type names.
     */
    public void addWord(SearchResult entry, Callback<Boolean> callback) {
        // The value stays -1 when the type matches none of the four names, so an unknown type
        // reports false without a write; the type must be non-null for the first equals call.
        long id = -1;
        if (entry.getType().equals("dictionary")) {
            id = settings.addVocabularyWord(entry);
        } else if (entry.getType().equals("thesaurus")) {
            id = settings.addVocabularyWordThesaurus(entry);
        } else if (entry.getType().equals("collocation")) {
            id = settings.addVocabularyWordCollocation(entry);
        } else if (entry.getType().equals("culture")) {
            id = settings.addVocabularyWordCulture(entry);
        }
        callback.onSuccess(id > 0);
    }

    public void addDictionaryEntry(SearchResult entry, Callback<Boolean> callback) {
        addWord(entry, callback);
    }

    public void addThesaurusEntry(SearchResult entry, Callback<Boolean> callback) {
        addWord(entry, callback);
    }

    public void addCultureEntry(SearchResult entry, Callback<Boolean> callback) {
        addWord(entry, callback);
    }

    /**
     * Newest entry first. Each entry's item is read from its own table and decrypted as the other
     * repositories do; an entry whose item is gone is left out.
     */
    public void loadWords(WordDetail group, Callback<ArrayList<SearchResult>> callback) {
        ArrayList<SearchResult> entries = new ArrayList<>();
        SQLiteDatabase db = settings.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id,word_id,thesaurus_id,collocation_id,culture_id,type,show FROM vocabulary_word WHERE group_id = ? ORDER BY id DESC",
                new String[]{String.valueOf(group.getId())});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            String type = cursor.getString(5);
            int show = cursor.getInt(6);
            Word word = null;
            ThesaurusEntry thesaurus = null;
            Collocation collocation = null;
            Culture culture = null;
            // Only the foreign key column that matches the row's type is read; the other three are
            // ignored.
            if ("dictionary".equals(type)) {
                // The lookups reuse db and close only their own cursors, leaving db open while the
                // outer cursor is still being read.
                word = findWord(db, cursor.getInt(1));
            } else if ("thesaurus".equals(type)) {
                thesaurus = findThesaurus(db, cursor.getInt(2));
            } else if ("collocation".equals(type)) {
                collocation = findCollocation(db, cursor.getInt(3));
            } else if ("culture".equals(type)) {
                culture = findCulture(db, cursor.getInt(4));
            }
            // An unknown type also leaves all four null, so such a row is dropped as well.
            if (word != null || thesaurus != null || collocation != null || culture != null) {
                // The group passed in is attached to every entry as it is, not read again from the
                // table.
                entries.add(new SearchResult(id, group, word, thesaurus, collocation, culture, type, show));
            }
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        callback.onSuccess(entries);
    }

    private Word findWord(SQLiteDatabase db, int id) {
        Word word = null;
        Cursor cursor = db.rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE id = ? LIMIT 1", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            // v holds values in argument order: spelling, bre, ame, code, type; the constructor
            // wants code and type (v[3], v[4]) before spelling, bre and ame (v[0..2]).
            String[] v = decrypted(cursor, 2, 3, 4, 6, 7);
            word = new Word(cursor.getInt(0), cursor.getString(1), v[3], v[4], v[0], v[1], v[2], "", "", "", "", "", "", "", "", "", cursor.getInt(5));
        }
        cursor.close();
        return word;
    }

    private ThesaurusEntry findThesaurus(SQLiteDatabase db, int id) {
        ThesaurusEntry entry = null;
        Cursor cursor = db.rawQuery("SELECT id,word,code,bre,ame FROM thesaurus WHERE id = ? LIMIT 1", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            // v is code, bre, ame, which matches the constructor's order; context is built empty
            // and status is 0.
            String[] v = decrypted(cursor, 2, 3, 4);
            entry = new ThesaurusEntry(cursor.getInt(0), cursor.getString(1), v[0], v[1], v[2], "", 0);
        }
        cursor.close();
        return entry;
    }

    private Collocation findCollocation(SQLiteDatabase db, int id) {
        Collocation collocation = null;
        Cursor cursor = db.rawQuery("SELECT id,word,code,type,bre,ame FROM collocations WHERE id = ? LIMIT 1", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            // v is code, type, bre, ame in select order, passed straight on; context is empty and
            // status is 0.
            String[] v = decrypted(cursor, 2, 3, 4, 5);
            collocation = new Collocation(cursor.getInt(0), cursor.getString(1), v[0], v[1], v[2], v[3], "", 0);
        }
        cursor.close();
        return collocation;
    }

    private Culture findCulture(SQLiteDatabase db, int id) {
        Culture culture = null;
        Cursor cursor = db.rawQuery("SELECT id,word,code,type,bre,ame,status FROM culture WHERE id = ? LIMIT 1", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            // Same order as for collocations, but status comes from column 6, which is read
            // without decryption.
            String[] v = decrypted(cursor, 2, 3, 4, 5);
            culture = new Culture(cursor.getInt(0), cursor.getString(1), v[0], v[1], v[2], v[3], "", cursor.getInt(6));
        }
        cursor.close();
        return culture;
    }

    /**
     * The columns' values, decrypted in order; a decrypt failure leaves that column and the later
     * ones in their stored form.
     */
    private static String[] decrypted(Cursor cursor, int... columns) {
        // Every raw value is read first, so a later failure still returns a full array. Example:
        // for columns 2, 3, 4 with the second decryption failing, the result is decrypted code,
        // stored bre, stored ame.
        String[] values = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = cursor.getString(columns[i]);
        }
        try {
            for (int i = 0; i < columns.length; i++) {
                // The key is the same AppConfig.appKey that the token request sends as client_id.
                values[i] = Crypto.decrypt(values[i], AppConfig.appKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }
}
