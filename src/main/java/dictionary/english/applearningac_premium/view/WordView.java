package dictionary.english.applearningac_premium.view;

import dictionary.english.applearningac_premium.model.Word;

/**
 * Callbacks for showing one word and its liked state.
 */
public interface WordView {
    void showWord(Word word);
    void setLiked(boolean liked);
}
