/*
 * Lists collocations in a RecyclerView and reloads them whenever the activity-wide search box in
 * MainTabActivity changes: the top list on creation and whenever the box is empty, and search
 * results while it has text. Loads go through WordListPresenter, and each success hands its list
 * to presenter.displayWordList. showCollocations builds a fresh adapter for a non-empty list or
 * shows "No results". Tapping a row records it through CollocationSearchRepository and opens
 * CollocationsDetailActivity with the list and the tapped position.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.SearchCollocationAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.CollocationSearchRepository;
import dictionary.english.applearningac_premium.model.Collocation;
import dictionary.english.applearningac_premium.presenter.WordListPresenter;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.util.ArrayList;

public class CollocationsFragment extends Fragment implements TextWatcher, CollocationListView{
    WordListPresenter presenter = null;
    SearchCollocationAdapter adapter = null;
    /**
     * Used only when a row is tapped, to record the pick before the detail screen opens.
     */
    CollocationSearchRepository repository = null;
    /**
     * Replaced by the list from showCollocations only when that list is non-empty; an empty result
     * keeps the previous list here.
     */
    ArrayList<Collocation> collocations = new ArrayList<Collocation>();
    View rootView;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    RelativeLayout searchBoxLayout;
    RelativeLayout resultLayout;
    RelativeLayout homeLayout;

    WebView homeWebView;
    ProgressBar progressBar;

    TextView titleText;
    public TextView notificationText;
    public RecyclerView recyclerView;

    /**
     * Looks up children through rootView, so the view must already be inflated, and registers on
     * MainTabActivity's search box, so that activity's static instance must exist.
     */
    private void bindViews(){
        wrapperLayout = (RelativeLayout)rootView.findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout)rootView.findViewById(R.id.rlContent);
        searchBoxLayout = (RelativeLayout)rootView.findViewById(R.id.rlBoxSearch);
        notificationText = (TextView) rootView.findViewById(R.id.tvNotification);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerList);
        resultLayout = (RelativeLayout)rootView.findViewById(R.id.rlResult);
        titleText = (TextView)rootView.findViewById(R.id.tvTitleWord);
        homeLayout = (RelativeLayout)rootView.findViewById(R.id.rlHome);

        homeWebView = (WebView)rootView.findViewById(R.id.webviewHome);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBarHome);

        // Listens on the activity-wide search box while the view lives; onDestroyView removes
        // the listener again.
        MainTabActivity.instance.searchInput.addTextChangedListener(this);
        // requestFocus returns true only when the box actually took focus; only then is the window
        // told to show the soft keyboard.
        if (MainTabActivity.instance.searchInput.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, and assigned before bindViews because every lookup there goes
        // through rootView.
        rootView = inflater.inflate(R.layout.fragment_collocations, null);
        bindViews();
        presenter = new WordListPresenter(this,getActivity());
        repository = new CollocationSearchRepository(getActivity());
        titleText.setText("Top collocations");
        // Initial load: an empty query with the "top" mode, plus the start status stored in
        // AppPreferences; the same call is repeated whenever the search box is cleared.
        presenter.loadWordList("", "top", AppPreferences.getStartStatus(getActivity()), new Callback() {
            @Override
            public void onSuccess(Object data) {
                displayList((ArrayList<Collocation>)data);
            }

            @Override
            public void onFailure(Object error) {
                onFailureList((ArrayList<Collocation>)error);
            }

            // A failed load is cast to a collocation list and then dropped, so the screen keeps
            // whatever it showed before.
            public void onFailureList(ArrayList<Collocation> collocations) {}
            public void displayList(ArrayList<Collocation> collocations){presenter.displayWordList(collocations);}
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view goes, so does the listener that onCreateView added to the shared search box.
        MainTabActivity.instance.searchInput.removeTextChangedListener(this);
    }

    /**
     * Each call with a non-empty list builds a new layout manager and adapter and shows the result
     * layout; an empty list hides the layout and list and shows the plain "No results" text.
     */
    @Override
    public void showCollocations(final ArrayList<Collocation> results) {
        if (results.size() > 0) {
            collocations = results;
            resultLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            adapter = new SearchCollocationAdapter(getActivity(), collocations, new SearchCollocationAdapter.CollocationActionListener() {
                // Liking from the list does nothing on this screen.
                @Override
                public void onLikeClick(Collocation item, int position) {
                }
                @Override
                public void onItemClick(Collocation item, int position) {
                    // The tap is recorded with an empty query and the item's id before the detail
                    // screen starts.
                    repository.recordSearch("", item.getId());
                    Intent myIntent = new Intent(getActivity(), CollocationsDetailActivity.class);
                    Bundle extras = new Bundle();
                    // The whole list goes along with the tapped position, so the detail screen
                    // receives the position as an index into this same list.
                    extras.putSerializable("objects",results);
                    extras.putInt("index", position);
                    myIntent.putExtra("COLLOCATIONS",extras);
                    startActivity(myIntent);
                }

                // Called by the adapter when its visible count changes; at zero the list is hidden
                // and the centered no_result string resource replaces it, and any other count
                // brings the list back.
                @Override
                public void onResultCountChanged(int newCount) {
                    if (newCount == 0) {
                        recyclerView.setVisibility(View.GONE);
                        notificationText.setGravity(Gravity.CENTER_HORIZONTAL);
                        notificationText.setText(getResources().getString(R.string.no_result));
                        notificationText.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        notificationText.setVisibility(View.GONE);
                    }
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit of the shared search box, so each keystroke starts a new load:
     * non-empty text searches, an empty box goes back to the top list.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(s.length()>0) {
            homeLayout.setVisibility(View.GONE);

            MainTabActivity.instance.closeSearchButton.setVisibility(View.VISIBLE);
            titleText.setText("Results");
            // Search mode passes the typed text with the "search" mode; results return through the
            // same presenter path as the first load.
            presenter.loadWordList(s.toString(), "search", AppPreferences.getStartStatus(getActivity()), new Callback() {
                public void displayList(ArrayList<Collocation> collocations){presenter.displayWordList(collocations);}
                public void onFailureList(ArrayList<Collocation> collocations){}
                @Override
                public void onSuccess(Object data) {
                    displayList((ArrayList<Collocation>)data);
                }
                @Override
                public void onFailure(Object error) {
                    onFailureList((ArrayList<Collocation>)error);
                }
            });
        } else {

            // On clearing, the home panel comes back only when the saved home type is "wordday";
            // any other type keeps it hidden.
            if(AppPreferences.getHomeType(getActivity()).equals("wordday")){
                homeLayout.setVisibility(View.VISIBLE);
            } else {
                homeLayout.setVisibility(View.GONE);
            }

            MainTabActivity.instance.closeSearchButton.setVisibility(View.GONE);
            titleText.setText("Top collocations");
            presenter.loadWordList("", "top", AppPreferences.getStartStatus(getActivity()), new Callback() {
                public void displayList(ArrayList<Collocation> collocations){presenter.displayWordList(collocations);}
                public void onFailureList(ArrayList<Collocation> collocations){}
                @Override
                public void onSuccess(Object data) {
                    displayList((ArrayList<Collocation>)data);
                }
                @Override
                public void onFailure(Object error) {
                    onFailureList((ArrayList<Collocation>)error);
                }
            });
        }
    }
}
