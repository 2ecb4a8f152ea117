/*
 * Shows a list of ItemSet groups on a group list view. A WordListDao is built from the context at
 * construction, but no method here calls it.
 */
package dictionary.english.applearningac_premium.presenter;

import android.content.Context;

import dictionary.english.applearningac_premium.data.WordListDao;
import dictionary.english.applearningac_premium.model.ItemSet;
import dictionary.english.applearningac_premium.view.GroupListView;

import java.util.ArrayList;

public class StatisticsPresenter {
    private WordListDao repository;
    private GroupListView view;
    private Context context;

    public StatisticsPresenter(GroupListView view, Context context) {
        this.view = view;
        this.context = context;
        this.repository = new WordListDao(context);
    }

    public void showGroups(ArrayList<ItemSet> items) {
        view.showGroups(items);
    }
}
