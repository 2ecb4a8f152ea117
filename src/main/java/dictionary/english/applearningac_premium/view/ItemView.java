package dictionary.english.applearningac_premium.view;

import dictionary.english.applearningac_premium.model.Word;

/**
 * Shows one word item and its liked state.
 */
public interface ItemView {
    void showItem(Word item);

    void setLiked(boolean liked);
}
