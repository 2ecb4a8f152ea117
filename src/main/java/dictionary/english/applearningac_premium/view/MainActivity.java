/*
 * Runs the main search screen: onCreate binds views, makes this activity the click and text
 * listener, builds presenters and repositories, then loads the home area and the "top" list for
 * the stored search type. Each edit of the search box goes to one of four presenters picked by the
 * search type in AppPreferences; the activity implements the view interfaces whose show methods
 * rebuild recyclerList with a type-specific adapter. The home area renders per-date HTML in a
 * WebView and turns its link taps into detail screens. Static views and presenters serve the
 * static helpers, which only work after onCreate assigns them.
 */
package dictionary.english.applearningac_premium.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.CategoryAdapter;
import dictionary.english.applearningac_premium.adapter.SearchCollocationAdapter;
import dictionary.english.applearningac_premium.adapter.ThesaurusAdapter;
import dictionary.english.applearningac_premium.adapter.WordListAdapter;
import dictionary.english.applearningac_premium.adapter.WordListAdapter3;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.CollocationSearchRepository;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.data.WordRepository3;
import dictionary.english.applearningac_premium.model.CategoryItem;
import dictionary.english.applearningac_premium.model.Collocation;
import dictionary.english.applearningac_premium.model.Culture;
import dictionary.english.applearningac_premium.model.ThesaurusEntry;
import dictionary.english.applearningac_premium.model.Topic;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.menu.MenuLeftDrawerFragment;
import dictionary.english.applearningac_premium.popup.ConfirmNotification2Activity;
import dictionary.english.applearningac_premium.presenter.DefinitionPresenter;
import dictionary.english.applearningac_premium.presenter.HistoryPresenter;
import dictionary.english.applearningac_premium.presenter.SearchPresenter;
import dictionary.english.applearningac_premium.presenter.WordListPresenter;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;
import dictionary.english.applearningac_premium.utils.KeyboardUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own TextWatcher for searchInput and as the single OnClickListener for every view
 * registered in bindViews and showTypePopup; onClick tells them apart by view id. The four view
 * interfaces supply showWords, showCollocations, showCultures and showResults.
 */
