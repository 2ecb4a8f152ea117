/*
 * Displays the bundled pronunciation HTML page in a WebView, with the stored theme colour on the
 * top bar and status bar and an ad around the content. onCreate binds the views, applies the
 * colour, creates a TopicDao and a WordRepository2, loads the page and then requests the ad.
 */
package dictionary.english.applearningac_premium.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.data.TopicDao;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;

public class PronunciationActivity extends AppCompatActivity implements View.OnClickListener {
    WordRepository2 pageLoader;

    RelativeLayout topBarLayout;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;

    ImageView closeButton;

    WebView webView;
    WebSettings webSettings;
    ProgressBar progressBar;

    TopicDao tracker = null;

    private void initViews() {
        topBarLayout = findViewById(R.id.rlTopBar);
        closeButton  = findViewById(R.id.ivClose);

        wrapperLayout = findViewById(R.id.rlWrapper);
        contentLayout = findViewById(R.id.rlContent);

        webView = findViewById(R.id.webviewTopic);
        progressBar = findViewById(R.id.progressBarTopic);

        closeButton.setOnClickListener(this);
    }

    /**
     * The progress bar is shown and hidden within this one call; loadUrl only starts loading, so
     * the WebView becomes visible while the page may still be loading.
     */
    private void loadPronunciationPage() {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        webView.setVisibility(View.GONE);
        webSettings = webView.getSettings();
        // Text zoom is a percentage taken from the stored content size setting.
        webSettings.setTextZoom(AppPreferences.getContentSize(this));
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // File access is switched on explicitly because the page is loaded from a file URL in the
        // assets folder.
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl("file:///android_asset/html/pronunciation.html");
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void applyStatusBarColor() {
        String colorAccent = AppPreferences.getThemeColor(this);

        // Before Lollipop only the top bar takes the theme colour; from Lollipop on the status bar
        // does too.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorAccent));
        }

        topBarLayout.setBackgroundColor(Color.parseColor(colorAccent));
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
        setContentView(R.layout.activity_pronunciation);

        // Views are bound first, since applyStatusBarColor and loadPronunciationPage both use
        // them.
        initViews();
        applyStatusBarColor();

        tracker = new TopicDao(this);
        pageLoader = new WordRepository2(this);

        loadPronunciationPage();

        new AdController(this).showAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
    }
}
