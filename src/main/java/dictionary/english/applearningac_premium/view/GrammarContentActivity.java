/*
 * Lists the grammar items of one category, which is passed in through the launching intent, in a
 * vertical list titled with the category name, with an ad. onCreate binds the views, colours the
 * bars, creates the repository and reads the category before calling loadContents. loadContents
 * queries the repository for that category. On success the returned list backs a newly built
 * adapter, and the list replaces the progress bar on screen.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.GrammarContentAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.GrammarRepository;
import dictionary.english.applearningac_premium.model.GrammarCategory;
import dictionary.english.applearningac_premium.model.GrammarContent;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.util.ArrayList;

public class GrammarContentActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    ProgressBar progressBar;
    RelativeLayout topBar;
    ImageView closeButton;
    RecyclerView recyclerView;
    TextView titleText;

    GrammarRepository loader = null;
    /**
     * Set from the intent extra in onCreate. Both the title text and the repository query read it.
     */
    GrammarCategory category = null;
    ArrayList<GrammarContent> contents = new ArrayList<>();
    GrammarContentAdapter adapter = null;

    /**
     * Installs a new linear layout manager each time it runs, then hides the list behind the
     * progress bar until the repository answers for the current category.
     */
    private void loadContents() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        loader.loadGrammarItems(category, new Callback<ArrayList<GrammarContent>>() {

            @Override
            public void onSuccess(ArrayList<GrammarContent> items) {

                // The returned list replaces the field, and the adapter is built over that same
                // list object.
                contents = items;

                adapter = new GrammarContentAdapter(GrammarContentActivity.this, contents);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(ArrayList<GrammarContent> items) {

            }
        });
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.ivClose);
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        titleText = (TextView) findViewById(R.id.tvTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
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

        // The theme colour string must parse with Color.parseColor, or colouring the top bar
        // throws.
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

        setContentView(R.layout.activity_grammar_content);

        bindViews();

        applyThemeColor();

        //load data
        loader = new GrammarRepository(this);

        Intent intent = getIntent();
        // The launching intent must carry a Serializable GrammarCategory under "GRAMMAR_CATEGORY".
        // If the extra is absent, the cast yields null and getTitle throws a NullPointerException.
        category = (GrammarCategory) intent.getSerializableExtra("GRAMMAR_CATEGORY");
        titleText.setText(category.getTitle());

        // Runs only once loader and category are both set, because loadContents uses each of them.
        loadContents();

        // show ad
        AdController adCon = new AdController(this);
        adCon.showAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);

    }


}
