/*
 * Shows the words of one topic in a list and opens the word detail screen when a word is tapped.
 * The topic comes from the "TOPIC" extra and its words are loaded through WordRepository3. The
 * layout manager and adapter are set up only when a non-empty list arrives; an empty list shows a
 * notice instead. A right-hand drawer, set up through MenuMoreAppDrawnerFragment, opens from the
 * more button, and Back closes it first.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.WordListAdapter3;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.WordRepository3;
import dictionary.english.applearningac_premium.model.Topic;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.menu.MenuMoreAppDrawnerFragment;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.util.ArrayList;

public class TopicWordActivity extends BaseActivity implements View.OnClickListener {
    Toolbar toolbar;
    public RecyclerView recyclerView;
    RelativeLayout content, wrapper, topBar;
    ImageView closeButton, moreButton;
    ProgressBar progressBar;
    TextView notificationView, titleView;
    WordRepository3 repository;
    WordListAdapter3 adapter;
    DrawerLayout drawerLayout = null;
    ArrayList<Word> words = new ArrayList<>();
    /**
     * Set from the intent in onCreate; it must be non-null, because its name is read straight
     * away.
     */
    Topic topic = null;

    /**
     * Needs bindViews first, because topBar is assigned there; parseColor throws if the saved
     * theme colour cannot be parsed.
     */
    private void applyTheme() {
        String colorPrimary = AppPreferences.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorPrimary));
        }
        topBar.setBackgroundColor(Color.parseColor(colorPrimary));
    }

    private void bindViews() {
        wrapper = (RelativeLayout) this.findViewById(R.id.rlWrapper);
        content = (RelativeLayout) this.findViewById(R.id.rlContent);
        closeButton = (ImageView) this.findViewById(R.id.ivClose);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerList);
        notificationView = (TextView) this.findViewById(R.id.tvNotification);
        moreButton = (ImageView) this.findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        topBar = (RelativeLayout) this.findViewById(R.id.rlTopBar);
        titleView = (TextView) this.findViewById(R.id.tvTitle);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Back closes an open right-hand drawer instead of leaving; only when the drawer is shut does
     * it finish the screen as usual.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_word);
        bindViews();
        applyTheme();
        repository = new WordRepository3(this);
        // The drawer fragment is looked up in the inflated layout, so this must follow
        // setContentView; it is handed the DrawerLayout found in bindViews.
        MenuMoreAppDrawnerFragment mDrawerFragment = (MenuMoreAppDrawnerFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        mDrawerFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        // data from topic
        Intent intent = getIntent();
        // TopicActivity supplies the Topic under "TOPIC". A missing extra leaves topic null, and
        // getName then throws.
        topic = (Topic) intent.getSerializableExtra("TOPIC");
        titleView.setText("Topic " + topic.getName());

        // On failure nothing changes, and the views stay as the layout defines them.
        repository.loadTopicWords(topic, new Callback<ArrayList<Word>>() {
            @Override
            public void onFailure(ArrayList<Word> words) {

            }

            @Override
            public void onSuccess(final ArrayList<Word> words) {
                if (words.size() > 0) {
                    notificationView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The layout manager is set only on this path, so an empty result never
                    // attaches one.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(TopicWordActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new WordListAdapter3(TopicWordActivity.this, words, new WordListAdapter3.WordClickListener() {
                        @Override
                        public void onWordClicked(Word word, int index) {
                            Intent intent = new Intent(TopicWordActivity.this, WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("objects", words);
                            bundle.putInt("index", index);
                            bundle.putString("type", "");
                            intent.putExtra("WORD", bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onCountChanged(int count) {

                        }

                        @Override
                        public void onLikeClicked(Word word, int index) {

                        }
                    });
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                } else {
                    notificationView.setVisibility(View.VISIBLE);
                    notificationView.setText("No result");
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        AdController adController = new AdController(this);
        adController.showAd(getResources().getString(R.string.ads_1), wrapper, content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivMore:
                // Opens the same right-hand drawer that onBackPressed closes.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }
}
