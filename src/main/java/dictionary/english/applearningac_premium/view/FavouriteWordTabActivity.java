/*
 * Hosts a three-page tabbed screen with Dictionary, Culture and Thesaurus fragments, a
 * theme-coloured top bar, a right-side drawer and an ad. onCreate runs the setup in a fixed order.
 * Views are bound first, then the theme colour goes onto the bound top bar, then the drawer
 * fragment is wired. The pager then gets its adapter, the tab strip is attached to the pager, and
 * only after that are the tab text colours set. The selected tab's title is drawn in the theme
 * colour and the others in black, both at start-up and whenever the page changes.
 */
package dictionary.english.applearningac_premium.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.menu.MenuMoreAppDrawnerFragment;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseSupportActivity;

import java.util.ArrayList;
import java.util.List;

public class FavouriteWordTabActivity extends BaseSupportActivity implements View.OnClickListener {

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
     * These fragment references are public and assigned only inside setupViewPager, so they stay
     * null until onCreate has run it.
     */
    public WordFragment dictionaryFragment;
    public CultureFragment2 cultureFragment;
    public ThesaurusFragment thesaurusFragment;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;


    /**
     * Tab order comes from the order of the addFragment calls, not from creation order: index 0 is
     * Dictionary, 1 is Culture and 2 is Thesaurus, even though the thesaurus fragment is created
     * second.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        dictionaryFragment = new WordFragment();
        thesaurusFragment = new ThesaurusFragment();
        cultureFragment = new CultureFragment2();

        adapter.addFragment(dictionaryFragment, "Dictionary");
        adapter.addFragment(cultureFragment, "Culture");
        adapter.addFragment(thesaurusFragment, "Thesaurus");

        // With three pages, no page is ever more than two away from the current one, so a limit of
        // 3 keeps all three fragments alive while swiping instead of destroying and recreating
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

    }

    /**
     * Fragments and titles live in two parallel lists, and addFragment appends to both together,
     * so any position indexes a matching fragment and title and getCount equals the number of
     * added fragments. A position outside 0..count-1 throws from List.get.
     */
    class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private final List<android.support.v4.app.Fragment> fragmentList = new ArrayList<>();

        private final List<String> fragmentTitleList = new ArrayList<>();

        public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        public void addFragment(android.support.v4.app.Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragmentList.get(position);

        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }

    /**
     * Reads the theme colour string once and uses it for both the status bar and the top bar. The
     * string must be in a form Color.parseColor accepts, such as "#RRGGBB", or it throws
     * IllegalArgumentException. topBar must already be bound, which is why onCreate calls
     * bindViews first.
     */
    private void applyThemeColor() {
        String themeColor = AppPreferences.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor needs Lollipop or later and only takes effect when the window
            // draws system bar backgrounds and translucent status is off, hence both flag changes
            // and the version check.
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

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // Both buttons route to this activity's onClick, which tells them apart by view id.
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Must run after tabStrip.setViewPager, because the tab views looped over here sit in the
     * strip's first child, which is filled from the adapter's page titles. The casts assume that
     * child is a LinearLayout and each tab inside it is a TextView.
     */
    private void setupTabs() {
        final String selectColor = AppPreferences.getThemeColor(this);

        tabStrip.setIndicatorColor(Color.parseColor(selectColor));
        tabStrip.setIndicatorHeight(6);
        // This listener receives page selections whether the user swipes the pager or taps a tab.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LinearLayout tabsLayout = ((LinearLayout) tabStrip.getChildAt(0));


                for (int i = 0; i < tabsLayout.getChildCount(); i++) {
                    TextView tabView = (TextView) tabsLayout.getChildAt(i);

                    int color = Color.parseColor(selectColor);
                    // Only the selected index keeps the theme colour. For example, selecting
                    // position 2 leaves tab 2 themed and turns tabs 0 and 1 black.
                    if (i != position) {
                        color = getResources().getColor(R.color.colorBlack);
                    }

                    tabView.setTextColor(color);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // set text color

        LinearLayout tabsLayout = ((LinearLayout) tabStrip.getChildAt(0));

        // ViewPager does not report a selection for the page it starts on, so this loop applies
        // the listener's rule once by hand with position fixed at 0.
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tabView = (TextView) tabsLayout.getChildAt(i);

            int color = Color.parseColor(selectColor);
            if (i != 0) {
                color = getResources().getColor(R.color.colorBlack);
            }

            tabView.setTextColor(color);
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open right-hand drawer, so it only leaves the screen once the
        // drawer is shut. The drawer is looked up again by the same id that bindViews used.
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
            // The drawer opens from the right edge, the same gravity that onBackPressed checks.
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favourite_tab);

        bindViews();

        applyThemeColor();

        // The drawer fragment is declared in the layout, so it can be found once setContentView
        // has run. It is handed the drawer layout bound in bindViews.
        MenuMoreAppDrawnerFragment moreAppView=(MenuMoreAppDrawnerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        moreAppView.setupDrawer(R.id.fragment_navigation_drawer,drawerLayout,toolbar);

        // Tabs are set to share the strip's full width before the strip is attached to the pager
        // and builds them.
        tabStrip.setShouldExpand(true);
        setupViewPager(viewPager);
        tabStrip.setViewPager(viewPager);
        setupTabs();

        // show ad
        AdController adCon = new AdController(this);
        adCon.showAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);


    }

}
