/*
 * Shows a list of dictionary packs from PackRepository in a vertical RecyclerView, with the top
 * bar and status bar tinted in the theme colour stored in AppPreferences. onCreate inflates the
 * layout, binds the views, applies the colour, then shows a progress bar and hides the list until
 * the repository reports back. On success the callback swaps the two visibilities and attaches a
 * LongmanStoreAdapter built from the returned list. The close icon finishes the activity.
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
import dictionary.english.applearningac_premium.adapter.LongmanStoreAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.PackRepository;
import dictionary.english.applearningac_premium.model.DictionaryPack;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.util.ArrayList;

public class LongmanStoreActivity extends BaseActivity implements View.OnClickListener {

    ProgressBar progressBar;
    ImageView closeButton;
    RecyclerView recyclerView;
    LongmanStoreAdapter adapter = null;
    RelativeLayout topBar;

    /**
     * Must run after setContentView, since findViewById searches the inflated layout, and before
     * applyStatusBarColor, which uses topBar.
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeButton.setOnClickListener(this);
    }

    /**
     * The stored colour string goes to Color.parseColor, which throws IllegalArgumentException for
     * anything it cannot parse, such as a value not in "#RRGGBB" form. The status bar is
     * recoloured only on Lollipop (API 21) and up, where Window.setStatusBarColor exists; the top
     * bar is tinted on every version.
     */
    private void applyStatusBarColor() {
        String color = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // setStatusBarColor has effect only when the window draws the system bar backgrounds
            // and the translucent status flag is off, so both flags are changed first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        topBar.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener.
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_longman_store);

        initViews();
        applyStatusBarColor();

        // Loading state: the spinner stays visible and the list stays hidden until the success
        // callback reverses both.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        ArrayList<DictionaryPack> packList = new ArrayList<>();
        // The result arrives as a plain Object and is cast to ArrayList; a value of any other type
        // would throw ClassCastException at the cast.
        PackRepository.loadPacks(LongmanStoreActivity.this, new Callback() {
            @Override
            public void onSuccess(Object object) {
                showPacks((ArrayList<DictionaryPack>) object);
            }

            @Override
            public void onFailure(Object object) {
                onNoPacks((ArrayList<DictionaryPack>) object);
            }

            public void showPacks(ArrayList<DictionaryPack> packs) {
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Each success report builds a new adapter and replaces any adapter already set on
                // the list.
                adapter = new LongmanStoreAdapter(LongmanStoreActivity.this, packs);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }

            public void onNoPacks(ArrayList<DictionaryPack> packs) {

            }
        });
    }
}
