/*
 * Shows the ThesaurusEntry list that ThesaurusDao loads for the language stored in AppPreferences.
 * onCreateView inflates the shared list layout, binds its views through findViews and then starts
 * the load. The success callback either installs a ThesaurusAdapter on the RecyclerView or, for an
 * empty list, shows a notification text. Tapping an entry opens ThesaurusDetailActivity with the
 * whole loaded list and the tapped index, so the detail screen receives every loaded entry.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.ThesaurusAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.ThesaurusDao;
import dictionary.english.applearningac_premium.model.ThesaurusEntry;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.util.ArrayList;

public class ThesaurusFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_word, null);
        // Must run before the load, because the callback writes to recyclerList and
        // notificationText, which are only set here.
        findViews();

        loader = new ThesaurusDao(getActivity());
        loader.loadFavourites(
                AppPreferences.getLanguage(getActivity()),
                new Callback<ArrayList<ThesaurusEntry>>() {
                    @Override
                    public void onSuccess(final ArrayList<ThesaurusEntry> words) {
                        // With zero entries no adapter is created: the list is hidden and "No
                        // result" is shown instead.
                        if(words.size()>0){
                            notificationText.setVisibility(View.GONE);
                            recyclerList.setVisibility(View.VISIBLE);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            recyclerList.setLayoutManager(mLayoutManager);

                            // Unlike the word lists, this adapter's listener has only the click
                            // callback, so a tap is the only event handled.
                            adapter = new ThesaurusAdapter(getActivity(), words, new ThesaurusAdapter.ThesaurusItemListener() {
                                @Override
                                public void onItemClicked(ThesaurusEntry item, int index) {
                                    Intent mIntent = new Intent(getActivity(), ThesaurusDetailActivity.class);
                                    Bundle mBundle = new Bundle();
                                    // The loaded list and the tapped index travel in one Bundle
                                    // under the "THESAURUS" extra. For example, a tap reported at
                                    // index 0 sends the full list with index 0.
                                    mBundle.putSerializable("objects", words);
                                    mBundle.putInt("index", index);
                                    mIntent.putExtra("THESAURUS", mBundle);
                                    startActivity(mIntent);
                                }
                            });

                            recyclerList.setItemAnimator(new DefaultItemAnimator());
                            recyclerList.setAdapter(adapter);
                        }else {
                            notificationText.setVisibility(View.VISIBLE);
                            notificationText.setText("No result");
                            recyclerList.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(ArrayList<ThesaurusEntry> results) {}
                });
        return rootView;
    }

    //### View
    View rootView;
    public RecyclerView recyclerList;
    ThesaurusAdapter adapter;
    private void findViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        notificationText = (TextView) rootView.findViewById(R.id.tvNotification);
    }

    //### Fields
    ArrayList<ThesaurusEntry> items = new ArrayList<>();
    ProgressBar progressBar;

    TextView notificationText;

    //### Data loader
    ThesaurusDao loader;

}
