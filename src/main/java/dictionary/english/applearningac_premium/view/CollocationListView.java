/*
 * Single callback that receives a list of collocations for a screen to show.
 */
package dictionary.english.applearningac_premium.view;

import dictionary.english.applearningac_premium.model.Collocation;

import java.util.ArrayList;

public interface CollocationListView {
    void showCollocations(ArrayList<Collocation> results);
}
