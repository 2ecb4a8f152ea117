package dictionary.english.applearningac_premium.view;

import dictionary.english.applearningac_premium.model.Exercise;

import java.util.ArrayList;

/**
 * Display contract for exercise items, with a liked state switch.
 */
public interface ItemListView {
    void showItems(ArrayList<Exercise> words);

    void setLiked(boolean liked);
}
