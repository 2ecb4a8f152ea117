package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.applearningac_premium.model.Exercise;
import dictionary.english.applearningac_premium.model.ThesaurusEntry;

import java.util.ArrayList;

/**
 * Favourite state of thesaurus entries (favourite_thesaurus) and the senses of an entry
 * (thesaurus_word). Every answer comes synchronously through onSuccess.
 */
public class ThesaurusWordRepository extends BaseRepository {

    public ThesaurusWordRepository(Context context) {
        super(context);
    }

    public void isThesaurusFavourite(int id, Callback<Boolean> callback) {
        SQLiteDatabase db = settings.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id FROM favourite_thesaurus WHERE thesaurus_id = ? LIMIT 1", new String[]{String.valueOf(id)});
        // moveToFirst is true only when a matching row exists.
        boolean isFavourite = cursor.moveToFirst();
        cursor.close();
        callback.onSuccess(isFavourite);
    }

    /**
     * status 1 (currently liked) removes the favourite and status 0 adds it; the callback gets the
     * new like state. Any other status returns without calling back.
     */
    public void checkThesaurusState(int id, int status, Callback<Boolean> callback) {
        boolean liked;
        if (status == 1) {
            // Stays true when no row was removed (0 or less), so a failed removal reports the
            // entry still liked.
            liked = settings.removeFavouriteThesaurus(id) <= 0;
        } else if (status == 0) {
            // True only for a positive row id from the insert.
            liked = settings.addFavouriteThesaurus(id) > 0;
        } else {
            return;
        }
        callback.onSuccess(liked);
    }

    /**
     * One Exercise per sense of the entry, in row order; an entry without senses gives an empty
     * list.
     */
    public void loadThesaurusWords(ThesaurusEntry entry, Callback<ArrayList<Exercise>> callback) {
        ArrayList<Exercise> senses = new ArrayList<>();
        SQLiteDatabase db = settings.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT title,content FROM thesaurus_word WHERE thesaurus_id = ? ORDER BY id ASC", new String[]{String.valueOf(entry.getId())});
        // On an empty result the cursor is already after the last row, so the loop body never
        // runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            senses.add(new Exercise(cursor.getString(0), cursor.getString(1)));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        callback.onSuccess(senses);
    }
}
