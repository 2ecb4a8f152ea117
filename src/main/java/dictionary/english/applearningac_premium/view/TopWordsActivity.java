/*
 * Shows a paged list of the top spoken or written words, chosen by the "TYPE" extra, with a search
 * box that switches the same list to search results. onCreate loads page 1 through WordListDao and
 * passes it to StatisticsPresenter, which leads back to showGroups, where the adapter is built and
 * attached. A load listener appends further pages when the list reaches its end, but only while
 * the search box is empty. Each change in the search box reloads from page 1: in "search" mode for
 * non-empty text, and in "top" mode for empty text. The callbacks share the fields words, adapter
 * and page, which hold the state of the most recent load.
 */
package dictionary.english.applearningac_premium.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.WordListAdapter2;
import dictionary.english.applearningac_premium.audio.Listener;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.WordListDao;
import dictionary.english.applearningac_premium.model.ItemSet;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.presenter.StatisticsPresenter;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.util.ArrayList;

public class TopWordsActivity extends BaseActivity implements TextWatcher, View.OnClickListener, GroupListView {
    RelativeLayout wrapper, content, searchWrapper, searchBox, resultLayout;
    TextView titleView, notificationView, wordTitleView;
    ImageView closeButton, dictButton, clearSearchButton;
    EditText searchInput;
    RecyclerView recyclerView;
    WordListDao wordRepository = null;
    StatisticsPresenter resultsPresenter = null;
    WordListAdapter2 adapter = null;
    /**
     * Rows of the most recent load; the paging callbacks append to and remove from this list by
     * index, and notify the current adapter of each change.
     */
    ArrayList<ItemSet> words = new ArrayList<>();
    /**
     * Next page to request in top mode; reset to 1 on each search-box change and raised by one
     * each time the list reaches its end while the box is empty.
     */
    int page = 1;
    /**
     * Value of the "TYPE" extra: "S" selects spoken words and any other value written words. It
     * must not be null, because updateTitle and afterTextChanged call equals on it.
     */
    String wordType;

    /**
     * Must run after setContentView, since each lookup reads the inflated layout; registering this
     * activity as text watcher and click handler is what makes afterTextChanged and onClick fire.
     */
    void bindViews() {
        searchWrapper = (RelativeLayout) this.findViewById(R.id.rlWrapSearch);
        wrapper = (RelativeLayout) this.findViewById(R.id.rlWrapper);
        content = (RelativeLayout) this.findViewById(R.id.rlContent);
        closeButton = (ImageView) this.findViewById(R.id.ivClose);
        titleView = (TextView) this.findViewById(R.id.tvTopTitle);
        dictButton = (ImageView) this.findViewById(R.id.ivDict);
        searchInput = (EditText) this.findViewById(R.id.etValueSearch);
        searchBox = (RelativeLayout) this.findViewById(R.id.rlBoxSearch);
        resultLayout = (RelativeLayout) this.findViewById(R.id.rlResult);
        notificationView = (TextView) this.findViewById(R.id.tvNotification);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerList);
        wordTitleView = (TextView) this.findViewById(R.id.tvTitleWord);
        clearSearchButton = (ImageView) this.findViewById(R.id.ivCloseEditSearch);

