/*
 * Display contract for a list of words and a separate text message.
 */
package dictionary.english.applearningac_premium.view;

import dictionary.english.applearningac_premium.model.Word;

import java.util.ArrayList;

public interface WordListView {
    void showWords(ArrayList<Word> words);

    void showMessage(String message);
}
