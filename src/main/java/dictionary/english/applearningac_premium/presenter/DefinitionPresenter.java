/*
 * Connects a word-list view to a WordRepository built from the given context. The search and load
 * methods pass their arguments straight to the repository and give back results only through the
 * caller's Callback. The display methods push data to the view. Nothing here links the two, so
 * results reach the screen only when the caller hands them to displayDefinitions.
 */
package dictionary.english.applearningac_premium.presenter;

import android.content.Context;

import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.WordRepository;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.view.WordListView;

import java.util.ArrayList;

public class DefinitionPresenter {
    private WordRepository repository;
    private WordListView view;
    private Context context;

    public DefinitionPresenter(WordListView view, Context context) {
        this.view = view;
        this.context = context;
        this.repository = new WordRepository(context);
    }

    /**
     * Passes the query text to the view as a message; the repository is not consulted.
     */
    public void showDefinition(String query) {
        view.showMessage(query);
    }

    /**
     * Forwards the query to the repository's checkVersion, and the String result comes back
     * through the callback.
     */
    public void loadDefinition(String query, Callback<String> callback) {
        repository.checkVersion(query, callback);
    }

    public void searchDefinitions(String query, String orderBy, String orderDir, Callback<ArrayList<Word>> callback) {
        repository.searchWords(query, orderBy, orderDir, callback);
    }

    public void displayDefinitions(ArrayList<Word> items) {
        view.showWords(items);
    }
}
