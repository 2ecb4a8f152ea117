/*
 * Shows details of one word from a list handed over in the starting intent, inside a ViewPager
 * whose single tab hosts a WordDetailFragment, with close, previous and next controls in a top
 * bar. onCreate reads the list and start index, binds views, builds the pager, attaches the tab
 * strip and only then colors its tabs, and finally colors the bars from the theme preference.
 * Previous and next step the fragment's wordIndex, ask it to redraw, then grey out or enable the
 * buttons at the list ends. currentIndex over words sets the buttons at start; the fragment's
 * wordIndex over wordList sets them after each step.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseSupportActivity;

import java.util.ArrayList;
import java.util.List;

public class WordDetailTabActivity extends BaseSupportActivity implements View.OnClickListener{
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Pager adapter over two parallel lists: addFragment appends a page and its title together, so
     * the same index finds both, and getCount follows the fragment list.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private void setupPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Kept in a field because the previous and next handlers change its wordIndex and redraw
        // through it. After a recreation the pager shows the fragment the manager restored, so
        // that one is used.
        wordFragment = (WordDetailFragment) getSupportFragmentManager().findFragmentById(R.id.viewPager);
        if (wordFragment == null) wordFragment = new WordDetailFragment();
        adapter.addFragment(wordFragment, "Longman");
        // Keeps up to two pages on each side of the visible one alive; with the one tab added
        // here, that page is simply always kept.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
    }

    public RelativeLayout wrapperLayout;
    public RelativeLayout contentLayout;
    public RelativeLayout topBarLayout;
    public RelativeLayout prevLayout;
    public RelativeLayout nextLayout;

    public ImageView closeImage;
    public ImageView prevImage;
    public ImageView nextImage;


    TextView prevText;
    TextView nextText;


    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar detailToolbar;
    Word currentWord;

    public WordDetailFragment wordFragment;

    /**
     * List and start position read from the "WORD" intent bundle; updateNavButtons sets the
     * buttons from these before any step is taken.
     */
    public ArrayList<Word> words;
    public int currentIndex = 0;

    private void setupAppBar(){
        int width = ((WindowManager) getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        final float scale = getResources().getDisplayMetrics().density;
        // Fixes the app bar at 100 dp, converted to pixels with the screen density and truncated;
        // at density 2.625 that is 262 px.
        appBarLayout.getLayoutParams().height = (int)(scale * 100);

        // Tracks whether the app bar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // State held by this listener alone: the scroll range is read once, at the first
            // callback, with -1 meaning not read yet.
            boolean collapsed =false;
            int totalScrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffSet) {
                if(totalScrollRange == -1){
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }

                // The offset runs from 0 when expanded to minus the scroll range when collapsed,
                // so with a range of 150 an offset of -150 sums to 0 and marks the bar collapsed.
                if( (totalScrollRange+ verticalOffSet)==0 ){
                    collapsed=true;
                } else if(collapsed){
                    collapsed=false;
                }
            }
        });
    }

    /**
     * Must follow setContentView; it also routes close, previous and next taps to onClick, which
     * tells them apart by view id.
     */
    private void bindViews(){
        wrapperLayout = (RelativeLayout)findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout)findViewById(R.id.rlContent);
        viewPager =  (ViewPager) findViewById(R.id.viewPager);
        tabStrip =  findViewById(R.id.tabs);
        topBarLayout = (RelativeLayout)findViewById(R.id.rlTopBar);
        closeImage = (ImageView)findViewById(R.id.ivClose);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        detailToolbar = (Toolbar)findViewById(R.id.detail_toolbar);
        prevLayout = (RelativeLayout)findViewById(R.id.rlPrev);
        nextLayout = (RelativeLayout)findViewById(R.id.rlNext);

        prevImage = (ImageView)findViewById(R.id.ivPrev);
        prevText = (TextView)findViewById(R.id.tvPrev);

        nextImage = (ImageView)findViewById(R.id.ivNext);
        nextText = (TextView)findViewById(R.id.tvNext);


        closeImage.setOnClickListener(this);
        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
    }

    /**
     * The status bar is colored only on Lollipop and later, with system bar backgrounds enabled
     * and translucency cleared so the color shows; the top bar is colored on every version.
     */
    private void applyStatusBarColor() {
        String themeColor = AppPreferences.getThemeColor(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(themeColor));
    }

    /**
     * Walks the tab strip's first child, a LinearLayout holding one TextView per tab, so it must
     * run after setViewPager has created the tabs.
     */
    private void setupTabs() {
        String themeColor = AppPreferences.getThemeColor(this);
        tabStrip.setIndicatorColor(Color.parseColor(themeColor));
        tabStrip.setIndicatorHeight(6);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Recolors every tab on each page change: the selected one takes the theme color and
            // the rest black, e.g. with three tabs and page 1 selected, tabs 0 and 2 turn black.
            @Override
            public void onPageSelected(int position) {
                LinearLayout root = (LinearLayout) tabStrip.getChildAt(0);
                for (int j = 0; j < root.getChildCount(); j++) {
                   ((TextView) root.getChildAt(j)).setTextColor(j==position?Color.parseColor(themeColor):getResources().getColor(R.color.colorBlack));
                }
            }
        });
        LinearLayout root = (LinearLayout) tabStrip.getChildAt(0);
        for (int j = 0; j < root.getChildCount(); j++) {
            ((TextView) root.getChildAt(j)).setTextColor(j==0?Color.parseColor(themeColor):getResources().getColor(R.color.colorBlack));
        }
    }

    /**
     * In a list of 5, index 4 greys next and makes it unclickable while prev stays white and
     * active, and index 0 does the reverse; a one-item list disables both. An index outside the
     * list matches no branch and leaves the buttons as they were.
     */
    public void updateNavButtonsFromNav(){
        if(wordFragment.wordIndex==wordFragment.wordList.size()-1){
            nextText.setTextColor(Color.parseColor("#c9c7c7"));
            nextImage.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            nextLayout.setClickable(false);
        } else if (wordFragment.wordIndex < wordFragment.wordList.size()-1){
            nextText.setTextColor(Color.parseColor("#ffffff"));
            nextImage.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            nextLayout.setClickable(true);
        }
        if(wordFragment.wordIndex==0){
            prevText.setTextColor(Color.parseColor("#c9c7c7"));
            prevImage.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            prevLayout.setClickable(false);
        } else if(wordFragment.wordIndex>0){
            prevText.setTextColor(Color.parseColor("#ffffff"));
            prevImage.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            prevLayout.setClickable(true);
        }
    }

    /**
     * Same rules as updateNavButtonsFromNav, but over the activity's own currentIndex and words;
     * onCreate calls it once for the starting state.
     */
    public void updateNavButtons(){
        if(currentIndex==words.size()-1){
            nextText.setTextColor(Color.parseColor("#c9c7c7"));
            nextImage.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            nextLayout.setClickable(false);
        } else if (currentIndex<words.size()-1){
            nextText.setTextColor(Color.parseColor("#ffffff"));
            nextImage.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            nextLayout.setClickable(true);
        }
        if(currentIndex==0){
            prevText.setTextColor(Color.parseColor("#c9c7c7"));
            prevImage.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            prevLayout.setClickable(false);
        } else if(currentIndex>0){
            prevText.setTextColor(Color.parseColor("#ffffff"));
            prevImage.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            prevLayout.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Previous and next change the fragment's index first, then have it redraw, then recompute
        // the buttons from the new index; the update disables the button at the matching end of
        // the list, which stops further steps past it.
        switch(v.getId()){
            case R.id.ivClose:
                finish();
                break;
            case R.id.rlPrev:
                wordFragment.wordIndex--;
                wordFragment.showWord("","");
                updateNavButtonsFromNav();
            break;
            case R.id.rlNext:
                wordFragment.wordIndex++;
                wordFragment.showWord("","");
                updateNavButtonsFromNav();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_tab);

        bindViews();
        Intent callerIntent = getIntent();
        // The caller passes a bundle under "WORD" with the list as "objects" and the start
        // position as "index".
        Bundle extras = callerIntent.getBundleExtra("WORD");
        words = (ArrayList) extras.getSerializable("objects");
        currentIndex = extras.getInt("index");
        currentWord = words.get(currentIndex);

        tabStrip.setShouldExpand(true);

        // Order matters: the pager needs its adapter before the tab strip is attached, and
        // setupTabs needs the tabs the strip builds from it.
        setupPager(viewPager);
        tabStrip.setViewPager(viewPager);
        setupTabs();

        applyStatusBarColor();
        setupAppBar();
        updateNavButtons();
    }
}
