/*
 * Keeps one row of ad settings in the ads table and one row of counters in the hits table. Each
 * public method builds its own DictionaryDatabase with a listener that ignores copy events. It
 * then reads the first row and either updates it or inserts defaults when the table is empty.
 * initAds raises the app-open count, getAds reads the settings and saveAds writes them. recordHit
 * counts a video or post hit and hands the stored counts to the callback synchronously.
 */
package dictionary.english.applearningac_premium.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.Bounds;
import dictionary.english.applearningac_premium.model.Score;

public class AdRepository {

    private Context context;

    public AdRepository(Context context) {
        this.context = context;
    }

    // Increments the app-open counter of the stored row, or inserts a default row
    private void ensureDefaultAds() {
        DictionaryDatabase db = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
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
        SQLiteDatabase sql = db.getWritableDatabase();
        // Only the first two columns are used here. The other two are overwritten with 1 below.
        Cursor cur = sql.rawQuery("SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1", null);
        if (cur.moveToFirst() && cur.getCount() != 0) {
            int id = Integer.parseInt(cur.getString(0));
            int openApp = Integer.parseInt(cur.getString(1));
            // Example: a stored row (4, 7, 0, 0) is rewritten as (4, 8, 1, 1), so the video and
            // footer fields go back to 1 on every call that finds a row.
            db.updateAds(new Bounds(id, openApp + 1, 1, 1));
        } else {
            Bounds bound = new Bounds();
            bound.setLeft(1);
            bound.setTop(1);
            bound.setRight(1);
            bound.setBottom(1);
            // On an empty table all four fields are set to 1, whereas getAds inserts 1, 1, 0, 0.
            db.addAds(bound);
        }
    }

    public void initAds() {
        ensureDefaultAds();
    }

    public void saveAds(Bounds ads) {
        DictionaryDatabase db = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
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
        SQLiteDatabase sql = db.getWritableDatabase();
        // The given values go straight to updateAdsDisplay, and nothing is read back or reported.
        db.updateAdsDisplay(ads);
    }

    public void recordHit(String type, Callback<Score> listener) {

        DictionaryDatabase db = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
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
        SQLiteDatabase sql = db.getWritableDatabase();
        Cursor cur = sql.rawQuery("SELECT id,video,post FROM hits LIMIT 1", null);
        Score hit = null;
        if (cur.moveToFirst() && cur.getCount() != 0) {
            int id = Integer.parseInt(cur.getString(0));
            int video = Integer.parseInt(cur.getString(1));
            int post = Integer.parseInt(cur.getString(2));

            // Only "video" and "post" raise a counter. Any other type writes the row back with its
            // counts unchanged. Example: row (2, 5, 9) with "post" becomes (2, 5, 10).
            if (type.equals("video")) {
                video = video + 1;
            } else if (type.equals("post")) {
                post = post + 1;
            }

            hit = new Score(id, video, post);
            db.updateHits(hit);
        } else {
            // When the table is empty the type is ignored, and a row with all three values at 1 is
            // inserted and reported.
            hit = new Score();
            hit.setCorrect(1);
            hit.setWrong(1);
            hit.setTotal(1);
            db.addHits(hit);
        }

        // The listener runs on the calling thread after the write, and this method only ever calls
        // onSuccess.
        listener.onSuccess(hit);

    }

    public Bounds getAds() {
        DictionaryDatabase db = new DictionaryDatabase(context, new DictionaryDatabase.CopyListener() {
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
        SQLiteDatabase sql = db.getWritableDatabase();
        Cursor cur = sql.rawQuery("SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1", null);

        Bounds ads = null;
        if (cur.moveToFirst() && cur.getCount() != 0) {
            int id = Integer.parseInt(cur.getString(0));
            int openApp = Integer.parseInt(cur.getString(1));
            int openVideo = Integer.parseInt(cur.getString(2));
            int openBannerFooter = Integer.parseInt(cur.getString(3));

            ads = new Bounds(id, openApp, openVideo, openBannerFooter);
        } else {
            // When no row exists, a default of 1, 1, 0, 0 is inserted and returned. Both branches
            // assign a new Bounds, so the result is never null.
            ads = new Bounds();
            ads.setLeft(1);
            ads.setTop(1);
            ads.setRight(0);
            ads.setBottom(0);
            db.addAds(ads);
        }

        return ads;
    }
}
