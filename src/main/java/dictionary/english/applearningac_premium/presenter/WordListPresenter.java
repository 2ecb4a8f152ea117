/*
 * Searches collocations through a CollocationSearchRepository built from the context and shows
 * result lists on a collocation list view. The results come back through the callback, and the
 * caller passes them to displayWordList to display them.
 */
package dictionary.english.applearningac_premium.presenter;

import android.content.Context;

import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.CollocationSearchRepository;
import dictionary.english.applearningac_premium.model.Collocation;
import dictionary.english.applearningac_premium.view.CollocationListView;

import java.util.ArrayList;

public class WordListPresenter {
    private CollocationListView view;
    private Context context;
    private CollocationSearchRepository repository;

    public WordListPresenter(CollocationListView view, Context context) {
        this.view = view;
        this.context = context;
        this.repository = new CollocationSearchRepository(context);
    }

    /**
     * Forwards the query, sort column and sort direction to searchCollocations unchanged.
     */
    public void loadWordList(String query, String orderBy, String orderDir, Callback<ArrayList<Collocation>> callback) {
        repository.searchCollocations(query, orderBy, orderDir, callback);
    }

    public void displayWordList(ArrayList<Collocation> items) {
        view.showCollocations(items);
    }
}
