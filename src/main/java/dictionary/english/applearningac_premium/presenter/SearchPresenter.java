/*
 * Searches culture entries through a FavouriteRepository built from the context and shows result
 * lists on a culture list view. The search answer arrives through the callback, and the caller
 * must pass it to displaySentences for it to appear.
 */
package dictionary.english.applearningac_premium.presenter;

import android.content.Context;

import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.FavouriteRepository;
import dictionary.english.applearningac_premium.model.Culture;
import dictionary.english.applearningac_premium.view.CultureListView;

import java.util.ArrayList;

public class SearchPresenter {
    private FavouriteRepository repository;
    private CultureListView view;
    private Context context;

    public SearchPresenter(CultureListView view, Context context) {
        this.view = view;
        this.context = context;
        this.repository = new FavouriteRepository(context);
    }

    /**
     * Forwards the query, sort column and sort direction to searchCulture unchanged.
     */
    public void searchSentences(String query, String orderBy, String orderDir, Callback<ArrayList<Culture>> callback) {
        repository.searchCulture(query, orderBy, orderDir, callback);
    }

    public void displaySentences(ArrayList<Culture> items) {
        view.showCultures(items);
    }
}
