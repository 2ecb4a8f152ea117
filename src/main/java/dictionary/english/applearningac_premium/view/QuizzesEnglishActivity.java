/*
 * Menu screen that opens BaiTestTabActivity for one of three fixed test categories. Each row
 * builds a TestCategory with its own number, title and slug (1 study-centre, 2 pronunciation, 3
 * exam-practice), puts it under CATEGORY in a bundle and passes that bundle as the TEST_CATEGORY
 * extra. The close button finishes the screen, and onCreate adds the theme colour and an ad.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.TestCategory;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;

public class QuizzesEnglishActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout contentLayout;
    RelativeLayout topBarLayout;
    RelativeLayout wrapperLayout;

    ImageView closeButton;
    TextView titleView;

    RelativeLayout studyCentreItem;
    RelativeLayout pronunciationItem;
    RelativeLayout examPracticeItem;

    /**
     * Must run after setContentView; the close button and all three rows route their taps to
     * onClick.
     */
    private void initViews() {
        wrapperLayout     = findViewById(R.id.rlWrapper);
        contentLayout     =  findViewById(R.id.rlContent);

        topBarLayout     = findViewById(R.id.rlTopBar);
        closeButton = findViewById(R.id.ivClose);
        titleView   = findViewById(R.id.tvTitle);

        studyCentreItem       = findViewById(R.id.rlStudyCentre);
        pronunciationItem       = findViewById(R.id.rlPronunciation);
        examPracticeItem       = findViewById(R.id.rlExamPractice);

        closeButton.setOnClickListener(this);

        studyCentreItem.setOnClickListener(this);
        pronunciationItem.setOnClickListener(this);
        examPracticeItem.setOnClickListener(this);
    }

    private void applyStatusBarColor() {
        String colorAccent = AppPreferences.getThemeColor(this);

        // Before Lollipop only the top bar is coloured; from Lollipop on the status bar takes the
        // same colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorAccent));
        }

        topBarLayout.setBackgroundColor(Color.parseColor(colorAccent));
    }

    // Handle onClick event
    @Override
    public void onClick(View v) {
        // Plain if-else on R.id values, so any view without a matching id is ignored.
        int id = v.getId();
        if (R.id.ivClose == id) {
            finish();
        }  else if (R.id.rlStudyCentre == id) {
            // The last argument is 0 for all three categories; only the number, title and slug
            // differ.
            TestCategory category = new TestCategory(1, "Study Centre", "study-centre", 0);
            Intent intent = new Intent(this, BaiTestTabActivity.class);
            Bundle bundle = new Bundle();
            // The category sits inside a bundle, so the receiver must first take the TEST_CATEGORY
            // bundle and then read CATEGORY from it.
            bundle.putSerializable("CATEGORY", category);
            intent.putExtra("TEST_CATEGORY", bundle);
            startActivity(intent);
        } else if (R.id.rlPronunciation == id) {
            TestCategory category = new TestCategory(2, "Pronunciation", "pronunciation", 0);
            Intent intent = new Intent(this, BaiTestTabActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("CATEGORY", category);
            intent.putExtra("TEST_CATEGORY", bundle);
            startActivity(intent);
        } else if (R.id.rlExamPractice == id) {
            TestCategory category = new TestCategory(3, "Exam Practice", "exam-practice", 0);
            Intent intent = new Intent(this, BaiTestTabActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("CATEGORY", category);
            intent.putExtra("TEST_CATEGORY", bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizzes_english);
        initViews();
        applyStatusBarColor();

        // Shows the ad using the wrapper and content layouts bound in initViews, so it must come
        // after that call.
        new AdController(this).showAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
    }
}
