/*
 * Shows one dictionary entry from a word list passed in the host activity's intent and renders its
 * HTML in a WebView. It also lets the user play, download or delete the word's two pronunciation
 * files, record and save their own voice, like the word, copy it and change the text size.
 * onCreateView reads the list, index and type, binds the views and calls showWord(String, String).
 * That method picks the current word, updates the speaker and download buttons, and hands the word
 * to the presenter wordActions, while showWord(Word), the WordView method, builds and loads the
 * page. Links clicked in the page come back through the WebViewClient into showWord(String,
 * String), downloads report through the DownloadListener methods, and permission results resume
 * downloadAudio or startRecording.
 */
package dictionary.english.applearningac_premium.view;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.ads.AdManager;
import dictionary.english.applearningac_premium.audio.AudioPlayTask;
import dictionary.english.applearningac_premium.data.AdRepository;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.model.Bounds;
import dictionary.english.applearningac_premium.model.Record;
import dictionary.english.applearningac_premium.model.Score;
import dictionary.english.applearningac_premium.model.Topic;
import dictionary.english.applearningac_premium.model.TopicItem;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.popup.ConfirmNotification2Activity;
import dictionary.english.applearningac_premium.presenter.ProfilePresenter;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

/**
 * Dictionary word detail screen with five feature groups:
 *
 * <ol>
 *   <li><b>Content</b> — word display, HTML rendering, dictionary navigation</li>
 *   <li><b>Actions</b> — like, copy, text size</li>
 *   <li><b>Voice recording</b> — record/replay/save flow</li>
 *   <li><b>Audio download</b> — fetch pronunciation mp3 to device</li>
 *   <li><b>Pronunciation playback</b> — play BRE/AME audio</li>
 * </ol>
 */
public class WordDetailFragment extends android.support.v4.app.Fragment implements View.OnClickListener, DownloadListener, WordView {

    // ── Shared state ────────────────────────────────────────────────────────
    View rootView;
    /**
     * Every view field stays null until onCreateView has inflated the layout and bindViews has
     * looked the views up. The click handlers and callbacks below assume that has already
     * happened.
     */
    TextView tvWord, tvPrev, tvNext, tvRecordTime, tvRecordSave, tvRecordReplay, tvDestination, tvNotification;
    ImageView  ivVoice, ivSa, ivLike, ivSpeaker, ivSpeaker2, ivRecordPlay, ivRecordReplay;
    RelativeLayout rlSpeaker, rlLike, rlSa, rlVoice, rlPopupDownMp3, rlRecord, rlSpeaker2, rlCopy, rlSize;
    RelativeLayout rlWrapper, rlContent, rlTong, rlAudio;
    LinearLayout lnRecord;
    ProgressBar progressBar, progressBarPhatAm, progressBarPhatAm2;
    WebView webView;
    WebSettings webSettings;
    private RingProgressBar ringProgress;
    /**
     * downloadHandler is built in onDownloadStart. downloadProgress holds the latest percentage
     * written by onProgress and read back when the handler redraws the ring.
     */
    private Handler downloadHandler;
    private int downloadProgress = 0;
    /**
     * Static, so every instance of this fragment shares one position. onCreateView sets it from
     * the bundle's "index", the rlPrev and rlNext branches of onClick move it by one, and showWord
     * reads it when called with an empty code.
     */
    public static int wordIndex;
    /**
     * True from onDownloadStart until onFileReady. The handler redraws the ring only while it is
     * true.
     */
    boolean isDownloading = false;
    /**
     * Static list taken from the intent bundle and shared across instances, like wordIndex.
     */
    public static ArrayList<Word> wordList;
    /**
     * Holds "" for a plain word, "topic" or "full-topic". It is set from the bundle and reset by
     * link clicks in the page, and showWord(Word) uses it to choose the topic word limit and
     * whether to add the show-all link.
     */
    String wordType = "";
    Word currentWord;
    /**
     * Non-null only while a topic is being shown. When it is set, showWord(Word) asks for the
     * topic's words and puts a word cloud into the page.
     */
    Topic currentTopic = null;
    WordRepository2 wordRepository;
    ProfilePresenter wordActions;
    /**
     * The ad objects are created in onCreateView, and adSettings is read once there and later
     * consulted by registerAdCallback.
     */
    AdManager adManager = null;
    Bounds adSettings = null;
    AdRepository adRepository = null;
    /**
     * Holds the most recent download task. When two files are downloaded, the second task
     * overwrites the first here.
     */
    private DownloadTask audioTask = null;

    // ── Voice recording state ───────────────────────────────────────────────
    private static String recordPath;
    /**
     * Seconds counted by the record timer. It is copied into replaySeconds when playback starts,
     * so the replay countdown runs from the recorded length.
     */
    private Integer recordSeconds = 0;
    private Integer replaySeconds = 0;
    /**
     * saveDialog is created on each save click. voiceRecord is built in startRecording, replaced
     * by the stored copy in stopRecording, updated on save, and set back to null on cancel, on
     * save or when the panel closes.
     */
    InputDialog saveDialog = null;
    Record voiceRecord = null;
    /**
     * Created at construction time with the constructing thread's looper. Both one-second timers
     * post their ticks to this one handler.
     */
    private final Handler timerHandler = new Handler();
    /**
     * recorder exists from startRecording until stopRecording, a panel close or onStop releases
     * it. player exists from startPlayback until releasePlayer or onStop.
     */
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;

    // ─────────────────────────────────────────────────────────────────────────
    // ADS
    // ─────────────────────────────────────────────────────────────────────────

