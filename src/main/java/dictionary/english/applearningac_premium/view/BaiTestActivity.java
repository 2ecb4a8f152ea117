/*
 * Shows the exercises of one test category in a WebView, alongside a slide-in menu WebView,
 * prev/next stepping through the category's child categories, a like toggle, a text-size popup, a
 * copy action and a voice recorder with replay and save. onCreate reads the category from the
 * intent, binds the views and calls refreshMenu. refreshMenu loads child categories and their
 * units through TestRepository and hands them to ExercisePresenter as Exercise objects. showItems,
 * from ItemListView, renders the exercise at itemIndex and then rebuilds the menu. Recording
 * writes through MediaRecorder to a file from RecordUtils and is tracked as a Record row in
 * WordRepository2, where status 1 marks a saved take. A main-thread Handler ticks the record and
 * replay counters once a second while their buttons stay selected.
 */
package dictionary.english.applearningac_premium.view;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.data.AdRepository;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.TestRepository;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.model.Bounds;
import dictionary.english.applearningac_premium.model.Exercise;
import dictionary.english.applearningac_premium.model.PageItem;
import dictionary.english.applearningac_premium.model.Record;
import dictionary.english.applearningac_premium.model.TestCategory;
import dictionary.english.applearningac_premium.model.ThesaurusEntry;
import dictionary.english.applearningac_premium.ads.AdManager;
import dictionary.english.applearningac_premium.presenter.ExercisePresenter;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AnimationHelper;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;
import dictionary.english.applearningac_premium.utils.InputDialog;
import dictionary.english.applearningac_premium.utils.InputDialog.InputCallback;
import dictionary.english.applearningac_premium.utils.PermissionUtil;
import dictionary.english.applearningac_premium.utils.RecordUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the ItemListView for ExercisePresenter, receiving showItems and setLiked, and as the
 * click listener for every control bound in bindViews.
 */
public class BaiTestActivity extends BaseActivity implements OnClickListener, ItemListView {
    /**
     * Static, so the path of the latest take is shared by every instance of this activity and
     * outlives it; replay and save in onClick act only while it is non-null.
     */
    private static String recordPath;
    RelativeLayout voiceLayout;
    RelativeLayout popupDownMp3Layout;
    RelativeLayout recordLayout;
    RelativeLayout copyLayout;
    RelativeLayout sizeLayout;
    RelativeLayout menuLeftLayout;
    RelativeLayout wrapLeftLayout;
    RelativeLayout wrapLeft2Layout;
    LinearLayout recordLinearLayout;
    ImageView closeImage;
    ImageView moreImage;
    ImageView prevImage;
    ImageView nextImage;
    ImageView voiceImage;
    ImageView likeImage;
    ImageView recordPlayImage;
    ImageView recordReplayImage;
    TextView notificationText;
    TextView prevText;
    TextView nextText;
    TextView wordText;
    TextView recordTimeText;
    TextView recordSaveText;
    TextView recordReplayText;
    TextView destinationText;
    ProgressBar progressBar;
    WebView webView;
    WebView menuWebView;

    WebSettings webSettings;
    /**
     * Position of the shown child category in the list loadCategories returns; prev/next move it
     * by one and refreshMenu clamps it.
     */
    int currentIndex;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar detailToolbar;
    WordRepository2 recordManager;
    ExercisePresenter exercisePresenter;
    TestRepository itemLoader;
    RelativeLayout adContainer;
    RelativeLayout contentLayout;
    RelativeLayout topBarLayout;
    RelativeLayout wrapperLayout;
    RelativeLayout prevLayout;
    RelativeLayout nextLayout;
    RelativeLayout likeLayout;
    AdManager adManager = null;
    Bounds adSettings = null;
    AdRepository adRepository = null;
    ThesaurusEntry currentSection = null;

    /**
     * Holds the last list passed to showItems.
     */
    ArrayList<Exercise> wordList = new ArrayList();
    /**
     * Index into the exercise list that showItems renders; prev/next reset it to 0, and a menu
     * link of the form /item/N sets it to N.
     */
    int itemIndex = 0;

