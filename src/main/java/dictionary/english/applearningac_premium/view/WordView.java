package dictionary.english.applearningac_premium.view;

import dictionary.english.applearningac_premium.model.Word;

/**
 * Callbacks for showing one word and a loading state.
 */
public interface WordView {
    void showWord(Word word);
    void setLoading(boolean isLoading);
}
