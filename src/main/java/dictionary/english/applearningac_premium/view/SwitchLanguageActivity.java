/*
 * Shows a small dialog-sized window with two language options; tapping either one stores a
 * language key through AppPreferences and closes the activity.
 */
package dictionary.english.applearningac_premium.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.utils.AppPreferences;

public class SwitchLanguageActivity extends AppCompatActivity {

    TextView englishSpanishLabel,spanishEnglishLabel;

    public void initViews(){
        englishSpanishLabel = findViewById(R.id.tvEnglishSpanish);
        spanishEnglishLabel = findViewById(R.id.tvSpanishEnglish);
        // One listener serves both labels and picks the key by the clicked view's id: the
        // English-Spanish label stores "english-longman" and any other view stores "thai-english".
        // finish() runs right after the key is saved.
        View.OnClickListener choose = v -> { AppPreferences.setLanguage(this, v.getId() == R.id.tvEnglishSpanish ? "english-longman" : "thai-english"); finish(); };
        englishSpanishLabel.setOnClickListener(choose);
        spanishEnglishLabel.setOnClickListener(choose);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language);
        initViews();

        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Converts a fixed size of 270 by 181 dp to pixels with the system display density; at
        // density 2.0 the window becomes 540 by 362 pixels.
        final int width = (int) (270 * metrics.density);
        final int height = (int) (181 * metrics.density);
        this.getWindow().setLayout(width, height);
    }
}
