/*
 * Runs the home tab: a word list driven by the activity's shared search box, plus an optional HTML
 * panel whose content comes from WordRepository3. onCreateView binds the views, sets the search
 * hint by language, builds the presenter and both repositories, loads the HTML panel and asks for
 * the "top" words. Every query goes through DefinitionPresenter.searchDefinitions, and each result
 * list ends in showWords, which rebuilds the adapter. Text in the box switches between "search"
 * queries and the "top" list. Links tapped in the panel are resolved through WordRepository2 and
 * open word, topic or topic-tab screens.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.WordListAdapter3;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.model.Topic;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.data.WordRepository3;
import dictionary.english.applearningac_premium.presenter.DefinitionPresenter;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * The fragment is the TextWatcher added to the activity's search box and also the WordListView the
 * presenter writes into.
 */
public class HomeFragment extends Fragment implements TextWatcher, WordListView {

    View rootView;
    ProgressBar homeProgressBar;
    public RecyclerView recyclerList;
    RelativeLayout wrapperLayout, contentLayout, searchBoxLayout, resultLayout, homeLayout;
    public TextView notificationText;
    TextView titleText;
    WebView webView;

    /**
     * Built in onCreateView with this fragment as its view; every query and every result display
     * goes through it.
     */
    private DefinitionPresenter searchHelper;
    /**
     * Supplies the HTML panel content and records a word tap through updateWordStatus.
     */
    private WordRepository3 wordLoader;
    /**
     * Turns codes taken from panel link paths into a Word or a Topic.
     */
    private WordRepository2 topicLoader;
    /**
     * Stays null until showWords gets a non-empty list, which is why refreshFilter checks it.
     */
    WordListAdapter3 adapter = null;
    /**
     * Holds the last non-empty result list; an empty result leaves it as it was.
     */
    ArrayList<Word> words =  new ArrayList<>();

