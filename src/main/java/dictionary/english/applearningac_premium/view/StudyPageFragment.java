/*
 * Shows one category's study pages: a slide-out left menu lists sections of page items, and the
 * chosen page's HTML fills a WebView. onCreate reads the page number and category from the
 * arguments. onCreateView then binds the views, reads the ad settings once and starts loading
 * categories, whose callback builds the menu adapter and opens the first category's first page.
 * Picking a menu item sets currentPage, reloads the WebView, toggles the menu and records an ad
 * hit that may request a fullscreen ad. Taps on the wrapper or content area close the menu if it
 * is open.
 */
package dictionary.english.applearningac_premium.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.ads.AdManager;
import dictionary.english.applearningac_premium.recipe.CategorySection;
import dictionary.english.applearningac_premium.recipe.PageListAdapter;
import dictionary.english.applearningac_premium.data.AdRepository;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.TestRepository;
import dictionary.english.applearningac_premium.model.Bounds;
import dictionary.english.applearningac_premium.model.PageItem;
import dictionary.english.applearningac_premium.model.Score;
import dictionary.english.applearningac_premium.model.TestCategory;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AnimationHelper;

import java.util.ArrayList;

public class StudyPageFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    RelativeLayout wrapperLayout, contentLayout;
    RelativeLayout leftWrapLayout, leftMenuLayout;
    WebView menuWebView, webView;
    ImageView menuArrow;
    WebSettings webSettings;
    private int pageIndex;
    private TestCategory category;
    private PageListAdapter categoryAdapter;

    View rootView;
    TestRepository testRepository;
    RecyclerView categoryList;

    /**
     * Packs the page number and category into the arguments bundle under the two keys onCreate
     * reads back, so the values also return when the system recreates the fragment from its
     * arguments.
     */
    public static StudyPageFragment newInstance(int page, TestCategory category) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        args.putSerializable("TEST_CATEGORY", category);
        StudyPageFragment fragment = new StudyPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ad helpers are all built in onCreateView. adSettings is read there once, and
     * showFullscreenAd later checks that snapshot rather than a fresh value.
     */
    AdManager adManager = null;
    Bounds adSettings = null;
    AdRepository adRepository = null;
    AnimationHelper animator = new AnimationHelper();

    /**
     * Page shown in the WebView and read by loadPageHtml. It is set to the first category's first
     * unit on load and to the item picked on each menu click.
     */
    PageItem currentPage = null;
    int currentIndex = 0;
    /**
     * bindViews must run first: the category callback writes to categoryList and webView, and the
     * banner call needs wrapperLayout and contentLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_page, container, false);

        bindViews();

        adManager = new AdManager(getActivity());
        adRepository = new AdRepository(getActivity());
        adSettings = adRepository.getAds();

        testRepository = new TestRepository(getActivity());
        loadCategories();

        new AdController(getActivity()).showAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);

        return rootView;
    }

    /**
     * Records a hit with "post". Only when that hit succeeds and the status read at view creation
     * equals 1 does it request an interstitial. Its load, close and failure callbacks do nothing,
     * and a failed hit is ignored.
     */
    private void showFullscreenAd() {
        adRepository.recordHit("post", new Callback<Score>() {
            @Override
            public void onSuccess(Score data) {
                if (adSettings.getStatus() == 1) {
                    adManager.loadInterstitial(getResources().getString(R.string.ads_fullsreen_1),
                            new AdManager.AdCallback() {
                        @Override
                        public void onLoaded() {
                        }

                        @Override
                        public void onClosed() {
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                }
            }

            @Override
            public void onFailure(Score data) {

            }
        });
    }

    private void loadPageHtml() {
        String content = currentPage.getContent();
        webView.getSettings().setAllowFileAccess(true);
        // jQuery loads in the head before the jQuery UI and chosen scripts, which need it first.
        // init_t.js sits at the end of body, so it runs once the inserted content already exists
        // inside the activity_area div.
        webView.loadDataWithBaseURL("file:///android_asset/study",
                "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"study/css/reset.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"study/css/chosen.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"study/css/ldo.activity-center.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"study/css/ldo.activity.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"study/css/style.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "<script type=\"text/javascript\">\n" +
                "        _title_short = 'ldoce6';\n" +
                "    </script>\n" +
                "    <script type=\"text/javascript\">\n" +
                "        _title_short = 'ldoce6';\n" +
                "        _popup_title_short = 'ldoce6';\n" +
                "    </script><script src=\"file:///android_asset/study/js/jquery.min.js\"></script>" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/chosen.jquery.js\"></script>\n" +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/study/js/jquery-ui-1.10.3.custom.min.js\"></script>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/jquery.ui.touch-punch.min.js\"></script>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/udo.dblclk.js\"></script>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/ldo.activity.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  id=\"container\"><div id=\"content-container\">\n" +
                "            <div id=\"content_shadow_left\">\n" +
                "                <div id=\"content_shadow_right\">\n" +
                "                    <div id=\"content\">\n" +
                "                        <div id=\"inner-content\">\n" +
                "                           \n" +
                "                            <div id=\"subview_container\">\n" +
                "\n" +
                "                                <script type=\"text/javascript\">\n" +
                "                                    _menu_id = 'study_centre';\n" +
                "                                </script>\n" +
                "\n" +
                "                                <div id=\"dict_content\">\n" +
                "                              \n" +
                "                                    <div id=\"activityengine_container\">\n" +
                "                                        <div id=\"activity_container\">\n" +
                "                                            <div id=\"activity_area\">" +
                                                                content +
                "</div>\n" +
                "                                        </div>\n" +
                "                                    </div>\n" +
                "                                </div>\n" +
                "                            </div>\n" +
                "                        </div>\n" +
                "                    </div>\n" +
                "                </div>\n" +
                "            </div>\n" +
                "        </div></div>\n" +
                "    \n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/init_t.js\"></script>\n" +
                "</body>\n" +
                "</html>",
                "text/html", "utf-8", null);
    }

    /**
     * Runs before onCreateView, so category is set by the time loadCategories passes it to the
     * repository. A fragment made without newInstance has no arguments and this read fails, and
     * the key strings must match the ones written there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            pageIndex = getArguments().getInt("ARG_PAGE");
            category = (TestCategory) getArguments().getSerializable("TEST_CATEGORY");
        }
    }

    /**
     * Uses the wrapper's visibility as the open flag, with GONE meaning closed. Opening shows the
     * wrapper and slides both wrapper and menu in. Closing hides only the wrapper with a
     * slide-out. The arrow image swaps between arr_pre and arr_next to match.
     */
    private void toggleLeftMenu() {
        if (leftWrapLayout.getVisibility() == View.GONE) {
            leftWrapLayout.setVisibility(View.VISIBLE);
            animator.playAnimation(getActivity(), leftWrapLayout, R.anim.slide_show_right);
            animator.playAnimation(getActivity(), leftMenuLayout, R.anim.slide_show_right);

            menuArrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arr_pre));
        } else {
            leftWrapLayout.setVisibility(View.GONE);
            animator.playAnimation(getActivity(), leftWrapLayout, R.anim.slide_hide_left);

            menuArrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arr_next));
        }
    }

    /**
     * Fetches the child categories of this fragment's category, then the units of each child,
     * building one CategorySection per child. Sections are appended as each unit callback
     * succeeds, so their order follows callback order, and the adapter below receives the same
     * list object these callbacks fill. Failures at either level are ignored, leaving no section,
     * no page and no message.
     */
    private void loadCategories() {
        final ArrayList<CategorySection> sections = new ArrayList<>();
        testRepository.loadCategories(category, new Callback<ArrayList<TestCategory>>() {
            @Override
            public void onSuccess(final ArrayList<TestCategory> list) {
                for(int i=0; i< list.size(); i++) {
                    // The loop value is copied into a final local so each anonymous callback keeps
                    // its own index for list.get(index).
                    final int index = i;
                    testRepository.loadUnits(list.get(index), new Callback<ArrayList<PageItem>>() {
                        @Override
                        public void onSuccess(ArrayList<PageItem> data) {
                            CategorySection section = new CategorySection(list.get(index).getName(), data);
                            sections.add(section);

                            // Only the first child category's units pick the page shown on load.
                            // Since data.get(0) is read, that unit list must have at least one
                            // item.
                            if (index == 0) {
                                currentPage = data.get(0);
                                loadPageHtml();
                            }
                        }

                        @Override
                        public void onFailure(ArrayList<PageItem> data) {

                        }
                    });
                }

                // A menu pick shows that page and then calls toggleLeftMenu, which closes the menu
                // when it is open. After that it records the ad hit.
                categoryAdapter = new PageListAdapter(getActivity(), sections, new PageListAdapter.PageSelectListener() {
                    @Override
                    public void onIngredientClick(PageItem page, int groupPosition, int childPosition) {
                        currentPage = page;
                        loadPageHtml();
                        toggleLeftMenu();

                        showFullscreenAd();
                    }
                });

                // Expanding and collapsing both flip the section's stored flag, looking the
                // section up by using itemPosition as an index into sections.
                categoryAdapter.setExpandCollapseListener(new com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter.ExpandCollapseListener() {
                    @Override
                    public void onParentExpanded(int itemPosition) {
                        CategorySection item = sections.get(itemPosition);
                        item.toggleExpanded();
                    }

                    @Override
                    public void onParentCollapsed(int itemPosition) {
                        CategorySection item = sections.get(itemPosition);
                        item.toggleExpanded();
                    }
                });

                categoryList.setAdapter(categoryAdapter);
                categoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
            }

            @Override
            public void onFailure(ArrayList<TestCategory> list) {

            }
        });
    }

    /**
     * Finds every view in rootView, so onCreateView must have inflated it first. Four layouts send
     * their clicks to onClick. Both WebViews get JavaScript turned on, which the page shell's
     * scripts need to run, plus DOM storage, a wide viewport and overlay scrollbars. webSettings
     * ends up holding the main WebView's settings.
     */
    private void bindViews() {
        wrapperLayout = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rlContent);

        leftMenuLayout = (RelativeLayout) rootView.findViewById(R.id.rlMenuLeft);
        leftWrapLayout = (RelativeLayout) rootView.findViewById(R.id.rlWrapLeft);
        menuWebView = (WebView) rootView.findViewById(R.id.webviewMenu);
        menuArrow = (ImageView) rootView.findViewById(R.id.ivMenuLeft);

        webView = (WebView) rootView.findViewById(R.id.webview);

        categoryList = (RecyclerView) rootView.findViewById(R.id.reListCategory);

        leftMenuLayout.setOnClickListener(this);
        leftWrapLayout.setOnClickListener(this);
        wrapperLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);


        webSettings = menuWebView.getSettings();
        menuWebView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        menuWebView.getSettings().setDomStorageEnabled(true);
        menuWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webSettings = webView.getSettings();
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    /**
     * The menu tab toggles the menu. A tap on the wrapper or content closes the menu only if it is
     * open, using the same steps as the closing branch of toggleLeftMenu. rlWrapLeft has a
     * listener but no branch here, so tapping it changes nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rlMenuLeft == id) {
            toggleLeftMenu();
        } else {
            if (R.id.rlWrapper == id) {
                if (leftWrapLayout.getVisibility() == View.VISIBLE) {
                    leftWrapLayout.setVisibility(View.GONE);
                    animator.playAnimation(getActivity(), leftWrapLayout, R.anim.slide_hide_left);
                    menuArrow.setImageDrawable(getContext().getResources().
                            getDrawable(R.drawable.arr_next));
                }
            } else if (R.id.rlContent == id) {
                if (leftWrapLayout.getVisibility() == View.VISIBLE) {
                    leftWrapLayout.setVisibility(View.GONE);
                    animator.playAnimation(getActivity(), leftWrapLayout, R.anim.slide_hide_left);
                    menuArrow.setImageDrawable(getContext().getResources().
                            getDrawable(R.drawable.arr_next));
                }
            }
        }
    }
}
