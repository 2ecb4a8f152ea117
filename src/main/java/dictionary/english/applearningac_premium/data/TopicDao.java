/*
 * Loads every row of the topic table, decrypts its name, code and word columns with
 * AppConfig.appKey, and hands the Topic list to the callback on the calling thread. It opens a new
 * DictionaryDatabase for the call rather than going through getInstance, and passes the context to
 * BaseRepository as well as keeping its own reference.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.Topic;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.Crypto;

import java.util.ArrayList;

public class TopicDao extends BaseRepository {

    private Context context;

    public TopicDao(Context context) {
        super(context);
        this.context = context;
    }

    public void loadTopics(Callback<ArrayList<Topic>> callback) {
        SQLiteDatabase db = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
            @Override
            public void onCopyStart() {
            }

            @Override
            public void onCopyProgress(int progress) {
            }

            @Override
            public void onCopyFinish() {
            }
        }).getWritableDatabase();
        ArrayList<Topic> topics = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT id,name,code,word FROM topic", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The id parse sits outside any try, so a non-numeric id throws out of loadTopics and
            // the callback is never called.
            int id = Integer.parseInt(cursor.getString(0));
            String name = cursor.getString(1);
            String code = cursor.getString(2);
            String word = cursor.getString(3);
            // Decryption is guarded per row: a failure keeps the failing field and the later ones
            // as stored text and the topic is still added, so one bad row does not end the list.
            try {
                name = Crypto.decrypt(name, AppConfig.appKey);
                code = Crypto.decrypt(code, AppConfig.appKey);
                word = Crypto.decrypt(word, AppConfig.appKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Topic topic = new Topic(id, name, code, word, 0);
            topics.add(topic);
            cursor.moveToNext();
        }
        callback.onSuccess(topics);
    }

}
