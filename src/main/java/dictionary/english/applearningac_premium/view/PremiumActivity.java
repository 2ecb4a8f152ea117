/*
 * Shows a bundled premium HTML page in a WebView, with the stored theme colour on the top bar and
 * status bar and an ad around the content. onCreate binds the views, applies the colour, creates
 * the two data objects and then sets up the WebView. Link taps inside the page never navigate the
 * WebView: a link whose path starts with /now/ opens the app's store listing in an external
 * viewer, and every other link is dropped.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.data.TopicDao;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class PremiumActivity extends BaseActivity implements View.OnClickListener{
    WordRepository2 wordRepository;

    RelativeLayout topBarLayout;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;

    ImageView closeButton;

    WebView webView;
    WebSettings webSettings;

    TopicDao topicDao = null;

    private void initViews() {
        topBarLayout = findViewById(R.id.rlTopBar);
        closeButton  = findViewById(R.id.ivClose);

        wrapperLayout = findViewById(R.id.rlWrapper);
        contentLayout = findViewById(R.id.rlContent);

        webView = findViewById(R.id.webviewTopic);

        closeButton.setOnClickListener(this);
    }

    private void applyStatusBarColor() {
        String colorAccent = AppPreferences.getThemeColor(this);

        // Before Lollipop only the top bar is coloured; from Lollipop on the status bar gets the
        // same colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorAccent));
        }

        topBarLayout.setBackgroundColor(Color.parseColor(colorAccent));
    }

    /**
     * Text zoom is a percentage taken from the stored content size; JavaScript and DOM storage are
     * enabled for the bundled page.
     */
    private void setupWebView() {
        webView.setVisibility(View.VISIBLE);
        webSettings = webView.getSettings();
        webSettings.setTextZoom(AppPreferences.getContentSize(this));
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Loads from the app's assets folder, so no network is needed to show the page itself.
        webView.loadUrl("file:///android_asset/html/premium.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URL u = new URL(url);
                    // For example a link whose path is /now/buy opens the store listing, while
                    // /now without the trailing slash, or /later/, does nothing.
                    if(u.getPath().startsWith("/now/")) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.applearningac_premium");
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivClose) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        initViews();
        applyStatusBarColor();

        // topicDao and wordRepository are created here but are not used anywhere in this class.
        topicDao = new TopicDao(this);
        wordRepository = new WordRepository2(this);

        setupWebView();

        new AdController(this).showAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
    }
}
