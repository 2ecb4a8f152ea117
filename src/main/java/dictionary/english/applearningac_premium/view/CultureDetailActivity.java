/*
 * Shows one culture entry out of a list passed in the launching intent. It renders the entry's
 * HTML in a WebView and lets the user step to neighbouring entries, like the entry, play or
 * download its two accent audio files, record and replay their own voice, and file the entry into
 * a vocabulary group. onCreate reads the list and index and binds the views, then showWord
 * refreshes the controls for the current index and asks the presenter to load the like state and
 * the entry content, which come back through setLiked and showCulture. Downloads report through
 * the DownloadListener callbacks, which drive the download popup and may show an ad. Recording
 * uses the selected flags of several image views, the recorder and player fields, and two
 * one-second Handler timers.
 */
package dictionary.english.applearningac_premium.view;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.VocabularyAddGroupAdapter;
import dictionary.english.applearningac_premium.ads.AdManager;
import dictionary.english.applearningac_premium.ads.BannerAd;
import dictionary.english.applearningac_premium.ads.AdMobInterstitial;
import dictionary.english.applearningac_premium.audio.AudioPlayTask;
import dictionary.english.applearningac_premium.data.AdRepository;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.VocabularyRepository;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.model.Bounds;
import dictionary.english.applearningac_premium.model.Culture;
import dictionary.english.applearningac_premium.model.Record;
import dictionary.english.applearningac_premium.model.Score;
import dictionary.english.applearningac_premium.model.SearchResult;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.model.WordDetail;
import dictionary.english.applearningac_premium.popup.ConfirmNotification2Activity;
import dictionary.english.applearningac_premium.presenter.QuizPresenter;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;
import dictionary.english.applearningac_premium.utils.DownloadListener;
import dictionary.english.applearningac_premium.utils.DownloadTask;
import dictionary.english.applearningac_premium.utils.InputDialog;
import dictionary.english.applearningac_premium.utils.NetworkUtils;
import dictionary.english.applearningac_premium.utils.PermissionUtil;
import dictionary.english.applearningac_premium.utils.RecordUtils;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for every bound view and popup button, as the DownloadListener for
 * its own DownloadTask instances, and as the CultureView the presenter renders into.
 */
