/*
 * Shows a screen of data packs: the dictionary, the Oxford dictionary, collocations, culture and
 * the thesaurus. It performs no downloads itself. The close icon finishes the activity, and a
 * click on any other registered view opens PremiumActivity. initViews must run before
 * applyThemeColor, because the latter paints the top bar and the five sub-layouts found by the
 * former.
 */
package dictionary.english.applearningac_premium.view;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

public class DownloadDataActivity extends BaseActivity implements View.OnClickListener {

    ImageView closeIcon, oxfordDownloadIcon, downloadIcon, collocationsDownloadIcon, cultureDownloadIcon,
            thesaurusDownloadIcon;
    /**
     * Each pack has a row layout, which receives clicks, and a sub-layout, which is painted in the
     * theme color.
     */
    RelativeLayout dictionaryLayout,subDownloadLayout,topBarLayout, collocationsLayout, cultureLayout, thesaurusLayout,
            collocationsSubLayout, cultureSubLayout, thesaurusSubLayout, oxfordDictionaryLayout, oxfordSubDownloadLayout;
    TextView dictionaryNameText, collocationsNameText, cultureNameText, thesaurusNameText, oxfordNameText;

    /**
     * Parses the same stored color for the status bar, the top bar and each sub-layout. A stored
     * string that Color.parseColor rejects throws IllegalArgumentException here, which stops
     * onCreate.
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
        subDownloadLayout.setBackgroundColor(Color.parseColor(colorStr));
        oxfordSubDownloadLayout.setBackgroundColor(Color.parseColor(colorStr));
        collocationsSubLayout.setBackgroundColor(Color.parseColor(colorStr));
        cultureSubLayout.setBackgroundColor(Color.parseColor(colorStr));
        thesaurusSubLayout.setBackgroundColor(Color.parseColor(colorStr));
    }

    /**
     * Registers this activity as the listener for the close icon and for the five pack rows, so
     * all six click sources go through onClick.
     */
    private void initViews(){
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        dictionaryLayout = (RelativeLayout) findViewById(R.id.rlDictionary);
        subDownloadLayout = (RelativeLayout) findViewById(R.id.rlSubDownload);
        downloadIcon = (ImageView) findViewById(R.id.ivDownload);
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        dictionaryNameText = (TextView) findViewById(R.id.tvDictionaryN);
        collocationsSubLayout = (RelativeLayout) findViewById(R.id.rlSubDownloadCollocations);
        cultureSubLayout = (RelativeLayout) findViewById(R.id.rlSubDownloadCulture);
        thesaurusSubLayout = (RelativeLayout) findViewById(R.id.rlSubDownloadThesaurus);
        collocationsLayout = (RelativeLayout) findViewById(R.id.rlCollocations);
        cultureLayout = (RelativeLayout) findViewById(R.id.rlCulture);
        thesaurusLayout = (RelativeLayout) findViewById(R.id.rlThesaurus);
        collocationsDownloadIcon = (ImageView) findViewById(R.id.ivDownloadCollocations);
        cultureDownloadIcon = (ImageView) findViewById(R.id.ivDownloadCulture);
        thesaurusDownloadIcon = (ImageView) findViewById(R.id.ivDownloadThesaurus);

        collocationsNameText = (TextView) findViewById(R.id.tvCollocationsN);
        cultureNameText = (TextView) findViewById(R.id.tvCultureN);
        thesaurusNameText = (TextView) findViewById(R.id.tvThesaurusN);

        oxfordDictionaryLayout = (RelativeLayout) findViewById(R.id.rlDictionaryOxford);
        oxfordSubDownloadLayout = (RelativeLayout) findViewById(R.id.rlSubDownloadOxford);
        oxfordDownloadIcon = (ImageView) findViewById(R.id.ivDownloadOxford);
        oxfordNameText = (TextView) findViewById(R.id.tvDictionaryNOxford);

        closeIcon.setOnClickListener(this);
        dictionaryLayout.setOnClickListener(this);
        collocationsLayout.setOnClickListener(this);
        cultureLayout.setOnClickListener(this);
        thesaurusLayout.setOnClickListener(this);
        oxfordDictionaryLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_data);
        // setContentView, then initViews, then applyThemeColor; each step needs the result of the
        // one before it.
        initViews();
        applyThemeColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every registered view other than the close icon, meaning any of the five pack rows, opens
     * PremiumActivity. This screen stays on the back stack beneath it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose)
            finish();
        else
            startActivity(new Intent(this, PremiumActivity.class));
    }
}
