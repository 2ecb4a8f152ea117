/*
 * Connects a culture view to a CultureRepository built from the context. Favourite state and
 * context loading go through the repository with Callbacks. setQuizLiked and showQuizItem update
 * the view with values the caller supplies, typically the results of those callbacks.
 */
package dictionary.english.applearningac_premium.presenter;

import android.content.Context;

import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.CultureRepository;
import dictionary.english.applearningac_premium.model.Culture;
import dictionary.english.applearningac_premium.view.CultureView;

public class QuizPresenter {
    private CultureView view;
    private Context context;
    private CultureRepository repository;

    public QuizPresenter(CultureView view, Context context) {
        this.view = view;
        this.context = context;
        this.repository = new CultureRepository(context);
    }

    /**
     * Saving a result means passing the status to toggleFavourite; no score is computed here.
     */
    public void saveQuizResult(int id, int status, Callback<Boolean> callback) {
        repository.toggleFavourite(id, status, callback);
    }

    /**
     * Asks isFavourite for the id; the Boolean answer comes back through the callback.
     */
    public void loadQuizResult(int id, Callback<Boolean> callback) {
        repository.isFavourite(id, callback);
    }

    public void setQuizLiked(Boolean flag) {
        view.setLiked(flag);
    }

    public void showQuizItem(Culture item) {
        view.showCulture(item);
    }

    /**
     * Passes the culture item to loadContext; the resulting Culture comes back through the
     * callback for showQuizItem.
     */
    public void fetchQuizItem(Culture item, Callback<Culture> callback) {
        repository.loadContext(item, callback);
    }
}