    private void registerAdCallback() {
        // Records a "post" hit in the ad repository and may load a full-screen ad in reply. It is
        // called after each showWord(String, String) and after each finished download, so viewing
        // words and downloading audio both count toward the ad total.
        adRepository.recordHit("post", new Callback<Score>() {
            @Override
            public void onSuccess(Score response) {
                // An ad is loaded only when adSettings.getRight() is 1 and the returned total is
                // above 2 and divisible by 4. For example, totals 4, 8 and 12 load an ad, while 2,
                // 3 and 6 do not.
                if (adSettings.getRight() == 1 && response.getTotal() > 2 && response.getTotal() % 4 == 0) {
                    // All three ad callbacks are empty, so the outcome of the load is not acted on
                    // here.
                    adManager.loadInterstitial(getResources().getString(R.string.ads_fullsreen_1), new AdManager.AdCallback() {
                        @Override
                        public void onLoaded() {

                        }

                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onClosed() {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Score error) {
            }
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    // LIFECYCLE
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no container layout params are applied to
        // the root view.
        rootView = inflater.inflate(R.layout.fragment_word_detail_longman, null);

        adManager = new AdManager(getActivity());
        adRepository = new AdRepository(getActivity());
        // Ad settings are read once here, and registerAdCallback reads this copy later.
        adSettings = adRepository.getAds();


        // The host activity must supply a "WORD" bundle holding the list under "objects", an int
        // "index" and a "type" string. For type "topic" the bundle must also hold a Topic under
        // "topic".
        Bundle bundle = getActivity().getIntent().getBundleExtra("WORD");
        wordList = (ArrayList<Word>) bundle.getSerializable("objects");
        wordIndex = bundle.getInt("index");
        // currentWord is set from the list before anything else so that showWord has a word to
        // fall back on.
        currentWord = wordList.get(wordIndex);
        wordType = bundle.getString("type");
        // bindViews must run before showWord, because showWord reads the speaker buttons, progress
        // bar and WebView.
        bindViews();
        wordRepository = new WordRepository2(getActivity());
        // The presenter is given this fragment as its WordView together with the activity.
        wordActions = new ProfilePresenter(this, getActivity());

        // An empty type shows the indexed word straight from the list, and "topic" looks the
        // topic's word up by text. Any other type, such as "full-topic", makes no showWord call
        // here.
        if (wordType.equals("")) {
            showWord("", wordType);
        } else if (wordType.equals("topic")) {
            currentTopic = (Topic) bundle.getSerializable("topic");
            showWord(currentTopic.getWord(), wordType);
        }

        // Hands the banner ad unit string and the two layouts rlTong and rlRecord to AdController.
        new AdController(getActivity())
            .showAd(getResources().getString(R.string.ads_1), rlTong, rlRecord);

        return rootView;
    }

    private void bindViews() {
        // Looks up every view in the inflated layout and registers this fragment as the one click
        // listener for the twelve clickable views below. onClick tells them apart by view id.
        rlWrapper = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) rootView.findViewById(R.id.rlContent);

        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        webView = (WebView) rootView.findViewById(R.id.webview);
        tvDestination = (TextView) rootView.findViewById(R.id.tvDestination);
        tvPrev = (TextView) rootView.findViewById(R.id.tvPrev);
        tvNext = (TextView) rootView.findViewById(R.id.tvNext);
        tvWord = (TextView) rootView.findViewById(R.id.tvWord);
        ivVoice = rootView.findViewById(R.id.ivVoice);

        ivSa = rootView.findViewById(R.id.ivSa);
        ivLike = (ImageView) rootView.findViewById(R.id.ivLike);
        ivSpeaker = (ImageView) rootView.findViewById(R.id.ivSpeaker);
        progressBarPhatAm = (ProgressBar) rootView.findViewById(R.id.progressBarPhatAm);

        rlSpeaker = rootView.findViewById(R.id.rlSpeaker);
        rlLike = rootView.findViewById(R.id.rlLike);
        rlSa = rootView.findViewById(R.id.rlSa);
        rlVoice = rootView.findViewById(R.id.rlVoice);
        ringProgress = (RingProgressBar) rootView.findViewById(R.id.progress_bar_download);

        rlPopupDownMp3 = rootView.findViewById(R.id.rlPopupDownMp3);

        ivRecordPlay = rootView.findViewById(R.id.ivRecordPlay);
        rlRecord = rootView.findViewById(R.id.rlRecord);
        ivRecordReplay = rootView.findViewById(R.id.ivRecordReplay);
        tvRecordTime = rootView.findViewById(R.id.tvRecordTime);
        tvRecordSave = rootView.findViewById(R.id.tvRecordSave);
        tvRecordReplay = rootView.findViewById(R.id.tvRecordReplay);

        lnRecord = rootView.findViewById(R.id.lnRecord);

        rlSpeaker2 = rootView.findViewById(R.id.rlSpeaker2);
        ivSpeaker2 = (ImageView) rootView.findViewById(R.id.ivSpeaker2);
        progressBarPhatAm2 = (ProgressBar) rootView.findViewById(R.id.progressBarPhatAm2);

        rlCopy = rootView.findViewById(R.id.rlCopy);
        rlTong = rootView.findViewById(R.id.rlTong);

        rlSize = rootView.findViewById(R.id.rlSize);
        rlAudio = rootView.findViewById(R.id.rlAudio);

        rlSpeaker.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        rlSa.setOnClickListener(this);
        rlVoice.setOnClickListener(this);
        ivRecordPlay.setOnClickListener(this);
        ivRecordReplay.setOnClickListener(this);
        tvRecordSave.setOnClickListener(this);
        lnRecord.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        rlSpeaker2.setOnClickListener(this);
        rlCopy.setOnClickListener(this);
        rlSize.setOnClickListener(this);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // PRONUNCIATION
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * @param type "bre" = British English, "ame" = American English
     * Plays the audio file from external storage if it exists there,
     * otherwise streams it from the network.
     */
    private void playAudio(String type) {
        // Each branch below builds at most one toast, which is shown once after the branches. A
        // null toast at the end means playback was handed to an AudioPlayTask.
        Toast toast = null;
        try {
            // British path. An empty file name toasts "Empty". A local copy in lm.dict on external
            // storage is played when storage permission is held. Otherwise the mp3 is streamed
            // from AppConfig.englishMp3Url if a network is available.
            if (type.equals("bre")) {
                // A null file name throws here and is caught by the outer catch, which only prints
                // the trace.
                if (currentWord.getBreFile().length() > 0) {
                    String fileName = currentWord.getBreFile();
                    // Local copies live under lm.dict on external storage. This is the folder that
                    // onRequestPermissionsResult creates before a download and that
                    // deleteAudioFiles clears.
                    File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
                    if (file.exists()) {
                        if (PermissionUtil.hasStoragePermission(getActivity())) {
                            // The static icon is cleared and the wave animation becomes the
                            // background, so its frames can run while audio plays.
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker.getBackground();
                            // A size of 22 by 22 dp is converted to pixels with the screen
                            // density. For example, a density of 2.0 gives 44 by 44 px.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(layoutParams);
                            // AudioPlayTask reports through the callback. onStart hides the icon
                            // behind the spinner, onPrepared shows the icon and starts the wave,
                            // and onComplete stops the wave and restores the static icon.
                            new AudioPlayTask(getActivity(), file.getAbsolutePath(),"", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    ivSpeaker.setVisibility(View.GONE);
                                    progressBarPhatAm.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarPhatAm.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {
                                    // Any exception while restoring the icon is swallowed, for
                                    // example getResources failing once the fragment is no longer
                                    // attached.
                                    try {
                                        frameAnimation.stop();
                                        ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                        // The restored icon is sized 22 by 20 dp and centred in
                                        // its parent.
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ivSpeaker.setLayoutParams(layoutParams);
                                    } catch (Exception e) {
                                    }
                                }
                            }).execute();
                        } else {
                            toast = Toast.makeText(getActivity(), "No file permissions", Toast.LENGTH_SHORT);
                        }
                    } else {
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            ivSpeaker.setImageBitmap(null);
                            ivSpeaker.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker.getBackground();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker.setLayoutParams(layoutParams);
                            // The stream URL is the configured mp3 base with the word's file name
                            // appended.
                            String url = AppConfig.englishMp3Url + currentWord.getBreFile();
                            new AudioPlayTask(getActivity(), url, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    ivSpeaker.setVisibility(View.GONE);
                                    progressBarPhatAm.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    ivSpeaker.setVisibility(View.VISIBLE);
                                    progressBarPhatAm.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {
                                    try {
                                        frameAnimation.stop();
                                        ivSpeaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ivSpeaker.setLayoutParams(layoutParams);
                                    } catch (Exception e) {
                                    }
                                }
                            }).execute();
                        } else {
                            toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    toast = Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT);
                }
            } else if (type.equals("ame")) {
                if (currentWord.getAmeFile().length() > 0) {
                    String fileName = currentWord.getAmeFile();
                    File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
                    if (file.exists()) {
                        // Playing the local copy needs storage permission. Without it a toast is
                        // shown and nothing plays, even though the file exists.
                        if (PermissionUtil.hasStoragePermission(getActivity())) {
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker2.getBackground();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(layoutParams);
                            new AudioPlayTask(getActivity(), file.getAbsolutePath(),"", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    ivSpeaker2.setVisibility(View.GONE);
                                    progressBarPhatAm2.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    ivSpeaker2.setVisibility(View.VISIBLE);
                                    progressBarPhatAm2.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {
                                    try {
                                        frameAnimation.stop();
                                        ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ivSpeaker2.setLayoutParams(layoutParams);
                                    } catch (Exception e) {
                                    }
                                }
                            }).execute();
                        } else {
                            toast = Toast.makeText(getActivity(), "No file permissions", Toast.LENGTH_SHORT);
                        }
                    } else {
                        // With no local copy and no network, the no_network string is shown
                        // instead.
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            ivSpeaker2.setImageBitmap(null);
                            ivSpeaker2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) ivSpeaker2.getBackground();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            ivSpeaker2.setLayoutParams(layoutParams);
                            String url = AppConfig.englishMp3Url + currentWord.getAmeFile();
                            new AudioPlayTask(getActivity(), url,"", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    ivSpeaker2.setVisibility(View.GONE);
                                    progressBarPhatAm2.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    ivSpeaker2.setVisibility(View.VISIBLE);
                                    progressBarPhatAm2.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {
                                    try {
                                        frameAnimation.stop();
                                        ivSpeaker2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ivSpeaker2.setLayoutParams(layoutParams);
                                    } catch (Exception e) {
                                    }
                                }
                            }).execute();
                        } else {
                            toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    toast = Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT);
                }
            }
            // Shows the single pending message from whichever branch failed to start playback.
            if (toast != null) toast.show();
        } catch (Exception e) {
            // Any exception, including a null file name or a type other than "bre" or "ame"
            // producing nothing, ends here with only a printed trace.
            e.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // ACTIONS (like, copy, size)
    // ─────────────────────────────────────────────────────────────────────────

    /** Sends the current like state to the presenter and shows the state it returns. */
    private void toggleLike() {
        // Sends the current selection as 1 (selected) or 0 (not selected), with the language and
        // word id. The presenter returns the new state and onSuccess applies it, so the icon does
        // not change until the callback arrives, and a failure leaves it as it was.
        int isLike = ivLike.isSelected() ? 1 : 0;
        wordActions.updateProfile(AppPreferences.getLanguage(getActivity()), currentWord.getId(), isLike, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ivLike.setSelected(result);
            }

            @Override
            public void onFailure(Boolean result) {
            }
        });
    }

    /**
     * Opens a drop-down below v holding a seek bar. Each change sets the WebView text zoom in
     * percent and stores it as the content size preference.
     */
    private void showSizePopup(View v) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_change_size_content, null);