    boolean showingResults = false;
    /**
     * Read once in onCreateView and used for the hint and for updateWordStatus, so a later
     * language change only reaches it when the view is built again.
     */
    String language = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, null);
        findViews();

        language = AppPreferences.getLanguage(getActivity());
        // Only "english-longman" gets the literal hint; every other language uses the
        // search_tint_2 string resource.
        if (language.equals("english-longman")) {
            MainTabActivity.instance.searchInput.setHint("Search...");
        } else {
            MainTabActivity.instance.searchInput.setHint(getResources().getString(R.string.search_tint_2));
        }

        // The presenter and both repositories must exist before loadHomeContent runs, because it
        // calls wordLoader and its link handler calls topicLoader.
        this.searchHelper = new DefinitionPresenter(this, getActivity());
        this.wordLoader = new WordRepository3(getActivity());
        this.topicLoader = new WordRepository2(getActivity());

        // Needs homeLayout, webView and homeProgressBar from findViews, so it must stay after that
        // call.
        loadHomeContent();

        //show the top words
        titleText.setText("Top words");
        // The first query is empty text in "top" mode with the start status from preferences, the
        // same call afterTextChanged makes when the box is cleared. The first screen therefore
        // matches the cleared-search state.
        searchHelper.searchDefinitions(
                "",
                "top",
                AppPreferences.getStartStatus(getActivity()),
                new Callback<ArrayList<Word>>() {
                    @Override
                    public void onSuccess(ArrayList<Word> results) {
                        // Results come back through onSuccess and go to the presenter, which
                        // passes them to showWords.
                        searchHelper.displayDefinitions(results);
                    }

                    // A failed load does nothing, so the list keeps whatever it showed before.
                    @Override
                    public void onFailure(ArrayList<Word> results) {

                    }
                }
        );

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Each new view adds another listener in findViews. Without the removal below, listeners
        // would pile up on the same box and a destroyed view would still react to typing.
        super.onDestroyView();
        // The view goes, so does the listener that onCreateView added to the shared search box.
        MainTabActivity.instance.searchInput.removeTextChangedListener(this);
    }

    private void findViews() {
        wrapperLayout = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rlContent);
        searchBoxLayout = (RelativeLayout) rootView.findViewById(R.id.rlBoxSearch);
        notificationText = (TextView) rootView.findViewById(R.id.tvNotification);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        resultLayout = (RelativeLayout) rootView.findViewById(R.id.rlResult);
        titleText = (TextView) rootView.findViewById(R.id.tvTitleWord);
        homeLayout = (RelativeLayout) rootView.findViewById(R.id.rlHome);
        webView = (WebView) rootView.findViewById(R.id.webviewHome);
        homeProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBarHome);

        // The listener is added on the activity's shared search box each time the view is built,
        // so typing drives afterTextChanged here; onDestroyView removes it.
        MainTabActivity.instance.searchInput.addTextChangedListener(this);
        // The keyboard is asked to show with the window only when the shared search box actually
        // takes focus.
        if (MainTabActivity.instance.searchInput.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void showWords(final ArrayList<Word> results) {
            // An empty list hides the result area and shows "No results", leaving words and the
            // old adapter untouched.
            if(results.size()>0){
                // From here words and results are the same list object; the click handler sends
                // results.
                words = results;
                resultLayout.setVisibility(View.VISIBLE);
                recyclerList.setVisibility(View.VISIBLE);
                notificationText.setVisibility(View.GONE);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerList.setLayoutManager(mLayoutManager);

                adapter = new WordListAdapter3(getActivity(), words, new WordListAdapter3.WordClickListener() {
                    @Override
                    public void onWordClicked(Word word, int index) {
                        // Records the tapped word's id under the language read in onCreateView
                        // before opening the detail screen.
                        wordLoader.updateWordStatus(
                                language,
                                word.getId()
                        );

                        Intent mIntent = new Intent(getActivity(), WordDetailActivity.class);
                        Bundle mBundle = new Bundle();
                        // The full result list and the tapped index go in one Bundle under "WORD"
                        // with type set to an empty string; topic links further down send type
                        // "topic" instead.
                        mBundle.putSerializable("objects", results);
                        mBundle.putInt("index", index);
                        mBundle.putString("type", "");
                        mIntent.putExtra("WORD", mBundle);
                        startActivity(mIntent);
                    }

                    @Override
                    public void onLikeClicked(Word word, int index) {}

                    @Override
                    public void onCountChanged(int len) {
                        if (len == 0) {
                            recyclerList.setVisibility(View.GONE);
                            notificationText.setGravity(Gravity.CENTER_HORIZONTAL);
                            notificationText.setText(getResources().getString(R.string.no_result));
                            notificationText.setVisibility(View.VISIBLE);
                        } else {
                            recyclerList.setVisibility(View.VISIBLE);
                            notificationText.setVisibility(View.GONE);
                        }
                    }
                });

                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(adapter);
            }else {
                resultLayout.setVisibility(View.GONE);
                recyclerList.setVisibility(View.GONE);
                notificationText.setVisibility(View.VISIBLE);
                notificationText.setText("No results");
            }
    }

    /**
     * Messages from the presenter are not shown on this screen.
     */
    @Override
    public void showMessage(String message) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any non-empty text runs a "search" query with the whole box content, and each edit fires
        // its own query: typing "cat" sends "c", "ca" and "cat". Clearing the box to length 0
        // restores the home panel from the preference and reloads the "top" list.
        if (editable.length() > 0) {
            homeLayout.setVisibility(View.GONE);
            // The close button is visible only while the box holds text; the cleared branch hides
            // it again.
            MainTabActivity.instance.closeSearchButton.setVisibility(View.VISIBLE);
            titleText.setText("Results");

            searchHelper.searchDefinitions(
                    editable.toString(),
                    "search",
                    AppPreferences.getStartStatus(getActivity()),
                    new Callback<ArrayList<Word>>() {
                        @Override
                        public void onSuccess(ArrayList<Word> results) {
                            searchHelper.displayDefinitions(results);
                        }

                        @Override
                        public void onFailure(ArrayList<Word> results) {}
                    }
            );
        } else {
            //check home type
            if (AppPreferences.getHomeType(getActivity()).equals("wordday")) {
                homeLayout.setVisibility(View.VISIBLE);
            } else {
                homeLayout.setVisibility(View.GONE);
            }

            MainTabActivity.instance.closeSearchButton.setVisibility(View.GONE);
            titleText.setText("Top words");
            searchHelper.searchDefinitions(
                    "",
                    "top",
                    AppPreferences.getStartStatus(getActivity()),
                    new Callback<ArrayList<Word>>() {
                        @Override
                        public void onSuccess(ArrayList<Word> results) {
                            searchHelper.displayDefinitions(results);
                        }

                        @Override
                        public void onFailure(ArrayList<Word> results) {}
                    }
            );


        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Reapplies the adapter's filter with an empty query. Before showWords has built an adapter it
     * does nothing.
     */
    public void refreshFilter() {
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Sets the home panel's visibility and the activity's boxType3Icon selection from the
     * "wordday" preference, then configures the WebView and requests the HTML fragment that both
     * callbacks wrap in the same full page.
     */
    public void loadHomeContent() {
        if (AppPreferences.getHomeType(getActivity()).equals("wordday")) {
            homeLayout.setVisibility(View.VISIBLE);
            MainTabActivity.instance.boxType3Icon.setSelected(true);
        } else {
            homeLayout.setVisibility(View.GONE);
            MainTabActivity.instance.boxType3Icon.setSelected(false);
        }

        homeProgressBar.setVisibility(View.VISIBLE);
        // JavaScript, wide viewport and DOM storage are set before any content is loaded into the
        // WebView.
        final WebSettings settings = webView.getSettings();
        webView.getSettings().setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Both callbacks load the HTML, but only onSuccess also sets up link handling and shows
        // the WebView.
        wordLoader.loadWordOfTheDay(
                "",
                new Callback<String>() {
                    @Override
                    public void onSuccess(String results) {
                        // File access is turned on before loading so that the page can read its
                        // stylesheets from the app's assets.
                        webView.getSettings().setAllowFileAccess(true);
                        webView.loadDataWithBaseURL("file:///android_asset/html", "<!DOCTYPE html>\n<html>\n<head>\n\t<title></title>\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n    \n    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n   \n    <link href=\"html/css/home.css\" rel=\"stylesheet\" type=\"text/css\" />\n    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n\n    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n</head>\n<body>\n\t<div  class=\"wrap\">" + results + "</div>\n    \n</body>\n</html>", "text/html", "utf-8", null);

                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, final String url) {
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                try {
                                    final URL link = new URL(url);

                                    if (link.getPath().startsWith("/dictionary/")) {
                                        // The code is the path with "/dictionary/" removed; a link
                                        // path of "/dictionary/run" gives "run".
                                        final String code = link.getPath().replace("/dictionary/", "");
                                        topicLoader.findWordByCode(code, new Callback<Word>() {
                                            @Override
                                            public void onSuccess(Word results) {
                                                // A null word means the code matched nothing, so a
                                                // short "Empty" toast is shown instead of the detail
                                                // screen.
                                                if (results != null) {
                                                    // The single word is wrapped in a one-item list at
                                                    // index 0, so WordDetailActivity gets the same
                                                    // Bundle shape as a tap in the result list.
                                                    ArrayList<Word> words = new ArrayList<>();
                                                    words.add(results);

                                                    Intent mIntent = new Intent(getActivity(), WordDetailActivity.class);
                                                    Bundle mBundle = new Bundle();
                                                    mBundle.putSerializable("objects", words);
                                                    mBundle.putInt("index", 0);
                                                    mBundle.putString("type", "");
                                                    mIntent.putExtra("WORD", mBundle);
                                                    startActivity(mIntent);
                                                } else {
                                                    Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Word results) {

                                            }
                                        });
                                    } else if (link.getPath().startsWith("/topic/")) {
                                        String url_topic = link.getPath();
                                        Log.d("T1", url_topic);
                                        // A path such as "/topic/food" gives the topic code
                                        // "food".
                                        String topic_code = url_topic.replace("/topic/", "");

                                        topicLoader.findTopicByCode(topic_code, new Callback<Topic>() {
                                            @Override
                                            public void onSuccess(Topic results) {
                                                if (results != null) {
                                                    // A new empty Word fills the one-item list so the
                                                    // "objects" and "index" keys stay present, while the
                                                    // Topic itself travels under "topic" with type
                                                    // "topic".
                                                    Word word = new Word();
                                                    ArrayList<Word> words = new ArrayList<Word>();
                                                    words.add(word);
                                                    Intent mIntent = new Intent(getActivity(), WordDetailActivity.class);
                                                    Bundle mBundle = new Bundle();
                                                    mBundle.putSerializable("objects", words);
                                                    mBundle.putSerializable("topic", results);
                                                    mBundle.putInt("index", 0);
                                                    mBundle.putString("type", "topic");
                                                    mIntent.putExtra("WORD", mBundle);
                                                    startActivity(mIntent);
                                                } else {
                                                    Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Topic results) {

                                            }
                                        });
                                    } else if (link.getPath().startsWith("/tab-topic/")) {
                                        // For /tab-topic/ the rest of the path is ignored and
                                        // TopicActivity opens with no extras.
                                        Intent intent = new Intent(getActivity(), TopicActivity.class);
                                        startActivity(intent);
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }

                                return true;
                            }
                        });

                        // The WebView becomes visible only after the content and the link client
                        // are set.
                        webView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(String results) {
                        webView.getSettings().setAllowFileAccess(true);
                        webView.loadDataWithBaseURL("file:///android_asset/html", "<!DOCTYPE html>\n<html>\n<head>\n\t<title></title>\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n    \n    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n   \n    <link href=\"html/css/home.css\" rel=\"stylesheet\" type=\"text/css\" />\n    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n\n    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n</head>\n<body>\n\t<div  class=\"wrap\">" + results + "</div>\n    \n</body>\n</html>", "text/html", "utf-8", null);
                    }
                }
        );

        // The progress bar is hidden as soon as loadWordOfTheDay returns.
        homeProgressBar.setVisibility(View.GONE);
    }
}