    TestCategory category = null;


    /**
     * Length of the current take in seconds, counted by startRecordTimer; startPlayback copies it
     * into playSeconds as the start of the replay countdown.
     */
    private Integer recordSeconds = 0;
    private Integer playSeconds = 0;
    InputDialog saveDialog = null;

    /**
     * Row for the current take: created with status 0 in startRecording, replaced by the inserted
     * row in stopRecording, and set to status 1 when the take is saved.
     */
    Record recordItem = null;

    /**
     * Shows the menu sliding in when it is hidden and hides it sliding out otherwise; the
     * visibility flips before the animation plays.
     */
    private void toggleLeftMenu() {
        AnimationHelper animationHelper = new AnimationHelper();
        if (wrapLeftLayout.getVisibility() == View.GONE) {
            wrapLeftLayout.setVisibility(View.VISIBLE);
            animationHelper.playAnimation(this, wrapLeftLayout, R.anim.slide_show_right);

        } else {
            wrapLeftLayout.setVisibility(View.GONE);
            animationHelper.playAnimation(this, wrapLeftLayout, R.anim.slide_show_left);

        }

    }

    /**
     * Builds an unordered list with one h3 item per child category name and loads it into the menu
     * WebView, wrapped in a page that pulls menu.css, jQuery and menu.js from the app assets.
     */
    private void loadMenuWebView() {
        // held in an array so the callback below can append to it
        final String[] html = {""};
        html[0] += "<ul>";

        // The items land in the list only if loadCategories calls onSuccess before it returns;
        // anything appended after the closing tag is added comes too late for the page string
        // built below.
        itemLoader.loadCategories(this.category, new Callback<ArrayList<TestCategory>>() {
            @Override
            public void onSuccess(ArrayList<TestCategory> result) {


                // An empty result leaves an empty list, so the menu shows no entries.
                if (result.size() > 0) {

                    for (int i = 0; i < result.size(); i++) {


                        html[0] += "<li><h3>" + result.get(i).getName() + "</h3></li>";
                    }


                }
            }

            @Override
            public void onFailure(ArrayList<TestCategory> errorResult) {


            }
        });
        html[0] += "</ul>";


        menuWebView.getSettings().setAllowFileAccess(true);
        menuWebView.loadDataWithBaseURL("file:///android_asset/study", "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"study/css/menu.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/menu.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  id=\"accordian\">" + html[0] + "</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>", "text/html", "utf-8", null);
        menuWebView.setVisibility(View.VISIBLE);
        menuWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {

                    // A link whose path is /item/3 sets itemIndex to 3 and reloads through
                    // refreshMenu, so the exercise at index 3 is rendered; other paths are
                    // ignored.
                    URL dUrl = new URL(url);
                    if ((dUrl.getPath().startsWith("/item/"))) {
                        String itemNumber = dUrl.getPath().replace("/item/", "");
                        itemIndex = Integer.parseInt(itemNumber);
                        refreshMenu();


                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Returning true for every link keeps the menu WebView from navigating, so the
                // page built above stays loaded.
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

    }

    /**
     * Inflates the text-size popup, tints its frame to match one of three known theme colours (any
     * other colour keeps the layout's own background), and anchors it below the tapped view.
     */
    private void showSizePopup(View v) {
        View popupView = getLayoutInflater().inflate(R.layout.popup_change_size_content, null);

        RelativeLayout rl = (RelativeLayout) popupView.findViewById(R.id.rlWrapSize);
        String color = AppPreferences.getThemeColor(this);
        if (color.equals("#025197")) {
            rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (color.equals("#03AE9E")) {
            rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (color.equals("#B80E1D")) {
            rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }
        SeekBar sbSize = (SeekBar) popupView.findViewById(R.id.sbSize);
        // The bar runs from 0 to 200 and its value is used as the WebView text zoom in percent, so
        // 100 is normal size and 150 is one and a half times; it starts at the stored size.
        sbSize.setMax(200);
        sbSize.setProgress(AppPreferences.getContentSize(this));
        sbSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Each move applies at once and is stored, so the next popup opens at the same
                // position.
                webSettings.setTextZoom(progress);
                AppPreferences.setContentSize(BaiTestActivity.this, progress);

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // A background drawable, together with outside-touchable and focusable, lets a tap outside
        // the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);

    }

    /**
     * On API 23 and later, starting needs the microphone permission, plus storage when
     * PermissionUtil reports it missing. When a request is sent the method returns, and
     * onRequestPermissionsResult starts recording once request code 100 comes back fully granted.
     * On older versions permissions come with the install, so recording starts at once.
     */
    private void handleRecordToggle(boolean selected) {
        if (selected) {

            if (PermissionUtil.hasStoragePermission(this)) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                    return;
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                return;
            }
            this.startRecording();
        } else {
            this.stopRecording();
        }
    }

    /**
     * Selected starts a fresh player from the beginning of the take; deselected pauses the current
     * one.
     */
    private void togglePlayback(boolean selected) {
        if (selected) {
            this.startPlayback();
        } else {
            this.pausePlayback();
        }

    }

    /**
     * Colours the status bar (API 21 and later) and the top bar with the stored theme colour;
     * Color.parseColor throws IllegalArgumentException for a string it does not accept.
     */
    private void applyThemeColor() {
        String color = AppPreferences.getThemeColor(this);

        // Drawing system bar backgrounds must be on and the translucent status off for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));

        }
        topBarLayout.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Fixes the app bar height at 100 dp, converted to pixels for the screen density (200 px at
     * density 2.0), and tracks whether the bar is fully collapsed.
     */
    private void setupAppBar() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
        Resources r = this.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                100, r.getDisplayMetrics());

        layoutParams.height = px;


        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //  Vertical offset == 0 indicates appBar is fully expanded.
                if (scrollRange == -1) {
                    // The range is read once, on the first callback, and reused; the offset runs
                    // from 0 when expanded down to minus the range.
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // With a range of 150 px, an offset of -150 sums to 0, so the bar is fully
                // collapsed and isShow becomes true; any other offset clears it.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }

            boolean isShow = false;
        });


    }

