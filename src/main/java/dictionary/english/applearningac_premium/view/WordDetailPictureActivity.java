/*
 * Screen that colours its top bar with the theme colour and takes its title from the entry passed
 * as "WORD". Picasso loads the "IMG" URL into one ImageView while a spinner shows. Both Picasso
 * callbacks hide the spinner, so it stops whether or not the picture arrives. The close icon
 * finishes the screen.
 */
package dictionary.english.applearningac_premium.view;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.Collocation;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.io.Serializable;

/**
 * Shows one picture of an entry full screen. Extra "IMG" is the picture URL (the page's full-size
 * image); extra "WORD" is the entry it belongs to (a Word or a Collocation, or null), whose head
 * word is the title.
 */
public class WordDetailPictureActivity extends BaseActivity implements View.OnClickListener {
    ImageView closeIcon;
    ImageView pictureView;
    TextView titleText;
    ProgressBar progressBar;
    RelativeLayout topBarLayout;

    /**
     * Called after setContentView in onCreate; before that the views are not in the layout and the
     * lookups return null.
     */
    private void initViews(){
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        pictureView = (ImageView) findViewById(R.id.ivPicture);
        titleText = (TextView) findViewById(R.id.tvTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeIcon.setOnClickListener(this);
    }

    /**
     * From API 21 the status bar is coloured too, which needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on
     * and FLAG_TRANSLUCENT_STATUS off; Color.parseColor throws IllegalArgumentException on a
     * malformed stored colour.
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_picture);

        initViews();
        applyThemeColor();

        // instanceof is false for null, so a missing or unexpected extra leaves the title as the
        // layout sets it instead of throwing.
        Serializable item = getIntent().getSerializableExtra("WORD");
        if (item instanceof Word) {
            titleText.setText(((Word) item).getWord());
        } else if (item instanceof Collocation) {
            titleText.setText(((Collocation) item).getWord());
        }

        String img = getIntent().getStringExtra("IMG");
        progressBar.setVisibility(View.VISIBLE);
        // Picasso.with returns a shared instance; into with a Callback reports the end of this one
        // load on the main thread, where the spinner can be touched.
        Picasso.with(this).load(img).into(pictureView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
