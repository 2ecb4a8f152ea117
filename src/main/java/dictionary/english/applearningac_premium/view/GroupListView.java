/*
 * Display contract for showing a list of item sets as groups.
 */
package dictionary.english.applearningac_premium.view;

import dictionary.english.applearningac_premium.model.ItemSet;

import java.util.ArrayList;

public interface GroupListView {
    void showGroups(ArrayList<ItemSet> groups);
}
