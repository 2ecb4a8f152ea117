/*
 * Connects an item view to its own WordRepository2 built from the context. Favourite toggling,
 * favourite checks and detail filling go to the repository with Callbacks. setSettingLiked and
 * showSetting update the view. Results from the callbacks reach the view only through the caller.
 */
package dictionary.english.applearningac_premium.presenter;

import android.content.Context;

import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.view.ItemView;

public class SettingsPresenter {
    private ItemView view;
    private WordRepository2 repository;
    private Context context;

    public SettingsPresenter(ItemView view, Context context) {
        this.view = view;
        this.context = context;
        this.repository = new WordRepository2(context);
    }

    public void setSettingLiked(Boolean flag) {
        view.setLiked(flag);
    }

    // The query is not passed on; only the id and status reach the repository.
    public void updateSetting(String query, int id, int status, Callback<Boolean> callback) {
        repository.toggleFavourite(id, status, callback);
    }

    /**
     * Asks isFavourite for the id; the callback receives a Boolean, not a count.
     */
    public void loadSettingCount(int id, Callback<Boolean> callback) {
        repository.isFavourite(id, callback);
    }

    public void showSetting(Word item) {
        view.showItem(item);
    }

    /**
     * Sends the word to fillWordDetails; the filled Word comes back through the callback and can
     * then be passed to showSetting.
     */
    public void saveSetting(Word item, Callback<Word> callback) {
        repository.fillWordDetails(item, callback);
    }
}
