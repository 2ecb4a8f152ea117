/*
 * Shows the Word list that WordRepository3.loadFavourites returns for the language stored in
 * AppPreferences. onCreateView inflates the shared list layout, binds its views through findViews
 * and then starts the load. The success callback either installs a WordListAdapter3 on the
 * RecyclerView or, for an empty list, shows a notification text. Tapping a word opens
 * WordDetailActivity with the same "WORD" Bundle shape that HomeFragment uses for its result list.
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
import dictionary.english.applearningac_premium.adapter.WordListAdapter3;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.data.WordRepository3;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.util.ArrayList;

public class WordFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_word, null);
        // Must run before the load, because the callback writes to recyclerList and
        // notificationText, which are only set here.
        findViews();

        loader = new WordRepository3(getActivity());
        loader.loadFavourites(
                AppPreferences.getLanguage(getActivity()),
                new Callback<ArrayList<Word>>() {
                    @Override
                    public void onSuccess(final ArrayList<Word> words) {
                        // With zero words no adapter is created: the list is hidden and "No
                        // result" is shown in its place.
                        if(words.size()>0){
                            notificationText.setVisibility(View.GONE);
                            recyclerList.setVisibility(View.VISIBLE);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            recyclerList.setLayoutManager(mLayoutManager);

                            adapter = new WordListAdapter3(getActivity(), words, new WordListAdapter3.WordClickListener() {
                                @Override
                                public void onWordClicked(Word word, int index) {
                                    Intent mIntent = new Intent(getActivity(), WordDetailActivity.class);
                                    Bundle mBundle = new Bundle();
                                    // The full loaded list, the tapped index and an empty "type"
                                    // go under the "WORD" extra. An empty type is the same value
                                    // HomeFragment sends for a plain list tap, and it differs from
                                    // its "topic" links.
                                    mBundle.putSerializable("objects", words);
                                    mBundle.putInt("index", index);
                                    mBundle.putString("type", "");
                                    mIntent.putExtra("WORD", mBundle);
                                    startActivity(mIntent);
                                }
                                @Override
                                public void onLikeClicked(Word word, int index) {}
                                @Override
                                public void onCountChanged(int len) {}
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
                    public void onFailure(ArrayList<Word> results) {}
                });
        return rootView;
    }

    //### View
    View rootView;
    public RecyclerView recyclerList;
    WordListAdapter3 adapter;
    private void findViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        notificationText = (TextView) rootView.findViewById(R.id.tvNotification);
    }

    //### Fields
    ArrayList<Word> items = new ArrayList<>();
    ProgressBar progressBar;

    TextView notificationText;

    //### Data loader
    WordRepository3 loader;

}
