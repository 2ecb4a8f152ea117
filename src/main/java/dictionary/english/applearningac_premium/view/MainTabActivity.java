/*
 * Hosts the main screen: a four-page ViewPager (Dictionary, Collocations, Culture, Thesaurus) with
 * a PagerSlidingTabStrip, a left navigation drawer, a search bar, and three boxes that store
 * search and home-list options in AppPreferences. onCreate binds the views, restores the box
 * selection, wires the drawer, builds the pager and then the tab strip, and shows an ad. onResume
 * reapplies the theme colour and the tab-strip visibility, so preference changes made while
 * another screen was open appear when this one returns. All clicks go through one onClick, which
 * writes preferences and calls into the page fragments held in this activity's fields.
 */
package dictionary.english.applearningac_premium.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.menu.MenuLeftDrawerFragment;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseSupportActivity;
import dictionary.english.applearningac_premium.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseSupportActivity implements View.OnClickListener {
    ImageView settingButton, boxType1Icon, boxType2Icon, boxType3Icon;
    TextView boxType1Label, boxType2Label, boxType3Label;
    Toolbar toolbar;
    EditText searchInput;
    DrawerLayout drawerLayout = null;
    /**
     * Set by the first back press and cleared two seconds later; a second press inside that window
     * exits.
     */
    boolean backPressedOnce = false;
    RelativeLayout wrapper, content, searchWrapper, boxType3Layout, boxType1Layout, boxType2Layout;
    ImageView menuButton, closeSearchButton;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * The four page fragments are kept as fields so onClick can reset their filters and toggle the
     * Dictionary page's homeLayout.
     */
    public HomeFragment dictionaryFragment;
    public CultureFragment cultureFragment;
    public ThesaurusFragment2 thesaurusFragment;
    public CollocationsFragment collocationsFragment;
    /**
     * Assigned in onCreate to the activity being created and not cleared anywhere in this class.
     */
    public static MainTabActivity instance;

    private void initViews() {
        wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        content = (RelativeLayout) findViewById(R.id.rlContent);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        closeSearchButton = (ImageView) findViewById(R.id.ivCloseEditSearch);
        settingButton = (ImageView) findViewById(R.id.ivSetting);

        searchWrapper = (RelativeLayout) findViewById(R.id.rlWrapSearch);
        searchInput = (EditText) findViewById(R.id.etValueSearch);
        KeyboardUtils.hideKeyboard(this, searchInput);

        boxType1Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType1);
        boxType2Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType2);
        boxType3Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType3);

        boxType1Label = (TextView) findViewById(R.id.tvBoxType1);
        boxType2Label = (TextView) findViewById(R.id.tvBoxType2);
        boxType1Icon = (ImageView) findViewById(R.id.ivBoxType1);
        boxType2Icon = (ImageView) findViewById(R.id.ivBoxType2);
        boxType3Icon = (ImageView) findViewById(R.id.ivBoxType3);
        boxType3Label = (TextView) findViewById(R.id.tvBoxType3);

        menuButton = (ImageView) findViewById(R.id.ivMenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        menuButton.setOnClickListener(this);
        closeSearchButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        boxType1Layout.setOnClickListener(this);
        boxType2Layout.setOnClickListener(this);
        boxType3Layout.setOnClickListener(this);
    }

    /**
     * Selects the icon that matches the stored start status, "start" or "contain", and deselects
     * the other one. Any other stored value leaves both icons unchanged. The third box is not
     * touched here.
     */
    private void updateBoxTypeSelection() {
        String status = AppPreferences.getStartStatus(this);

        if (status.equalsIgnoreCase("start")) {
            boxType1Icon.setSelected(true);
            boxType2Icon.setSelected(false);
            boxType1Label.setTextColor(Color.parseColor("#ffffff"));
            boxType2Label.setTextColor(Color.parseColor("#ffffff"));
        } else if (status.equalsIgnoreCase("contain")) {
            boxType2Icon.setSelected(true);
            boxType1Icon.setSelected(false);
            boxType2Label.setTextColor(Color.parseColor("#ffffff"));
            boxType1Label.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Colours the selected tab title with the theme colour and every other title black. It assumes
     * the strip's first child is a LinearLayout holding one TextView per tab, which the strip
     * builds in setViewPager, so this must run after tabStrip.setViewPager. onCreate and onResume
     * both call it, and each call registers a new page listener that captures the colour current
     * at that moment.
     */
    private void setupTabStrip() {
        final String color = AppPreferences.getThemeColor(this);
        tabStrip.setIndicatorColor(Color.parseColor(color));
        // The value is in pixels, so the line looks thinner on denser screens.
        tabStrip.setIndicatorHeight(6);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Index 0 is the row that holds the tab title views, one for each page.
                LinearLayout layout = (LinearLayout) tabStrip.getChildAt(0);
                for (int i = 0; i < layout.getChildCount(); i++) {
                    TextView view = (TextView) layout.getChildAt(i);
                    if (i == position) {
                        view.setTextColor(Color.parseColor(color));
                    } else {
                        view.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                }
                // The third box toggles the Dictionary page's home list, so it is shown only while
                // page 0 is selected.
                if (position == 0) {
                    boxType3Layout.setVisibility(View.VISIBLE);
                } else {
                    boxType3Layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Colours the titles as though page 0 is selected, without waiting for a page change to
        // fire onPageSelected.
        LinearLayout layout = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView view = (TextView) layout.getChildAt(i);
            if (i == 0) {
                view.setTextColor(Color.parseColor(color));
            } else {
                view.setTextColor(getResources().getColor(R.color.colorBlack));
            }
        }
    }

    /**
     * The order of the addFragment calls sets the page positions: Dictionary 0, Collocations 1,
     * Culture 2, Thesaurus 3. The position 0 check in onPageSelected depends on Dictionary being
     * added first.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        dictionaryFragment = new HomeFragment();
        collocationsFragment = new CollocationsFragment();
        thesaurusFragment = new ThesaurusFragment2();
        cultureFragment = new CultureFragment();
        adapter.addFragment(dictionaryFragment, "Dictionary");
        adapter.addFragment(collocationsFragment, "Collocations");
        adapter.addFragment(cultureFragment, "Culture");
        adapter.addFragment(thesaurusFragment, "Thesaurus");
        // With four pages, a limit of 3 on each side keeps every page's fragment alive once it is
        // created, whichever page is on screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise the first press only sets backPressedOnce
        // and shows the exit toast, and only a second press within 2000 ms runs the default back
        // handling.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                backPressedOnce = true;
                Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
                // A Handler created on the UI thread runs the reset on that same thread, so the
                // flag needs no synchronisation.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2 * 1000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ivMenu == id) {
            drawerLayout.openDrawer(Gravity.LEFT);
            KeyboardUtils.hideKeyboard(this, searchInput);
        } else if (id == R.id.ivCloseEditSearch) {
            // Clearing the search text also resets the filters on the Dictionary, Culture and
            // Thesaurus pages.
            searchInput.setText("");
            dictionaryFragment.refreshFilter();
            cultureFragment.resetFilter();
            thesaurusFragment.clearFilter();
        } else if (R.id.rlBoxTypeType1 == id) {
            // Boxes 1 and 2 choose between two values of one stored start status, and
            // updateBoxTypeSelection redraws both icons straight away.
            AppPreferences.setStartStatus(this, "start");
            updateBoxTypeSelection();
        } else if (R.id.rlBoxTypeType2 == id) {
            AppPreferences.setStartStatus(this, "contain");
            updateBoxTypeSelection();
        } else if (R.id.rlBoxTypeType3 == id) {
            // toggle the home list between top words and word of the day
            if (boxType3Icon.isSelected()) {
                // The icon's selected state records the current mode: selected means "wordday",
                // with the Dictionary page's homeLayout shown, and unselected means "topword",
                // with it hidden.
                AppPreferences.setHomeType(this, "topword");
                boxType3Icon.setSelected(false);
                dictionaryFragment.homeLayout.setVisibility(View.GONE);
            } else {
                AppPreferences.setHomeType(this, "wordday");
                boxType3Icon.setSelected(true);
                dictionaryFragment.homeLayout.setVisibility(View.VISIBLE);
            }
        } else if (R.id.ivSetting == id) {
            // open setting
            Intent intent = new Intent(MainTabActivity.this, SettingActivity.class);
            startActivityForResult(intent, 4567);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        AppPreferences.setDatabaseReady(this, true);
        // Set before any view setup, so the instance is visible to other code as soon as onCreate
        // starts.
        instance = this;

        initViews();
        updateBoxTypeSelection();

        ((MenuLeftDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer)).setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        // set tab header
        if (AppPreferences.isTabEnabled(this)) {
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            tabStrip.setVisibility(View.GONE);
        }

        tabStrip.setShouldExpand(false);
        // Order matters here: the adapter must be on the pager before setViewPager builds the tabs
        // from it, and setupTabStrip needs the tab views that setViewPager creates.
        setupViewPager(viewPager);
        tabStrip.setViewPager(viewPager);
        setupTabStrip();

        AdController adController = new AdController(this);
        adController.showAd(getResources().getString(R.string.ads_1), wrapper, content);
    }

    /**
     * Runs on every return to the screen, so the theme colour, tab colours and tab-strip
     * visibility track the current preferences.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onResume() {
        super.onResume();
        String color = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        searchWrapper.setBackgroundColor(Color.parseColor(color));
        setupTabStrip();
        // set tab header
        if (AppPreferences.isTabEnabled(this)) {
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            tabStrip.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps two parallel lists that addFragment fills together, so index i gives both the page
     * fragment and its title. Pages must be added before the adapter is set on the pager, because
     * getCount reads the list size.
     */
    class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupViewPager instead of creating a new fragment.
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}
