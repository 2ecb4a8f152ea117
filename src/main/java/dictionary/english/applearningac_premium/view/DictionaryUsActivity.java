/*
 * Lists promoted apps that PackRepository.loadMoreApps returns for the "study" key. The screen
 * starts with the progress bar shown and the list hidden. A successful callback swaps their
 * visibility and attaches an AppPromoAdapter. On failure nothing changes, so the progress bar
 * stays on screen.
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
import dictionary.english.applearningac_premium.adapter.AppPromoAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.PackRepository;
import dictionary.english.applearningac_premium.model.AppInfo;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.util.ArrayList;

public class DictionaryUsActivity extends BaseActivity implements View.OnClickListener {
    ImageView closeIcon;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Remains null until the success callback creates it.
     */
    AppPromoAdapter adapter = null;
    RelativeLayout topBarLayout;

    /**
     * Must run after setContentView; applyThemeColor uses the topBarLayout found here.
     */
    private void initViews(){
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeIcon.setOnClickListener(this);
    }

    /**
     * On API 21 and above, this also colors the status bar; it clears the translucent flag so that
     * setStatusBarColor takes effect.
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
        setContentView(R.layout.activity_dictionary_us);

        initViews();
        applyThemeColor();

        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The layout manager is attached before the data arrives, so showApps only has to set the
        // adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        PackRepository.loadMoreApps(this, "study", new Callback() {
            @Override
            public void onSuccess(Object object) {
                showApps((ArrayList<AppInfo>) object);
            }

            @Override
            public void onFailure(Object object) {
                handleFailure((ArrayList<AppInfo>) object);
            }

            // Makes the list visible and hides the progress bar before attaching a new adapter
            // built from the loaded list.
            private void showApps(ArrayList<AppInfo> list){
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                adapter = new AppPromoAdapter(DictionaryUsActivity.this, list);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }

            // Empty, so after a failure the list stays hidden and the progress bar keeps showing.
            private void handleFailure(ArrayList<AppInfo> list){
            }
        });
    }
}
