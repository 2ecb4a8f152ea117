package dictionary.english.applearningac_premium.view;

import dictionary.english.applearningac_premium.model.Culture;

import java.util.ArrayList;

/**
 * Single callback that receives a list of culture entries for a screen to show.
 */
public interface CultureListView {
    void showCultures(ArrayList<Culture> results);
}
