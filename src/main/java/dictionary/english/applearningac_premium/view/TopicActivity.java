/*
 * Lists the word topics as an HTML page in a WebView and opens the matching screen when a topic
 * link is tapped. loadTopics asks TopicDao for the topics, turns each topic into two links, and
 * loads the page against the app's asset folder. The WebViewClient then catches each link, looks
 * the topic up again by its code through WordRepository2, and starts WordDetailActivity for a
 * "/topic/" link or TopicWordActivity for an "/all/" link. onCreate creates both repositories
 * before loadTopics runs, because loadTopics and the link handler use them.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.TopicDao;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.model.Topic;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class TopicActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout topBar, wrapper, content;
    ImageView closeButton;
    WebView webView;
    WebSettings webSettings;
    ProgressBar progressBar;

    WordRepository2 topicRepository;
    TopicDao topicListRepository = null;

    private void bindViews() {
        topBar = (RelativeLayout) this.findViewById(R.id.rlTopBar);
        closeButton = (ImageView) this.findViewById(R.id.ivClose);
        wrapper = (RelativeLayout) this.findViewById(R.id.rlWrapper);
        content = (RelativeLayout) this.findViewById(R.id.rlContent);
        webView = (WebView) this.findViewById(R.id.webviewTopic);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBarTopic);
        closeButton.setOnClickListener(this);
    }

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

    /**
     * Shows the progress bar in place of the WebView, then applies the saved content size as text
     * zoom (setTextZoom takes a percentage) and turns on wide viewport, JavaScript and DOM storage
     * before the page is loaded.
     */
    private void loadTopics() {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        webSettings = webView.getSettings();
        webSettings.setTextZoom(AppPreferences.getContentSize(this));
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // A one-element array, so the anonymous callback can append to a string that the enclosing
        // method reads afterwards.
        final String[] topicListHtml = {""};

        topicListRepository.loadTopics(new Callback<ArrayList<Topic>>() {
            @Override
            public void onFailure(ArrayList<Topic> topics) {
            }

            @Override
            public void onSuccess(ArrayList<Topic> topics) {
                topicListHtml[0] += "<ul class=\"to2\">\n";
                for (int i = 0; i < topics.size(); i++) {
                    // Each topic yields two links. For example, code "food" gives /topic/food for
                    // the topic itself and /all/food for its full word list;
                    // shouldOverrideUrlLoading reads the code back from these paths.
                    topicListHtml[0] += "<li><a class=\"one\"  href=\"/topic/" + topics.get(i).getCode() + "\">" + topics.get(i).getName() + "</a> - <a href=\"/all/" + topics.get(i).getCode() + "\" class=\"two\">view all word</a></li>";
                }
                topicListHtml[0] += "</ul>";
            }
        });

        // contentBody holds the list only if onSuccess has already run at this point. Otherwise,
        // and also on failure, the page is built with an empty body.
        String contentBody = topicListHtml[0];

        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///android_asset/html", "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/topic.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">" + contentBody + "</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>", "text/html", "utf-8", null);
        // These lines run right after the load call, whatever the topic callback delivered.
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true in every branch, so the WebView never navigates by itself. Only the
                // two link shapes built above lead to a new screen; any other path is ignored.
                try {
                    URL urlWebView = new URL(url);
                    if (urlWebView.getPath().startsWith("/topic/")) {
                        // Removing the prefix leaves the topic code; for example, path /topic/food
                        // gives "food".
                        topicRepository.findTopicByCode(urlWebView.getPath().replace("/topic/", ""),
                                new Callback<Topic>() {
                                    @Override
                                    public void onFailure(Topic topic) {
                                    }

                                    @Override
                                    public void onSuccess(Topic topic) {
                                        // The detail screen receives a list holding one empty
                                        // Word, index 0, the Topic itself and type "topic". A null
                                        // topic only shows a short "Empty" toast.
                                        if (topic != null) {
                                            Word word = new Word();
                                            ArrayList<Word> objects = new ArrayList<>();
                                            objects.add(word);
                                            Intent intent = new Intent(TopicActivity.this, WordDetailActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("objects", objects);
                                            bundle.putSerializable("topic", topic);
                                            bundle.putInt("index", 0);
                                            bundle.putString("type", "topic");
                                            intent.putExtra("WORD", bundle);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(TopicActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } else if (urlWebView.getPath().startsWith("/all/")) {
                        topicRepository.findTopicByCode(urlWebView.getPath().replace("/all/", ""),
                                new Callback<Topic>() {
                                    @Override
                                    public void onFailure(Topic topic) {
                                    }

                                    @Override
                                    public void onSuccess(Topic topic) {
                                        if (topic != null) {
                                            Intent intent = new Intent(TopicActivity.this, TopicWordActivity.class);
                                            // The Topic goes as a serializable extra under
                                            // "TOPIC", the key that TopicWordActivity reads.
                                            intent.putExtra("TOPIC", topic);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(TopicActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } else {
                        return true;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        bindViews();
        applyTheme();
        topicListRepository = new TopicDao(this);
        topicRepository = new WordRepository2(this);
        loadTopics();
        AdController adController = new AdController(this);
        adController.showAd(getResources().getString(R.string.ads_1), wrapper, content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            default:
                break;
        }
    }
}