public class MainActivity extends BaseActivity
        implements  TextWatcher, View.OnClickListener,
        CollocationListView, CultureListView, ThesaurusResultView, WordListView {
    /**
     * Static so applySearchType can set the label from a static context; assigned in bindViews, so
     * null until the first onCreate, and each new instance of this activity overwrites them.
     */
    public static TextView languageLabel,titleWord;
    /**
     * Static for applyThemeColor, which colours it; onResume also recolours it from the stored
     * theme colour.
     */
    public static RelativeLayout searchWrapper;
    /**
     * These three presenters are assigned in onCreate and used by fetchTypeResults and
     * afterTextChanged: collocationsSearch serves the "collocations" type, cultureSearch "culture"
     * and thesaurusSearch "thesaurus".
     */
    public static WordListPresenter collocationsSearch;
    public static SearchPresenter cultureSearch;
    public static HistoryPresenter thesaurusSearch;

    public static int pageSize = 1100;
    ImageView menuIcon, closeSearchIcon, settingIcon, boxType1Icon, boxType2Icon,
            boxType3Icon, boxType4Icon, prevHomeIcon, nextHomeIcon;
    RelativeLayout boxType1Layout, boxType2Layout;
    TextView boxType1Label, boxType2Label,boxType3Label, typeSearchLabel, dateLabel;

    /**
     * Made visible when a result list is empty and hidden when one has items; the show methods set
     * its text, while loadWordList shows it with whatever text it already holds.
     */
    public TextView notificationText;
    TextView dictionaryOption, collocationsOption, cultureOption, thesaurusOption;
    ProgressBar progressBar,homeProgressBar;
    //list
    public RecyclerView recyclerList, guideRecycler;
    /**
     * Supplies the home HTML for selectedDate, the recent words per dictionary and the word status
     * update done when a search result is opened.
     */
    private WordRepository3 homeDataSource;
    /**
     * Resolves the codes taken from home page links into a Word or a Topic before a detail screen
     * opens.
     */
    private WordRepository2 detailRepository;
    TextView englishSpanishLabel, spanishEnglishLabel, sectionTitle;
    /**
     * Replaced by a new adapter on every showWords or loadWordList call; onClick filters it when
     * the search box is cleared.
     */
    WordListAdapter3 wordAdapter;
    Toolbar toolbar;
    RelativeLayout wrapperLayout, contentLayout, searchBoxLayout, switchLangLayout, changeLangLayout;
    RelativeLayout resultLayout, homeLayout, boxType3Layout, boxType4Layout, guideLayout;
    WebView homeWebView;
    public static DefinitionPresenter dictionarySearch;
    EditText searchInput;
    /**
     * Opened from the menu icon in onClick; onBackPressed looks the drawer up again by id rather
     * than using this field.
     */
    DrawerLayout drawerLayout = null;
    /**
     * Holds the last non-empty list passed to showWords; an empty result leaves the previous list
     * in place.
     */
    ArrayList<Word> wordList = new ArrayList<>();

    /**
     * Set by a first back press and cleared by a delayed task after 2000 ms; a second press while
     * it is true lets the activity finish.
     */
    boolean exitPending = false;
    /**
     * currentDictionary is read from preferences in onCreate and changed by setDictionary;
     * currentType is refreshed from preferences on each text change.
     */
    String currentDictionary = "", pendingQuery = "", currentType = "";

    //collocations
    CollocationSearchRepository collocationTracker = null;
    /**
     * Rebuilt by showCollocations on each non-empty result; collocationList below is the list its
     * click handler passes to the detail screen.
     */
    SearchCollocationAdapter collocationAdapter = null;
    ArrayList<Collocation> collocationList = new ArrayList<>();
    //Cultures
    WordListAdapter cultureAdapter = null;
    ArrayList<Culture> cultureList = new ArrayList<>();
    ThesaurusAdapter thesaurusAdapter = null;
    ArrayList<ThesaurusEntry> thesaurusList = new ArrayList<>();
    //guide
    CategoryAdapter guideAdapter = null;
    /**
     * setupGuide appends two fixed categories here rather than replacing the contents; loadHome is
     * its only caller in this class.
     */
    ArrayList<CategoryItem> guideList = new ArrayList<>();
    //Date
    String selectedDate = "";
    /**
     * Day offset from today used by changeDay, with selectedDate above holding the matching date
     * string; it stays at or below zero because the next-day icon is disabled as soon as the
     * offset reaches zero.
     */
    int dayOffset = 0;

    //Fetch
    public static void fetchTypeResults(final Activity activity, final String type) {
        // Requests the default "top" list, with an empty query, for "dictionary", "culture" or
        // "thesaurus"; "collocations" and any other value load nothing. The static presenters must
        // already be set by onCreate, and type must be non-null. Each callback hands a successful
        // list back to the same presenter's display method. The activity argument is used only to
        // read the stored start status.
        if (type.equals("dictionary")) {
            dictionarySearch.searchDefinitions("", "top", AppPreferences.getStartStatus(activity), new Callback<ArrayList<Word>>() {
                @Override
                public void onSuccess(ArrayList<Word> x) {
                    displayResults(x);
                }

                // Hands the list back to the presenter that produced it.
                void displayResults(ArrayList<Word> list) {
                    dictionarySearch.displayDefinitions(list);
                }

                @Override
                public void onFailure(ArrayList<Word> list) {
                    handleFailure(list);
                }

                // Failures are dropped, so the screen keeps whatever it showed before.
                void handleFailure(ArrayList<Word> list) {
                }
            });
        } else if (type.equals("culture")) {
            cultureSearch.searchSentences("", "top", AppPreferences.getStartStatus(activity), new Callback<ArrayList<Culture>>() {
                @Override
                public void onSuccess(ArrayList<Culture> x) {
                    displayResults(x);
                }

                void displayResults(ArrayList<Culture> list) {
                    cultureSearch.displaySentences(list);
                }

                @Override
                public void onFailure(ArrayList<Culture> list) {
                    handleFailure(list);
                }

                void handleFailure(ArrayList<Culture> list) {
                }
            });
        } else if (type.equals("thesaurus")) {
            thesaurusSearch.searchThesaurus("", "top", AppPreferences.getStartStatus(activity), new Callback<ArrayList<ThesaurusEntry>>() {
                @Override
                public void onSuccess(ArrayList<ThesaurusEntry> x) {
                    displayResults(x);
                }

                void displayResults(ArrayList<ThesaurusEntry> list) {
                    thesaurusSearch.showResults(list);
                }

                @Override
                public void onFailure(ArrayList<ThesaurusEntry> list) {
                    handleFailure(list);
                }

                void handleFailure(ArrayList<ThesaurusEntry> list) {
                }
            });
        }
    }

    /**
     * Persists the type, then branches on the value read back from preferences. "dictionary",
     * "culture" and "thesaurus" each set their own status-bar and search-bar colour and language
     * label; "collocations" changes neither, and the closing fetchTypeResults call loads nothing
     * for it. It needs the static views and presenters from onCreate.
     */
    public static void applySearchType(Activity activity, String type) {
        AppPreferences.setSearchType(activity, type);
        String searchType = AppPreferences.getSearchType(activity);
        if (searchType.equals("dictionary")) {
            applyThemeColor(activity,"#025197");
            languageLabel.setText("LDOCE6");
        } else if (searchType.equals("collocations")) {
            // collocations leave the theme unchanged
        } else if (searchType.equals("culture")) {
            applyThemeColor(activity,"#03AE9E");
            languageLabel.setText("Culture");
        } else if (searchType.equals("thesaurus")) {
            applyThemeColor(activity,"#B80E1D");
            languageLabel.setText("Thesaurus");
        }
        //fetch tương ứng
        fetchTypeResults(activity, searchType);
    }

    /**
     * Moves the home date by num days and refreshes the date label and next icon. Example: from
     * offset 0, changeDay(-1) makes dayOffset -1, selectedDate becomes yesterday and the next icon
     * turns active; changeDay(1) then returns to 0 and disables it again. changeDay(0) only
     * recomputes today's date, which is how onCreate sets selectedDate before the home content
     * loads.
     */
    private void changeDay(int num) {
        dayOffset += num;
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int toDay = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.add carries across month and year ends, so an offset of -1 on the first of a
        // month gives the last day of the previous month.
        cal.add(Calendar.DATE, dayOffset);
        // only days before today can move forward
        if (dayOffset < 0) {
            nextHomeIcon.setColorFilter(Color.parseColor("#078fea"));
            nextHomeIcon.setEnabled(true);
        } else {
            nextHomeIcon.setColorFilter(Color.parseColor("#6d6d6e"));
            nextHomeIcon.setEnabled(false);
        }
        // Four-digit year, two-digit month and day joined by hyphens, in the device's default time
        // zone; this string is the key passed to loadWordOfTheDay.
        selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(cal.getTimeInMillis()));
        dateLabel.setText(selectedDate);
    }

    /**
     * Colours the status bar (API 21 and up only) and the search bar, and stores the colour so
     * onResume can reapply it after other screens. color must be a string Color.parseColor
     * accepts, such as a #RRGGBB value, or it throws IllegalArgumentException.
     */
    public static void applyThemeColor(Activity activity, String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // translucent status is off, hence these two flag changes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        searchWrapper.setBackgroundColor(Color.parseColor(color));
        AppPreferences.setThemeColor(activity, color);
    }

    /**
     * Treats the word-of-the-day panel and the guide panel as mutually exclusive toggles and
     * stores the resulting home type. Tapping a selected panel hides it and stores "topword";
     * tapping an unselected one shows it, hides the other and stores its own name. Example: guide
     * open, tap word of the day: guide hidden and deselected, homeLayout shown, type "wordday".
     * resultLayout is not touched here; restoreHomeSection handles it.
     */
    private void toggleHomeSection(String type) {
        if (type.equals("guide")) {
            //guide
            AppPreferences.setHomeType(this, "guide");
            // The "guide" written just above is overwritten by either branch below, so only the
            // branch's value persists.
            boxType3Icon.setSelected(false);
            homeLayout.setVisibility(View.GONE);
            if (boxType4Icon.isSelected()) {
                AppPreferences.setHomeType(this, "topword");
                guideLayout.setVisibility(View.GONE);
                boxType4Icon.setSelected(false);
            } else {
                AppPreferences.setHomeType(this, "guide");
                boxType4Icon.setSelected(true);
                guideLayout.setVisibility(View.VISIBLE);
            }
        } else if (type.equals("wordday")) {
            //wordday
            boxType4Icon.setSelected(false);
            guideLayout.setVisibility(View.GONE);
            if (boxType3Icon.isSelected()) {
                AppPreferences.setHomeType(this, "topword");
                homeLayout.setVisibility(View.GONE);
                boxType3Icon.setSelected(false);
            } else {
                AppPreferences.setHomeType(this, "wordday");
                homeLayout.setVisibility(View.VISIBLE);
                boxType3Icon.setSelected(true);
            }
        }
    }

    /**
     * Returns a two-column grid for 2, a single-column grid for 1 and null for any other value.
     * The span lookup gives each item one column, so two items share a row.
     */
    private GridLayoutManager createGridManager(int type) {
        if (type == 2) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            return layoutManager;
        } else if (type == 1) {
            return new GridLayoutManager(this, 1);
        }
        return null;
    }

    /**
     * Stores the chosen dictionary, switches the label between the dict_1 and dict_2 strings,
     * flips the language panel (closing it when open) and reloads the recent words for that
     * dictionary. Any value other than "english-longman" takes the dict_2 label.
     */
    private void setDictionary(String type) {
        currentDictionary = type;
        AppPreferences.setLanguage(this, currentDictionary);
        if (currentDictionary.equals("english-longman")) {
            languageLabel.setText(getResources().getString(R.string.dict_1));
        } else {
            languageLabel.setText(getResources().getString(R.string.dict_2));
        }
        toggleChangeLangLayout();
        loadWordList();
    }

    /**
     * Stores the type and marks exactly one of the four popup options selected, updating the type
     * label. The option fields are only assigned by showTypePopup, so this must run after the
     * popup is inflated. It neither recolours the screen nor fetches results; afterTextChanged
     * picks the new type up on the next edit.
     */
    private void updateTypeTabs(String type) {
        AppPreferences.setSearchType(this, type);
        String searchType = AppPreferences.getSearchType(this);
        if (searchType.equals("dictionary")) {
            dictionaryOption.setSelected(true);
            collocationsOption.setSelected(false);
            cultureOption.setSelected(false);
            thesaurusOption.setSelected(false);
            typeSearchLabel.setText("Dictionary");
        } else if (searchType.equals("collocations")) {
            dictionaryOption.setSelected(false);
            collocationsOption.setSelected(true);
            cultureOption.setSelected(false);
            thesaurusOption.setSelected(false);
            typeSearchLabel.setText("Collocations");
        } else if (searchType.equals("culture")) {
            dictionaryOption.setSelected(false);
            collocationsOption.setSelected(false);
            cultureOption.setSelected(true);
            thesaurusOption.setSelected(false);
            typeSearchLabel.setText("Culture");
        } else if (searchType.equals("thesaurus")) {
            dictionaryOption.setSelected(false);
            collocationsOption.setSelected(false);
            cultureOption.setSelected(false);
            thesaurusOption.setSelected(true);
            typeSearchLabel.setText("Thesaurus");
        }
    }

    /**
     * Rebuilds the home area from the stored home type so exactly one of homeLayout, guideLayout
     * and resultLayout is visible: "wordday" shows the word of the day, "guide" the guide, and any
     * other value, "topword" included, the result list. Icon selection states are set to match.
     */
    private void restoreHomeSection() {
        String homeType = AppPreferences.getHomeType(this);
        if (homeType.equals("wordday")) {
            homeLayout.setVisibility(View.VISIBLE);
            boxType3Icon.setSelected(true);

            resultLayout.setVisibility(View.GONE);
            guideLayout.setVisibility(View.GONE);
            boxType4Icon.setSelected(false);
        } else {
            if (homeType.equals("guide")) {
                //guide
                boxType4Icon.setSelected(true);
                guideLayout.setVisibility(View.VISIBLE);

                resultLayout.setVisibility(View.GONE);
                homeLayout.setVisibility(View.GONE);
                boxType3Icon.setSelected(false);
            } else {
                resultLayout.setVisibility(View.VISIBLE);

                guideLayout.setVisibility(View.GONE);
                homeLayout.setVisibility(View.GONE);
                boxType3Icon.setSelected(false);
                boxType4Icon.setSelected(false);
            }
        }
    }

    /**
     * Restores which panel is visible, fills the guide grid and starts loading the home HTML for
     * selectedDate, which onCreate sets through changeDay(0) before this runs.
     */
    private void loadHome() {
        restoreHomeSection();

        setupGuide();

        loadHomeContent();
    }
    /**
     * Shows the spinner, hides the WebView, enables wide viewport, JavaScript and DOM storage,
     * then asks homeDataSource for the fragment of selectedDate. On success the fragment is placed
     * in a fixed HTML page, link handling is installed and the spinner gives way to the WebView.
     * On failure the returned string is rendered with the same template. onClick calls this after
     * each date change, so settings are reapplied on every load.
     */
    private void loadHomeContent() {
        homeProgressBar.setVisibility(View.VISIBLE);
        homeWebView.setVisibility(View.GONE);

        WebSettings webSettings = homeWebView.getSettings();
        homeWebView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        homeWebView.getSettings().setDomStorageEnabled(true);
        homeWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Both callbacks insert the string unescaped into a div of class "wrap", so the
        // repository's text is parsed as HTML markup.
        this.homeDataSource.loadWordOfTheDay(selectedDate, new Callback<String>() {
            @Override
            public void onSuccess(String code) {
                displayContent(code);
            }

            private void displayContent(String code) {
                homeWebView.getSettings().setAllowFileAccess(true);
                // The base URL lets the relative stylesheet links resolve into the app assets:
                // "html/css/home.css" resolved against a base whose last segment "html" is
                // replaced gives android_asset/html/css/home.css.
                homeWebView.loadDataWithBaseURL("file:///android_asset/html", "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "\t<title></title>\n" +
                        "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                        "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                        "    \n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                        "   \n" +
                        "    <link href=\"html/css/home.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "\n" +
                        "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\t<div  class=\"wrap\">"+code+"</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>", "text/html", "utf-8", null);
                // Installed after loadDataWithBaseURL; it governs the link taps that come later.
                // shouldOverrideUrlLoading returns true for every URL, so the WebView never
                // navigates away from the home page itself.
                homeWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView webView, String str) {

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Dispatches on the URL path: "/dictionary/<code>" opens a word,
                        // "/topic/<code>" a topic, "/tab-topic/" opens TopicActivity, and any
                        // other path is consumed with no action. Example: path "/dictionary/abc"
                        // yields code "abc" for findWordByCode. A URL that java.net.URL can't
                        // parse, such as one with an unknown scheme, is logged and still consumed.
                        try {
                            URL uri = new URL(url);
                            if (uri.getPath().startsWith("/dictionary/")) {
                                String code = uri.getPath().replace("/dictionary/", "");
                                detailRepository.findWordByCode(code, new Callback<Word>() {
                                    @Override
                                    public void onSuccess(Word result) {
                                        openWord(result);
                                    }

                                    // Opens WordDetailActivity on a one-element list at index 0
                                    // with an empty type, the same bundle layout used for result
                                    // list taps; a null result only shows an "Empty" toast.
                                    void openWord(Word result) {
                                        if (result != null) {
                                            ArrayList<Word> list = new ArrayList<>();
                                            list.add(result);
                                            Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("objects", list);
                                            bundle.putInt("index", 0);
                                            bundle.putString("type", "");
                                            intent.putExtra("WORD", bundle);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(MainActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Word result) {
                                        handleFailure(result);
                                    }

                                    void handleFailure(Word result) {
                                    }
                                });
                            } else if (uri.getPath().startsWith("/topic/")) {
                                String path = uri.getPath();
                                Log.d("T1", path);
                                String code = path.replace("/topic/", "");
                                detailRepository.findTopicByCode(code, new Callback<Topic>() {
                                    @Override
                                    public void onSuccess(Topic result) {
                                        openTopic(result);
                                    }

                                    // WordDetailActivity gets a list holding one blank Word plus
                                    // the topic under "topic" and type "topic", which separates
                                    // this mode from a normal word list.
                                    void openTopic(Topic result) {
                                        if (result != null) {
                                            Word word = new Word();
                                            ArrayList<Word> list = new ArrayList<>();
                                            list.add(word);
                                            Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("objects", list);
                                            bundle.putSerializable("topic", result);
                                            bundle.putInt("index", 0);
                                            bundle.putString("type", "topic");
                                            intent.putExtra("WORD", bundle);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(MainActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Topic result) {
                                        handleFailure(result);
                                    }

                                    void handleFailure(Topic result) {
                                    }
                                });
                            } else if (uri.getPath().startsWith("/tab-topic/")) {
                                Intent intent = new Intent(MainActivity.this, TopicActivity.class);
                                startActivity(intent);
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                // Runs only on success; on the failure path the spinner is left as it is and the
                // WebView is shown by the lines after the request.
                homeProgressBar.setVisibility(View.GONE);
                homeWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String code) {
                loadHtml(code);
            }

            // Renders the failure payload with the same template; no link handler is installed on
            // this path.
            void loadHtml(String str) {
                homeWebView.getSettings().setAllowFileAccess(true);
                String webData = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "\t<title></title>\n" +
                        "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                        "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                        "    \n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                        "   \n" +
                        "    <link href=\"html/css/home.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "\n" +
                        "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\t<div  class=\"wrap\">"+str+"</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>";
                homeWebView.loadDataWithBaseURL("file:///android_asset/html", webData, "text/html",
                        "utf-8", null);
            }
        });
        // These run right after loadWordOfTheDay returns, outside both callbacks, so the WebView
        // is made visible on either path; reload re-runs whatever page it holds at that moment.
        homeWebView.reload();
        homeWebView.setVisibility(View.VISIBLE);
    }
    /**
     * Must run after setContentView, since every lookup here reads activity_main; it also fills
     * the static languageLabel, titleWord and searchWrapper. Clickable views are registered with
     * this activity and searchInput with it as TextWatcher, so onClick and afterTextChanged
     * receive their events.
     */
    private void bindViews() {
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        searchInput = (EditText) findViewById(R.id.etValueSearch);
        searchBoxLayout = (RelativeLayout) findViewById(R.id.rlBoxSearch);
        KeyboardUtils.hideKeyboard(this, searchInput);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        closeSearchIcon = (ImageView) findViewById(R.id.ivCloseEditSearch);
        switchLangLayout = (RelativeLayout) findViewById(R.id.rlSwitchLang);
        changeLangLayout = (RelativeLayout) findViewById(R.id.rlThayDoiNN);
        englishSpanishLabel = (TextView) findViewById(R.id.tvEnglishSpanish);
        spanishEnglishLabel = (TextView) findViewById(R.id.tvSpanishEnglish);
        sectionTitle = (TextView) findViewById(R.id.tvTitleS);

        // Static field; applySearchType, setDictionary and onCreate all write its text.
        languageLabel = (TextView) findViewById(R.id.tvSwitchLang);
        resultLayout = (RelativeLayout) findViewById(R.id.rlResult);
        // search filter
        settingIcon = (ImageView) findViewById(R.id.ivSetting);
        boxType1Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType1);
        boxType2Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType2);
        boxType1Label = (TextView) findViewById(R.id.tvBoxType1);
        boxType2Label = (TextView) findViewById(R.id.tvBoxType2);

        titleWord = (TextView) findViewById(R.id.tvTitleWord);

        searchWrapper = (RelativeLayout) findViewById(R.id.rlWrapSearch);
        //home
        homeLayout = (RelativeLayout) findViewById(R.id.rlHome);
        homeWebView = (WebView) findViewById(R.id.webviewHome);
        homeProgressBar = (ProgressBar) findViewById(R.id.progressBarHome);
        boxType3Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType3);
        boxType1Icon = (ImageView) findViewById(R.id.ivBoxType1);
        boxType2Icon = (ImageView) findViewById(R.id.ivBoxType2);

        boxType3Icon = (ImageView) findViewById(R.id.ivBoxType3);
        boxType3Label = (TextView) findViewById(R.id.tvBoxType3);

        typeSearchLabel = (TextView) findViewById(R.id.tvTypeSearch);

        //Guide
        boxType4Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType4);
        boxType4Icon = (ImageView) findViewById(R.id.ivBoxType4);

        //guide
        guideLayout = (RelativeLayout) findViewById(R.id.rlGuide);
        guideRecycler = (RecyclerView) findViewById(R.id.recyclerGuide);
        dateLabel = (TextView) findViewById(R.id.tvDateHome);
        prevHomeIcon = (ImageView) findViewById(R.id.ivPrevHome);
        nextHomeIcon = (ImageView) findViewById(R.id.ivNextHome);
        menuIcon = (ImageView) findViewById(R.id.ivMenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        //listener
        searchInput.addTextChangedListener(this);
        menuIcon.setOnClickListener(this);
        closeSearchIcon.setOnClickListener(this);
        switchLangLayout.setOnClickListener(this);

        changeLangLayout.setOnClickListener(this);

        englishSpanishLabel.setOnClickListener(this);
        spanishEnglishLabel.setOnClickListener(this);
        sectionTitle.setOnClickListener(this);

        settingIcon.setOnClickListener(this);

        boxType1Layout.setOnClickListener(this);
        boxType2Layout.setOnClickListener(this);
        boxType3Layout.setOnClickListener(this);
        typeSearchLabel.setOnClickListener(this);

        boxType4Layout.setOnClickListener(this);
        prevHomeIcon.setOnClickListener(this);
        nextHomeIcon.setOnClickListener(this);
    }

    /**
     * Mirrors the stored start status on the two filter boxes: "start" selects box 1, "contain"
     * selects box 2, compared ignoring case; any other value leaves both as they were. Both labels
     * are set white in either case. The same status is passed to every search call.
     */
    private void updateBoxTypes() {
        String startStatus = AppPreferences.getStartStatus(this);
        if (startStatus.equalsIgnoreCase("start")) {
            boxType1Icon.setSelected(true);
            boxType2Icon.setSelected(false);

            boxType1Label.setTextColor(Color.parseColor("#ffffff"));
            boxType2Label.setTextColor(Color.parseColor("#ffffff"));
        } else {
            if (startStatus.equalsIgnoreCase("contain")) {
                boxType2Icon.setSelected(true);
                boxType1Icon.setSelected(false);

                boxType2Label.setTextColor(Color.parseColor("#ffffff"));
                boxType1Label.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    ////List Word search
    private void loadWordList() {
        // Loads the recent words of currentDictionary into recyclerList, or hides the list and
        // shows the notification when there are none. A tap opens WordDetailActivity on the whole
        // result list at the tapped index. Unlike showWords, the count callback does nothing and
        // no word status is updated.
        this.homeDataSource.loadRecentWordsByDictionary(this.currentDictionary, new Callback<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> result) {
                displayWords(result);
            }

            void displayWords(ArrayList<Word> result) {
                if (result.size() > 0) {
                    //show result
                    notificationText.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    recyclerList.setVisibility(View.VISIBLE);
                    notificationText.setVisibility(View.GONE);
                    LinearLayoutManager paginationLayoutManager = new LinearLayoutManager(MainActivity.this);
                    recyclerList.setLayoutManager(paginationLayoutManager);
                    wordAdapter = new WordListAdapter3(MainActivity.this, result, new WordListAdapter3.WordClickListener() {
                        @Override
                        public void onCountChanged(int count) {
                        }

                        @Override
                        public void onWordClicked(Word word, int index) {
                            //go to detail
                            Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("objects", result);
                            bundle.putInt("index", index);
                            bundle.putString("type", "");
                            intent.putExtra("WORD", bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onLikeClicked(Word word, int index) {
                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(wordAdapter);
                } else {
                    ///show notification
                    notificationText.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.GONE);
                    // Detaches the previous adapter so old rows aren't kept bound to the hidden
                    // list.
                    recyclerList.setAdapter(null);
                }
            }

            @Override
            public void onFailure(ArrayList<Word> failResult) {
                handleFailure(failResult);
            }

            void handleFailure(ArrayList<Word> failResult) {
            }
        });
    }

    /**
     * Flips between GONE and VISIBLE; INVISIBLE counts as not GONE, so it becomes GONE.
     */
    private void toggleChangeLangLayout() {
        if (changeLangLayout.getVisibility() == View.GONE) {
            changeLangLayout.setVisibility(View.VISIBLE);
        } else {
            changeLangLayout.setVisibility(View.GONE);
        }
    }
    //guide
    private void setupGuide() {
        // Lays the guide out as a two-column grid through createGridManager(2) and binds the two
        // fixed categories through CategoryAdapter.
        LinearLayoutManager llmCategory = new LinearLayoutManager(this);
        guideRecycler.setLayoutManager(createGridManager(2));
        CategoryItem category1 = new CategoryItem(1,
                "Vocabulary",
                "a12.png",
                "Learn and study the most frequently used 1000 English vocabulary verbs used in speaking.",
                "Browse Articles (6)");
        guideList.add(category1);
        CategoryItem category2 = new CategoryItem(2,
                "English Grammar",
                "a5.png",
                "These pages are a complete English grammar guide filled with the rules of English usage.",
                "Browse Articles (7)");
        guideList.add(category2);

        guideAdapter = new CategoryAdapter(this, guideList);
        guideRecycler.setItemAnimator(new DefaultItemAnimator());
        guideRecycler.setAdapter(guideAdapter);
    }

    /**
     * Receives search or top-word results. A non-empty list replaces wordList and gets a fresh
     * adapter whose count callback swaps between the list and the no_result message, for example
     * when filtering leaves zero rows. An empty list hides the result area and shows "No results".
     */
    @Override
    public void showWords(ArrayList<Word> wordArrayList) {
        if (wordArrayList.size() > 0) {
            wordList = wordArrayList;
            //show result
            resultLayout.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);
            LinearLayoutManager paginationLayoutManager = new LinearLayoutManager(this);
            recyclerList.setLayoutManager(paginationLayoutManager);
            wordAdapter = new WordListAdapter3(this, wordList, new WordListAdapter3.WordClickListener() {
                @Override
                public void onCountChanged(int count) {
                    if (count == 0) {
                        //show notification
                        recyclerList.setVisibility(View.GONE);
                        notificationText.setGravity(Gravity.CENTER_HORIZONTAL);
                        notificationText.setText(getResources().getString(R.string.no_result));
                        notificationText.setVisibility(View.VISIBLE);
                    } else {
                        recyclerList.setVisibility(View.VISIBLE);
                        notificationText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onWordClicked(Word word, int index) {
                    // A non-empty stored package name, set from the server reply in showMessage,
                    // sends every tap to RedirectStoreActivity instead of the detail screen.
                    // Otherwise the word's status is updated for currentDictionary before
                    // WordDetailActivity opens on the full list at the tapped index.
                    if (!AppPreferences.getPackageName(MainActivity.this).equals("")) {
                        Intent store = new Intent(MainActivity.this, RedirectStoreActivity.class);
                        startActivity(store);
                    } else {
                        //update history
                        homeDataSource.updateWordStatus(currentDictionary, word.getId());
                        //open new act
                        Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("objects", wordArrayList);
                        bundle.putInt("index", index);
                        bundle.putString("type", "");
                        intent.putExtra("WORD", bundle);
                        startActivity(intent);
                    }
                }

                @Override
                public void onLikeClicked(Word word, int index) {

                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(wordAdapter);
        } else {
            //show notification
            resultLayout.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }

    /**
     * Same pattern as showWords for collocations, keeping collocationList for the click handler.
     * Taps are gated by the stored collocation limit: a value above 6, such as 7, opens
     * PremiumActivity, while 6 or less records the search through collocationTracker and opens the
     * detail screen.
     */
    @Override
    public void showCollocations(ArrayList<Collocation> collocationArrayList) {
        if (collocationArrayList.size() > 0) {
            collocationList = collocationArrayList;
            //show result
            resultLayout.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);
            LinearLayoutManager paginationLayoutManager = new LinearLayoutManager(this);
            recyclerList.setLayoutManager(paginationLayoutManager);
            collocationAdapter = new SearchCollocationAdapter(this, collocationList, new SearchCollocationAdapter.CollocationActionListener() {
                @Override
                public void onResultCountChanged(int count) {
                    if (count == 0) {
                        //show notification
                        recyclerList.setVisibility(View.GONE);
                        notificationText.setGravity(Gravity.CENTER_HORIZONTAL);
                        notificationText.setText(getResources().getString(R.string.no_result));
                        notificationText.setVisibility(View.VISIBLE);
                    } else {
                        recyclerList.setVisibility(View.VISIBLE);
                        notificationText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onItemClick(Collocation collocation, int index) {
                    if (AppPreferences.getCollocationLimit(MainActivity.this) > 6) {
                        Intent premium = new Intent(MainActivity.this, PremiumActivity.class);
                        startActivity(premium);
                    } else {
                        //update collocation history
                        collocationTracker.recordSearch("", collocation.getId());
                        //open new act
                        Intent intent = new Intent(MainActivity.this, CollocationsDetailActivity.class);
                        // Collocation details use the key "COLLOCATIONS" instead of "WORD", with
                        // the full list and the tapped index.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("objects", collocationList);
                        bundle.putInt("index", index);
                        intent.putExtra("COLLOCATIONS", bundle);
                        startActivity(intent);
                    }
                }

                @Override
                public void onLikeClick(Collocation collocation, int index) {

                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(collocationAdapter);
        } else {
            //show notification
            resultLayout.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }

    /**
     * Runs after every edit, including the setText("") done by the close icon. Non-empty text
     * hides the home panels, shows the close icon and searches with the current type; empty text
     * restores the home panels and reloads the dictionary "top" list.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            homeLayout.setVisibility(View.GONE);
            guideLayout.setVisibility(View.GONE);

            closeSearchIcon.setVisibility(View.VISIBLE);
            titleWord.setText("Results");

            // Read on every edit so a type chosen in the popup applies from the next keystroke.
            currentType = AppPreferences.getSearchType(this);
            // Apostrophes are stripped before each query, so "don't" is searched as "dont"; the
            // mode is "search" and the stored start status is passed along. A type outside the
            // four names runs no search.
            if (currentType.equals("dictionary")) {
                //search word by text
                dictionarySearch.searchDefinitions(s.toString().replace("'", ""), "search",
                        AppPreferences.getStartStatus(MainActivity.this), new Callback<ArrayList<Word>>() {
                            @Override
                            public void onSuccess(ArrayList<Word> x) {
                                displayWords(x);
                            }

                            void displayWords(ArrayList<Word> list) {
                                dictionarySearch.displayDefinitions(list);
                            }

                            @Override
                            public void onFailure(ArrayList<Word> list) {
                                handleFailure(list);
                            }

                            void handleFailure(ArrayList<Word> list) {
                            }
                        });
            } else if (currentType.equals("collocations")) {
                collocationsSearch.loadWordList(s.toString().replace("'", ""), "search",
                        AppPreferences.getStartStatus(MainActivity.this), new Callback<ArrayList<Collocation>>() {
                            @Override
                            public void onSuccess(ArrayList<Collocation> x) {
                                displayCollocations(x);
                            }

                            void displayCollocations(ArrayList<Collocation> list) {
                                collocationsSearch.displayWordList(list);
                            }

                            @Override
                            public void onFailure(ArrayList<Collocation> list) {
                                handleFailure(list);
                            }

                            void handleFailure(ArrayList<Collocation> list) {
                            }
                        });
            } else if (currentType.equals("culture")) {
                cultureSearch.searchSentences(s.toString().replace("'", ""), "search",
                        AppPreferences.getStartStatus(MainActivity.this), new Callback<ArrayList<Culture>>() {
                            @Override
                            public void onSuccess(ArrayList<Culture> x) {
                                displayCultures(x);
                            }

                            void displayCultures(ArrayList<Culture> list) {
                                cultureSearch.displaySentences(list);
                            }

                            @Override
                            public void onFailure(ArrayList<Culture> list) {
                                handleFailure(list);
                            }

                            void handleFailure(ArrayList<Culture> list) {
                            }
                        });
            } else if (currentType.equals("thesaurus")) {
                thesaurusSearch.searchThesaurus(s.toString().replace("'", ""), "search",
                        AppPreferences.getStartStatus(MainActivity.this), new Callback<ArrayList<ThesaurusEntry>>() {
                            @Override
                            public void onSuccess(ArrayList<ThesaurusEntry> x) {
                                displayEntries(x);
                            }

                            void displayEntries(ArrayList<ThesaurusEntry> list) {
                                thesaurusSearch.showResults(list);
                            }

                            @Override
                            public void onFailure(ArrayList<ThesaurusEntry> list) {
                                handleFailure(list);
                            }

                            void handleFailure(ArrayList<ThesaurusEntry> list) {
                            }
                        });
            }
        } else {
            //home
            restoreHomeSection();

            // The dictionary presenter is used below whatever the current type, so clearing the
            // box shows top dictionary words even when another type is selected.
            closeSearchIcon.setVisibility(View.GONE);
            titleWord.setText("Top words");
            dictionarySearch.searchDefinitions("", "top", AppPreferences.getStartStatus(this), new Callback<ArrayList<Word>>() {
                @Override
                public void onSuccess(ArrayList<Word> x) {
                    displayWords(x);
                }

                void displayWords(ArrayList<Word> list) {
                    dictionarySearch.displayDefinitions(list);
                }

                @Override
                public void onFailure(ArrayList<Word> list) {
                    handleFailure(list);
                }

                void handleFailure(ArrayList<Word> list) {
                }
            });
        }
    }

    /**
     * Parses the server reply: "success" must read "true" in any case, via Boolean.parseBoolean,
     * before "data" is used. Example: data with update "1", payment "0" and package "" clears the
     * stored package name, opens the update dialog with request code 456 and stores the flag as
     * false. org.json getString also accepts numeric values by converting them to text. A missing
     * key throws JSONException, which is printed and ends the method.
     */
    @Override
    public void showMessage(String response) {
        try {
            JSONObject jsonRootObject = new JSONObject(response);
            boolean success = Boolean.parseBoolean(jsonRootObject.getString("success"));
            if (success) {
                JSONObject jsonObject = jsonRootObject.getJSONObject("data");
                int isUpdate = Integer.parseInt(jsonObject.getString("update"));
                int truc = Integer.parseInt(jsonObject.getString("payment"));
                String packageName = jsonObject.getString("package");
                // Both checks mean non-empty; an empty value clears any stored package name, which
                // lets taps in showWords open words again.
                if (!packageName.equals("") && packageName.length() > 0) {
                    AppPreferences.setPackageName(this, packageName);
                } else {
                    AppPreferences.setPackageName(this, "");
                }
                if (isUpdate == 1) {
                    Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                    intent.putExtra("TITLE", getResources().getString(R.string.notification));
                    intent.putExtra("DESCRIPTION", getResources().getString(R.string.update_version));
                    intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                    intent.putExtra("TYPE", "");
                    startActivityForResult(intent, 456);
                }
                // 1 stores true, any other number false.
                AppPreferences.setTructuyenFlag(this, (truc == 1) ? true : false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Culture results follow the same layout; taps open CultureDetailActivity with the full list
     * and the index under "CULTURE". The adapter's count callback does nothing here.
     */
    @Override
    public void showCultures(ArrayList<Culture> cultureArrayList) {
        if (cultureArrayList.size() > 0) {
            cultureList = cultureArrayList;
            //show result
            resultLayout.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);
            LinearLayoutManager paginationLayoutManager = new LinearLayoutManager(this);
            recyclerList.setLayoutManager(paginationLayoutManager);
            cultureAdapter = new WordListAdapter(this, cultureList, new WordListAdapter.WordListener() {
                @Override
                public void onCountChanged(int count) {

                }

                @Override
                public void onWordSelected(Culture word, int index) {
                    //go to detail
                    Intent intent = new Intent(MainActivity.this, CultureDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("objects", cultureList);
                    bundle.putInt("index", index);
                    intent.putExtra("CULTURE", bundle);
                    startActivity(intent);
                }

                @Override
                public void onLikeToggled(Culture word, int index) {

                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(cultureAdapter);
        } else {
            //show notification
            resultLayout.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }

    /**
     * Search handling lives in afterTextChanged; this hook and onTextChanged do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Thesaurus results: the adapter has only a click callback, so no count-driven message is
     * shown. Taps open ThesaurusDetailActivity with the full list under "THESAURUS" and play a
     * left slide transition.
     */
    @Override
    public void showResults(ArrayList<ThesaurusEntry> thesaurusArrayList) {
        if (thesaurusArrayList.size() > 0) {
            thesaurusList = thesaurusArrayList;
            //show result
            resultLayout.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);
            LinearLayoutManager paginationLayoutManager = new LinearLayoutManager(this);
            recyclerList.setLayoutManager(paginationLayoutManager);
            thesaurusAdapter = new ThesaurusAdapter(this, thesaurusList, new ThesaurusAdapter.ThesaurusItemListener() {
                @Override
                public void onItemClicked(ThesaurusEntry th, int index) {
                    //OPEN NEW ACT
                    Intent intent = new Intent(MainActivity.this, ThesaurusDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("objects", thesaurusList);
                    bundle.putInt("index", index);
                    intent.putExtra("THESAURUS", bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                }

            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(thesaurusAdapter);
        } else {
            //show notification
            resultLayout.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }

    /**
     * Inflates the search-type chooser on each call and reassigns the four option fields to the
     * new views, which updateTypeTabs and onClick then work on. The popup is focusable and closes
     * on outside touch; a background drawable is set because PopupWindow needs one for outside
     * touches to dismiss it on older platforms. Choosing an option only updates selection and
     * label, leaving the popup open. Any exception while building it is printed and no popup
     * appears.
     */
    public void showTypePopup() {
        try {
            LayoutInflater layoutInflater = getLayoutInflater();
            View v = layoutInflater.inflate(R.layout.popup_showinfo_type_search, null);
            dictionaryOption = (TextView) v.findViewById(R.id.tvDictionaryS);
            collocationsOption = (TextView) v.findViewById(R.id.tvCollocationsS);
            cultureOption = (TextView) v.findViewById(R.id.tvCultureS);
            thesaurusOption = (TextView) v.findViewById(R.id.tvThesaurusS);

            dictionaryOption.setOnClickListener(this);
            collocationsOption.setOnClickListener(this);
            cultureOption.setOnClickListener(this);
            thesaurusOption.setOnClickListener(this);
            updateTypeTabs(AppPreferences.getSearchType(this));
            PopupWindow popup = new PopupWindow(this);
            popup.setContentView(v);
            popup.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
            popup.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.showAtLocation(v, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the update dialog started in showMessage: result code 1456 with a "STATUS" extra of
     * "OK" opens this app's store listing in a viewing activity. Other request codes, such as 4567
     * from settings, change nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456) {
            if (resultCode == 1456 && (data.getStringExtra("STATUS").equals("OK"))) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.applearningac_premium");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    /**
     * Closes an open drawer first. Otherwise back needs two presses within two seconds: a press at
     * 0 s shows the exit toast, a second at 1.5 s finishes the activity, while one at 2.5 s finds
     * the flag cleared and shows the toast again.
     */
    @Override
    public void onBackPressed() {
        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * One dispatcher for all views registered in bindViews and in the popup, matched by id. The
     * close icon clears the text, which runs the empty branch of afterTextChanged, then filters
     * wordAdapter with an empty string. Prev and next change selectedDate before loadHomeContent
     * reads it, so that order must stay. Clicks on the two language switch views do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ivMenu == id) {
            drawerLayout.openDrawer(Gravity.LEFT);
            KeyboardUtils.hideKeyboard(this, searchInput);
        } else if (R.id.ivCloseEditSearch == id) {
            searchInput.setText("");
            wordAdapter.getFilter().filter("");
        } else if (R.id.rlSwitchLang == id || R.id.rlThayDoiNN == id) {
            // no action for these views
        } else if (R.id.tvEnglishSpanish == id) {
            setDictionary("english-longman");
        } else if (R.id.tvSpanishEnglish == id) {
            setDictionary("thai-english");
        } else if (R.id.ivSetting == id) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivityForResult(intent, 4567);
        } else if (R.id.rlBoxTypeType1 == id) {
            AppPreferences.setStartStatus(this, "start");
            updateBoxTypes();
        } else if (R.id.rlBoxTypeType2 == id) {
            AppPreferences.setStartStatus(this, "contain");
            updateBoxTypes();
        } else if (R.id.rlBoxTypeType3 == id) {
            toggleHomeSection("wordday");
        } else if (R.id.tvTypeSearch == id) {
            showTypePopup();
        } else if (R.id.tvDictionaryS == id) {
            updateTypeTabs("dictionary");
        } else if (R.id.tvCollocationsS == id) {
            updateTypeTabs("collocations");
        } else if (R.id.tvCultureS == id) {
            updateTypeTabs("culture");
        } else if (R.id.tvThesaurusS == id) {
            updateTypeTabs("thesaurus");
        } else if (R.id.rlBoxTypeType4 == id) {
            toggleHomeSection("guide");
        } else if (R.id.ivPrevHome == id) {
            changeDay(-1);
            loadHomeContent();
        } else if (R.id.ivNextHome == id) {
            changeDay(1);
            loadHomeContent();
        }
    }

    /**
     * Order matters: views are bound after setContentView, the start status is reset to "start" on
     * each creation, and changeDay(0) sets selectedDate before loadHome reads it. Presenters and
     * repositories are built before loadHome and fetchTypeResults use them. Finally the app's
     * versionName is sent through dictionarySearch.loadDefinition and a successful result goes to
     * showDefinition.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppPreferences.setDatabaseReady(this, true);

        bindViews();
        AppPreferences.setStartStatus(this, "start");
        updateBoxTypes();

        changeDay(0);

        // Restores the labels for the stored type; "collocations" leaves languageLabel as the
        // layout set it.
        currentType = AppPreferences.getSearchType(this);
        if (currentType.equals("dictionary")) {
            typeSearchLabel.setText("Dictionary");
            languageLabel.setText("LDOCE6");

        } else if (currentType.equals("collocations")) {
            typeSearchLabel.setText("Collocations");
        } else if (currentType.equals("culture")) {
            typeSearchLabel.setText("Culture");
            languageLabel.setText("Culture");
        } else if (currentType.equals("thesaurus")) {
            typeSearchLabel.setText("Thesaurus");
            languageLabel.setText("Thesaurus");
        }
        // "english-longman" gets a fixed hint; every other dictionary value takes search_tint_2.
        currentDictionary = AppPreferences.getLanguage(this);
        if (currentDictionary.equals("english-longman")) {
            this.searchInput.setHint("Search...");
        } else {
            this.searchInput.setHint(getResources().getString(R.string.search_tint_2));
        }
        dictionarySearch = new DefinitionPresenter(this, this);
        this.homeDataSource = new WordRepository3(this);
        this.detailRepository = new WordRepository2(this);
        collocationsSearch = new WordListPresenter(this, this);
        collocationTracker = new CollocationSearchRepository(this);
        cultureSearch = new SearchPresenter(this, this);
        thesaurusSearch = new HistoryPresenter(this, this);

        // With no token yet the home load is postponed by 1000 ms on a Handler of the main thread;
        // with one it runs at once.
        String token = AppPreferences.getAccessToken(this);
        if (!token.equals("")) {
            this.loadHome();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadHome();
                }
            }, 1000);
        }
        // Expects the layout to hold a MenuLeftDrawerFragment with this id; it receives
        // drawerLayout and the toolbar field.
        MenuLeftDrawerFragment nav = (MenuLeftDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        nav.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        titleWord.setText("Top words");
        new AdController(this).showAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);

        // Loads the "top" list for the stored type; for "collocations" nothing loads until text is
        // typed.
        fetchTypeResults(this, currentType);
        try {
            // Looks up this app's own package; NameNotFoundException is printed and the version
            // request is skipped.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = pInfo.versionName;
            dictionarySearch.loadDefinition(version, new Callback<String>() {
                @Override
                public void onSuccess(String x) {
                    displayVersion(x);
                }

                void displayVersion(String str) {
                    dictionarySearch.showDefinition(str);
                }

                @Override
                public void onFailure(String str) {
                    handleFailure(str);
                }

                void handleFailure(String str) {
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the stored theme colour on every resume without writing it back, so a colour set
     * through applyThemeColor survives returning from other screens. The stored value must parse
     * with Color.parseColor.
     */
    @Override
    @SuppressLint("ResourceType")
    public void onResume() {
        super.onResume();
        String color = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        searchWrapper.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
