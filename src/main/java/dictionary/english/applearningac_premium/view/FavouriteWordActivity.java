/*
 * Shows the user's favourite words for the current language setting, loaded through
 * WordRepository3.loadFavourites with a callback. A non-empty result fills the RecyclerView, and
 * tapping a word opens WordDetailActivity with the whole list and the tapped index. An empty
 * result shows "No result" instead. A drawer on the right side, hosting
 * MenuMoreAppDrawnerFragment, opens from the more icon, and Back closes it before leaving the
 * screen. An ad is placed last through AdController into the wrapper and content layouts.
 */
package dictionary.english.applearningac_premium.view;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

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
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.data.WordRepository3;
import dictionary.english.applearningac_premium.menu.MenuMoreAppDrawnerFragment;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.util.ArrayList;

public class FavouriteWordActivity extends BaseActivity implements View.OnClickListener {
    ImageView closeIcon, moreIcon;
    ProgressBar progressBar;
    public RecyclerView recyclerView;
    TextView notificationText;
    Toolbar toolbar;
    DrawerLayout drawerLayout = null;
    RelativeLayout topBarLayout, contentLayout, wrapperLayout;

    WordListAdapter3 favouriteAdapter;
    WordRepository3 favouriteRepository;
    ArrayList<Word> favouriteWords = new ArrayList<>();


    /**
     * On API 21 and above, this colors the status bar as well as the top bar, clearing the
     * translucent flag so that setStatusBarColor takes effect.
     */
    private void applyThemeColor(){
        String colorStr = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorStr));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(colorStr));
    }

    /**
     * Must run after setContentView; the drawer setup and applyThemeColor use the views found
     * here.
     */
    private void initViews(){
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        moreIcon = (ImageView) findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
    }

    /**
     * If the right-hand drawer is open, Back closes it; otherwise Back leaves the activity as
     * usual.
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivMore:
                // DrawerLayout throws IllegalArgumentException if the layout has no drawer with
                // right gravity.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_word);

        initViews();
        applyThemeColor();

        favouriteRepository = new WordRepository3(this);

        // The layout must declare the fragment under this id; findFragmentById otherwise returns
        // null and setupDrawer throws a NullPointerException.
        MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        // The stored language, which defaults to "english-longman", decides which favourites are
        // loaded.
        String language = AppPreferences.getLanguage(FavouriteWordActivity.this);
        favouriteRepository.loadFavourites(language, new Callback() {
            @Override
            public void onSuccess(Object object) {
                showFavourites((ArrayList<Word>) object);
            }

            @Override
            public void onFailure(Object object) {
                handleFailure((ArrayList<Word>) object);
            }

            // A null list would throw at size(). An empty list takes the else branch and shows the
            // notification text.
            private void showFavourites(final ArrayList<Word> favourites){
                if (favourites.size() > 0){
                    notificationText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(FavouriteWordActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    favouriteAdapter = new WordListAdapter3(FavouriteWordActivity.this, favourites,
                            new WordListAdapter3.WordClickListener() {

                        @Override
                        public void onWordClicked(Word word, int position) {
                            // Sends the full favourites list as "objects", the tapped position as
                            // "index" and an empty "type", all wrapped in a bundle under "WORD".
                            // For example, tapping the third row sends index 2 along with the
                            // whole list.
                            Intent intent = new Intent(FavouriteWordActivity.this, WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("objects", favourites);
                            bundle.putInt("index", position);
                            bundle.putString("type", "");
                            intent.putExtra("WORD", bundle);
                            startActivity(intent);
                        }

                        // Like clicks and count changes are ignored on this screen.
                        @Override
                        public void onLikeClicked(Word word, int position) {

                        }

                        @Override
                        public void onCountChanged(int count) {

                        }
                    });

                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(favouriteAdapter);
                } else {
                    // With no favourites, only the notification text is shown.
                    notificationText.setVisibility(View.VISIBLE);
                    notificationText.setText("No result");
                    recyclerView.setVisibility(View.GONE);
                }
            }

            // Failure is ignored, so the views keep the visibility they had from the layout.
            private void handleFailure(ArrayList<Word> words){
            }
        });

        // The ad unit id comes from the ads_1 string resource; the wrapper and content layouts are
        // passed so that AdController can place the ad around the content.
        AdController adController = new AdController(this);
        adController.showAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
    }
}
