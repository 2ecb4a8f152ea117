/*
 * Shows the grammar categories in a two-column grid under a theme-coloured top bar, with an ad.
 * onCreate binds the views and colours the bars. It then creates the GrammarRepository and
 * installs the grid layout manager before calling loadCategories, which needs both. While loading,
 * a progress bar covers the list. When the repository reports success, a new adapter over the
 * returned list is swapped in and the list is shown.
 */
package dictionary.english.applearningac_premium.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.GrammarCategoryAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.GrammarRepository;
import dictionary.english.applearningac_premium.model.GrammarCategory;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.util.ArrayList;

public class GrammarActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    ProgressBar progressBar;
    RelativeLayout topBar;
    ImageView closeButton;
    RecyclerView recyclerView;
    /**
     * Created in onCreate. loadCategories dereferences it, so it must not be called before that.
     */
    GrammarRepository loader = null;
    GrammarCategoryAdapter adapter = null;
    /**
     * Replaced wholesale by the repository's list on success, not appended to.
     */
    ArrayList<GrammarCategory> categories = new ArrayList<>();

    /**
     * Returns a grid for 1 or 2 columns and null for any other count. For 2, every item spans one
     * column, so items sit two per row: positions 0 and 1 share the first row, and 2 and 3 the
     * second.
     */
    private GridLayoutManager createLayoutManager(int columns) {
        GridLayoutManager layout = null;
        if (columns == 2) {
            layout = new GridLayoutManager(this, 2);

            layout.setSpanSizeLookup(new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;

                }
            });
        } else if (columns == 1) {
            layout = new GridLayoutManager(this, 1);
        }

        return layout;
    }

    /**
     * Shows the progress bar and hides the list before asking the repository; the success callback
     * reverses both visibilities.
     */
    private void loadCategories() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        loader.loadGrammarCategories(new Callback<ArrayList<GrammarCategory>>() {

            @Override
            public void onSuccess(ArrayList<GrammarCategory> items) {

                categories = items;

                // Each success builds a fresh adapter over the new list, bound to this activity,
                // rather than updating an existing one.
                adapter = new GrammarCategoryAdapter(GrammarActivity.this, categories);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(ArrayList<GrammarCategory> items) {

            }
        });
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.ivClose);
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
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

        topBar.setBackgroundColor(Color.parseColor(themeColor));
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener; any other id is ignored.
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grammar);

        bindViews();

        applyThemeColor();

        //load data

        loader = new GrammarRepository(this);

        // The layout manager is installed before loading, so the adapter attached on success can
        // lay out its rows straight away.
        recyclerView.setLayoutManager(createLayoutManager(2));

        loadCategories();

        // show ad
        AdController adCon = new AdController(this);
        adCon.showAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);

    }

}
