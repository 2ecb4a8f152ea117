/*
 * Connects a collocation view to a CollocationRepository built from the context. saveReview,
 * loadReviewStatus and fetchWord forward to the repository and answer through Callbacks. showWord
 * and setLiked push values to the view, and the caller is expected to feed them those callback
 * results.
 */
package dictionary.english.applearningac_premium.presenter;

import android.content.Context;

import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.CollocationRepository;
import dictionary.english.applearningac_premium.model.Collocation;
import dictionary.english.applearningac_premium.view.CollocationView;

public class ReviewPresenter {
    private CollocationView view;
    private Context context;
    private CollocationRepository repository;

    public ReviewPresenter(CollocationView view, Context context) {
        this.view = view;
        this.context = context;
        this.repository = new CollocationRepository(context);
    }

    /**
     * The status value is passed through unchanged; its meaning belongs to toggleFavourite.
     */
    public void saveReview(int id, int status, Callback<Boolean> callback) {
        repository.toggleFavourite(id, status, callback);
    }

    /**
     * Checks the favourite state of the id, and the Boolean answer comes back through the
     * callback.
     */
    public void loadReviewStatus(int id, Callback<Boolean> callback) {
        repository.isFavourite(id, callback);
    }

    /**
     * Hands the collocation to loadContext; the loaded Collocation comes back through the callback
     * and is not shown until passed to showWord.
     */
    public void fetchWord(Collocation item, Callback<Collocation> callback) {
        repository.loadContext(item, callback);
    }

    public void showWord(Collocation item) {
        view.showCollocation(item);
    }

    public void setLiked(Boolean flag) {
        view.setLiked(flag);
    }
}