        searchInput.addTextChangedListener(this);
        closeButton.setOnClickListener(this);
        dictButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
    }

    /**
     * Needs bindViews first, because searchWrapper is assigned there. The status bar is coloured
     * only on Lollipop and later; Color.parseColor throws IllegalArgumentException if the saved
     * theme colour cannot be parsed.
     */
    void applyTheme() {
        String colorPrimary = AppPreferences.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorPrimary));
        }
        searchWrapper.setBackgroundColor(Color.parseColor(colorPrimary));
    }

    /**
     * The heading text matches the one afterTextChanged sets for an empty box, so clearing a
     * search brings back the same heading as on first load.
     */
    void updateTitle() {
        applyTheme();
        if (wordType.equals("S")) {
            titleView.setText(getResources().getString(R.string.item_menu_topword));
            wordTitleView.setText("Top 1000 spoken words");
        } else {
            titleView.setText(getResources().getString(R.string.item_menu_topwordw));
            wordTitleView.setText("Top 1000 written words");
        }
    }

    /**
     * Builds a new adapter for every non-empty result. The load-more listener stays with the first
     * adapter, whose scroll listener remains on the RecyclerView and keeps paging the list shown.
     * Results arrive from the presenter's showGroups.
     */
    @Override
    public void showGroups(ArrayList<ItemSet> groups) {
        // An empty result hides the whole result layout but leaves the previous adapter attached
        // to the RecyclerView.
        if (groups.size() > 0) {
            words = groups;
            resultLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            notificationView.setVisibility(View.GONE);
            adapter = new WordListAdapter2(this, words, wordType, recyclerView, new WordListAdapter2.ItemListener() {
                @Override
                public void onCountChanged(int count) {
                    // Called by the adapter with its row count, for example after filtering. Zero
                    // hides the list and shows the no_result string; any other count shows the
                    // list again.
                    if (count == 0) {
                        recyclerView.setVisibility(View.GONE);
                        notificationView.setGravity(Gravity.CENTER_HORIZONTAL);
                        notificationView.setText(getResources().getString(R.string.no_result));
                        notificationView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        notificationView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onItemClicked(final ItemSet itemSet, int position) {
                    // Only the word's id is passed on, and the full Word is fetched again before
                    // the detail screen opens. On error nothing happens.
                    wordRepository.getWord(itemSet.getId(), new Callback<Word>() {
                        @Override
                        public void onFailure(Word word) {
                        }

                        @Override
                        public void onSuccess(Word word) {
                            ArrayList<Word> objects = new ArrayList<>();
                            objects.add(word);
                            Intent intent = new Intent(TopWordsActivity.this, WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("objects", objects);
                            bundle.putInt("index", 0);
                            bundle.putString("type", "");
                            intent.putExtra("WORD", bundle);
                            startActivity(intent);
                        }
                    });
                }
            });
            // Attaching the new adapter replaces the previous one, so rows appended to the earlier
            // list are no longer shown.
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } else {
            resultLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            notificationView.setVisibility(View.VISIBLE);
            notificationView.setText("No results");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_top_wods);
        // Read before bindViews and updateTitle, because updateTitle depends on wordType.
        wordType = getIntent().getStringExtra("TYPE");
        bindViews();

        wordRepository = new WordListDao(this);
        resultsPresenter = new StatisticsPresenter(this, this);

        updateTitle();

        // The layout manager is set once here, before any adapter exists; later adapters reuse it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The first page loads with an empty query in "top" mode. The adapter must exist before
        // setLoadListener below, so this only works if the callback runs synchronously and
        // returns a non-empty list.
        wordRepository.loadWordList("", "top", wordType, page, new Callback<ArrayList<ItemSet>>() {
            @Override
            public void onFailure(ArrayList<ItemSet> list) {
            }

            @Override
            public void onSuccess(ArrayList<ItemSet> list) {
                words = list;
                resultsPresenter.showGroups(list);
            }
        });

        adapter.setLoadListener(new Listener() {
            // The adapter whose scroll listener calls this, also after a search replaces adapter.
            final WordListAdapter2 loader = adapter;

            @Override
            public void onCompleted() {
                // Paging runs only in top mode. While search text is present the trigger is only
                // reset, so scrolling through search results never requests another page.
                if (searchInput.getText().length() <= 0) {
                    page++;
                    // placeholder entry until the next page arrives
                    words.add(null);
                    // With 50 rows, the null goes to index 50 and notifyItemInserted(50) shows it
                    // as the new last row.
                    adapter.notifyItemInserted(words.size() - 1);
                    wordRepository.loadWordList("", "top", wordType, page, new Callback<ArrayList<ItemSet>>() {
                        @Override
                        public void onFailure(ArrayList<ItemSet> list) {
                        }

                        @Override
                        public void onSuccess(ArrayList<ItemSet> list) {
                            // The placeholder is removed first, then the new page, if any, is
                            // added.
                            words.remove(words.size() - 1);
                            // After the removal, words.size() equals the placeholder's old index,
                            // for example 50 in the case above, so the removal is reported at the
                            // right position.
                            adapter.notifyItemRemoved(words.size());
                            // An empty page adds nothing, but the trigger is still reset, so the
                            // next time the list reaches its end the following page number is
                            // requested.
                            if (list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    words.add(list.get(i));
                                }
                                adapter.notifyDataSetChanged();
                            }
                            loader.resetLoadTrigger();
                        }
                    });
                } else {
                    loader.resetLoadTrigger();
                }
            }
        });
        AdController adController = new AdController(this);
        adController.showAd(getResources().getString(R.string.ads_1), wrapper, content);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each change of the text starts a fresh load from page 1. Apostrophes are stripped before
        // the query reaches the DAO, so typing "don't" searches for "dont".
        if (s.length() > 0) {
            page = 1;
            clearSearchButton.setVisibility(View.VISIBLE);
            wordTitleView.setText("Results");
            wordRepository.loadWordList(s.toString().replace("'", ""), "search", wordType, page, new Callback<ArrayList<ItemSet>>() {
                @Override
                public void onFailure(ArrayList<ItemSet> list) {
                }

                @Override
                public void onSuccess(ArrayList<ItemSet> list) {
                    words = list;
                    resultsPresenter.showGroups(list);
                }
            });
        } else {
            // Emptying the box, whether by hand or with clearSearchButton, hides the clear button
            // and reloads the top list from page 1.
            page = 1;
            clearSearchButton.setVisibility(View.GONE);
            if (wordType.equals("S")) {
                wordTitleView.setText("Top 1000 spoken words");
            } else {
                wordTitleView.setText("Top 1000 written words");
            }
            wordRepository.loadWordList("", "top", wordType, page, new Callback<ArrayList<ItemSet>>() {
                @Override
                public void onFailure(ArrayList<ItemSet> list) {
                }

                @Override
                public void onSuccess(ArrayList<ItemSet> list) {
                    words = list;
                    resultsPresenter.showGroups(list);
                }
            });
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivDict:
                Intent intent = new Intent(this, DictionaryUsActivity.class);
                startActivity(intent);
                break;
            // Setting empty text runs afterTextChanged, which reloads the top list; the adapter's
            // filter is then cleared as well.
            case R.id.ivCloseEditSearch:
                searchInput.setText("");
                adapter.getFilter().filter("");
                break;
        }
    }
}
