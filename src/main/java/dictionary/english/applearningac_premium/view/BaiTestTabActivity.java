/*
 * Shows the tests of one TestCategory as swipeable tabs. onCreate reads the category from the
 * launching intent, sets the title, asks TestRepository for its sub-categories through a callback,
 * then builds a TabPagerAdapter over the categories list and links it to the tab strip. setupTabs
 * runs last because it recolors tab views that exist only after setViewPager. The selected tab's
 * text uses the theme color and all other tabs are black.
 */
package dictionary.english.applearningac_premium.view;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.TabPagerAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.TestRepository;
import dictionary.english.applearningac_premium.model.TestCategory;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.util.ArrayList;

public class BaiTestTabActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    TabPagerAdapter pagerAdapter;
    ImageView closeIcon;
    RelativeLayout wrapperLayout, contentLayout, topBarLayout;
    TextView titleText;

    TestRepository testLoader;
    TestCategory category = null;
    /**
     * Starts as an empty list; onSuccess replaces the reference rather than filling the existing
     * list.
     */
    ArrayList<TestCategory> categories = new ArrayList<>();



    /**
     * Must run after setContentView, because findViewById searches the inflated layout;
     * applyThemeColor relies on the topBarLayout found here.
     */
    private void initViews(){
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        titleText = (TextView) findViewById(R.id.tvTitle);
        closeIcon.setOnClickListener(this);
    }

    /**
     * On API 21 and above, the window is told to draw the system bar background and the
     * translucent flag is cleared, so that setStatusBarColor takes effect. The top bar is colored
     * on every API level.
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
     * Expects the strip's first child to be a LinearLayout holding one TextView per tab, which
     * setViewPager creates.
     */
    private void setupTabs(){
        final String colorStr = AppPreferences.getThemeColor(this);
        tabStrip.setIndicatorColor(Color.parseColor(colorStr));

        // The astuetz strip takes this height in pixels.
        tabStrip.setIndicatorHeight(6);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolors every tab on each selection. For example, with three tabs, selecting
                // position 1 paints tab 1 in the theme color and tabs 0 and 2 black.
                LinearLayout layout = (LinearLayout) tabStrip.getChildAt(0);
                for(int i=0; i<layout.getChildCount();i++){
                    TextView item = (TextView) layout.getChildAt(i);
                    if (i == position)
                        item.setTextColor(Color.parseColor(colorStr));
                    else
                        item.setTextColor(getResources().getColor(R.color.colorBlack));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener reacts only to later page changes, so this first pass marks tab 0, the
        // initial page, as selected.
        LinearLayout layout = (LinearLayout) tabStrip.getChildAt(0);
        for(int i=0; i<layout.getChildCount();i++){
            TextView item = (TextView) layout.getChildAt(i);
            if (i == 0)
                item.setTextColor(Color.parseColor(colorStr));
            else
                item.setTextColor(getResources().getColor(R.color.colorBlack));
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.ivClose == v.getId())
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bai_test_tab);

        initViews();
        applyThemeColor();

        // The intent must carry a bundle "TEST_CATEGORY" holding a Serializable "CATEGORY".
        // Without it, getBundleExtra returns null and the next line throws a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("TEST_CATEGORY");
        this.category = (TestCategory) bundle.getSerializable("CATEGORY");

        titleText.setText(this.category.getName());
        testLoader = new TestRepository(this);

        // The tabs show the loaded categories only if onSuccess has replaced the field before
        // loadCategories returns, because the adapter below is built from the list the field holds
        // at that point.
        testLoader.loadCategories(this.category, new Callback() {
            @Override
            public void onSuccess(Object object) {
                setCategories((ArrayList<TestCategory>) object);
            }

            @Override
            public void onFailure(Object object) {
                handleFailure((ArrayList<TestCategory>) object);
            }

            private void setCategories(ArrayList<TestCategory> categories){
                BaiTestTabActivity.this.categories = categories;
            }

            // Failure is ignored, so categories keeps whatever list it already held.
            private void handleFailure(ArrayList<TestCategory> categories){
            }
        });

        pagerAdapter = new TabPagerAdapter(BaiTestTabActivity.this, categories, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the category count, so every page stays alive once it has
        // been created. ViewPager raises values below 1 to 1.
        viewPager.setOffscreenPageLimit(categories.size());
        // Tabs take the width of their text instead of being stretched to fill the strip.
        tabStrip.setShouldExpand(false);
        tabStrip.setViewPager(viewPager);

        setupTabs();
    }
}
