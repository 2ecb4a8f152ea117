/*
 * Shows one grammar item as an HTML page in a WebView, titled with the name of the item's
 * category. onCreate reads the item from the intent and calls loadContent, which configures the
 * WebView and asks the repository for the full item. On success it wraps the item's content in a
 * page shell that links stylesheets from the app's assets and loads it. It also installs a client
 * that keeps every tapped link from navigating. The progress bar covers the WebView until the page
 * has been handed over.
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
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.GrammarRepository;
import dictionary.english.applearningac_premium.model.GrammarContent;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.net.MalformedURLException;
import java.net.URL;

public class GrammarContentDetailActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    ProgressBar progressBar;
    RelativeLayout topBar;
    ImageView closeButton;
    WebView webView;
    TextView titleText;

    GrammarRepository loader = null;
    /**
     * Holds the item passed in by the launcher; the repository gets it and returns a
     * GrammarContent whose content is rendered.
     */
    GrammarContent content = null;


    private void loadContent() {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        // JavaScript and DOM storage are enabled, and the wide viewport is honoured so that the
        // page's own viewport meta tag sets the layout width.
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


        loader.loadGrammarContent(content, new Callback<GrammarContent>() {

            @Override
            public void onSuccess(GrammarContent item) {

                // This local shadows the content field: inside the callback, content is the HTML
                // fragment string, not the GrammarContent.
                String content = item.getContent();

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
                        "    <link href=\"html/css/grammar.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "\n" +
                        "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\t<div  class=\"entry_content\">" + content + "</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>",
                        "text/html", "utf-8", null);

                // The client is installed after the page is handed to the WebView and governs the
                // link taps the user makes later.
                webView.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                    }

                    // links inside the page are never followed
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // Returning true for every URL tells the WebView the app has handled it,
                        // so no navigation happens. A path such as "/dictionary/apple" is reduced
                        // to the key "apple", and a malformed URL is only logged.
                        try {
                            URL linkUrl = new URL(url);
                            String path = linkUrl.getPath();

                            if (path.startsWith("/dictionary/")) {
                                String key = path.replace("/dictionary/", "");

                            }

                        } catch (MalformedURLException e) {

                            e.printStackTrace();
                        }
                        return true;
                    }

                });


                // Swapping these visibilities reverses the loading state set at the start of
                // loadContent.
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(GrammarContent items) {

            }
        });
        // These lines run as soon as the repository call returns, independent of the callback, and
        // make the WebView visible either way.
        webView.reload();
        webView.setVisibility(View.VISIBLE);
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.ivClose);
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        titleText = (TextView) findViewById(R.id.tvTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webview);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);

        closeButton.setOnClickListener(this);
    }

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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grammar_content_detail);

        bindViews();

        applyThemeColor();

        //load data
        loader = new GrammarRepository(this);

        Intent intent = getIntent();
        // The launcher must put a Serializable GrammarContent under "GRAMMAR_CONTENT" with its
        // category set, because the title reads content.getCategory().getTitle().
        content = (GrammarContent) intent.getSerializableExtra("GRAMMAR_CONTENT");
        titleText.setText(content.getCategory().getTitle());

        // Called only after loader and content are both assigned, since loadContent passes content
        // to the repository.
        loadContent();

        // show ad
        AdController adCon = new AdController(this);
        adCon.showAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);

    }

}
