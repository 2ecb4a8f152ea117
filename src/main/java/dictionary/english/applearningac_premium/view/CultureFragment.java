/*
 * Lists culture entries in a RecyclerView and reloads them whenever the activity-wide search box
 * in MainTabActivity changes. onCreateView asks SearchPresenter for the top entries;
 * afterTextChanged asks for matches while the box has text and for the top list again when it is
 * cleared. Each load reports through a Callback whose success path passes the list to
 * presenter.displaySentences. showCultures, the CultureListView method, builds a WordListAdapter
 * for any non-empty list or shows "No results". Tapping a row opens CultureDetailActivity with the
 * whole list and the tapped position.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.WordListAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.model.Culture;
import dictionary.english.applearningac_premium.presenter.SearchPresenter;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.util.ArrayList;

public class CultureFragment extends Fragment implements TextWatcher, CultureListView{
    SearchPresenter presenter = null;
    WordListAdapter adapter = null;
    /**
     * Replaced in showCultures only by a non-empty list.
     */
    ArrayList<Culture> cultures = new ArrayList<Culture>();
    View rootView;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    RelativeLayout searchBoxLayout;
    RelativeLayout resultLayout;

    TextView titleText;
    public TextView notificationText;
    public RecyclerView recyclerView;

    /**
     * Needs rootView already inflated and MainTabActivity's static instance set, because it looks
     * up children and registers on that activity's search box.
     */
    private void bindViews(){
        wrapperLayout = (RelativeLayout)rootView.findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout)rootView.findViewById(R.id.rlContent);
        searchBoxLayout = (RelativeLayout)rootView.findViewById(R.id.rlBoxSearch);
        notificationText = (TextView) rootView.findViewById(R.id.tvNotification);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerList);
        resultLayout = (RelativeLayout)rootView.findViewById(R.id.rlResult);
        titleText = (TextView)rootView.findViewById(R.id.tvTitleWord);
        // The listener is added on each view creation and removed in onDestroyView.
        MainTabActivity.instance.searchInput.addTextChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and assigned before bindViews, which looks up every child
        // through rootView.
        rootView = inflater.inflate(R.layout.fragment_culture, null);
        bindViews();
        presenter = new SearchPresenter(this,getActivity());
        titleText.setText("Top culture");
        // First load: empty query, "top" mode and the start status from AppPreferences; clearing
        // the search box repeats exactly this call.
        presenter.searchSentences("", "top", AppPreferences.getStartStatus(getActivity()), new Callback() {
            @Override
            public void onSuccess(Object data) {
                displayList((ArrayList<Culture>)data);
            }
            @Override
            public void onFailure(Object error) {
                onFailureList((ArrayList<Culture>)error);
            }
            public void displayList(ArrayList<Culture> cultures){presenter.displaySentences(cultures);}
            // A failed load is cast to a culture list and dropped, leaving the screen as it was.
            public void onFailureList(ArrayList<Culture> cultures){}
        });
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view goes, so does the listener that onCreateView added to the shared search box.
        MainTabActivity.instance.searchInput.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after each edit, so every keystroke starts a load; beforeTextChanged and onTextChanged
     * stay empty and take no part.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // With text, the typed string is searched in "search" mode, and the close button and
        // "Results" title appear.
        if(s.length()>0) {
            MainTabActivity.instance.closeSearchButton.setVisibility(View.VISIBLE);
            titleText.setText("Results");
            presenter.searchSentences(s.toString(), "search", AppPreferences.getStartStatus(getActivity()), new Callback() {
                public void displayList(ArrayList<Culture> cultures){presenter.displaySentences(cultures);}
                public void onFailureList(ArrayList<Culture> cultures){}
                @Override
                public void onSuccess(Object data) {
                    displayList((ArrayList<Culture>)data);
                }
                @Override
                public void onFailure(Object error) {
                    onFailureList((ArrayList<Culture>)error);
                }
            });
        } else {
            // An empty box hides the close button and restores the top list and its title.
            MainTabActivity.instance.closeSearchButton.setVisibility(View.GONE);
            titleText.setText("Top culture");
            presenter.searchSentences("", "top", AppPreferences.getStartStatus(getActivity()), new Callback() {
                public void displayList(ArrayList<Culture> cultures){presenter.displaySentences(cultures);}
                public void onFailureList(ArrayList<Culture> cultures){}
                @Override
                public void onSuccess(Object data) {
                    displayList((ArrayList<Culture>)data);
                }
                @Override
                public void onFailure(Object error) {
                    onFailureList((ArrayList<Culture>)error);
                }
            });
        }
    }

    /**
     * A non-empty list gets a new layout manager and adapter on each call; an empty one hides the
     * result layout and list and shows "No results", keeping the old cultures field.
     */
    @Override
    public void showCultures(final ArrayList<Culture> list) {
        if (list.size() > 0) {
            cultures = list;
            resultLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            adapter = new WordListAdapter(getActivity(), cultures, new WordListAdapter.WordListener() {
                // Like toggles and count changes from the adapter are ignored on this screen, so
                // filtering down to zero rows shows no notice.
                @Override
                public void onLikeToggled(Culture item, int position) { }

                @Override
                public void onWordSelected(Culture culture, int position) {
                    Intent myIntent = new Intent(getActivity(), CultureDetailActivity.class);
                    Bundle extras = new Bundle();
                    // The full list and the tapped position travel under the "CULTURE" key, so the
                    // position indexes into this same list.
                    extras.putSerializable("objects", list);
                    extras.putInt("index", position);
                    myIntent.putExtra("CULTURE", extras);
                    startActivity(myIntent);
                }

                @Override
                public void onCountChanged(int newCount) {
                }
            });
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } else {
            resultLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }

    /**
     * Clears any text filter on the current adapter by filtering with an empty string; before the
     * first non-empty list arrives there is no adapter and nothing happens.
     */
    public void resetFilter(){
        if(adapter != null){
            adapter.getFilter().filter("");
        }
    }
}
