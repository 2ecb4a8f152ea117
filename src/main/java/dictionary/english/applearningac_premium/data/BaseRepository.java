package dictionary.english.applearningac_premium.data;

import android.content.Context;

import dictionary.english.applearningac_premium.database.DictionaryDatabase;

/**
 * Base of the repositories that write through the database helper: settings is the shared
 * DictionaryDatabase instance (favourites, history and record rows).
 */
public class BaseRepository {

    /**
     * Subclasses open their databases from this helper.
     */
    protected DictionaryDatabase settings;

    public BaseRepository(Context context) {
        // The copy callbacks do nothing, so repositories get no copy progress.
        settings = DictionaryDatabase.getInstance(context, new DictionaryDatabase.CopyListener() {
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
    }
}