    private void refreshMenu() {
        // Shows the units of the child category at currentIndex (kept within the list; the category
        // itself when it has none), with currentSection standing for that category; showItems then
        // rebuilds the menu.
        itemLoader.loadCategories(this.category, new Callback<ArrayList<TestCategory>>() {
            @Override
            public void onSuccess(ArrayList<TestCategory> sections) {
                // With three sections, an index of 5 becomes 2 and -1 becomes 0; with none, min
                // gives -1, max raises it to 0, and the category itself is used.
                currentIndex = Math.max(0, Math.min(currentIndex, sections.size() - 1));
                TestCategory section = sections.size() > 0 ? sections.get(currentIndex) : category;
                // Only the section's id and name are carried over; the other constructor arguments
                // are empty strings and 0.
                currentSection = new ThesaurusEntry(section.getId(), section.getName(), "", "", "", "", 0);
                itemLoader.loadUnits(section, new Callback<ArrayList<PageItem>>() {
                    @Override
                    public void onSuccess(ArrayList<PageItem> units) {
                        ArrayList<Exercise> items = new ArrayList<>();
                        // Each unit becomes one Exercise built from its name and content, in the
                        // order loadUnits returns them.
                        for (PageItem unit : units) items.add(new Exercise(unit.getName(), unit.getContent()));
                        exercisePresenter.displayExercises(items);
                    }

                    @Override
                    public void onFailure(ArrayList<PageItem> units) {
                    }
                });
            }

            @Override
            public void onFailure(ArrayList<TestCategory> sections) {
            }
        });
    }

