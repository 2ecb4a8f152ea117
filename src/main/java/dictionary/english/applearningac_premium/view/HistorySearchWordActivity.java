/*
 * Lists the words recently searched in the user's chosen language, with a right-side drawer and an
 * ad. onCreate binds the views, colours the bars and wires the drawer fragment. It then asks
 * WordRepository3 for the recent words of the language stored in AppPreferences. A non-empty
 * result fills a vertical list whose taps open WordDetailActivity; an empty one hides the list and
 * shows "No result" instead. Back closes the drawer first if it is open.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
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
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.menu.MenuMoreAppDrawnerFragment;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.util.ArrayList;

public class HistorySearchWordActivity extends BaseActivity implements View.OnClickListener {

    Toolbar toolbar;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    ProgressBar progressBar;
    RelativeLayout topBar;
    ImageView closeButton;
    TextView notificationText;
    public RecyclerView recyclerView;
    ImageView moreButton;
    DrawerLayout drawerLayout = null;
    ArrayList<Word> words = new ArrayList<>();
    /**
     * Created in onCreate, before the query that uses it.
     */
    WordRepository3 repository;
    WordListAdapter3 adapter;

    /**
     * Colours the status bar (Lollipop and later) and the top bar from the stored theme string.
     * The string must parse with Color.parseColor, or this throws.
     */
    private void applyThemeColor() {
        String themeColor = AppPreferences.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }

        topBar.setBackgroundColor(Color.parseColor(themeColor));
    }

    private void bindViews() {
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);

        // Both buttons share onClick, which tells them apart by view id.
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }


    /**
     * An open right-hand drawer absorbs the first Back press; only a press made with the drawer
     * shut leaves the screen.
     */
    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.ivMore) {
            // Opens from the right edge, the same side that onBackPressed checks and closes.
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history_search_word);

        bindViews();

        applyThemeColor();

        repository =  new WordRepository3(this);

        // The drawer fragment comes from the layout inflated above and is tied to the drawer
        // layout bound in bindViews.
        MenuMoreAppDrawnerFragment moreAppView=(MenuMoreAppDrawnerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        moreAppView.setupDrawer(R.id.fragment_navigation_drawer,drawerLayout,toolbar);

        // load recent search word

        String language = AppPreferences.getLanguage(this);

        // The stored language is passed along with the request, so the repository answers with the
        // recent words for that language.
        repository.loadRecentWords(language, new Callback<ArrayList<Word>>() {

            @Override
            public void onSuccess(final ArrayList<Word> items) {
                // Any positive count hides the notice and shows the list; a count of zero does the
                // reverse and sets the notice text to "No result".
                if (items.size() > 0) {
                    notificationText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // The layout manager is set inside the success branch, so the list only gets
                    // one when there is something to show.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(HistorySearchWordActivity.this);

                    recyclerView.setLayoutManager(layoutManager);

                    adapter = new WordListAdapter3(HistorySearchWordActivity.this, items, new WordListAdapter3.WordClickListener() {
                        @Override
                        public void onCountChanged(int count) {

                        }

                        @Override
                        public void onWordClicked(Word wordItem, int position) {
                            // The detail screen receives the whole result list under "objects",
                            // the tapped position under "index" and an empty "type", all in one
                            // Bundle sent as the extra "WORD". For example, tapping the third row
                            // sends index 2 together with the full list.
                            Intent intent = new Intent(HistorySearchWordActivity.this, WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("objects", items);
                            bundle.putInt("index", position);
                            bundle.putString("type", "");

                            intent.putExtra("WORD", bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onLikeClicked(Word wordItem, int position) {

                        }
                    });
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);


                } else {
                    notificationText.setVisibility(View.VISIBLE);
                    notificationText.setText("No result");
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ArrayList<Word> items) {

            }
        });

        // show ad
        AdController adCon = new AdController(this);
        // Ad setup is called once the repository call has returned, independent of its callback,
        // so it does not depend on the query's result.
        adCon.showAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);

    }

}
