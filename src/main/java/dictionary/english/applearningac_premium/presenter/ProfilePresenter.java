/*
 * Connects a single-word view to a WordRepository2 built from the context. The favourite toggle,
 * favourite check and detail fill are forwarded to the repository with Callbacks. setProfileLiked
 * and showProfile update the view with whatever the caller passes in.
 */
package dictionary.english.applearningac_premium.presenter;

import android.content.Context;

import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.view.WordView;

public class ProfilePresenter {
    private WordView view;
    private WordRepository2 repository;
    private Context context;

    public ProfilePresenter(WordView view, Context context) {
        this.view = view;
        this.context = context;
        this.repository = new WordRepository2(context);
    }

    public void setProfileLiked(Boolean flag) {
        view.setLiked(flag);
    }

    // The query is not passed on; only the id and status reach the repository.
    public void updateProfile(String query, int id, int status, Callback<Boolean> callback) {
        repository.toggleFavourite(id, status, callback);
    }

    /**
     * Asks the repository whether the id is a favourite, and the Boolean answer comes back through
     * the callback.
     */
    public void loadProfile(int id, Callback<Boolean> callback) {
        repository.isFavourite(id, callback);
    }

    public void showProfile(Word item) {
        view.showWord(item);
    }

    /**
     * Sends the word to fillWordDetails; the filled Word comes back through the callback and is
     * not shown until passed to showProfile.
     */
    public void saveProfile(Word item, Callback<Word> callback) {
        repository.fillWordDetails(item, callback);
    }
}
