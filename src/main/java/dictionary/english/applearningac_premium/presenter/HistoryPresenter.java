/*
 * Runs thesaurus searches through a ThesaurusDao built from the context and shows result lists on
 * a thesaurus result view. The search result reaches the callback and is not displayed here, so
 * the caller passes it on to showResults.
 */
package dictionary.english.applearningac_premium.presenter;

import android.content.Context;

import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.ThesaurusDao;
import dictionary.english.applearningac_premium.model.ThesaurusEntry;
import dictionary.english.applearningac_premium.view.ThesaurusResultView;

import java.util.ArrayList;

public class HistoryPresenter {
    private ThesaurusDao repository;
    private ThesaurusResultView view;
    private Context context;

    public HistoryPresenter(ThesaurusResultView view, Context context) {
        this.view = view;
        this.context = context;
        this.repository = new ThesaurusDao(context);
    }

    /**
     * Passes the query, sort column and sort direction to the DAO unchanged.
     */
    public void searchThesaurus(String query, String orderBy, String orderDir, Callback<ArrayList<ThesaurusEntry>> callback) {
        repository.searchThesaurus(query, orderBy, orderDir, callback);
    }

    public void showResults(ArrayList<ThesaurusEntry> items) {
        view.showResults(items);
    }
}