        RelativeLayout rlWrapSize = (RelativeLayout) popupView.findViewById(R.id.rlWrapSize);
        // The popup background is picked from the stored theme color string. Any color other than
        // the three listed keeps the layout's own background.
        String themeColor = AppPreferences.getThemeColor(getActivity());
        if (themeColor.equals("#025197")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (themeColor.equals("#03AE9E")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (themeColor.equals("#B80E1D")) {
            rlWrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }

        SeekBar seekBar = (SeekBar) popupView.findViewById(R.id.sbSize);
        // The range is 0 to 200 percent, with 100 being normal size. It starts from the saved
        // size, which showWord also applies when it sets up the page.
        seekBar.setMax(200);
        seekBar.setProgress(AppPreferences.getContentSize(getActivity()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Applies at once to the current page and persists the value, so the next word
                // shown keeps the same zoom.
                webSettings.setTextZoom(progressValue);
                AppPreferences.setContentSize(getActivity(), progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        PopupWindow popup = new PopupWindow(getActivity());
        popup.setContentView(popupView);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);

        // A non-null background lets the outside-touchable popup close on taps outside it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(v);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // AUDIO DOWNLOAD
    // ─────────────────────────────────────────────────────────────────────────

    private void downloadAudio() {
        // Runs only when at least one file name is non-null and non-empty. && binds tighter than
        // ||, so this reads as (bre set) or (ame set). Otherwise the no_spelling toast is shown.
        if (currentWord.getBreFile() != null && !currentWord.getBreFile().equals("") || currentWord.getAmeFile() != null && !currentWord.getAmeFile().equals("")) {
            // Two slots when both files exist, otherwise one.
            String[] files = new String[2];
            // With only one name present the array is replaced by a one-slot array. For example,
            // bre "a.mp3" with ame "" gives {"a.mp3"}.
            if (!currentWord.getBreFile().equals("") && !currentWord.getAmeFile().equals("")) {
                files[0] = currentWord.getBreFile();
                files[1] = currentWord.getAmeFile();
            } else if (!currentWord.getBreFile().equals("")) {
                files = new String[]{currentWord.getBreFile()};
            } else if (!currentWord.getAmeFile().equals("")) {
                files = new String[]{currentWord.getAmeFile()};
            }

            if (AppPreferences.getLanguage(getActivity()).equals("english-longman")) {

            }
            // A selected ivSa means the audio is already on the device, so a click asks to delete
            // it through ConfirmNotification2Activity. An unselected ivSa starts a download.
            if (ivSa.isSelected() == false) {
                // Runtime permission checks apply only above API 22. On earlier versions the files
                // are downloaded straight away.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int hasWriteStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        // If the user has denied before, an explanation dialog comes before the
                        // request. Either way the request uses code 99; when it is granted,
                        // onRequestPermissionsResult creates the lm.dict folder and calls
                        // downloadAudio again.
                        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                            , 99);
                                }
                            });
                            builder.create().show();
                        } else {
                            requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                    , 99);
                        }
                    } else {
                        // One DownloadTask is started per file, each with this fragment as its
                        // DownloadListener. The source URL is the mp3 base plus the file name, and
                        // the file name is also passed as the target name.
                        if (files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                String fileName = files[i];
                                String source = AppConfig.englishMp3Url + files[i];
                                audioTask = new DownloadTask(getActivity(), 1, fileName, this);
                                audioTask.execute(source);
                            }
                        }
                    }
                } else {
                    if (files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            String fileName = files[i];
                            String source = AppConfig.englishMp3Url + files[i];
                            audioTask = new DownloadTask(getActivity(), 1, fileName, this);
                            audioTask.execute(source);
                        }
                    }
                }
            } else {
                // The confirm screen is started with request code 456. onActivityResult deletes
                // the files only when it returns result code 1456 with STATUS "OK".
                Intent intent = new Intent(getActivity(), ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");
                startActivityForResult(intent, 456);
            }


        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateSpeakerState() {
        // Marks ivSa selected when every named pronunciation file exists, checking external
        // lm.dict first and then the app's internal lm.dict. When both names are set, both files
        // must be found in the same location. A word with no names is always shown as not
        // downloaded.
        if (!currentWord.getBreFile().equals("") && !currentWord.getAmeFile().equals("")) {
            String fileName = currentWord.getBreFile();
            String fileName2 = currentWord.getAmeFile();
            File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
            File file2 = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName2);
            if (file.exists() && file2.exists()) {
                ivSa.setSelected(true);
            } else {
                File internalFile = new File(getActivity().getFilesDir().getAbsolutePath() + "/lm.dict/" + fileName);
                File internalFile2 = new File(getActivity().getFilesDir().getAbsolutePath() + "/lm.dict/" + fileName2);
                if (internalFile.exists() && internalFile2.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }
        } else if (!currentWord.getBreFile().equals("")) {
            String fileName = currentWord.getBreFile();
            File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
            if (file.exists()) {
                ivSa.setSelected(true);
            } else {
                File internalFile = new File(getActivity().getFilesDir().getAbsolutePath() + "/lm.dict/" + fileName);
                if (internalFile.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }
        } else if (!currentWord.getAmeFile().equals("")) {
            String fileName = currentWord.getAmeFile();
            File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
            if (file.exists()) {
                ivSa.setSelected(true);
            } else {
                File internalFile = new File(getActivity().getFilesDir().getAbsolutePath() + "/lm.dict/" + fileName);
                if (internalFile.exists()) {
                    ivSa.setSelected(true);
                } else {
                    ivSa.setSelected(false);
                }
            }
        } else {
            ivSa.setSelected(false);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // VOICE RECORDING
    // ─────────────────────────────────────────────────────────────────────────

    private void toggleVoicePanel() {
        // Flips the voice icon and shows or hides the recording panel to match.
        if (ivVoice.isSelected() == false) {
            ivVoice.setSelected(true);
            rlRecord.setVisibility(View.VISIBLE);
        } else {
            ivVoice.setSelected(false);
            rlRecord.setVisibility(View.GONE);
        }
    }

    private void toggleRecordPanel() {
        // The first tap starts recording and disables replay and save. The second tap stops
        // recording and enables them again. ivRecordPlay's selection is also what keeps the record
        // timer ticking, so clearing it ends the count.
        if (ivRecordPlay.isSelected() == false) {
            ivRecordPlay.setSelected(true);

            setRecordingState(true);

            tvRecordTime.setSelected(true);

            ivRecordReplay.setEnabled(false);
            tvRecordSave.setEnabled(false);
        } else {
            ivRecordPlay.setSelected(false);

            setRecordingState(false);

            tvRecordTime.setSelected(false);

            ivRecordReplay.setEnabled(true);
            tvRecordSave.setEnabled(true);
        }
    }

    /**
     * Starting needs the record permission, plus write storage permission when PermissionUtil
     * reports no storage permission. If one is missing, a request with code 100 is made and the
     * method returns; onRequestPermissionsResult calls startRecording once every requested
     * permission is granted.
     */
    private void setRecordingState(boolean isRecording) {
        if (isRecording) {
            if (PermissionUtil.hasStoragePermission(getActivity())) {
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int hasRecordPermission = android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
                    if (hasRecordPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{Manifest.permission.RECORD_AUDIO}
                                , 100);
                        return;
                    }
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int hasRecordPermission = android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
                    // Activity.checkSelfPermission exists from API 23, which the SDK check above
                    // guarantees.
                    int hasWriteStoragePermission = getActivity().checkSelfPermission
                            (Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasRecordPermission != PackageManager.PERMISSION_GRANTED || hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}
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
     * true starts playback of the take from the beginning, and false pauses the current player.
     */
    private void setReplayState(boolean isPlaying) {
        if (isPlaying) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * Removes the downloaded pronunciation files. The external copy is
     * tried first, then the internal one. If a delete fails, the method returns and the download
     * icon stays selected.
     */
    public void deleteAudioFiles() {
        if (PermissionUtil.hasStoragePermission(getActivity())) {
            // When both names are set, both external files must exist to be deleted there;
            // otherwise both internal copies are deleted. A failed delete returns before the icon
            // is cleared.
            if (!currentWord.getBreFile().equals("") && !currentWord.getAmeFile().equals("")) {
                String fileName = currentWord.getBreFile();
                String fileName2 = currentWord.getAmeFile();
                File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
                File file2 = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName2);
                if (file.exists() && file2.exists()) {
                    if (file.delete() && file2.delete()) {

                    } else {
                        return;
                    }
                } else {
                    File internalFile = new File(getActivity().getFilesDir().getAbsolutePath() + "/lm.dict/" + fileName);
                    File internalFile2 = new File(getActivity().getFilesDir().getAbsolutePath() + "/lm.dict/" + fileName2);
                    if (internalFile.delete() && internalFile2.delete()) {

                    } else {
                        return;
                    }
                }
            } else if (!currentWord.getBreFile().equals("")) {
                String fileName = currentWord.getBreFile();
                File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
                // With a single name, a failed external delete, including one where no file is
                // there, falls back to the internal copy.
                if (file.delete()) {

                } else {
                    File internalFile = new File(getActivity().getFilesDir().getAbsolutePath() + "/lm.dict/" + fileName);
                    if (internalFile.delete()) {

                    } else {
                        return;
                    }
                }
            } else if (!currentWord.getAmeFile().equals("")) {
                String fileName = currentWord.getAmeFile();
                File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
                if (file.delete()) {

                } else {
                    File internalFile = new File(getActivity().getFilesDir().getAbsolutePath() + "/lm.dict/" + fileName);
                    if (internalFile.delete()) {

                    } else {
                        return;
                    }
                }
            }
            // Reached only when the deletes succeeded, or when the word has no file names at all.
            ivSa.setSelected(false);
        } else {
            // Without storage permission nothing is deleted and the icon keeps its state.
            Toast.makeText(getActivity(), "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    private void startPlayback() {
        // A new MediaPlayer is created on each start and reads recordPath synchronously. An
        // IOException leaves it unstarted and no countdown begins.
        player = new MediaPlayer();
        try {
            player.setDataSource(recordPath);
            player.prepare();
            player.start();
            // The countdown starts at the recorded length. For example, a 7-second take shows 6, 5
            // and so on down to 0, and the tick that finds 0 releases the player.
            replaySeconds = recordSeconds;
            startReplayTimer();
        } catch (IOException e) {
        }
    }

    private void pausePlayback() {
        // Expects player to be non-null. This holds after startPlayback until releasePlayer or
        // onStop clears it.
        player.pause();
    }

    private void releasePlayer() {
        // Releases and drops the player and clears the replay selection. Clearing the selection
        // also stops the replay timer at its next tick.
        if (player != null) {
            player.release();
        }
        player = null;
        ivRecordReplay.setSelected(false);
    }

    // --- Timers ---

    private void startRecordTimer() {
        // Each tick reposts itself after one second while ivRecordPlay stays selected, so counting
        // stops at the first tick after recording is toggled off. For example, a stop tap at 3.5 s
        // leaves the display at 3.
        Runnable recordTask = new Runnable() {
            @Override
            public void run() {
                if (ivRecordPlay.isSelected()) {
                    recordSeconds++;
                    tvRecordTime.setText(RecordUtils.formatSeconds(recordSeconds));
                    startRecordTimer();
                }
            }
        };
        timerHandler.postDelayed(recordTask, 1000);
    }

    private void startReplayTimer() {
        // Counts down replaySeconds once a second while ivRecordReplay is selected. Deselecting it
        // ends the chain without hiding the label.
        Runnable replayTask = new Runnable() {
            @Override
            public void run() {
                if (ivRecordReplay.isSelected()) {
                    // At zero the label is hidden, the selection is cleared and the player is
                    // released, so the next replay tap starts from the beginning.
                    if (replaySeconds > 0) {
                        tvRecordReplay.setVisibility(View.VISIBLE);
                        replaySeconds--;
                        tvRecordReplay.setText(RecordUtils.formatSeconds(replaySeconds));
                        startReplayTimer();
                    } else {
                        tvRecordReplay.setVisibility(View.GONE);
                        ivRecordReplay.setSelected(false);
                        releasePlayer();
                    }
                }
            }
        };
        timerHandler.postDelayed(replayTask, 1000);
    }

    public String currentTimestamp() {
        // Formats the current time as yyyy-MM-dd HH:mm:ss in a fixed time zone rather than the
        // device's. startRecording uses it as the creation time of each new Record.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        return simpleDateFormat.format(new Date());
    }

    // ─────────────────────────────────────────────────────────────────────────
    // CONTENT
    // ─────────────────────────────────────────────────────────────────────────

    public void showWord(String code, String type) {
        // An empty code takes the word at wordIndex from the list. Otherwise the repository looks
        // the word up by text for topics or by code for dictionary links, and currentWord is
        // replaced only when a non-null word comes back.
        if (code.equals("")) {
            currentWord = wordList.get(wordIndex);
        } else {
            if (type.equals("topic")) {
                wordRepository.findWordByText(code, new Callback<Word>() {
                    @Override
                    public void onSuccess(Word w) {
                        if (w != null) currentWord = w;
                    }

                    @Override
                    public void onFailure(Word result) {
                    }
                });
            } else {
                wordRepository.findWordByCode(code, new Callback<Word>() {
                    @Override
                    public void onSuccess(Word word) {
                        if (word != null) {
                            currentWord = word;
                        }
                    }

                    @Override
                    public void onFailure(Word result) {
                    }
                });
            }
        }

        // Each speaker button is shown only for a non-empty file name, and the download button
        // only when at least one name is non-empty.
        if (currentWord.getBreFile().length() != 0 && !currentWord.getBreFile().equals("") && currentWord.getBreFile() != null) {
            rlSpeaker.setVisibility(View.VISIBLE);
        } else {
            rlSpeaker.setVisibility(View.GONE);
        }
        if (currentWord.getAmeFile().length() != 0 && !currentWord.getAmeFile().equals("") && currentWord.getAmeFile() != null) {
            rlSpeaker2.setVisibility(View.VISIBLE);
        } else {
            rlSpeaker2.setVisibility(View.GONE);
        }
        if (currentWord.getBreFile().length() == 0 && currentWord.getAmeFile().length() == 0) {
            rlSa.setVisibility(View.GONE);
        } else {
            rlSa.setVisibility(View.VISIBLE);
        }

        // Loads the stored liked state for the word and hands it back to the presenter.
        wordActions.loadProfile(currentWord.getId(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                wordActions.setProfileLiked(result);
            }

            @Override
            public void onFailure(Boolean result) {
            }
        });

        // Sets the download icon from whether the audio files are already on the device.
        updateSpeakerState();

        // The spinner covers the page until showWord(Word) has loaded the new HTML and swaps the
        // two back.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        webSettings = webView.getSettings();
        // Reapplies the saved text zoom chosen in showSizePopup.
        webSettings.setTextZoom(AppPreferences.getContentSize(getActivity()));

        webView.getSettings().setUseWideViewPort(true);
        // JavaScript is needed for the bundled jQuery and init.js scripts in the page and for the
        // CallImage bridge.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The presenter saves the current word and passes the saved result to showProfile.
        wordActions.saveProfile(currentWord, new Callback<Word>() {
            @Override
            public void onSuccess(Word result) {
                wordActions.showProfile(result);
            }

            @Override
            public void onFailure(Word result) {
            }
        });

        // Every word shown counts as one ad hit.
        registerAdCallback();

    }

    @Override
    public void showWord(Word word) {
        // Clears the previous page first: clearView below API 18, and a blank page from API 18 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        String html = "";

        // An empty entry text leaves html empty, which later becomes the No Data paragraph.
        if (word.getContext().length() > 0) {
            // Relative image, mp3 and CallImage references are turned into absolute remote URLs.
            // Without this they would resolve against the asset base URL that loadDataWithBaseURL uses.
            html += word.getContext().replace("src=\"", "src=\"" + AppConfig.englishImagesUrl).replace("data-src-mp3=\"", "data-src-mp3=\"" + AppConfig.englishMp3Url).replace("CallImage('", "CallImage('" + AppConfig.englishImagesUrl).replace("From English Dictionary - King", "From English Dictionary");
        }

        // Defines two page variables that stay empty strings unless storage permission is held.
        String audioScript = " <script type=\"text/javascript\">\n" +
                "\tvar phat_am_1 = '';\n" +
                "\tvar phat_am_2 = '';\n" +
                " </script>";

        // With permission, each variable holds the absolute path of the matching file in lm.dict
        // when that file exists, and an empty string otherwise.
        if (PermissionUtil.hasStoragePermission(getActivity())) {
            File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + word.getBreFile());
            File file2 = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + word.getAmeFile());
            audioScript = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '" + (file.exists() ? file.getAbsolutePath() : "") + "';\n" +
                    "\tvar phat_am_2 = '" + (file2.exists() ? file2.getAbsolutePath() : "") + "';\n" +
                    " </script>";
        }

        String head = "<!DOCTYPE html>\n" +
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
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                audioScript +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">";

        // held in an array so the callback below can append to it
        final String[] topicCloud = {""};
        // The word cloud is requested only while a topic is set. The limit is 24 entries for a
        // topic page and 0 for a full-topic page, and it is handed to loadTopicWords as is.
        if (currentTopic != null) {

            int limit = 24;
            if (wordType.equals("full-topic")) {
                limit = 0;
            }
            wordRepository.loadTopicWords(currentTopic, limit, new Callback<ArrayList<TopicItem>>() {
                @Override
                public void onSuccess(ArrayList<TopicItem> items) {
                    if (items.size() > 0) {
                        // Each entry gets one of ten class names picked at random, so the cloud's
                        // styling can change on every render.
                        String[] classType = new String[]{"topic_1", "topic_2", "topic_3", "topic_4", "topic_5", "topic_6", "topic_7", "topic_8", "topic_9", "topic_10"};
                        topicCloud[0] += "<div class=\"topicCloud\">\n";
                        topicCloud[0] += "<span class=\"topic_intro span\">Explore " + currentTopic.getName() + " Topic</span>";
                        topicCloud[0] += "<ul class=\"cloud\">";
                        for (int i = 0; i < items.size(); i++) {
                            Random ran = new Random();
                            int styleIndex = ran.nextInt(classType.length);
                            // Each link has the path /dictionary/<code>, which
                            // shouldOverrideUrlLoading turns back into a showWord call for that
                            // code.
                            topicCloud[0] += "<li><a class=" + classType[styleIndex] + " style=\"padding-right: 4px;text-align: justify;\"  href=\"/dictionary/" + items.get(i).getCode() + "\">" + items.get(i).getWord() + "</a></li>";
                        }
                        topicCloud[0] += "</ul>";
                        if (wordType.equals("topic")) {
                            // Only the limited topic view adds a link to the full list. Its
                            // /full-topic/<code> path is handled by the WebViewClient below.
                            topicCloud[0] += "<a class=\"topic_other\" href=\"/full-topic/" + currentTopic.getCode() + "\">Show all entries from Topic: " + currentTopic.getName() + "</a>";
                        }
                        topicCloud[0] += "</div>\n";
                    }
                }

                @Override
                public void onFailure(ArrayList<TopicItem> errorItems) {
                }
            });


        }

        StringBuilder builder = new StringBuilder();
        builder.append(head);

        // A title header and the audio bar appear only when the rewritten entry HTML is neither
        // empty nor the literal text null.
        if (!html.equals("null") && !html.equals("") && html != null) {
            builder.append("<h1 class=\"pagetitle\">" + word.getWord() + "</h1>");
            rlAudio.setVisibility(View.VISIBLE);
        }
        // The cloud goes between the title and the entry and contains whatever has been appended
        // to topicCloud by the time this line runs.
        if (currentTopic != null) {
            builder.append(topicCloud[0]);
        }
        // An empty entry or the literal text null hides the audio bar and puts a No Data paragraph
        // in its place.
        if (html.equals("null") || html.equals("") || html == null) {
            rlAudio.setVisibility(View.GONE);
            html = "<p class=\"no-data\">No Data</p>";
        }

        builder.append(html)
                .append("</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>");

        // File access lets the page load the asset scripts and the local mp3 paths set in the page
        // variables.
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///android_asset/html", builder.toString(), "text/html", "utf-8", null);

        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // Exposes a JavaScript object named OK. Its CallImage(url) opens WordDetailPictureActivity
        // with the word and the image URL, which was prefixed with englishImagesUrl when the entry
        // HTML was rewritten.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void CallImage(String url) {
                Intent intent = new Intent(getActivity(), WordDetailPictureActivity.class);
                intent.putExtra("WORD", word);
                intent.putExtra("IMG", url);
                startActivity(intent);
            }
        }, "OK");


        // Every link click is handled here and returns true, so the WebView never navigates on its
        // own. A /dictionary/ path shows a word by code, /topic/ and /full-topic/ look the topic
        // up and show its word, and any other path does nothing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                try {
                    URL url = new URL(urlString);
                    if (url.getPath().startsWith("/dictionary/")) {
                        // Leaving for a plain word clears currentTopic, so the next page has no
                        // word cloud.
                        wordType = "";
                        String code = url.getPath().replace("/dictionary/", "");
                        currentTopic = null;
                        showWord(code, wordType);
                    } else if (url.getPath().startsWith("/topic/")) {
                        wordType = "topic";
                        String code = url.getPath().replace("/topic/", "");
                        wordRepository.findTopicByCode(code, new Callback<Topic>() {
                            @Override
                            public void onSuccess(Topic result) {
                                currentTopic = result;
                                showWord(result.getWord(), "topic");
                            }

                            @Override
                            public void onFailure(Topic result) {
                            }
                        });
                    } else if (url.getPath().startsWith("/full-topic/")) {
                        // full-topic still passes "topic" to showWord for the text lookup.
                        // wordType stays "full-topic", so the cloud limit becomes 0 and the
                        // show-all link is left out.
                        wordType = "full-topic";
                        String code = url.getPath().replace("/full-topic/", "");
                        wordRepository.findTopicByCode(code, new Callback<Topic>() {
                            @Override
                            public void onSuccess(Topic result) {
                                currentTopic = result;
                                showWord(result.getWord(), "topic");
                            }

                            @Override
                            public void onFailure(Topic result) {
                            }
                        });
                    }
                } catch (MalformedURLException e) {
                    // A link that is not a valid URL is only logged, and the click is still
                    // consumed.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String adress) {
            }

        });

    }

    @Override
    public void setLiked(boolean liked) {
        // WordView callback that sets the like icon from the given state.
        ivLike.setSelected(liked);
    }

    public void startRecording() {
        // Resets the replay label, the counter and the replay selection. It then asks RecordUtils
        // for a new file name and path, and builds a Record from them stamped with
        // currentTimestamp before setting up the recorder.
        tvRecordReplay.setVisibility(View.GONE);

        recordSeconds = 0;
        tvRecordTime.setText(RecordUtils.formatSeconds(recordSeconds));

        ivRecordReplay.setSelected(false);

        HashMap<String, String> recordFile = RecordUtils.createRecordFile(getActivity());
        recordPath = recordFile.get("path");

        voiceRecord = new Record(0, recordFile.get("filename"), recordFile.get("path"), "", 0, currentTimestamp());

        // The source is set before the output format, and the format before the output file and
        // encoder, as MediaRecorder requires. Here the input is the microphone, the container is
        // the default format, and the audio is AMR narrow-band written to recordPath.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        recorder.setOutputFile(recordPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);


        try {
            // prepare
            recorder.prepare();
            // start recording
            recorder.start();
            // start timer
            startRecordTimer();
        } catch (IOException e) {
            // After an IOException the timer is not started. The recorder object is kept until
            // stopRecording, a panel close or onStop releases it.
            e.printStackTrace();
            Log.e("TAGA", e.getMessage());
        }

    }

    // --- DownloadListener ---

    @Override
    public void onDownloadStart(int id, int type) {
        // Clears the downloaded mark and shows the progress popup and the ring for the new
        // download.
        ivSa.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        ringProgress.setVisibility(View.VISIBLE);
        isDownloading = true;
        // downloadHandler is created here, so onProgress relies on onDownloadStart having run first for
        // the same download. A message redraws the ring only while isDownloading is true. After
        // onFileReady clears that flag, any message still queued leaves the ring as it is.
        downloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0 && isDownloading) {
                    ringProgress.setProgress(downloadProgress);

                    // A new listener is attached on every progress message, and its completion
                    // method is empty.
                    ringProgress.setOnProgressListener(new RingProgressBar.OnProgressListener() {

                        @Override
                        public void progressToComplete() {
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onProgress(int download_id, int size_file, final int progress) {
        // Each update starts a worker thread that stores the percentage in downloadProgress and
        // sends message 0 to downloadHandler, which then redraws the ring on the thread that
        // created it in onDownloadStart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ringProgress.setProgress(progress);
                downloadProgress = progress;
                downloadHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // LIFECYCLE
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the delete confirmation (request 456) coming back with result 1456 and STATUS "OK"
        // deletes the files. The success toast is shown after deleteAudioFiles returns, whatever
        // it removed.
        if (requestCode == 456 && resultCode == 1456) {
            String result = data.getStringExtra("STATUS");
            if (result.equals("OK")) {
                deleteAudioFiles();
                Toast.makeText(getActivity(), getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFileReady(int download_id, int size_file, File file) {
        // Clears isDownloading so queued progress messages no longer redraw the ring, then hides
        // the popup, marks the audio as on the device and counts an ad hit.
        isDownloading = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        ringProgress.setVisibility(View.GONE);
        ivSa.setSelected(true);
        Toast.makeText(getActivity(), getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        registerAdCallback();
    }

    @Override
    public void onError(int download_id, int size_file, String error) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Permissions are requested only above API 22, so results are handled only there too.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 100: {
                    File file;
                    // The lm.dict.record folder is made on external storage, or under the app's
                    // files directory when external storage is missing, before recording can
                    // start.
                    if (Environment.getExternalStorageDirectory().exists()) {
                        file = new File(Environment.getExternalStorageDirectory() + "/lm.dict.record");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                    } else {
                        file = new File(getActivity().getFilesDir().getAbsolutePath() + "/lm.dict.record");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                    }
                    // Recording starts only when every permission in the result was granted.
                    // An empty result, which can happen when the request is cancelled, is skipped.
                    boolean granted = grantResults.length > 0;
                    for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) granted = false;
                    if (granted) {
                        startRecording();
                    }
                }
                break;
                case 99: {
                    // Code 99 comes from downloadAudio, which asks for a single permission, so
                    // only the first result is checked. On a grant the lm.dict folder is created
                    // and downloadAudio runs again, now passing the permission check.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        File file;
                        if (Environment.getExternalStorageDirectory().exists()) {
                            file = new File(Environment.getExternalStorageDirectory() + "/lm.dict");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                        } else {
                            file = new File(getActivity().getFilesDir().getAbsolutePath() + "/lm.dict");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                        }

                        downloadAudio();
                    } else {
                        Toast.makeText(getActivity(), "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        // Releases the recorder and player when the fragment stops, so the microphone and audio
        // output are freed. The recorder is released directly, without going through
        // stopRecording.
        super.onStop();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
            ivRecordReplay.setSelected(false);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // CLICK DISPATCHER
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onClick(View v) {
        // Handles every registered click by view id. The replay and save branches also require
        // that a take has been recorded.
        int key = v.getId();
        if (key == R.id.ivClose) {

        } else if (key == R.id.rlVoice) {
            toggleVoicePanel();
        } else if (key == R.id.rlSa) {
            downloadAudio();
        } else if (key == R.id.rlLike) {
            toggleLike();
        } else if (key == R.id.rlSpeaker) {
            playAudio("bre");
        } else if (key == R.id.rlSpeaker2) {
            playAudio("ame");
        } else if (key == R.id.rlPrev) {
            // Moves to the previous word. The static index changes first, so showWord with an
            // empty code reads the new position from the list.
            wordIndex--;
            showWord("", "");
        } else if (key == R.id.rlNext) {
            // Moves to the next word the same way.
            wordIndex++;
            showWord("", "");
        } else if (key == R.id.ivRecordPlay) {
            toggleRecordPanel();
        } else if (key == R.id.ivRecordReplay && recordPath != null) {
            // Replay and save act only once a take has been recorded.
            // This flips the replay selection, then starts or pauses playback to match the new
            // state.
            if (ivRecordReplay.isSelected() == false) {
                ivRecordReplay.setSelected(true);
            } else {
                ivRecordReplay.setSelected(false);
            }
            setReplayState(ivRecordReplay.isSelected());
        } else if (key == R.id.tvRecordSave && recordPath != null) {

            // Asks for a name for the take. Cancel closes the panel, resets the counter and drops
            // the pending Record, but leaves the recorded file where it is.
            saveDialog = new InputDialog(getActivity(), "Save Record?", "", true, true, new InputDialog.InputCallback() {
                @Override
                public void onCancel() {
                    rlRecord.setVisibility(View.GONE);

                    ivVoice.setSelected(false);

                    recordSeconds = 0;
                    tvRecordTime.setText(RecordUtils.formatSeconds(recordSeconds));

                    ivRecordReplay.setSelected(false);

                    voiceRecord = null;
                }

                @Override
                public void onConfirm(String input) {
                    // A non-empty name saves the take through RecordUtils under that name. The
                    // stored Record is then updated with the returned file name and path and
                    // status 1.
                    if (input.length() > 0) {
                        HashMap<String, String> map = RecordUtils.saveRecordFile(getActivity(), new File(recordPath), input);

                        Toast.makeText(getActivity(), "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();

                        releasePlayer();
                        recordSeconds = 0;
                        tvRecordTime.setText(RecordUtils.formatSeconds(recordSeconds));

                        // Only the success branch dismisses the dialog here.
                        saveDialog.dismiss();

                        if (voiceRecord != null) {
                            voiceRecord.setFileName(map.get("filename"));
                            voiceRecord.setStatus(1);
                            voiceRecord.setPath(map.get("path"));
                            wordRepository.updateRecord(voiceRecord);
                        }
                    } else {
                        // Even after this hint, the code below still closes the panel and drops
                        // the pending Record.
                        Toast.makeText(getActivity(), "Please enter your voice name", Toast.LENGTH_SHORT).show();
                    }

                    rlRecord.setVisibility(View.GONE);

                    ivRecordReplay.setSelected(false);

                    ivVoice.setSelected(false);

                    recordSeconds = 0;
                    tvRecordTime.setText(RecordUtils.formatSeconds(recordSeconds));

                    voiceRecord = null;
                }
            });
            saveDialog.show();

        } else if (key == R.id.rlRecord) {
            // Closing the panel resets the recording state and releases the recorder and player.
            // When a take was started, it also asks the repository to delete files with status 0,
            // while saved takes were set to status 1.
            rlRecord.setVisibility(View.GONE);

            ivVoice.setSelected(false);
            ivRecordPlay.setSelected(false);

            releasePlayer();

            recordSeconds = 0;
            tvRecordTime.setText(RecordUtils.formatMillis(recordSeconds));

            if (recorder != null) {
                recorder.release();
                recorder = null;
            }

            if (voiceRecord != null) {
                wordRepository.deleteFilesByStatus(0);
            }

            if (player != null) {
                player.release();
                player = null;
            }

        } else if (key == R.id.ivMore) {

        } else if (key == R.id.rlCopy) {
            // Copies the headword as plain text to the clipboard under the label "label".
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", currentWord.getWord());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), "You have copied", Toast.LENGTH_SHORT).show();
        } else if (key == R.id.rlSize) {
            // The popup is anchored below the size button that was tapped.
            showSizePopup(v);
        }
    }

    public void stopRecording() {
        try {
            // Stops only when a recorder exists and startRecording has prepared a Record. The
            // stored Record returned by insertRecord replaces voiceRecord, so the save flow
            // updates that row.
            if (recorder != null) {
                if (voiceRecord != null) {
                    // The record is inserted before stop() runs. If stop() throws (e.g. right
                    // after start, before any audio came in), the row is already stored and the
                    // recorder is still released.
                    voiceRecord = wordRepository.insertRecord(voiceRecord);
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException from stop still releases the recorder and clears the field, so
            // the next take starts with a new recorder.
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }
}
