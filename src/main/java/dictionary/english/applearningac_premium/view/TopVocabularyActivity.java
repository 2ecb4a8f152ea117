/*
 * Lists six fixed vocabulary categories in a RecyclerView under a theme-coloured top bar, with a
 * close button and an ad. onCreate binds the views first, then applies the theme colour, which
 * needs the top bar, then builds the category list and hands it to VocabularyTypeAdapter. What a
 * tapped row does is left to that adapter.
 */
package dictionary.english.applearningac_premium.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.VocabularyTypeAdapter;
import dictionary.english.applearningac_premium.model.Suggestion;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.util.ArrayList;

public class TopVocabularyActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout wrapper,content,topBar;
    ProgressBar progressBar;
    ImageView closeButton;

    RecyclerView recyclerView;
    VocabularyTypeAdapter adapter = null;

    private void initViews(){
        closeButton = findViewById(R.id.ivClose);
        wrapper = findViewById(R.id.rlWrapper);
        content = findViewById(R.id.rlContent);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerList);
        topBar =findViewById(R.id.rlTopBar);
        closeButton.setOnClickListener(this);
    }

    /**
     * Reads the theme colour string from AppPreferences and applies it to the top bar on every API
     * level, and to the status bar from Lollipop on. There the translucent-status flag is cleared
     * and system-bar drawing is enabled so setStatusBarColor takes effect. Color.parseColor throws
     * IllegalArgumentException if the stored string is not a colour it can parse.
     */
    private void applyStatusColor(){
        String color = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        topBar.setBackgroundColor(Color.parseColor(color));
    }
    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, so any other id falls to the empty
        // default.
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_vocabulary);
        initViews();
        applyStatusColor();

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<Suggestion> list = new ArrayList<>();
        // Each Suggestion pairs an id from 1 to 6 with its display text; the order of the list is
        // the order of the rows.
        list.add(new Suggestion(1,"Top 1500 nouns"));
        list.add(new Suggestion(2,"Top 1000 verbs"));
        list.add(new Suggestion(3,"Top 500 adjectives"));
        list.add(new Suggestion(4,"Top 250 adverbs"));
        list.add(new Suggestion(5,"Top 60 pronouns"));
        list.add(new Suggestion(6,"Top 50 prepositions"));
        adapter=new VocabularyTypeAdapter(this,list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Runs after the list is set up; the ad controller receives the ad id string and both the
        // wrapper and content layouts.
        AdController adController =new AdController(this);
        adController.showAd(getResources().getString(R.string.ads_1),wrapper,content);
    }
}
