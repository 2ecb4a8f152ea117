/*
 * Shows the words of one vocabulary category, passed in as a Suggestion, with live search
 * filtering and a "no results" notice. onCreate binds the views and starts VocabularyLoadTask. The
 * task shows the progress bar and asks TopicWordDao for the category's words. Then, on the UI
 * thread, it builds TopVocabularyAdapter from the shared items field, applies the current search
 * text as a filter and shows the list. Typing filters through the adapter once it exists, and
 * tapping a word opens TopVocabularyListDetailActivity with the word and its category.
 */
package dictionary.english.applearningac_premium.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.TopVocabularyAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.TopicWordDao;
import dictionary.english.applearningac_premium.model.Suggestion;
import dictionary.english.applearningac_premium.model.TopicWordEntry;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.util.ArrayList;

public class TopVocabularyListActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    RelativeLayout wrapper, content, topBar;
    ProgressBar progressBar;
    ImageView closeButton;
    TopicWordDao repository = null;
    RecyclerView recyclerView;
    TextView titleView,notificationView;
    EditText searchInput;
    Suggestion selectedType = null;
    TopVocabularyAdapter adapter = null;
    /**
     * Starts as an empty list so onPostExecute can check its size even when the repository never
     * reports success; onSuccess replaces it with the loaded list.
     */
    ArrayList<TopicWordEntry> items = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_vocabulary_list);
        initViews();
        applyStatusColor();

        repository = new TopicWordDao(this);
        // The caller must put a Suggestion under the "TYPE" extra; its text becomes the title and
        // it selects which words the repository loads.
        selectedType = (Suggestion) getIntent().getSerializableExtra("TYPE");
        titleView.setText(selectedType.getText());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        new VocabularyLoadTask().execute();
        AdController adController = new AdController(this);
        adController.showAd(getResources().getString(R.string.ads_1), wrapper, content);
    }

    private void initViews() {
        closeButton = findViewById(R.id.ivClose);
        wrapper = findViewById(R.id.rlWrapper);
        content = findViewById(R.id.rlContent);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerList);
        topBar = findViewById(R.id.rlTopBar);
        titleView = findViewById(R.id.tvTitle);
        searchInput = findViewById(R.id.etValueSearch);
        notificationView = findViewById(R.id.tvNotification);
        closeButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
    }

    private void applyStatusColor() {
        String color = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        topBar.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * TextWatcher requires these two methods; filtering happens only after the text has changed.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The adapter is assigned only in onPostExecute. Text typed before the load has finished is
     * applied there.
     */
    public void afterTextChanged(Editable s) {
        if (adapter != null) adapter.getFilter().filter(s);
    }

    @SuppressLint("StaticFieldLeak")
    public class VocabularyLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the list while loading, so the progress bar is the only thing shown until
            // onPostExecute.
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(final String... strings) {
            // Stores the result in the items field instead of returning it, and onPostExecute
            // reads that field after this method returns. A failure leaves items unchanged, so an
            // empty or failed load shows the notice.
            repository.listTopicWords(selectedType, new Callback<ArrayList<TopicWordEntry>>() {
                @Override
                public void onSuccess(ArrayList<TopicWordEntry> result) {
                    items = result;
                }

                @Override
                public void onFailure(ArrayList<TopicWordEntry> result) {

                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result shows the notice at once; the filter's onCountChanged callback may
            // hide it again.
            if (items.size()<=0){
                notificationView.setVisibility(View.VISIBLE);
            }
            adapter = new TopVocabularyAdapter(TopVocabularyListActivity.this, items, new TopVocabularyAdapter.TopVocabularyClickListener() {
                @Override
                public void onItemClicked(TopicWordEntry item, int position) {
                    Intent intent = new Intent(TopVocabularyListActivity.this, TopVocabularyListDetailActivity.class);
                    intent.putExtra("ITEM", item);
                    // The extra keys "ITEM" and "topVocabulary" are the ones
                    // TopVocabularyListDetailActivity reads back.
                    intent.putExtra("topVocabulary", selectedType);
                    startActivity(intent);
                }

                @Override
                public void onCountChanged(int count) {
                    // count is the number of rows left after filtering: zero swaps the list for
                    // the notice, and anything above zero does the reverse.
                    if (count > 0) {
                        notificationView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        notificationView.setVisibility(View.VISIBLE);
                    }
                }
            });
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Re-applies whatever the user typed while loading, so the list starts filtered; the
            // text is passed even when it is empty.
            adapter.getFilter().filter(searchInput.getText());
            // Ends the loading state; the visibility of the notice is left to the checks above.
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
