package dictionary.english.applearningac_premium.view;

import dictionary.english.applearningac_premium.model.Word;

/**
 * Shows one word item and toggles its loading state.
 */
public interface ItemView {
    void showItem(Word item);

    void setLoading(boolean loading);
}