    /**
     * Must run after setContentView, since it looks views up in that layout; it also caches the
     * content WebView's settings for the size popup and routes every clickable view to onClick.
     */
    private void bindViews() {
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        closeImage = (ImageView) findViewById(R.id.ivClose);
        webView = (WebView) findViewById(R.id.webview);
        webSettings = webView.getSettings();
        destinationText = (TextView) findViewById(R.id.tvDestination);
        prevLayout = (RelativeLayout) findViewById(R.id.rlPrev);
        nextLayout = (RelativeLayout) findViewById(R.id.rlNext);
        prevImage = (ImageView) findViewById(R.id.ivPrev);
        prevText = (TextView) findViewById(R.id.tvPrev);
        nextImage = (ImageView) findViewById(R.id.ivNext);
        nextText = (TextView) findViewById(R.id.tvNext);
        wordText = (TextView) findViewById(R.id.tvWord);
        voiceImage = (ImageView) findViewById(R.id.ivVoice);
        likeImage = (ImageView) findViewById(R.id.ivLike);
        likeLayout = (RelativeLayout) findViewById(R.id.rlLike);
        voiceLayout = (RelativeLayout) findViewById(R.id.rlVoice);

        popupDownMp3Layout = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);
        recordPlayImage = (ImageView) findViewById(R.id.ivRecordPlay);
        recordLayout = (RelativeLayout) findViewById(R.id.rlRecord);

        recordReplayImage = (ImageView) findViewById(R.id.ivRecordReplay);

        recordTimeText = (TextView) findViewById(R.id.tvRecordTime);
        recordSaveText = (TextView) findViewById(R.id.tvRecordSave);
        recordReplayText = (TextView) findViewById(R.id.tvRecordReplay);

        recordLinearLayout = (LinearLayout) findViewById(R.id.lnRecord);

        moreImage = (ImageView) findViewById(R.id.ivMore);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        detailToolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        copyLayout = (RelativeLayout) findViewById(R.id.rlCopy);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        adContainer = (RelativeLayout) findViewById(R.id.rlTong);
        sizeLayout = (RelativeLayout) findViewById(R.id.rlSize);
        menuLeftLayout = (RelativeLayout) findViewById(R.id.rlMenuLeft);
        wrapLeftLayout = (RelativeLayout) findViewById(R.id.rlWrapLeft);
        wrapLeft2Layout = (RelativeLayout) findViewById(R.id.rlWrapLeft2);
        menuWebView = (WebView) findViewById(R.id.webviewMenu);