public class CultureDetailActivity  extends BaseActivity
        implements View.OnClickListener, DownloadListener, CultureView {

    /*ADS*/
    AdManager adManager = null;
    /**
     * Ad settings read once in onCreate; showInterstitialAd shows an ad only when getRight() on
     * this object equals 1.
     */
    Bounds bounds = null;
    AdRepository adRepository = null;

    /*VOCABULARY */
    VocabularyRepository vocabularyRepository = null;

    /*CULTURE MODEL*/
    Culture culture = null;

    /**
     * Holds the most recently started task; when both accent files are downloaded, the second task
     * overwrites the first here, and both report to this activity.
     */
    private DownloadTask downloadTask = null;
    /**
     * Last percentage passed to onProgress, read by progressHandler when it handles message 0.
     */
    private int downloadProgress = 0;
    /**
     * True from onDownloadStart until onFileReady; progressHandler ignores progress messages while
     * it is false.
     */
    boolean isDownloading = false;
    String pendingText = "";

    /*Views*/
    RelativeLayout rlLike, rlSa, rlVoice;
    RelativeLayout rlPopupDownMp3, rlRecord;
    RelativeLayout rlSpeaker2, rlSize, rlCopy, rlAddVocabulary;
    LinearLayout lnRecord;
    ImageView ivClose, ivMore, ivPrev, ivNext;
    /**
     * Selected flags on these views carry state: ivSa means the entry's audio is stored locally,
     * ivVoice means the record panel is open, ivRecordPlay means a recording is running and
     * ivRecordReplay means playback is running.
     */
    ImageView ivVoice, ivSa, ivLike, ivSpeaker, ivRecordPlay, ivRecordReplay, ivSpeaker2;
    TextView tvNotification, tvPrev, tvNext, tvWord, tvRecordTime, tvRecordSave;
    TextView tvRecordReplay;
    RelativeLayout rlCreateIcon;
    ImageView ivCreateIcon;
    TextView tvTitle, tvCreateCancel, tvCreateOk;
    EditText edAddGroupVocabulary;
    /**
     * Ring progress indicator inside rlPopupDownMp3, shown only while a download runs.
     */
    private RingProgressBar downloadProgressBar;
    private Handler progressHandler;
    TextView tvDestination;
    ProgressBar progressBar, progressBarPhatAm, progressBarPhatAm2;
    WebView webView;
    WebSettings webSettings;
    ArrayList<Culture> cultureList;
    /**
     * Position of culture in cultureList; prev and next change it by one, and showWord makes the
     * button at either end unclickable so it stays within 0 to size minus 1.
     */
    int index;
    /**
     * Sent as the WORD extra whenever the page opens an image in WordDetailPictureActivity.
     */
    Word word;
    /**
     * Included panel holding the group list, its close button and the create-group prompt; it is
     * shown and hidden by changing its visibility.
     */
    View addVocabularyView;
    RelativeLayout rlInWrap;
    RelativeLayout rlWrapAddCircle;
    ImageView ivIClose;
    ImageView ivIAdd;
    RecyclerView groupRecycler;

    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;

    /*PRESENTER*/
    QuizPresenter quizPresenter;

    /*REPOSITORY*/
    WordRepository2 wordRepository;

    /*
     * RECORDING
     * */

    private Integer recordSeconds = 0;
    /**
     * Counts down from recordSeconds during playback; when it reaches 0 the replay timer stops the
     * player.
     */
    private Integer replaySeconds = 0;
    /**
     * Static, so the last recording path outlives this activity instance; it stays null until a
     * recording has been started, and both save and replay check it.
     */
    private static String recordPath;
    InputDialog saveRecordDialog = null;
    /**
     * Row for the current recording; it is replaced by the value insertRecord returns, updated on
     * save, and set to null when the save dialog closes.
     */
    Record voiceRecord = null;
    VocabularyAddGroupAdapter groupAdapter = null;
    ArrayList<WordDetail> groups = new ArrayList<>();
    /**
     * Created on the main thread with the activity, so both one-second timers run their ticks on
     * the UI thread.
     */
    private final Handler handler = new Handler();
    RelativeLayout rlTong, rlContent, rlTopBar;
    RelativeLayout rlWrapper;
    RelativeLayout rlPrev, rlNext, rlSpeaker;

    /**
     * The order matters: the entry list must be read before bindViews, the views must exist before
     * setupStatusBar and showWord touch them, and quizPresenter must exist before showWord calls
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_culture_detail);

        adManager = new AdManager(this);
        adRepository = new AdRepository(this);
        bounds = adRepository.getAds();

        // The launcher must supply a bundle extra named CULTURE holding a serializable ArrayList
        // under objects and an int under index; without the bundle, extras is null and the next
        // line throws a NullPointerException.
        Bundle extras = getIntent().getBundleExtra("CULTURE");
        cultureList = (ArrayList<Culture>) extras.getSerializable("objects");
        index = extras.getInt("index");
        culture = cultureList.get(index);

        bindViews();
        setupStatusBar();

        quizPresenter = new QuizPresenter(this, this);

        wordRepository = new WordRepository2(this);

        vocabularyRepository = new VocabularyRepository(this);

        showWord();

        setupAppBar();
    }

    /**
     * Rebuilds all per-entry UI for the current index; it runs once from onCreate and again after
     * every prev or next tap, so everything set here must be reset for the new entry.
     */
    private void showWord() {

        // Adds one to a stored culture counter each time an entry is shown, including every
        // navigation step.
        AppPreferences.setCultureLimit(this, AppPreferences.getCultureLimit(this) + 1);

        culture = cultureList.get(index);

        // The next and previous controls use the disabled color and become unclickable at the list
        // ends. For a list of 5, index 4 disables next and index 0 disables previous; with a
        // single entry, both are disabled.
        if (index == cultureList.size() - 1) {
            tvNext.setTextColor(Color.parseColor("#c9c7c7"));
            ivNext.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(false);
        } else if (index < cultureList.size() - 1) {
            tvNext.setTextColor(Color.parseColor("#ffffff"));
            ivNext.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(true);
        }

        if(index == 0) {
            tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
            ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(false);
        } else if(index > 0) {
            tvPrev.setTextColor(Color.parseColor("#ffffff"));
            ivPrev.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(true);
        }

        // Each speaker button is shown only when that accent has a file name; the download button
        // stays visible while at least one accent has a name.
        if (culture.getBreAudio().length() == 0 || culture.getBreAudio().equals("") || culture.getBreAudio() == null){
            rlSpeaker.setVisibility(View.GONE);
        } else {
            rlSpeaker.setVisibility(View.VISIBLE);
        }

        if (culture.getAmeAudio().length() == 0 || culture.getAmeAudio().equals("") || culture.getAmeAudio() == null){
            rlSpeaker2.setVisibility(View.GONE);
        } else {
            rlSpeaker2.setVisibility(View.VISIBLE);
        }

        if (culture.getBreAudio().length() == 0 && culture.getAmeAudio().length() == 0) {
            rlSa.setVisibility(View.GONE);
        } else {
            rlSa.setVisibility(View.VISIBLE);
        }

        // The like state is loaded asynchronously and the result is handed to the presenter;
        // failures leave the like icon as it was.
        quizPresenter.loadQuizResult(culture.getId(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                quizPresenter.setQuizLiked(response);
            }

            @Override
            public void onFailure(Boolean response) {

            }
        });

        // The download icon state is recomputed from the files on disk for the new entry.
        updateDownloadState();

        // The spinner stays up and the WebView stays hidden until showCulture has loaded the new
        // page.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        webSettings = webView.getSettings();

        // The text zoom comes from the stored content size, the same value the size popup's
        // SeekBar writes; JavaScript and DOM storage are needed by the scripts that showCulture
        // injects into the page.
        webSettings.setTextZoom(AppPreferences.getContentSize(this));
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Fetches the full entry; on success the presenter is given the result, and the page
        // itself is built in showCulture.
        quizPresenter.fetchQuizItem(culture, new Callback<Culture>() {
            @Override
            public void onSuccess(Culture response) {
                quizPresenter.showQuizItem(response);
            }

            @Override
            public void onFailure(Culture response) {

            }
        });
    }

    /**
     * Looks up every view once and routes all taps to onClick; the popup buttons created later are
     * wired separately when their popups are inflated.
     */
    private void bindViews() {
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        tvNotification = findViewById(R.id.tvNotification);
        progressBar = findViewById(R.id.progressBar);
        ivClose = findViewById(R.id.ivClose);

        webView = findViewById(R.id.webview);

        tvDestination = findViewById(R.id.tvDestination);

        rlPrev = findViewById(R.id.rlPrev);
        rlNext = findViewById(R.id.rlNext);

        ivPrev = findViewById(R.id.ivPrev);
        tvPrev = findViewById(R.id.tvPrev);
        ivNext = findViewById(R.id.ivNext);
        tvNext = findViewById(R.id.tvNext);

        tvWord = findViewById(R.id.tvWord);
        ivVoice = findViewById(R.id.ivVoice);
        ivSa = findViewById(R.id.ivSa);
        ivLike = findViewById(R.id.ivLike);
        ivSpeaker = findViewById(R.id.ivSpeaker);
        progressBarPhatAm = findViewById(R.id.progressBarPhatAm);
        rlSpeaker = findViewById(R.id.rlSpeaker);

        rlLike = findViewById(R.id.rlLike);
        rlSa = findViewById(R.id.rlSa);
        rlVoice = findViewById(R.id.rlVoice);
        downloadProgressBar = (RingProgressBar) findViewById(R.id.progress_bar_download);
        rlPopupDownMp3 = findViewById(R.id.rlPopupDownMp3);
        ivRecordPlay = findViewById(R.id.ivRecordPlay);
        rlRecord = findViewById(R.id.rlRecord);
        ivRecordReplay = findViewById(R.id.ivRecordReplay);
        tvRecordTime = findViewById(R.id.tvRecordTime);
        tvRecordSave = findViewById(R.id.tvRecordSave);
        tvRecordReplay = findViewById(R.id.tvRecordReplay);

        lnRecord = findViewById(R.id.lnRecord);
        ivMore = findViewById(R.id.ivMore);

        rlSpeaker2 = findViewById(R.id.rlSpeaker2);
        ivSpeaker2 = findViewById(R.id.ivSpeaker2);
        progressBarPhatAm2 = findViewById(R.id.progressBarPhatAm2);

        appBar = findViewById(R.id.appbar);

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbar = findViewById(R.id.detail_toolbar);

        rlCopy = findViewById(R.id.rlCopy);
        rlTopBar = findViewById(R.id.rlTopBar);

        rlTong = findViewById(R.id.rlTong);
        rlSize = findViewById(R.id.rlSize);
        rlAddVocabulary = findViewById(R.id.rlAddVocabulary);

        ivClose.setOnClickListener(this);
        rlPrev.setOnClickListener(this);
        rlNext.setOnClickListener(this);
        rlSpeaker.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        rlSa.setOnClickListener(this);
        rlVoice.setOnClickListener(this);
        ivRecordPlay.setOnClickListener(this);
        ivRecordReplay.setOnClickListener(this);
        tvRecordSave.setOnClickListener(this);
        lnRecord.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        rlSpeaker2.setOnClickListener(this);
        rlCopy.setOnClickListener(this);
        rlSize.setOnClickListener(this);
        rlAddVocabulary.setOnClickListener(this);

        // The add-vocabulary views are looked up inside the included layout, so their ids resolve
        // within that panel.
        addVocabularyView = findViewById(R.id.InAddVocabulary);
        rlInWrap = addVocabularyView.findViewById(R.id.rlInWrap);
        rlWrapAddCircle = addVocabularyView.findViewById(R.id.rlWrapAddCircle);
        ivIClose = addVocabularyView.findViewById(R.id.ivIClose);
        groupRecycler = addVocabularyView.findViewById(R.id.recyclerListGroup);
        ivIAdd = addVocabularyView.findViewById(R.id.ivIAdd);

        rlInWrap.setOnClickListener(this);
        ivIClose.setOnClickListener(this);
        rlWrapAddCircle.setOnClickListener(this);

        ivIAdd.setOnClickListener(this);

    }

    /**
     * Sends 1 when the like icon is currently selected and 0 otherwise, so the value reflects the
     * state before the tap; the icon is changed only from the response in the callback, so a
     * failure leaves it unchanged.
     */
    private void toggleLike() {

            int type = (ivLike.isSelected()) ? 1 : 0;
            quizPresenter.saveQuizResult(culture.getId(), type,
                    new Callback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean response) {
                            ivLike.setSelected(response);
                        }

                        @Override
                        public void onFailure(Boolean response) {

                        }
                    });

    }

    /**
     * A tap on rlSa either downloads the entry's audio or, when ivSa is already selected, asks the
     * user to confirm deleting it through ConfirmNotification2Activity, whose answer arrives in
     * onActivityResult under request code 456.
     */
    private void downloadAudio() {

        if ((culture.getBreAudio() != null && !culture.getBreAudio().equals("")) || (culture.getAmeAudio() != null && !culture.getAmeAudio().equals(""))) {

            // The array always has two slots; unused slots stay null and the loops skip them. With
            // only an ame name, slot 0 holds it and slot 1 stays null, so one task starts.
            String[] audios = new String[2];

            if (!culture.getBreAudio().equals("") && !culture.getAmeAudio().equals("")){
                audios[0] = culture.getBreAudio();
                audios[1] = culture.getAmeAudio();
            } else if (!culture.getBreAudio().equals("")){
                audios[0] = culture.getBreAudio();
            } else if (!culture.getAmeAudio().equals("")){
                audios[0] = culture.getAmeAudio();
            }

            // The result is ignored; the download runs for every language
            AppPreferences.getLanguage(this).equals("english-longman");

            if (!ivSa.isSelected()) {
                // Runtime storage permission is checked only on API 23 and later; older versions
                // go straight to the download loop below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // When a rationale is due, a dialog explains the need first and its OK
                        // button makes the same request under code 99; onRequestPermissionsResult
                        // calls downloadAudio again once it is granted.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(CultureDetailActivity.this,
                                            new String[]
                                                    {Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                            , 99);
                                }
                            });

                            // Display the dialog
                            builder.create().show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]
                                            {Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                    , 99);
                        }
                    } else {
                        // Each file gets its own task; the file name is both the download
                        // destination name and the suffix appended to AppConfig.ldoce6Mp3Url to
                        // build the URL.
                        if (audios.length > 0){
                            for (int i = 0 ; i < audios.length ; i++){

                                if (audios[i] == null) continue;
                                String fileDir = audios[i];
                                String fileUrl = AppConfig.ldoce6Mp3Url + audios[i];

                                downloadTask = new DownloadTask(this,
                                        1, fileDir, this);
                                downloadTask.execute(fileUrl);
                            }
                        }
                    }
                } else {
                    // Below API 23 permission is granted at install time, so the same loop runs
                    // without a runtime check.
                    if (audios.length > 0){
                        for (int i = 0 ; i < audios.length ; i++){

                            if (audios[i] == null) continue;
                            String fileDir = audios[i];
                            String fileUrl = AppConfig.ldoce6Mp3Url + audios[i];

                            downloadTask = new DownloadTask(this,
                                    1, fileDir, this);
                            downloadTask.execute(fileUrl);
                        }
                    }
                }
            } else {
                // Audio already present: deletion needs confirmation, and deleteAudio runs only
                // after the confirmation activity returns OK.
                Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");
                startActivityForResult(intent, 456);
            }
        } else {
            // Neither accent has a file name, so there is nothing to download.
            String showText = getResources().getString(R.string.no_spelling);
            Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets ivSa selected when the entry's audio exists either in lm.dict under external storage or
     * in lm.dict under the app files directory. With a single accent, that one file decides; with
     * both accents, both files must be found in the same location, so a bre file stored externally
     * with the ame file only stored internally counts as not downloaded.
     */
    private void updateDownloadState() {
        if (culture.getBreAudio().equals("") || culture.getAmeAudio().equals("")){
            if (!culture.getBreAudio().equals("")){
                String breFileName = culture.getBreAudio();
                File audioFileBre = new File(Environment.getExternalStorageDirectory()
                        + "/lm.dict/" + breFileName);

                if (audioFileBre.exists()) {
                    ivSa.setSelected(true);
                } else {
                    File inFileBre = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + breFileName);
                    if (inFileBre.exists()) {
                        ivSa.setSelected(true);
                    } else {
                        ivSa.setSelected(false);
                    }
                }
            } else if (!culture.getAmeAudio().equals("")){
                String ameFileName = culture.getAmeAudio();
                File audioFileAme = new File(Environment.getExternalStorageDirectory()
                        + "/lm.dict/" + ameFileName);

                if (audioFileAme.exists()) {
                    ivSa.setSelected(true);
                } else {
                    File inFileAme = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + ameFileName);
                    if (inFileAme.exists()) {
                        ivSa.setSelected(true);
                    } else {
                        ivSa.setSelected(false);
                    }
                }
            } else {
                ivSa.setSelected(false);
            }
        } else {
            // Both accents present: each location is checked as a pair, external first, then
            // internal.
            String breFileName = culture.getBreAudio();
            String ameFileName = culture.getAmeAudio();
            File audioFileBre = new File(Environment.getExternalStorageDirectory()
                    + "/lm.dict/" + breFileName);
            File audioFileAme = new File(Environment.getExternalStorageDirectory()
                    + "/lm.dict/" + ameFileName);
            if (audioFileBre.exists() && audioFileAme.exists()) {
                ivSa.setSelected(true);
            } else {
                File inFileBre = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + breFileName);
                File inFileAme = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + ameFileName);

                if (inFileBre.exists() && inFileAme.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }
        }
    }

    /**
     * Needs storage permission, otherwise only a toast is shown. It returns early and leaves ivSa
     * selected when a delete fails; ivSa is cleared only after the deletes succeed.
     */
    private void deleteAudio() {
        if (!PermissionUtil.hasStoragePermission(this)){
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
        } else {
            if (culture.getBreAudio().equals("") || culture.getAmeAudio().equals("")) {
                if (!culture.getBreAudio().equals("")) {
                    String fileName = culture.getBreAudio();
                    File sourceFile = new File(Environment.getExternalStorageDirectory()
                            + "/lm.dict/" + fileName);
                    File inFile =
                            new File(getFilesDir().getAbsolutePath()
                                    + "/lm.dict/" + fileName);
                    // Because of the short-circuit, the internal copy is deleted only when
                    // deleting the external one returns false, and the method returns only when
                    // both deletes fail.
                    if (!sourceFile.delete() && !inFile.delete()) {
                        return;
                    }
                } else if (!culture.getAmeAudio().equals("")) {
                    String fileName = culture.getAmeAudio();
                    File sourceFile = new File(Environment.getExternalStorageDirectory()
                            + "/lm.dict/" + fileName);
                    File inFile =
                            new File(getFilesDir().getAbsolutePath()
                                    + "/lm.dict/" + fileName);
                    if (!sourceFile.delete() && !inFile.delete()) {
                        return;
                    }
                }
            } else {
                String breFileName = culture.getBreAudio();
                String ameFileName = culture.getAmeAudio();
                File sourceFileBre = new File(Environment.getExternalStorageDirectory()
                        + "/lm.dict/" + breFileName);
                File sourceFileAme = new File(Environment.getExternalStorageDirectory()
                        + "/lm.dict/" + ameFileName);
                // When both external files exist, both are deleted there; otherwise the internal
                // pair is deleted. If the first delete fails, the second is not attempted and the
                // method returns.
                if (sourceFileBre.exists() && sourceFileAme.exists()) {
                    if (!sourceFileBre.delete() || !sourceFileAme.delete()) {
                        return;
                    }
                } else {
                    File inFileBre =
                            new File(getFilesDir().getAbsolutePath()
                                    + "/lm.dict/" + breFileName);
                    File inFileAme =
                            new File(getFilesDir().getAbsolutePath()
                                    + "/lm.dict/" + ameFileName);
                    if (!inFileBre.delete() || !inFileAme.delete()) {
                        return;
                    }
                }
            }

            ivSa.setSelected(false);
        }
    }

    /**
     * Keeps ivVoice's selected flag in step with the record panel's visibility: open and selected,
     * or hidden and not selected.
     */
    private void toggleRecordVisibility() {
        boolean isRecord = ivVoice.isSelected();

        if (!isRecord) {
            ivVoice.setSelected(true);
            rlRecord.setVisibility(View.VISIBLE);
        } else {
            ivVoice.setSelected(false);
            rlRecord.setVisibility(View.GONE);
        }
    }

    /**
     * The selected flag is flipped before the recorder starts, because startRecordTimer keeps
     * ticking only while ivRecordPlay is selected; replay and save stay disabled for as long as
     * recording runs.
     */
    private void toggleRecordPlay() {
        boolean isActive = ivRecordPlay.isSelected();
        isActive = !isActive;
        ivRecordPlay.setSelected(isActive);
        checkRecordPermission(isActive);
        tvRecordTime.setSelected(isActive);
        ivRecordReplay.setEnabled(!isActive);
        tvRecordSave.setEnabled(!isActive);
    }

    /**
     * With storage permission already held, only RECORD_AUDIO is needed; otherwise both
     * permissions are requested together. Any request uses code 100 and returns at once, and
     * recording then starts from onRequestPermissionsResult only when everything was granted,
     * while ivRecordPlay remains selected in the meantime.
     */
    private void checkRecordPermission(boolean isActive) {
        if (isActive) {
            if (PermissionUtil.hasStoragePermission(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                            new String[]
                                    {Manifest.permission.RECORD_AUDIO}
                            , 100);
                        return;
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                new String[]
                                        {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                , 100);
                        return;
                    }
                }
            }
            startRecording();
        } else {
            stopRecording();
        }
    }

    /**
     * Replay toggle: the selected state has already been flipped by onClick before this runs.
     */
    private void toggleRecordPlayback(boolean isActive) {
        if (isActive) {
            startPlaying();
        } else {
            pausePlaying();
        }
    }

    /**
     * themeColor must be a string Color.parseColor accepts, otherwise it throws
     * IllegalArgumentException. The status bar can be tinted only from Lollipop on, while the top
     * bar is tinted on every version.
     */
    private void setupStatusBar() {
        String themeColor = AppPreferences.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }

        rlTopBar.setBackgroundColor(Color.parseColor(themeColor));
    }

    /**
     * Sets the app bar to 100 dp converted to pixels, for example 200 px at density 2.0, and
     * attaches a listener that tracks whether the bar is fully collapsed.
     */
    private void setupAppBar() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        appBar.getLayoutParams().height = (int) (100 * getResources().getDisplayMetrics().density);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // -1 marks the range as unread; it is read on the first callback and cached from
                // then on.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to minus the scroll range, so the sum is 0 only
                // when fully collapsed; with a range of 300, an offset of -300 sets isShow.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if(isShow) {
                    isShow = false;
                }
            }
        });
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     * BUTTON EVENTS
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    private void playSound(String accent) {
        // Plays the bre or ame audio; any other accent string does nothing. A file in lm.dict
        // under external storage is played when it exists and storage permission is held;
        // otherwise, when the network is up, the audio is streamed from AppConfig.ldoce6Mp3Url
        // plus the file name. Any exception is printed and swallowed.
        try {
            if (accent.equals("bre")) {
                if (culture.getBreAudio().length() > 0) {
                    String fileName = culture.getBreAudio();
                    String fileNameAme = culture.getAmeAudio();
                    File file = new File(Environment.getExternalStorageDirectory()+ "/lm.dict/" +
                            fileName);
                    if (file.exists()) {
                        if (PermissionUtil.hasStoragePermission(this)) {

                            // The speaker icon is swapped for the wave animation at 22 dp square;
                            // onComplete restores the accent icon at 18 by 16 dp, and the
                            // callbacks show a spinner until the player is prepared.
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable aniBre = (AnimationDrawable) ivSpeaker.getBackground();

                            RelativeLayout.LayoutParams lpBre = new RelativeLayout.LayoutParams((int)(22*getResources().getDisplayMetrics().density), (int) (22*getResources().getDisplayMetrics().density));
                            lpBre.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(lpBre);

                            String fileMp3 = file.getAbsolutePath();
                            AudioPlayTask task = new AudioPlayTask(CultureDetailActivity.this, fileMp3, "",
                                    new AudioPlayTask.PlaybackCallback() {

                                        @Override
                                        public void onStart() {
                                            ivSpeaker.setVisibility(View.GONE);
                                            progressBarPhatAm.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onPrepared() {
                                            ivSpeaker.setVisibility(View.VISIBLE);
                                            progressBarPhatAm.setVisibility(View.GONE);
                                            aniBre.start();
                                        }

                                        @Override
                                        public void onComplete() {
                                            aniBre.stop();
                                            ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                            RelativeLayout.LayoutParams lpBre = new RelativeLayout.LayoutParams((int)(18*getResources().getDisplayMetrics().density), (int) (16*getResources().getDisplayMetrics().density));
                                            lpBre.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            ivSpeaker.setLayoutParams(lpBre);
                                        }
                                    });
                            task.execute();
                        } else {
                            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // No local file: the same animation setup runs, but the task is given the
                        // remote URL instead of a file path.
                        if (NetworkUtils.isNetworkAvailable(this)) {

                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable aniBre = (AnimationDrawable) ivSpeaker.getBackground();

                            RelativeLayout.LayoutParams lpBre = new RelativeLayout.LayoutParams((int)(22*getResources().getDisplayMetrics().density), (int) (22*getResources().getDisplayMetrics().density));
                            lpBre.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(lpBre);

                            String audioUrl = AppConfig.ldoce6Mp3Url + culture.getBreAudio();
                            AudioPlayTask task = new AudioPlayTask(CultureDetailActivity.this, audioUrl, "",
                                    new AudioPlayTask.PlaybackCallback() {

                                        @Override
                                        public void onStart() {
                                            ivSpeaker.setVisibility(View.GONE);
                                            progressBarPhatAm.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onPrepared() {
                                            ivSpeaker.setVisibility(View.VISIBLE);
                                            progressBarPhatAm.setVisibility(View.GONE);
                                            aniBre.start();
                                        }

                                        @Override
                                        public void onComplete() {
                                            aniBre.stop();
                                            ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                            RelativeLayout.LayoutParams lpBre = new RelativeLayout.LayoutParams((int)(18*getResources().getDisplayMetrics().density), (int) (16*getResources().getDisplayMetrics().density));
                                            lpBre.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            ivSpeaker.setLayoutParams(lpBre);
                                        }
                                    });
                            task.execute();
                        } else {
                            String message = getResources().getString(R.string.no_network);
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The requested accent has no file name.
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            } else if (accent.equals("ame")) {

                // The ame branch mirrors the bre branch using ivSpeaker2, progressBarPhatAm2 and
                // the ame icon.
                if (culture.getAmeAudio().length() > 0) {
                    String fileName = culture.getAmeAudio();
                    File file = new File(Environment.getExternalStorageDirectory()+ "/lm.dict/" +
                            fileName);
                    if (file.exists()) {
                        if (PermissionUtil.hasStoragePermission(this)) {

                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable aniAme = (AnimationDrawable) ivSpeaker2.getBackground();

                            RelativeLayout.LayoutParams lpAme = new RelativeLayout.LayoutParams((int)(22*getResources().getDisplayMetrics().density), (int) (22*getResources().getDisplayMetrics().density));
                            lpAme.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(lpAme);

                            String fileMp3 = file.getAbsolutePath();
                            AudioPlayTask task = new AudioPlayTask(CultureDetailActivity.this, fileMp3, "",
                                    new AudioPlayTask.PlaybackCallback() {

                                        @Override
                                        public void onStart() {
                                            ivSpeaker2.setVisibility(View.GONE);
                                            progressBarPhatAm2.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onPrepared() {
                                            ivSpeaker2.setVisibility(View.VISIBLE);
                                            progressBarPhatAm2.setVisibility(View.GONE);
                                            aniAme.start();
                                        }

                                        @Override
                                        public void onComplete() {
                                            aniAme.stop();
                                            ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                            RelativeLayout.LayoutParams lpAme = new RelativeLayout.LayoutParams((int)(18*getResources().getDisplayMetrics().density), (int) (16*getResources().getDisplayMetrics().density));
                                            lpAme.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            ivSpeaker2.setLayoutParams(lpAme);
                                        }
                                    });
                            task.execute();
                        } else {
                            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (NetworkUtils.isNetworkAvailable(this)) {

                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable aniAme = (AnimationDrawable) ivSpeaker2.getBackground();

                            RelativeLayout.LayoutParams lpAme = new RelativeLayout.LayoutParams((int)(22*getResources().getDisplayMetrics().density), (int) (22*getResources().getDisplayMetrics().density));
                            lpAme.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(lpAme);

                            String audioUrl = AppConfig.ldoce6Mp3Url + culture.getAmeAudio();
                            AudioPlayTask task = new AudioPlayTask(CultureDetailActivity.this, audioUrl, "",
                                    new AudioPlayTask.PlaybackCallback() {

                                        @Override
                                        public void onStart() {
                                            ivSpeaker2.setVisibility(View.GONE);
                                            progressBarPhatAm2.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onPrepared() {
                                            ivSpeaker2.setVisibility(View.VISIBLE);
                                            progressBarPhatAm2.setVisibility(View.GONE);
                                            aniAme.start();
                                        }

                                        @Override
                                        public void onComplete() {
                                            aniAme.stop();
                                            ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                            RelativeLayout.LayoutParams lpAme = new RelativeLayout.LayoutParams((int)(18*getResources().getDisplayMetrics().density), (int) (16*getResources().getDisplayMetrics().density));
                                            lpAme.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            ivSpeaker2.setLayoutParams(lpAme);
                                        }
                                    });
                            task.execute();
                        } else {
                            String message = getResources().getString(R.string.no_network);
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
    * RECORDING
    * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    private MediaRecorder mediaRecorder = null;
    private MediaPlayer mediaPlayer = null;

    /**
     * Resets the record UI, creates a new target file through RecordUtils and builds a Record with
     * id 0 and status 0 for it. MediaRecorder needs its setters in this order: source, output
     * format, output file, encoder, then prepare and start.
     */
    public void startRecording() {

        tvRecordReplay.setVisibility(View.GONE);
        recordSeconds = 0;
        tvRecordTime.setText(RecordUtils.formatSeconds(recordSeconds));
        ivRecordReplay.setSelected(false);

        // The returned map supplies the path and filename keys; the path goes both to recordPath
        // and into the Record.
        HashMap<String, String> recordData = RecordUtils.createRecordFile(this);
        recordPath = recordData.get("path");
        int recordId = 0;
        String fileName = recordData.get("filename");
        String filePath = recordData.get("path");
        int status = 0;
        String date = getCurrentTime();
        voiceRecord = new Record(recordId, fileName, filePath, "", status, date);

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(recordPath);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // The timer starts only when prepare and start succeed; an IOException is logged and the
        // timer never starts.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            startRecordTimer();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("TAGA", e.getMessage());
        }
    }

    /**
     * Inserts the pending Record before stopping, keeping the row insertRecord returns.
     * MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for example
     * when stopped right after start; the catch then still releases the recorder.
     */
    private void stopRecording() {
       try {
           if (mediaRecorder != null) {
               if (voiceRecord != null) {
                   voiceRecord = wordRepository.insertRecord(voiceRecord);
                   mediaRecorder.stop();
                   mediaRecorder.release();
                   mediaRecorder = null;
               }
           }
       } catch (RuntimeException isex) {
           isex.printStackTrace();
           mediaRecorder.release();
           mediaRecorder = null;
       }
    }

    /**
     * Plays the most recent recording from recordPath; replaySeconds is seeded from recordSeconds
     * so the countdown matches the recorded length. An IOException while preparing leaves playback
     * silent.
     */
    private void startPlaying() {
        // No recording yet, so the replay button is reset instead of starting a player.
        if (recordPath == null) { ivRecordReplay.setSelected(false); return; }
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(recordPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            replaySeconds = recordSeconds;
            startReplayTimer();
        } catch (IOException e) {

        }
    }

    /**
     * Pauses the current player without releasing it.
     */
    private void pausePlaying() {
        mediaPlayer.pause();
    }

    /**
     * Releases the player if there is one and clears the replay button's selected state.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        mediaPlayer = null;

        ivRecordReplay.setSelected(false);
    }

    /**
     * Each tick posts the next one about 1000 ms later, but only while ivRecordPlay is selected,
     * so deselecting it ends the chain at the next tick without a separate cancel.
     */
    private void startRecordTimer() {

        Runnable recordTick = new Runnable() {

            public void run() {
                boolean isRecording = ivRecordPlay.isSelected();

                if (isRecording) {
                    recordSeconds++;
                    tvRecordTime.setText(RecordUtils.formatSeconds(recordSeconds));
                    startRecordTimer();
                }

            }
        };

        handler.postDelayed(recordTick, 1000);
    }

    /**
     * Counts down while ivRecordReplay is selected. For a 3-second recording the ticks show 2, 1
     * and 0, and the fourth tick hides the label and stops the player, so the label disappears
     * after about four seconds.
     */
    private void startReplayTimer() {

        Runnable replayTick = new Runnable() {

            public void run() {
                boolean isReplay = ivRecordReplay.isSelected();

                if (isReplay) {
                    if (replaySeconds > 0) {
                        tvRecordReplay.setVisibility(View.VISIBLE);
                        replaySeconds--;
                        tvRecordReplay.setText(RecordUtils.formatSeconds(replaySeconds));
                        startReplayTimer();
                    } else {
                        tvRecordReplay.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        stopPlaying();
                    }
                }

            }
        };

        handler.postDelayed(replayTick, 1000);
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     * ADD VOCABULARY
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    private void showAddVocabulary() {

        // Opens the panel only when it is hidden, and reloads the groups each time it opens.
        if (addVocabularyView.getVisibility() == View.GONE) {
            addVocabularyView.setVisibility(View.VISIBLE);
            loadGroups();
        }
    }

    /**
     * Drawable name of the icon chosen for a new group; it is reset to a default each time the
     * create-group popup opens and replaced by the icon picker's result.
     */
    String groupIcon;
    /**
     * Create-group popup; cancel and a successful insert dismiss it, so it must already exist
     * before either of those runs.
     */
    private PopupWindow popupWindow = null;

    /**
     * Inflates a fresh layout on each call and rebinds tvTitle, tvCreateOk, tvCreateCancel,
     * rlCreateIcon and the name field to it, so those fields always point at the latest popup.
     */
    private void showCreateGroupPopup() {

        LayoutInflater inflater = getLayoutInflater();
        View popupLayout = inflater.inflate(R.layout.activity_my_vocabulary_add_group, null);

        tvTitle = popupLayout.findViewById(R.id.tvTitle);
        rlCreateIcon = popupLayout.findViewById(R.id.rlCreateIcon);
        ivCreateIcon = popupLayout.findViewById(R.id.ivCreateIcon);
        tvCreateCancel = popupLayout.findViewById(R.id.tvCreateCancel);
        tvCreateOk = popupLayout.findViewById(R.id.tvCreateOk);
        edAddGroupVocabulary = popupLayout.findViewById(R.id.edAddGroupVocabulary);

        groupIcon = "voca_29";

        tvCreateOk.setText("Create");
        tvTitle.setText("Create group vocabulary");

        tvCreateOk.setOnClickListener(this);
        tvCreateCancel.setOnClickListener(this);
        rlCreateIcon.setOnClickListener(this);

        popupWindow = new PopupWindow(this);

        popupWindow.setContentView(popupLayout);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The background drawable lets outside touches dismiss the popup on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(popupLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Empty names are rejected. A group is stored as a WordDetail carrying its name in the word
     * field and its icon name in the phonetic field; on success the popup closes and the list
     * reloads.
     */
    private void createGroup() {

        String groupName = edAddGroupVocabulary.getText().toString();

        if (groupName.equals("") || groupName.length() <= 0) {
            Toast.makeText(this, "Please fill out name field", Toast.LENGTH_SHORT).show();
            return;
        }

        WordDetail detail = new WordDetail();
        detail.setWord(groupName);
        detail.setPhonetic(groupIcon);

        vocabularyRepository.insertGroup(detail, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                popupWindow.dismiss();
                loadGroups();
            }

            @Override
            public void onFailure(Boolean response) {

            }
        });
    }

    /**
     * Replaces groups and builds a new adapter on each load; an empty list hides the list and
     * shows the add-circle prompt instead.
     */
    private void loadGroups() {

        vocabularyRepository.getGroups(new Callback<ArrayList<WordDetail>>() {
            @Override
            public void onSuccess(ArrayList<WordDetail> response) {
                groups = response;
                if (response.size() > 0) {
                    rlWrapAddCircle.setVisibility(View.GONE);
                    LinearLayoutManager layoutManager
                            = new LinearLayoutManager(CultureDetailActivity.this);
                    groupRecycler.setLayoutManager(layoutManager);
                    groupAdapter = new VocabularyAddGroupAdapter(CultureDetailActivity.this, response,
                            new VocabularyAddGroupAdapter.VocabularyAddGroupClickListener() {
                                @Override
                                public void onItemClicked(WordDetail group, int position) {
                                    // Reads the culture field when the item is tapped, so the
                                    // entry added is whichever one is on screen at that moment,
                                    // tagged with the type string culture.
                                    SearchResult result = new SearchResult(0,
                                            group, null,
                                            null, null, culture, "culture", 0);

                                    vocabularyRepository.addCultureEntry(result, new Callback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean response) {
                                            addVocabularyView.setVisibility(View.GONE);
                                            Toast.makeText(CultureDetailActivity.this, "Add vocabulary success", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(Boolean response) {

                                        }
                                    });

                                }
                            });
                    groupRecycler.setItemAnimator(new DefaultItemAnimator());
                    groupRecycler.setAdapter(groupAdapter);
                } else {
                    rlWrapAddCircle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ArrayList<WordDetail> response) {

            }
        });
    }

    /*SIZE POPUP*/
    private void showSizePopup(View view) {

        // The popup background follows the theme color, matched against three exact strings; any
        // other theme keeps the layout's own background.
        LayoutInflater inflater = getLayoutInflater();
        View popupLayout = inflater.inflate(R.layout.popup_change_size_content, null);

        RelativeLayout rlWrapSize = popupLayout.findViewById(R.id.rlWrapSize);
        String themeColor = AppPreferences.getThemeColor(this);
        if (themeColor.equals("#025197")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (themeColor.equals("#03AE9E")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (themeColor.equals("#B80E1D")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }

        SeekBar sbSize = popupLayout.findViewById(R.id.sbSize);

        // Progress is the WebView text zoom percentage from 0 to 200; each change is applied live
        // and saved at once, so 150 shows text at 150% here and on the next entry.
        sbSize.setMax(200);
        sbSize.setProgress(AppPreferences.getContentSize(this));
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                webSettings.setTextZoom(progress);
                AppPreferences.setContentSize(CultureDetailActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // A local popup, separate from the create-group popup field.
        PopupWindow popupWindow = new PopupWindow(this);

        popupWindow.setContentView(popupLayout);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Anchored below the size button that was tapped.
        popupWindow.showAsDropDown(view);
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     * LIFE CYCLE OVERRIDE METHOD
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 456 is the delete confirmation: deletion runs only when the result code is 1456 and
        // STATUS is OK. Code 100 is the icon picker: result code 101 carries the drawable name
        // under ICON.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456) {
            if (resultCode == 1456) {
                    String status = data.getStringExtra("STATUS");
                    if (status.equals("OK")) {
                        deleteAudio();
                        Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
                    }
            }
        } else if (requestCode == 100) {
            if (resultCode == 101) {
                groupIcon = (String) data.getSerializableExtra("ICON");
                // The icon is resolved by name to a drawable id; getIdentifier returns 0 when no
                // drawable has that name. ivCreateIcon belongs to the create-group popup, so this
                // path relies on that popup having been built.
                int resId = getResources().getIdentifier(groupIcon, "drawable", getPackageName());
                ivCreateIcon.setImageResource(resId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

        /**
         * Dispatches every tap by view id; each branch matches one control, and taps with no
         * matching branch do nothing.
         */
        @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.rlVoice) {
            toggleRecordVisibility();
        } else if (id == R.id.rlSa) {
            downloadAudio();
        } else if (id == R.id.rlLike) {
            toggleLike();
        } else if (id == R.id.rlSpeaker) {
            playSound("bre");
        } else if (id == R.id.rlSpeaker2) {
            playSound("ame");
        } else if (id == R.id.rlPrev) {
            // The index changes before showWord runs; the end buttons are unclickable at the list
            // limits, which keeps the index valid.
            index = index - 1;
            showWord();
        } else if (id == R.id.rlNext) {
            index = index + 1;
            showWord();
        } else if (id == R.id.ivRecordPlay) {
            toggleRecordPlay();
        } else if (id == R.id.ivRecordReplay) {
            // The replay flag is flipped first, because the replay timer keeps counting only while
            // it stays selected.
            boolean isActive = ivRecordReplay.isSelected();
            isActive = !isActive;
            ivRecordReplay.setSelected(isActive);
            toggleRecordPlayback(isActive);
        } else if (id == R.id.tvRecordSave && recordPath != null) {
            saveRecordDialog = new InputDialog(this,
                "Save Record?",
                "",
                true,
                true,
                    new InputDialog.InputCallback() {
                        @Override
                        public void onCancel() {
                            // Cancel resets the panel and forgets the Record; the row inserted
                            // when recording stopped keeps status 0.
                            rlRecord.setVisibility(View.GONE);
                            ivVoice.setSelected(false);
                            recordSeconds = 0;
                            tvRecordTime.setText(RecordUtils.formatSeconds(recordSeconds));
                            ivRecordReplay.setSelected(false);
                            voiceRecord = null;
                        }

                        @Override
                        public void onConfirm(String value) {
                            // A non-empty name hands the recording and the name to
                            // RecordUtils.saveRecordFile, whose returned filename and path update
                            // the row with status 1. An empty name only shows a toast, but the
                            // panel still closes below.
                            if (value.length() > 0) {

                                HashMap<String, String> resultSaveRecord = RecordUtils.saveRecordFile(CultureDetailActivity.this, new File(recordPath), value);

                                Toast.makeText(CultureDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                                stopPlaying();
                                recordSeconds = 0;
                                tvRecordTime.setText(RecordUtils.formatSeconds(recordSeconds));
                                saveRecordDialog.dismiss();

                                /*
                                * Store the saved name, path and status 1 for the record
                                * */
                                if (voiceRecord != null) {
                                    voiceRecord.setFileName(resultSaveRecord.get("filename"));
                                    voiceRecord.setStatus(1);
                                    voiceRecord.setPath(resultSaveRecord.get("path"));
                                    wordRepository.updateRecord(voiceRecord);
                                }
                            } else {
                                Toast.makeText(CultureDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                            }

                            // Runs for both outcomes of onConfirm, so the record panel always
                            // closes and voiceRecord is cleared.
                            rlRecord.setVisibility(View.GONE);
                            ivRecordReplay.setSelected(false);
                            ivVoice.setSelected(false);
                            recordSeconds = 0;
                            tvRecordTime.setText(RecordUtils.formatSeconds(recordSeconds));
                            voiceRecord = null;
                        }
                    });

            saveRecordDialog.show();

        } else if (id == R.id.rlRecord) {
            // Closing the record panel discards the session: the recorder is released without
            // being stopped, and the player is released.
            rlRecord.setVisibility(View.GONE);
            ivVoice.setSelected(false);
            ivRecordPlay.setSelected(false);
            stopPlaying();
            recordSeconds = 0;
            tvRecordTime.setText(RecordUtils.formatSeconds(recordSeconds));

            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }

            if (voiceRecord != null) {
                // Unsaved recordings are the rows with status 0, which are removed when a
                // recording from this session exists.
                wordRepository.deleteFilesByStatus(0);
            }

            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else if (id == R.id.ivMore) {
        } else if (id == R.id.rlCopy) {
            // Copies the entry's word as plain text to the clipboard.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", culture.getWord());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.rlSize) {
            showSizePopup(v);
        } else if (id == R.id.rlAddVocabulary) {
            showAddVocabulary();
        } else if (id == R.id.ivIClose) {
            if (addVocabularyView.getVisibility() == View.VISIBLE) {
                addVocabularyView.setVisibility(View.GONE);
            }
        } else if (id == R.id.rlWrapAddCircle || id == R.id.ivIAdd) {
            showCreateGroupPopup();
        } else if (id == R.id.tvCreateOk) {
            createGroup();
        } else if (id == R.id.tvCreateCancel) {
            // tvCreateCancel lives only inside the create-group popup, so popupWindow has always
            // been created before this branch can run.
            popupWindow.dismiss();
        } else if (id == R.id.rlCreateIcon) {
            // Opens the icon picker with the current icon; its result returns under request code
            // 100 in onActivityResult, which is separate from permission request code 100.
            Intent intent = new Intent(this, MyVocabularyIconActivity.class);
            intent.putExtra("ICON", groupIcon);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Requests are made only on API 23 and later, so results are handled only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (requestCode) {
                // On grant, the lm.dict folder is created, in external storage when its root
                // exists and in the app files directory otherwise, and downloadAudio runs again to
                // start the download.
                case 99:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        File file;
                        if (Environment.getExternalStorageDirectory().exists()) {
                            file = new File(Environment.getExternalStorageDirectory()
                                    + "/lm.dict");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                        } else {
                            file = new File(getFilesDir().getAbsolutePath()
                                    + "/lm.dict");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                        }
                        downloadAudio();
                    } else {
                        Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The lm.dict.record folder is created before the grants are checked; recording
                // starts only when every requested permission was granted.
                case 100:
                    File file;
                    if (Environment.getExternalStorageDirectory().exists()) {
                        file = new File(Environment.getExternalStorageDirectory()
                                + "/lm.dict.record");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                    } else {
                        file = new File(getFilesDir().getAbsolutePath()
                                + "/lm.dict.record");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                    }

                    // An empty result array, as with a cancelled request, counts as not granted.
                    boolean granted = grantResults.length > 0;
                    for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) granted = false;
                    if (granted) startRecording();

                    break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen releases the recorder and player, which ends any recording or
        // playback in progress.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            ivRecordReplay.setSelected(false);
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     * DOWNLOAD PRESSENT DELEGATE
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    @Override
    public void onDownloadStart(int id, int type) {
        // Called for each started task: clears ivSa, shows the download popup and creates a new
        // progressHandler, which pushes downloadProgress to the ring on message 0 while
        // isDownloading is true.
        ivSa.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);
        isDownloading = true;



        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0 && isDownloading) {
                    downloadProgressBar.setProgress(downloadProgress);
                    downloadProgressBar.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                        @Override
                        public void progressToComplete() {

                        }
                    });

                }
            }
        };
    }

    @Override
    public void onProgress(int id, int type, int progress) {
        // Saves the reported percentage and sends message 0 so progressHandler can refresh the
        // ring.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadProgressBar.setProgress(progress);
                downloadProgress = progress;
                progressHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onFileReady(int id, int type, File outputFile) {
        // Runs once for each finished file: it clears isDownloading, hides the popup, marks ivSa
        // and shows a toast. With both accents queued, the first completion already does this, and
        // each completion may show an ad.
        isDownloading = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
        ivSa.setSelected(true);
        String message = getResources().getString(R.string.cache_file_success);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        showInterstitialAd();
    }

    /**
     * Records a hit of type post and shows an interstitial only when bounds.getRight() is 1 and
     * the returned total is above 2 and divisible by 4. Totals 4, 8 and 12 qualify, while 3 and 6
     * do not. When the interstitial is not loaded, a banner is shown instead.
     */
    private void showInterstitialAd() {
        adRepository.recordHit("post", new Callback<Score>() {
            @Override
            public void onSuccess(Score response) {
                if (bounds.getRight() == 1 && response.getTotal() > 2) {
                    if (response.getTotal() % 4 == 0) {

                        AdMobInterstitial.getInstance().show(CultureDetailActivity.this, new AdMobInterstitial.InterstitialAdListener() {
                            @Override
                            public void onResult(boolean isAdLoaded) {
                                if (!isAdLoaded) {
                                    BannerAd.getInstance().show(CultureDetailActivity.this, new BannerAd.BannerAdListener() {
                                        @Override
                                        public void onAdClosed() {

                                        }
                                    });
                                }
                            }
                        });
                    }

                }
            }

            @Override
            public void onFailure(Score response) {

            }
        });
    }

    @Override
    public void onError(int id, int type, String message) {

    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     * CULTURE VIEW
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    @Override
    public void showCulture(Culture response) {

        // Clears the previous page first: clearView on versions before API 18, about:blank from
        // then on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {

            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        String replaceTheWeb = "";
        String content = response.getContext();
        String audioScript = "";

        /*modify src images*/
        replaceTheWeb = "src=\"/res/ldoce/images/thumbnails/";
        // Relative thumbnail sources become absolute URLs under AppConfig.ldoce6ThumbnailsUrl, and
        // each data-src-mp3 value is prefixed with AppConfig.ldoce6Mp3Url.
        content = content.replace(replaceTheWeb, "src=\"" + AppConfig.ldoce6ThumbnailsUrl);

        replaceTheWeb = "data-src-mp3=\"";
        content = content.replace(replaceTheWeb, replaceTheWeb + AppConfig.ldoce6Mp3Url);

        // The page's speaker images are replaced with icons bundled in the app assets.
        replaceTheWeb = "/img/spkr_r.png";
        content = content.replace(replaceTheWeb, "file:///android_asset/html/images/bre-icon.png");

        replaceTheWeb = "/img/spkr_b.png";
        content = content.replace(replaceTheWeb, "file:///android_asset/html/images/ame-icon.png");

        replaceTheWeb = "/img/spkr_g.png";
        content = content.replace(replaceTheWeb, "file:///android_asset/html/images/exafile-icon.png");

        boolean hasPermission = (PermissionUtil.hasStoragePermission(this));
        // Without storage permission, both script variables are empty strings. With permission,
        // they are set only when both accents exist, each to the file's absolute path if it is
        // stored externally or to an empty string if not; an entry with a single accent gets no
        // audio script at all.
        if (!hasPermission) {
            audioScript = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '" +
                    "" + "';\n" +
                    "\tvar phat_am_2 = '" +
                    "" + "';\n" +
                    " </script>";
        } else {

            if ((response.getBreAudio().length() > 0) && (response.getAmeAudio().length() > 0)) {
                String fileName1 = response.getBreAudio();
                String fileName2 = response.getAmeAudio();

                File sourceFile = new File(Environment.getExternalStorageDirectory()
                        + "/lm.dict/" + fileName1);

                File sourceFile2 = new File(Environment.getExternalStorageDirectory()
                        + "/lm.dict/" + fileName2);

                String breAudioPath = (sourceFile.exists()) ? sourceFile.getAbsolutePath() : "";
                String ameAudioPath = (sourceFile2.exists()) ? sourceFile2.getAbsolutePath() : "";

            /*prepare audio*/
                audioScript = " <script type=\"text/javascript\">\n" +
                        "\tvar phat_am_1 = '" +
                        breAudioPath + "';\n" +
                        "\tvar phat_am_2 = '" +
                        ameAudioPath + "';\n" +
                        " </script>";
            }
        }

        /*data*/
        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/ldcod6.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/culture.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                audioScript +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init_2.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">";

        // The title is HTML-escaped, while content is inserted as given. The audio script sits
        // before init_2.js in the head, so its variables are defined before that script runs.
        String head = "<h1 class=\"pagetitle\">" + TextUtils.htmlEncode(response.getWord()) + "</h1>";
        // Needed so the page can load its stylesheets and scripts from file URLs under the assets.
        webView.getSettings().setAllowFileAccess(true);

        webView.loadDataWithBaseURL("file:///android_asset/html", html + head + content + "</div>\n    \n</body>\n</html>", "text/html", "utf-8", null);

        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // The page reaches Java through two names: Android for WebViewJsInterface and OK for
        // CallImage. Each showCulture call registers them again under the same names.
        webView.addJavascriptInterface(new WebViewJsInterface(this), "Android");

        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void CallImage(String link) {

                // Unlike OpenImgDetail, CallImage passes the link through without changing it.
                Intent i = new Intent(CultureDetailActivity.this, WordDetailPictureActivity.class);
                i.putExtra("WORD", word);
                i.putExtra("IMG", link);
                startActivity(i);
            }
        }, "OK");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }

            // Returns true on every path, whether or not the URL parses or its path matches, so
            // link taps never navigate this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                URL urlObj = null;
                try {
                    urlObj = new URL(url);
                    if (urlObj.getPath().startsWith("/dictionary/") ||
                            urlObj.getPath().startsWith("/topic/") ||
                            urlObj.getPath().startsWith("/full-topic/")
                            ) {
                        return true;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    public void setLiked(boolean liked) {
        // The presenter's hook for the like icon's selected state.
        ivLike.setSelected(liked);
    }


    /**
     * Methods marked JavascriptInterface are called from the WebView's script thread, so any UI
     * work is posted with runOnUiThread.
     */
    public class WebViewJsInterface {

        Context context;

        WebViewJsInterface(Context context) {
            this.context = context;

        }

        //JS will call to this method
        @JavascriptInterface
        public void OpenImgDetail(String link){

            // Every occurrence of thumbnails in the link becomes fullsize, so a link ending in
            // thumbnails/a.jpg opens fullsize/a.jpg.
            link = link.replace("thumbnails", "fullsize");
            Intent i = new Intent(CultureDetailActivity.this, WordDetailPictureActivity.class);
            i.putExtra("WORD", word);
            i.putExtra("IMG", link);
            startActivity(i);
        }

        /**
         * Shows the given title and description in a centered popup that dismisses on an outside
         * touch; any exception while building it is printed and ignored.
         */
        @JavascriptInterface
        public void ShowInfoKyHieu(final String title, final String des){
            runOnUiThread(new Runnable() { public void run() {
            try{
                LayoutInflater inflater = getLayoutInflater();
                View popupLayout = inflater.inflate(R.layout.popup_showinfo_kyhieu, null);

                TextView tvTit = popupLayout.findViewById(R.id.tvTit);
                tvTit.setText(title);
                TextView tvDes = popupLayout.findViewById(R.id.des);
                tvDes.setText(des);

                PopupWindow popupWindow = new PopupWindow(context);

                popupWindow.setContentView(popupLayout);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation(popupLayout, Gravity.CENTER, 0, 0) ;

            }catch (Exception e){
                e.printStackTrace();
            }
            } });
        }

    }

}
