/*
 * Screen that shows a spinner, asks PackRepository for the "study" list of apps, and on success
 * replaces the spinner with a RecyclerView backed by a new UsAppAdapter. The top bar takes the
 * theme colour from AppPreferences, and so does the status bar from Lollipop on. The close icon
 * finishes the screen.
 */
package dictionary.english.applearningac_premium.view;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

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
import dictionary.english.applearningac_premium.adapter.UsAppAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.PackRepository;
import dictionary.english.applearningac_premium.model.AppInfo;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the maker's other apps by icon and name; a tap opens the app's store page.
 */
public class UsAppActivity extends BaseActivity implements View.OnClickListener {
    ImageView closeIcon;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    UsAppAdapter adapter = null;
    RelativeLayout topBarLayout;

    /**
     * Must run after setContentView, because before the layout is set findViewById returns null
     * and setOnClickListener would throw.
     */
    private void initViews(){
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeIcon.setOnClickListener(this);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed colour string, so the stored
     * value must be one it accepts. setStatusBarColor exists only from API 21, and it takes effect
     * only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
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
        // Only clicks from the close icon finish the screen; a click from any other view is
        // ignored.
        if (v.getId() == R.id.ivClose)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_us_app);

        initViews();
        applyThemeColor();

        // The spinner shows and the list stays hidden until the callback arrives; the layout
        // manager is set now so the list can lay out as soon as it gets an adapter.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        PackRepository.loadMoreApps(this, "study", new Callback<ArrayList<AppInfo>>() {
            @Override
            public void onSuccess(ArrayList<AppInfo> list) {
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                adapter = new UsAppAdapter(UsAppActivity.this, list);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }

            // A failure changes nothing on screen, so the spinner stays visible and the list stays
            // hidden.
            @Override
            public void onFailure(ArrayList<AppInfo> list) {
            }
        });
    }
}
