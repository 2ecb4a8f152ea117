/*
 * Lists thesaurus entries and filters them through the activity's shared search box. On view
 * creation it binds views, registers itself as that box's text watcher, builds a HistoryPresenter
 * with itself as the view and requests the "top" list. Each text change requests either a "search"
 * for the typed text or the "top" list again, and every success is handed to
 * presenter.showResults. showResults rebuilds the list and adapter, or shows a "No results"
 * message. A tapped entry opens ThesaurusDetailActivity with the whole list and its position.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.ThesaurusAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.model.ThesaurusEntry;
import dictionary.english.applearningac_premium.presenter.HistoryPresenter;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.util.ArrayList;

public class ThesaurusFragment2 extends android.support.v4.app.Fragment implements TextWatcher, ThesaurusResultView {

    RelativeLayout wrapperLayout, contentLayout, searchBoxLayout, resultLayout;
    public RecyclerView resultsList;
    TextView titleView;
    public TextView notificationView;
    View rootView;
    HistoryPresenter presenter = null;
    ThesaurusAdapter adapter = null;
    /**
     * Last non-empty result list, and the list handed to the adapter and to the detail screen. An
     * empty result leaves it unchanged.
     */
    ArrayList<ThesaurusEntry> results = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflated with a null parent, so no container supplies layout parameters for the root
        // during inflation.
        rootView = inflater.inflate(R.layout.fragment_thesaurus, null);

        bindViews();

        presenter = new HistoryPresenter(this, getActivity());

        titleView.setText("Top thesaurus");
        // The starting list uses an empty query with the "top" mode, the same request
        // afterTextChanged makes once the box is cleared. A failure is ignored.
        presenter.searchThesaurus("", "top", AppPreferences.getStartStatus(getActivity()), new Callback<ArrayList<ThesaurusEntry>>() {
            @Override
            public void onSuccess(ArrayList<ThesaurusEntry> data) {
                presenter.showResults(data);
            }
            @Override
            public void onFailure(ArrayList<ThesaurusEntry> data) {

            }
        });

        return rootView;
    }

    private void bindViews() {
        wrapperLayout = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rlContent);
        searchBoxLayout = (RelativeLayout) rootView.findViewById(R.id.rlBoxSearch);

        notificationView = (TextView) rootView.findViewById(R.id.tvNotification);
        resultsList = (RecyclerView) rootView.findViewById(R.id.recyclerList);

        resultLayout = (RelativeLayout) rootView.findViewById(R.id.rlResult);
        titleView = (TextView) rootView.findViewById(R.id.tvTitleWord);

        // Registers on the activity's shared search input through a static instance, so
        // MainTabActivity.instance must already be set before this view is created. The listener
        // is removed in onDestroyView, so each view has one watcher.
        MainTabActivity.instance.searchInput.addTextChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view goes, so does the listener that onCreateView added to the shared search box.
        MainTabActivity.instance.searchInput.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Runs after every edit, so each keystroke issues a new request. Any text, even one character,
     * shows the close button and searches with the "search" mode. An empty box hides the button
     * and reloads the "top" list. Failed requests are ignored, so the previous list stays on
     * screen.
     */
    @Override
    public void afterTextChanged(Editable text) {
        if (text.length() > 0) {
            MainTabActivity.instance.closeSearchButton.setVisibility(View.VISIBLE);
            titleView.setText("Results");
            presenter.searchThesaurus(text.toString(), "search", AppPreferences.getStartStatus(getActivity()),
                    new Callback<ArrayList<ThesaurusEntry>>() {
                @Override
                public void onSuccess(ArrayList<ThesaurusEntry> data) {
                    presenter.showResults(data);
                }
                @Override
                public void onFailure(ArrayList<ThesaurusEntry> data) {
                }
            });
        } else {
            MainTabActivity.instance.closeSearchButton.setVisibility(View.GONE);
            titleView.setText("Top thesaurus");
            presenter.searchThesaurus("", "top", AppPreferences.getStartStatus(getActivity()),
                    new Callback<ArrayList<ThesaurusEntry>>() {
                @Override
                public void onSuccess(ArrayList<ThesaurusEntry> data) {
                    presenter.showResults(data);
                }
                @Override
                public void onFailure(ArrayList<ThesaurusEntry> data) {
                }
            });
        }
    }

    /**
     * Resets the adapter's filter with an empty string. Before the first non-empty result there is
     * no adapter, and nothing happens.
     */
    public void clearFilter() {
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
    }

    /**
     * A non-empty list replaces this.results and gets a fresh layout manager and adapter on each
     * call. An empty list hides the list and shows "No results" but keeps the old this.results.
     */
    @Override
    public void showResults(final ArrayList<ThesaurusEntry> results) {
        if (results.size() > 0) {
            this.results = results;
            resultLayout.setVisibility(View.VISIBLE);
            resultsList.setVisibility(View.VISIBLE);
            notificationView.setVisibility(View.GONE);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            resultsList.setLayoutManager(mLayoutManager);

            adapter = new ThesaurusAdapter(
                    this.getActivity(),
                    this.results,
                    new ThesaurusAdapter.ThesaurusItemListener() {
                        @Override
                        public void onItemClicked(ThesaurusEntry entry, int position) {
                            // The click handler uses the results parameter, the same list stored
                            // in this.results on this call. It passes that list and the clicked
                            // position in a bundle under "THESAURUS", with the keys "objects" and
                            // "index".
                            Intent activityChangeIntent = new Intent(getActivity(),
                                    ThesaurusDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("objects", results);
                            bundle.putInt("index", position);
                            activityChangeIntent.putExtra("THESAURUS", bundle);
                            startActivity(activityChangeIntent);
                            // The slide animations replace the default transition for this screen
                            // change.
                            getActivity().overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                        }
                    });

            resultsList.setItemAnimator(new DefaultItemAnimator());
            resultsList.setAdapter(adapter);
        } else {
            resultLayout.setVisibility(View.GONE);
            resultsList.setVisibility(View.GONE);
            notificationView.setVisibility(View.VISIBLE);
            notificationView.setText("No results");
        }
    }
}
