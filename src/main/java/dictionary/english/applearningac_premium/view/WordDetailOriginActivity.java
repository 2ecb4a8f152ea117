package dictionary.english.applearningac_premium.view;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

/**
 * Shows one of the extra sections of a dictionary entry that the entry page links to (the word's
 * origin, and the example, collocation, word set, verb, phrase and word family sections). Extra
 * "WORD" is the entry with its details filled; extra "TYPE" is the section the page asked for
 * (the data-type of the link that page script passes to OpenOrigin).
 */
public class WordDetailOriginActivity extends BaseActivity implements View.OnClickListener {
    ImageView closeIcon;
    TextView titleText;
    WebView webView;
    RelativeLayout topBarLayout;

    private void initViews(){
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        titleText = (TextView) findViewById(R.id.tvTitle);
        webView = (WebView) findViewById(R.id.webView);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeIcon.setOnClickListener(this);
    }

    private void applyThemeColor(){
        String colorStr = AppPreferences.getThemeColor(this);
        // Same theming as the other detail screens. Without the flag change the status bar color
        // would not show.
        if (Build.VERSION.SDK_INT >= LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorStr));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(colorStr));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose)
            finish();
    }

    // The section of the entry that TYPE names; an unknown type or an unfilled section gives "".
    private String getSection(Word word, String type) {
        String section = null;
        // Matching is exact and case-sensitive, so "wordFamily" or "Etymology" falls through to
        // "".
        if (type.equals("etymology")) section = word.getEtymologies();
        else if (type.equals("example")) section = word.getExample();
        else if (type.equals("collocation")) section = word.getCollocation();
        else if (type.equals("wordsets")) section = word.getWordsets();
        else if (type.equals("verbs")) section = word.getVerbs();
        else if (type.equals("phrases")) section = word.getPhrases();
        else if (type.equals("wordfamily")) section = word.getWordFamily();
        // Concatenating a null would put the word "null" into the page.
        return section == null ? "" : section;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_origin);

        initViews();
        applyThemeColor();

        // getWord below throws on a null entry, so every caller must pass WORD.
        Word word = (Word) getIntent().getSerializableExtra("WORD");
        String type = getIntent().getStringExtra("TYPE");
        // getSection calls equals on the type, so a missing extra must become "" first; it then
        // shows an empty section.
        if (type == null) type = "";
        titleText.setText(word.getWord());

        // The section goes in as markup, not text. The relative stylesheet path resolves against
        // the asset base URL passed below.
        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "    <link href=\"html/css/ldcod6.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div class=\"entry_content\">" + getSection(word, type) + "</div>\n" +
                "</body>\n" +
                "</html>";
        // Text zoom is a percentage: 100 is normal size, 150 is one and a half times.
        webView.getSettings().setTextZoom(AppPreferences.getContentSize(this));
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }
}