        closeImage.setOnClickListener(this);
        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);

        recordPlayImage.setOnClickListener(this);
        recordReplayImage.setOnClickListener(this);
        recordSaveText.setOnClickListener(this);
        recordLinearLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);

        moreImage.setOnClickListener(this);

        copyLayout.setOnClickListener(this);

        sizeLayout.setOnClickListener(this);

        menuLeftLayout.setOnClickListener(this);
        wrapLeftLayout.setOnClickListener(this);
        wrapLeft2Layout.setOnClickListener(this);

    }

    /**
     * Sends the like icon's current state as 1 or 0 together with the shown section's id, then
     * sets the icon to the Boolean the presenter reports back; on failure the icon keeps its
     * state.
     */
    private void toggleLike() {
        boolean isLiked = likeImage.isSelected();
        // currentSection is set by refreshMenu to the category whose units are shown.
        exercisePresenter.saveExercise(currentSection.getId(), isLiked ? 1 : 0, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                likeImage.setSelected(result);
            }

            @Override
            public void onFailure(Boolean errorResult) {

            }
        });
    }

    /**
     * Flips the voice button and shows or hides the recording panel with it; recording itself
     * starts only from the panel's record button.
     */
    private void toggleVoiceRecord() {
        boolean selected = voiceImage.isSelected();
        if (selected == false) {
            voiceImage.setSelected(true);
            recordLayout.setVisibility(View.VISIBLE);

        } else {
            voiceImage.setSelected(false);
            recordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The record button's new state drives start or stop; while recording, replay and save are
     * disabled so a take in progress cannot be played or saved.
     */
    private void toggleRecordPlay() {
        boolean selected = !recordPlayImage.isSelected();
        recordPlayImage.setSelected(selected);
        this.handleRecordToggle(selected);
        recordTimeText.setSelected(selected);
        recordReplayImage.setEnabled(!selected);
        recordSaveText.setEnabled(!selected);
    }

    /**
     * Pausing leaves playSeconds as it is, but the countdown stops once the replay button is
     * deselected, and the next replay restarts from the beginning with a new player.
     */
    private void pausePlayback() {
        player.pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Created with the activity on the main thread, so the timer runnables posted to it run on the
     * UI thread and can update views directly.
     */
    private final android.os.Handler handler = new android.os.Handler();
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            finish();

        } else if (v.getId() == R.id.rlVoice) {

            toggleVoiceRecord();
        } else if (v.getId() == R.id.rlLike) {
            toggleLike();
        } else if (v.getId() == R.id.rlPrev) {
            // Prev and next reset itemIndex to 0 so the first item of the new position is shown;
            // refreshMenu keeps currentIndex within the list.
            currentIndex = currentIndex - 1;
            itemIndex = 0;
            refreshMenu();
        } else if (v.getId() == R.id.rlNext) {

            currentIndex = currentIndex + 1;
            itemIndex = 0;
            refreshMenu();
        } else if (v.getId() == R.id.ivRecordPlay) {
            toggleRecordPlay();


        } else if (v.getId() == R.id.ivRecordReplay && recordPath != null) {
            // Replay and save act only once a take has been recorded.

            boolean selected = !recordReplayImage.isSelected();
            recordReplayImage.setSelected(selected);
            this.togglePlayback(selected);

        } else if (v.getId() == R.id.tvRecordSave && recordPath != null) {

            // Cancel clears the panel state without touching the file or the stored row;
            // confirming with a name saves the file under that name and marks the row saved.
            saveDialog = new InputDialog(this, "Save Record?", "", true, true, new InputCallback() {
                @Override
                public void onCancel() {
                    recordLayout.setVisibility(View.GONE);
                    voiceImage.setSelected(false);
                    recordSeconds = 0;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                    recordReplayImage.setSelected(false);
                    recordItem = null;

                }

                @Override
                public void onConfirm(String text) {

                    // For an empty name only a hint is shown and dismiss is not called, yet the
                    // panel is still closed and the counter and recordItem are cleared below.
                    if (text.length() > 0) {
                        // saveRecordFile returns the new file's name under "filename" and its
                        // location under "path", and both are copied into the row.
                        HashMap<String, String> filenamePath = RecordUtils.saveRecordFile(BaiTestActivity.this, new File(recordPath), text);

                        Toast.makeText(BaiTestActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();

                        BaiTestActivity.this.releasePlayer();
                        recordSeconds = 0;
                        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                        saveDialog.dismiss();
                        if (recordItem != null) {
                            recordItem.setFileName(filenamePath.get("filename"));
                            // Status 1 marks the take as saved, so deleteFilesByStatus(0) in the
                            // discard branch does not match it.
                            recordItem.setStatus(1);
                            recordItem.setPath(filenamePath.get("path"));
                            recordManager.updateRecord(recordItem);
                        }

                    } else {
                        Toast.makeText(BaiTestActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                    }
                    // Runs for both an empty and a non-empty name, closing the panel and clearing
                    // the counter and the current take.
                    recordLayout.setVisibility(View.GONE);
                    recordReplayImage.setSelected(false);
                    voiceImage.setSelected(false);
                    recordSeconds = 0;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                    recordItem = null;

                }
            });

            saveDialog.show();

        } else if (v.getId() == R.id.rlRecord) {
            // Tapping the panel discards it: playback and recording are released without stopping,
            // the counter resets, and when a take exists, files of rows still at status 0 (unsaved
            // takes) are removed.
            recordLayout.setVisibility(View.GONE);
            voiceImage.setSelected(false);
            recordPlayImage.setSelected(false);
            releasePlayer();
            recordSeconds = 0;
            recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
            // Releasing without stop ends a take still in progress; a row for a take is inserted
            // only in stopRecording.
            if (this.recorder != null) {
                this.recorder.release();
                this.recorder = null;
            }
            if (recordItem != null) {

                recordManager.deleteFilesByStatus(0);
            }
            if (this.player != null) {
                this.player.release();
                this.player = null;
            }
        } else if (v.getId() == R.id.ivMore) {


        } else if (v.getId() == R.id.rlCopy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the word of the entry that refreshMenu built for the shown section.
            ClipData clip = ClipData.newPlainText("label", currentSection.getWord());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.rlSize) {
            showSizePopup(v);

        } else if (v.getId() == R.id.rlMenuLeft) {
            toggleLeftMenu();
        } else if (v.getId() == R.id.rlWrapLeft) {
            // Tapping the menu's wrapper hides the menu at once, without the slide animation that
            // toggleLeftMenu plays.
            if (wrapLeftLayout.getVisibility() == View.VISIBLE) {
                wrapLeftLayout.setVisibility(View.GONE);
            }

        } else if (v.getId() == R.id.rlWrapLeft2) {
            Log.d("T1", "W");
        }


    }

    /**
     * The order matters: the layout is set before bindViews looks views up, bindViews runs before
     * applyThemeColor colours the top bar, and the category, repository and presenter exist before
     * refreshMenu uses them. The intent must carry a bundle extra "TEST_CATEGORY" holding a
     * serializable "CATEGORY", since the bundle is read without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bai_test);
        adManager = new AdManager(this);
        adRepository = new AdRepository(this);
        adSettings = adRepository.getAds();
        Bundle bundle = getIntent().getBundleExtra("TEST_CATEGORY");
        category = (TestCategory) bundle.getSerializable("CATEGORY");
        bindViews();
        this.applyThemeColor();

        itemLoader = new TestRepository(this);
        recordManager = new WordRepository2(this);
        exercisePresenter = new ExercisePresenter(this, this);
        refreshMenu();
        setupAppBar();

        AdController adController = new AdController(this);
        adController.showAd(this.getResources().getString(R.string.ads_1), adContainer, recordLayout);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {


        // Recording starts on request 100 only if every permission asked for was granted; an
        // interrupted request reports no results and starts nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && requestCode == 100 && grantResults.length > 0) {
            for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) return;
            // Makes sure a folder named lm.dict.record exists before recording starts: on external
            // storage when that directory exists, in app-private files otherwise; mkdir creates
            // only that one level.
            File dirSound;
            if (Environment.getExternalStorageDirectory().exists()) {
                dirSound = new File(Environment.getExternalStorageDirectory() + "/lm.dict.record");
                if (!dirSound.exists()) {
                    dirSound.mkdir();
                }
            } else {
                dirSound = new File(getFilesDir().getAbsolutePath() + "/lm.dict.record");
                if (!dirSound.exists()) {
                    dirSound.mkdir();
                }

            }
            this.startRecording();
        }
    }

    @Override
    public void onStop() {
        // Recorder and player are released when the activity leaves the screen so the microphone
        // and audio output are freed; the replay button goes back to idle with the player.
        super.onStop();
        if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }
        if (this.player != null) {
            this.player.release();
            this.player = null;
            recordReplayImage.setSelected(false);
        }
    }

    /**
     * Works with no player too; it always nulls the field and resets the replay button, which also
     * stops startPlayTimer at its next tick.
     */
    private void releasePlayer() {

        if (player != null) {
            player.release();

        }
        player = null;
        recordReplayImage.setSelected(false);
    }

    /**
     * Schedules one tick a second later; each tick adds a second and reschedules itself only while
     * the record button is selected, so deselecting it ends the chain at the next tick. For a
     * five-second take the counter reads 5 after the fifth tick.
     */
    private void startRecordTimer() {
        Runnable runnable = new Runnable() {
            public void run() {
                if (recordPlayImage.isSelected()) {

                    recordSeconds++;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                    startRecordTimer();
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Counts down once a second while the replay button stays selected. Starting from 3, the text
     * reads 2, 1 and 0 on the first three ticks; the fourth tick finds 0, hides the text,
     * deselects the button and releases the player, about four seconds after the start.
     */
    private void startPlayTimer() {
        Runnable runnable = new Runnable() {
            public void run() {
                if (recordReplayImage.isSelected()) {

                    if (playSeconds > 0) {
                        recordReplayText.setVisibility(View.VISIBLE);
                        playSeconds--;
                        recordReplayText.setText(RecordUtils.formatSeconds(playSeconds));
                        startPlayTimer();
                    } else {
                        recordReplayText.setVisibility(View.GONE);
                        recordReplayImage.setSelected(false);
                        releasePlayer();
                    }

                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    private void startPlayback() {
        // A paused player is released before a new one replaces it.
        if (this.player != null) {
            this.player.release();
        }
        this.player = new MediaPlayer();
        try {
            this.player.setDataSource(recordPath);
            this.player.prepare();
            this.player.start();
            // The countdown starts at the length counted by the record timer, not at a duration
            // read from the player.
            playSeconds = recordSeconds;
            this.startPlayTimer();
        } catch (IOException e) {
            // An unreadable recording leaves no player and puts the replay button back.
            releasePlayer();
        }
    }

    //Bai Test
    @Override
    public void showItems(ArrayList<Exercise> items) {
        // When the list is non-empty, itemIndex must fall within it; an empty list gets a
        // placeholder paragraph instead.
        wordList = items;
        String html = "";
        if (items.size() > 0) {

            html = items.get(itemIndex).getContent();

        } else {
            html = "<p>Empty</p>";
        }

        // The old page is cleared first, with clearView before API 18 and a load of about:blank
        // from then on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///android_asset/html", "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/common.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/thesaurus.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  id=\"activator_section\">" + html + "</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>", "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Returning true for every link keeps the content WebView on this page whatever path is
        // tapped.
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {

                    URL dUrl = new URL(url);
                    if ((dUrl.getPath().startsWith("/dictionary/"))) {

                    } else if ((dUrl.getPath().startsWith("/topic/"))) {

                    } else if ((dUrl.getPath().startsWith("/full-topic/"))) {

                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

        // Each render also rebuilds the menu, which asks loadCategories for the child categories
        // again.
        this.loadMenuWebView();
    }

    /**
     * Presenter callback that sets the like icon to the given state.
     */
    @Override
    public void setLiked(boolean liked) {
        likeImage.setSelected(liked);
    }

    /**
     * Resets the counter and the replay state, gets a new file from RecordUtils and prepares a
     * Record row with status 0 for it before starting the microphone.
     */
    public void startRecording() {
        recordReplayText.setVisibility(View.GONE);
        recordSeconds = 0;
        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
        recordReplayImage.setSelected(false);
        HashMap<String, String> filenamePath = RecordUtils.createRecordFile(BaiTestActivity.this);
        recordPath = filenamePath.get("path");
        recordItem = new Record(0, filenamePath.get("filename"), filenamePath.get("path"), "", 0, getCurrentTime());

        recorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare and start; the audio is AAC in an MPEG-4 container.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(recordPath);

        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // If prepare fails with IOException, nothing records and the timer never starts, while
        // recordPath and recordItem already point at the new file.
        try {
            recorder.prepare();
            recorder.start();
            startRecordTimer();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("TAGA", e.getMessage());
        }


    }

    /**
     * Runs only when both a recorder and a current row exist: it stores the row first and keeps
     * the returned row, which the save dialog later updates, then stops and releases the recorder.
     */
    private void stopRecording() {
        try {
            if (this.recorder != null && recordItem != null) {
                recordItem = recordManager.insertRecord(recordItem);
                // MediaRecorder.stop throws a RuntimeException when no audio was received yet (a
                // stop right after the start); the recorder is then released in the catch below.
                this.recorder.stop();
                this.recorder.release();
                this.recorder = null;
            }
        } catch (RuntimeException ex) {
            // The recorder is released here too, so the microphone is freed even when stop fails.
            ex.printStackTrace();
            this.recorder.release();
            this.recorder = null;
        }
    }
}
