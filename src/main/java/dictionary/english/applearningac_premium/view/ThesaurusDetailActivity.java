/*
 * Shows one thesaurus entry at a time from a list passed in the launching intent, drawing its
 * senses as HTML in one WebView and a clickable sense menu in another, with previous and next
 * buttons moving through the list. Each move or menu pick runs refreshEntry, which updates the
 * buttons, audio rows, like state and download icon and then asks the presenter for the senses;
 * the list handed to showItems is drawn into both pages. Around that it offers pronunciation
 * playback from a local folder or the network, downloading and deleting those audio files, a
 * microphone recorder with a timed replay and a save dialog, adding the entry to a vocabulary
 * group, text size changes, copying and liking. Views must be bound and the repositories and
 * presenter built before the first refreshEntry, and the recorder and player are released in
 * onStop.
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
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import dictionary.english.applearningac_premium.model.Exercise;
import dictionary.english.applearningac_premium.model.Record;
import dictionary.english.applearningac_premium.model.Score;
import dictionary.english.applearningac_premium.model.SearchResult;
import dictionary.english.applearningac_premium.model.ThesaurusEntry;
import dictionary.english.applearningac_premium.model.WordDetail;
import dictionary.english.applearningac_premium.popup.ConfirmNotification2Activity;
import dictionary.english.applearningac_premium.presenter.ExercisePresenter;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AnimationHelper;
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
 * Acts as the click listener for every bound view, the download callbacks and the ItemListView, so
 * taps, download progress and sense lists all land in this one object.
 */
public class ThesaurusDetailActivity extends BaseActivity implements View.OnClickListener, DownloadListener, ItemListView {


    RelativeLayout voiceLayout,saLayout,
            speakerLayout,speakerLayout2,downloadPopup,recordLayout,
            copyLayout,sizeLayout,menuLeftLayout,leftWrapLayout,leftWrapLayout2,addVocabularyLayout;
    LinearLayout recordPanel;
    ImageView closeIcon,moreIcon,prevIcon,nextIcon,speakerIcon,speakerIcon2,
            saIcon,voiceIcon,likeIcon,recordPlayIcon,replayIcon,addCloseIcon,addIcon;
    TextView  notificationText;

    RecyclerView groupRecycler;
    RelativeLayout createIconLayout;
    ImageView createIcon;
    TextView titleText,createCancelText,createOkText;
    EditText groupNameEdit;
    /**
     * Drawable resource name of the icon for a new group; reset to voca_29 each time the create
     * popup opens and replaced by the icon picker's result in onActivityResult.
     */
    String selectedIcon;
    private RingProgressBar downloadProgress;
    /**
     * Created anew in each onDownloadStart; onProgress sends it message 0 and it copies
     * downloadedProgress onto the ring while isDownloading holds.
     */
    private Handler progressHandler;
    TextView prevText,nextText,wordText,recordTimeText,recordSaveText,recordReplayText,destinationText;
    ProgressBar loadingBar,speakerLoadingBar,speakerLoadingBar2;
    WebView contentWebView, menuWebView;
    /**
     * Settings of contentWebView, captured in refreshEntry; the size popup writes the text zoom
     * through this reference, so it is null until refreshEntry has run once.
     */
    WebSettings webSettings;
    /**
     * Entries passed in the launching intent; index points at the shown one and moves by one with
     * the previous and next buttons.
     */
    ArrayList<ThesaurusEntry> thesaurusItems;
    int index;

    View addVocabularyPanel;
    RelativeLayout addPanelWrap, addCircleWrap;

    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar detailToolbar;
    RelativeLayout wrapperLayout,contentLayout,prevLayout,nextLayout,likeLayout,tongLayout,topBarLayout;

    AdManager adManager = null;
    Bounds ads = null;
    AdRepository adRepository = null;
    VocabularyRepository groupRepository = null;

    /**
     * Equals thesaurusItems.get(index) after each refreshEntry; audio, like, copy and add-to-group
     * actions all read it.
     */
    ThesaurusEntry currentEntry = null;

    /**
     * Sense list last passed to showItems; selectedIndex picks which sense fills the content page
     * and which menu item gets the selected class. Previous and next reset selectedIndex to 0,
     * menu links set it.
     */
    ArrayList<Exercise> senses = new ArrayList<>();
    int selectedIndex = 0;

    /**
     * recordSeconds counts up once a second while recording; replaySeconds starts as a copy of it
     * and counts down during replay.
     */
    private Integer recordSeconds = 0;
    private Integer replaySeconds = 0;

    /**
     * Record row for the take in progress: created with status 0 in startRecording, inserted in
     * stopRecording, set to status 1 on save, and nulled when the save dialog is confirmed or
     * cancelled.
     */
    InputDialog saveRecordDialog = null;
    Record currentRecord = null;
    WordRepository2 recordRepository;
    /**
     * Holds the last DownloadTask started; when an entry has two audio names two tasks start and
     * only the second stays here.
     */
    private DownloadTask audioDownloader = null;
    /**
     * Last value reported by onProgress, and a flag that lets the progress handler move the ring
     * only between onDownloadStart and onFileReady.
     */
    private int downloadedProgress = 0;
    boolean isDownloading = false;

    VocabularyAddGroupAdapter groupAdapter = null;

    ArrayList<WordDetail> groups = new ArrayList<>();

    /**
     * Built while the activity is constructed, so the one-second record and replay ticks run on
     * that thread; both timers post to this one handler.
     */
    private final Handler timerHandler = new Handler();

    /**
     * recorder is non-null from startRecording until stopRecording, the record panel close or
     * onStop releases it; player likewise lives from startPlayback until stopPlayback, the panel
     * close or onStop.
     */
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;

    /**
     * Plays the file at recordPath, the most recent recording. With no recording yet, the icon is
     * cleared and nothing plays. If preparing fails with an IOException, nothing plays and no
     * countdown starts.
     */
    private void startPlayback() {
        if (recordPath == null) { replayIcon.setSelected(false); return; }
        player = new MediaPlayer();
        try {
            player.setDataSource(recordPath);
            player.prepare();
            player.start();


            // The countdown reuses the recorded length in seconds, not the player's own duration.
            // Example: an 8-second take shows 7, 6 and so on down to 0, and playback stops on the
            // tick after 0.
            replaySeconds = recordSeconds;
            startReplayTimer();
        } catch (IOException e) {
        }
    }

    /**
     * Releases the player if there is one and clears the replay icon; with no player it only
     * clears the icon. The countdown end, the save dialog and the panel close all call it.
     */
    private void stopPlayback() {
        if (player != null) player.release();
        player = null;
        replayIcon.setSelected(false);
    }

    /**
     * Path of the most recent recording. Being static, it is shared by all instances in the
     * process and keeps its value when the activity is recreated, so save and replay can find a
     * take made by an earlier instance.
     */
    private static String recordPath;
    /**
     * Created in onCreate with this activity as its view; refreshEntry uses it to read the like
     * state and fetch the senses, and toggleLike to save the like state.
     */
    ExercisePresenter exercisePresenter = null;

    /**
     * Most recent create-group popup; the cancel button and a successful group insert dismiss it.
     */
    PopupWindow createGroupPopup = null;

    /**
     * Schedules one tick a second later. Each tick adds a second, shows it and schedules the next,
     * but only while the record icon stays selected, so deselecting the icon ends the chain at the
     * next tick. Example: after three ticks of recording the counter holds 3.
     */
    private void startRecordTimer(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if(recordPlayIcon.isSelected()) {
                    recordSeconds++;

                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                    startRecordTimer();
                }

            }
        };

        timerHandler.postDelayed(runnable, 1000);
    }

    /**
     * Counts replaySeconds down once a second while the replay icon is selected; at zero it hides
     * the countdown text and stops playback. Deselecting the icon to pause lets the chain lapse at
     * the next tick without touching the player.
     */
    private void startReplayTimer(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if(replayIcon.isSelected()) {

                    if(replaySeconds>0) {
                        recordReplayText.setVisibility(View.VISIBLE);
                        replaySeconds--;

                        recordReplayText.setText(RecordUtils.formatSeconds(replaySeconds));
                        startReplayTimer();
                    }
                    else {
                        recordReplayText.setVisibility(View.GONE);

                        replayIcon.setSelected(false);
                        stopPlayback();
                    }


                }

            }
        };

        timerHandler.postDelayed(runnable, 1000);
    }

    /**
     * Flips leftWrapLayout between shown and gone, using its visibility as the only state, and
     * plays the slide-in or slide-out animation that matches the new state.
     */
    private void toggleLeftMenu(){
        AnimationHelper animationHelper =new AnimationHelper();
        if(leftWrapLayout.getVisibility()==View.GONE){
            leftWrapLayout.setVisibility(View.VISIBLE);
            animationHelper.playAnimation(ThesaurusDetailActivity.this, leftWrapLayout, R.anim.slide_show_right);
        }else {
            leftWrapLayout.setVisibility(View.GONE);
            animationHelper.playAnimation(ThesaurusDetailActivity.this, leftWrapLayout, R.anim.slide_hide_left);
        }
    }

    /**
     * Builds the sense menu as HTML: the word as a heading and one list item per sense, linked as
     * /item/ followed by its position, with class selected on the item at selectedIndex. Example:
     * three senses with selectedIndex 1 give links /item/0, /item/1 and /item/2 and mark the
     * second.
     */
    private void renderMenu(){
        String html = "";

        html += "<h1>" + currentEntry.getWord() + "</h1>\n";
        html += "<ol>";

        for(int i =0;i<senses.size();i++){
            html += "<li class=\"" + (selectedIndex == i ? "selected" : "")+ "\"><a href=\"/item/"+i+"\">"+senses.get(i).getTitle()+"</a></li>";
        }

        html += "</ol>";


        String header = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/menu.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  id=\"activator_section_menu\">" + html + "</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";

        menuWebView.getSettings().setAllowFileAccess(true);
        menuWebView.loadDataWithBaseURL("file:///android_asset/html",header, "text/html","utf-8",null);
        menuWebView.setVisibility(View.VISIBLE);
        // A new client is set on every render; it intercepts taps on menu links.
        menuWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(final WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A menu link such as /item/2 resolves against the file base URL to a path
                // /item/2, whose trailing number becomes selectedIndex; refreshEntry then reloads
                // both pages with that sense. Returning true for every URL keeps the WebView from
                // navigating anywhere.
                try {
                    URL u = new URL(url);
                    if(u.getPath().startsWith("/item/")){
                        String indexStr = u.getPath().replace("/item/", "");

                        selectedIndex = Integer.parseInt(indexStr);
                        refreshEntry();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                return true;
            }
        });
    }

    /**
     * Fetches the groups asynchronously and rebuilds the recycler each time with a new layout
     * manager and adapter. With no groups the add-circle prompt is shown instead of a list; with
     * at least one it is hidden.
     */
    private void loadGroups(){
        groupRepository.getGroups(new Callback<ArrayList<WordDetail>>() {
            @Override
            public void onSuccess(ArrayList<WordDetail> data) {
                groups = data;

                if (data.size() > 0) {
                    addCircleWrap.setVisibility(View.GONE);
                    // use a linear layout manager
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(ThesaurusDetailActivity.this);
                    groupRecycler.setLayoutManager(mLayoutManager);

                    // Tapping a group stores the current entry in it as a SearchResult marked
                    // thesaurus; success closes the panel with a toast, failure leaves the panel
                    // open with no message.
                    groupAdapter = new VocabularyAddGroupAdapter(ThesaurusDetailActivity.this, data, new VocabularyAddGroupAdapter.VocabularyAddGroupClickListener() {
                        @Override
                        public void onItemClicked(WordDetail group, int position) {

                            SearchResult result = new SearchResult(0, group, null, currentEntry, null, null, "thesaurus", 0);
                            groupRepository.addThesaurusEntry(result, new Callback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean data) {

                                    addVocabularyPanel.setVisibility(View.GONE);
                                    Toast.makeText(ThesaurusDetailActivity.this, "Add vocabulary success", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(Boolean data) {

                                }
                            });

                        }
                    });
                    groupRecycler.setItemAnimator(new DefaultItemAnimator());
                    groupRecycler.setAdapter(groupAdapter);
                } else {
                    addCircleWrap.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ArrayList<WordDetail> data) {

            }


        });
    }

    /**
     * Opens the add-to-vocabulary panel and loads the groups only when the panel is hidden; a tap
     * while it is open changes nothing.
     */
    private void showAddVocabulary(){
        if(addVocabularyPanel.getVisibility()==View.GONE){
            addVocabularyPanel.setVisibility(View.VISIBLE);
            loadGroups();
        }
    }

    /**
     * Rejects an empty name with a toast. Otherwise inserts a group with that name and
     * selectedIcon; on success it dismisses the popup and reloads the list so the new group
     * appears, and on failure the popup stays open.
     */
    private void createGroup(){
        String groupName = groupNameEdit.getText().toString();

        if(groupName.equals("") || groupName.length() ==0){
            Toast.makeText(ThesaurusDetailActivity.this, "Please fill out name field", Toast.LENGTH_SHORT).show();
        }else {
            WordDetail group = new WordDetail();
            group.setName(groupName);
            group.setIcon(selectedIcon);

            groupRepository.insertGroup(group, new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    createGroupPopup.dismiss();

                    loadGroups();
                }

                @Override
                public void onFailure(Boolean result) {

                }


            });
        }
    }

    /**
     * Inflates a fresh popup on each call and rebinds the create-group fields to it, so
     * createGroup and the icon picker result always act on the latest popup. Its buttons route
     * through onClick, and the icon resets to voca_29 every time.
     */
    private void showCreateGroupPopup(){
        LayoutInflater inflater = getLayoutInflater();
        View popup = inflater.inflate(R.layout.activity_my_vocabulary_add_group, null);

        titleText =popup.findViewById(R.id.tvTitle);
        createIconLayout =popup.findViewById(R.id.rlCreateIcon);
        createIcon = popup.findViewById(R.id.ivCreateIcon);
        createCancelText = popup.findViewById(R.id.tvCreateCancel);
        createOkText = popup.findViewById(R.id.tvCreateOk);
        groupNameEdit = popup.findViewById(R.id.edAddGroupVocabulary);
        selectedIcon = "voca_29";
        createOkText.setText("Create");
        titleText.setText("Create group vocabulary");
        createOkText.setOnClickListener(this);
        createCancelText.setOnClickListener(this);
        createIconLayout.setOnClickListener(this);
        createGroupPopup = new PopupWindow(ThesaurusDetailActivity.this);
        createGroupPopup.setContentView(popup);
        createGroupPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        createGroupPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        createGroupPopup.setOutsideTouchable(true);
        createGroupPopup.setFocusable(true);
        // The empty BitmapDrawable gives the popup a background, which outside-touch dismissal
        // needs on older platforms; focusable lets the name field take keyboard input.
        createGroupPopup.setBackgroundDrawable(new BitmapDrawable());
        createGroupPopup.showAtLocation(popup, Gravity.CENTER, 0, 0);

    }


    /**
     * Shows a slider below the tapped view for the content text zoom, from 0 to 200. Every move
     * applies the value to the content WebView and saves it, so the next refreshEntry reads it
     * back. Example: sliding to 150 sets the text to 150 percent.
     */
    private void showSizePopup(View v) {

        LayoutInflater inflater = getLayoutInflater();
        View popup = inflater.inflate(R.layout.popup_change_size_content, null);
        RelativeLayout sizeWrapLayout = popup.findViewById(R.id.rlWrapSize);

        // Each of three stored theme colors selects its own popup background; any other value
        // keeps the layout's own background.
        String themeColor = AppPreferences.getThemeColor(this);
        if (themeColor.equals("#025197")) {
            sizeWrapLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (themeColor.equals("#03AE9E")) {
            sizeWrapLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (themeColor.equals("#B80E1D")) {
            sizeWrapLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }

        SeekBar scrollBar = (SeekBar) popup.findViewById(R.id.sbSize);
        scrollBar.setMax(200);
        scrollBar.setProgress(AppPreferences.getContentSize(this));
        scrollBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                webSettings.setTextZoom(i);
                AppPreferences.setContentSize(ThesaurusDetailActivity.this, i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final PopupWindow sizePopup = new PopupWindow(this);
        sizePopup.setContentView(popup);
        sizePopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        sizePopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        sizePopup.setOutsideTouchable(true);
        sizePopup.setFocusable(true);
        sizePopup.setBackgroundDrawable(new BitmapDrawable());
        sizePopup.showAsDropDown(v);

    }

    /**
     * Starts or stops recording. On API 23 and up, starting first asks for any missing runtime
     * permission with request code 100 and returns; recording then starts from
     * onRequestPermissionsResult once every permission asked for is granted. On API 22 and below
     * it starts at once.
     */
    private void setRecording(boolean shouldRecord) {
        if (shouldRecord) {
            // Which permissions are asked for depends on PermissionUtil: without storage access
            // both microphone and storage are requested, otherwise only the microphone.
            if (!PermissionUtil.hasStoragePermission(ThesaurusDetailActivity.this)) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                    int audioPermission = ContextCompat.checkSelfPermission(ThesaurusDetailActivity.this, Manifest.permission.RECORD_AUDIO);
                    int storagePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (audioPermission != PackageManager.PERMISSION_GRANTED || storagePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ThesaurusDetailActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

                        return;//if permission not granted, return
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {


                    int permission = ContextCompat.checkSelfPermission(ThesaurusDetailActivity.this,
                            Manifest.permission.RECORD_AUDIO);

                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ThesaurusDetailActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);

                        return;//if permission not granted, return
                    }
                }
            }

            startRecording();

        } else {
            stopRecording();
        }
    }

    /**
     * Plays the entry's bre or ame audio; any other language string does nothing. A file already
     * in the lm.dict folder of external storage is played from disk when storage permission is
     * held; otherwise the name is appended to AppConfig.ldoce6Mp3Url and streamed if a network is
     * available. An empty name only toasts Empty, and any exception is printed and swallowed.
     */
    private void playWordAudio(String language){

        try {
            if(language.equals("bre")) {

                if(currentEntry.getBreAudio().length()>0) {
                    String breAudioName = currentEntry.getBreAudio();

                    File ukFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + breAudioName);

                    if(ukFile.exists()) {
                        if(PermissionUtil.hasStoragePermission(ThesaurusDetailActivity.this)) {
                            // The speaker background becomes the wave animation, read back as an
                            // AnimationDrawable, and the icon is sized 22 by 20 dp converted with
                            // the screen density; at density 2.0 that is 44 by 40 pixels.
                            speakerIcon.setImageBitmap(null);
                            speakerIcon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) speakerIcon.getBackground();
                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                    (int) (22 * getResources().getDisplayMetrics().density),
                                    (int) (20 * getResources().getDisplayMetrics().density));
                            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speakerIcon.setLayoutParams(params2);

                            String uk_url = ukFile.getAbsolutePath();

                            // onStart swaps the icon for a spinner, onPrepared swaps back and
                            // starts the wave, and onComplete stops the wave and restores the bre
                            // icon at the same size.
                            AudioPlayTask audioPlayTask = new AudioPlayTask(this, uk_url, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    speakerIcon.setVisibility(View.GONE);
                                    speakerLoadingBar.setVisibility(View.VISIBLE);

                                }

                                @Override
                                public void onPrepared() {
                                    speakerIcon.setVisibility(View.VISIBLE);
                                    speakerLoadingBar.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {
                                    frameAnimation.stop();
                                    speakerIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                            (int) (22 * getResources().getDisplayMetrics().density),
                                            (int) (20 * getResources().getDisplayMetrics().density));
                                    params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speakerIcon.setLayoutParams(params2);
                                }
                            });

                            audioPlayTask.execute();
                        }else {
                            Toast.makeText(ThesaurusDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        if(NetworkUtils.isNetworkAvailable(ThesaurusDetailActivity.this)) {
                            speakerIcon.setImageBitmap(null);
                            speakerIcon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) speakerIcon.getBackground();
                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                    (int) (22 * getResources().getDisplayMetrics().density),
                                    (int) (20 * getResources().getDisplayMetrics().density));
                            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speakerIcon.setLayoutParams(params2);

                            // The streaming URL is the configured base plus the same stored audio
                            // name that the local file uses.
                            String uk_url = AppConfig.ldoce6Mp3Url + currentEntry.getBreAudio();

                            AudioPlayTask audioPlayTask = new AudioPlayTask(this, uk_url, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    speakerIcon.setVisibility(View.GONE);
                                    speakerLoadingBar.setVisibility(View.VISIBLE);

                                }

                                @Override
                                public void onPrepared() {
                                    speakerIcon.setVisibility(View.VISIBLE);
                                    speakerLoadingBar.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {
                                    frameAnimation.stop();
                                    speakerIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                            (int) (22 * getResources().getDisplayMetrics().density),
                                            (int) (20 * getResources().getDisplayMetrics().density));
                                    params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speakerIcon.setLayoutParams(params2);
                                }
                            });

                            audioPlayTask.execute();
                        }else {
                            Toast.makeText(ThesaurusDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }

                    }



                }else {
                    Toast.makeText(ThesaurusDetailActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                }

            }

            else if(language.equals("ame")){
                if(currentEntry.getAmeAudio().length()>0) {
                    String US_WORD = currentEntry.getAmeAudio();

                    File usFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + US_WORD);

                    if(usFile.exists()) {
                        if(PermissionUtil.hasStoragePermission(ThesaurusDetailActivity.this)) {

                            // Same flow as the bre branch, using the second speaker icon, the
                            // second spinner and the ame icon.
                            speakerIcon2.setImageBitmap(null);
                            speakerIcon2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation2 = (AnimationDrawable) speakerIcon2.getBackground();
                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                    (int) (22 * getResources().getDisplayMetrics().density),
                                    (int) (20 * getResources().getDisplayMetrics().density));
                            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speakerIcon2.setLayoutParams(params2);

                            String us_url = usFile.getAbsolutePath();

                            AudioPlayTask audioPlayTask2 = new AudioPlayTask(this, us_url, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    speakerIcon2.setVisibility(View.GONE);
                                    speakerLoadingBar2.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    speakerIcon2.setVisibility(View.VISIBLE);
                                    speakerLoadingBar2.setVisibility(View.GONE);
                                    frameAnimation2.start();
                                }

                                @Override
                                public void onComplete() {
                                    frameAnimation2.stop();
                                    speakerIcon2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));

                                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                            (int) (22 * getResources().getDisplayMetrics().density),
                                            (int) (20 * getResources().getDisplayMetrics().density));
                                    params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speakerIcon2.setLayoutParams(params2);
                                }
                            });

                            audioPlayTask2.execute();
                        }else {
                            Toast.makeText(ThesaurusDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        if(NetworkUtils.isNetworkAvailable(ThesaurusDetailActivity.this)) {
                            speakerIcon2.setImageBitmap(null);
                            speakerIcon2.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation2 = (AnimationDrawable) speakerIcon2.getBackground();
                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                    (int) (22 * getResources().getDisplayMetrics().density),
                                    (int) (22 * getResources().getDisplayMetrics().density));
                            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speakerIcon2.setLayoutParams(params2);

                            String us_url = AppConfig.ldoce6Mp3Url + currentEntry.getAmeAudio();

                            AudioPlayTask audioPlayTask2 = new AudioPlayTask(this, us_url, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    speakerIcon2.setVisibility(View.GONE);
                                    speakerLoadingBar2.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    speakerIcon2.setVisibility(View.VISIBLE);
                                    speakerLoadingBar2.setVisibility(View.GONE);
                                    frameAnimation2.start();
                                }

                                @Override
                                public void onComplete() {
                                    frameAnimation2.stop();
                                    speakerIcon2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));

                                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                            (int) (22 * getResources().getDisplayMetrics().density),
                                            (int) (20 * getResources().getDisplayMetrics().density));
                                    params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speakerIcon2.setLayoutParams(params2);
                                }
                            });

                            audioPlayTask2.execute();
                        }else {
                            Toast.makeText(ThesaurusDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(ThesaurusDetailActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Routes the replay toggle: true starts playback of recordPath, false pauses the current
     * player.
     */
    private void setPlaying(boolean shouldPlay) {
        if(shouldPlay){
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * Paints the top bar, and on API 21 and up the status bar, with the stored theme color;
     * setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
     * translucent status flag cleared. Color.parseColor throws on a value it cannot read.
     */
    private void applyStatusBarColor(){
        String themeColor =  AppPreferences.getThemeColor(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }

        topBarLayout.setBackgroundColor(Color.parseColor(themeColor));

    }

    private void setupAppBar(){
        WindowManager w = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        w.getDefaultDisplay().getWidth();

        // Fixes the app bar at 100 dp converted to pixels, for example 300 pixels at density 3.0.
        int heightPx = (int) (100 * getResources().getDisplayMetrics().density); // Convert to px

        appBarLayout.getLayoutParams().height = heightPx;

        // mScrollRange is read once, on the first offset call. mIsShow turns true when the bar is
        // fully collapsed, where the offset equals minus the scroll range (range 200, offset
        // -200), and false on the next offset away from that point.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean mIsShow = false;
            int mScrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (mScrollRange == -1) {
                    mScrollRange = appBarLayout.getTotalScrollRange();
                }
                if (mScrollRange + i == 0) {
                    mIsShow = true;
                } else if (mIsShow) {
                    mIsShow = false;
                }
            }
        });
    }

    /**
     * Records a hit under post and, when ads.getRight() is 1 and the returned total is above 2 and
     * a multiple of 4, shows an interstitial, falling back to a banner ad if that fails. Totals 4,
     * 8 and 12 qualify; 0 fails the first test and 6 the second.
     */
    private void maybeShowInterstitial(){

        adRepository.recordHit("post", new Callback<Score>() {
            @Override
            public void onSuccess(Score score) {
                if (ads.getRight() == 1 && score.getTotal() > 2 && score.getTotal() % 4 == 0) {

                    AdMobInterstitial.getInstance().show(ThesaurusDetailActivity.this, new AdMobInterstitial.InterstitialAdListener() {
                        @Override
                        public void onResult(boolean success) {
                            if (!success) {
                                BannerAd.getInstance().show(ThesaurusDetailActivity.this, new BannerAd.BannerAdListener() {
                                    @Override
                                    public void onAdClosed() {

                                    }
                                });

                            }
                        }
                    });

                }
            }

            @Override
            public void onFailure(Score data) {

            }



        });


    }

    /**
     * Shows the entry at index. It bumps the stored thesaurus counter on every call, menu picks
     * included, then sets the entry, edge buttons, speaker rows, like state and download icon, and
     * finally requests the senses with the spinner shown and the content page hidden until
     * showItems.
     */
    private void refreshEntry(){
        int thesaurusLimit = AppPreferences.getThesaurusLimit(ThesaurusDetailActivity.this);
        AppPreferences.setThesaurusLimit(ThesaurusDetailActivity.this, thesaurusLimit+1);

        currentEntry = thesaurusItems.get(index);

        // The next and previous buttons are greyed and made unclickable at the list ends, which
        // keeps index in range because onClick moves it by one without its own bounds test.
        // Example: with five entries, index 4 disables next and index 0 disables previous; a
        // single entry disables both.
        if (index == thesaurusItems.size() - 1) {
            nextText.setTextColor(Color.parseColor("#c9c7c7"));
            nextIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            nextLayout.setClickable(false);
        } else if (index < thesaurusItems.size() - 1) {
            nextText.setTextColor(Color.parseColor("#ffffff"));
            nextIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            nextLayout.setClickable(true);
        }

        if (index == 0) {
            prevText.setTextColor(Color.parseColor("#c9c7c7"));
            prevIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            prevLayout.setClickable(false);
        } else if (index > 0) {
            prevText.setTextColor(Color.parseColor("#ffffff"));
            prevIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            prevLayout.setClickable(true);
        }

        // Each speaker row shows only when its audio name is non-empty, and the whole audio row
        // hides when both names are empty.
        if (currentEntry.getBreAudio().length() != 0 && !currentEntry.getBreAudio().equals("") && currentEntry.getBreAudio() != null) {
            speakerLayout.setVisibility(View.VISIBLE);
        } else {
            speakerLayout.setVisibility(View.GONE);
        }
        if (currentEntry.getAmeAudio().length() != 0 && !currentEntry.getAmeAudio().equals("") && currentEntry.getAmeAudio() != null) {
            speakerLayout2.setVisibility(View.VISIBLE);
        } else {
            speakerLayout2.setVisibility(View.GONE);
        }

        if (currentEntry.getBreAudio().length() == 0 && currentEntry.getAmeAudio().length() == 0) {
            saLayout.setVisibility(View.GONE);
        } else {
            saLayout.setVisibility(View.VISIBLE);
        }

        // The presenter reports back through setLiked, which drives the like icon, so the heart
        // reflects whether this entry is saved.
        exercisePresenter.checkExercise(currentEntry.getId(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                exercisePresenter.setExerciseLiked(data);
            }

            @Override
            public void onFailure(Boolean data) {

            }
        });


        // Sets the download icon from what is on disk before the senses are requested.
        updateAudioState();

        loadingBar.setVisibility(View.VISIBLE);
        contentWebView.setVisibility(View.GONE);

        // The saved content size feeds the text zoom, and webSettings keeps this settings object
        // for the size popup.
        webSettings = contentWebView.getSettings();
        webSettings.setTextZoom(AppPreferences.getContentSize(this));
        contentWebView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        contentWebView.getSettings().setDomStorageEnabled(true);
        contentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The fetched sense list goes to the presenter's displayExercises; on failure nothing
        // runs, so the spinner set above stays visible.
        exercisePresenter.fetchExercise(currentEntry, new Callback<ArrayList<Exercise>>() {

            @Override
            public void onSuccess(ArrayList<Exercise> exercises) {
                exercisePresenter.displayExercises(exercises);
            }

            @Override
            public void onFailure(ArrayList<Exercise> exercises) {

            }
        });

    }
    /**
     * Looks up every view of the layout and of the add-vocabulary panel and routes their taps to
     * onClick. It must run before refreshEntry, which writes to these views; setting a click
     * listener makes a view clickable, so the setClickable(false) in refreshEntry has to come
     * after this.
     */
    private void bindViews(){
        wrapperLayout = findViewById(R.id.rlWrapper);
        contentLayout = findViewById(R.id.rlContent);
        notificationText = findViewById(R.id.tvNotification);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        contentWebView = (WebView) findViewById(R.id.webview);

        destinationText = findViewById(R.id.tvDestination);

        prevLayout = findViewById(R.id.rlPrev);
        nextLayout = findViewById(R.id.rlNext);
        prevIcon = findViewById(R.id.ivPrev);
        prevText = findViewById(R.id.tvPrev);
        nextIcon = findViewById(R.id.ivNext);
        nextText = findViewById(R.id.tvNext);

        wordText =findViewById(R.id.tvWord);
        voiceIcon = findViewById(R.id.ivVoice);
        likeIcon = findViewById(R.id.ivLike);
        likeLayout = findViewById(R.id.rlLike);
        voiceLayout = findViewById(R.id.rlVoice);
        downloadPopup =findViewById(R.id.rlPopupDownMp3);

        recordPlayIcon = findViewById(R.id.ivRecordPlay);
        recordLayout = findViewById(R.id.rlRecord);
        replayIcon = findViewById(R.id.ivRecordReplay);
        recordTimeText = findViewById(R.id.tvRecordTime);
        recordSaveText = findViewById(R.id.tvRecordSave);
        recordReplayText = findViewById(R.id.tvRecordReplay);
        recordPanel = findViewById(R.id.lnRecord);

        moreIcon = findViewById(R.id.ivMore);
        appBarLayout = findViewById(R.id.appbar);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        detailToolbar = findViewById(R.id.detail_toolbar);
        copyLayout = findViewById(R.id.rlCopy);
        topBarLayout = findViewById(R.id.rlTopBar);
        tongLayout = findViewById(R.id.rlTong);
        sizeLayout = findViewById(R.id.rlSize);

        menuLeftLayout = findViewById(R.id.rlMenuLeft);
        leftWrapLayout = findViewById(R.id.rlWrapLeft);
        leftWrapLayout2 = findViewById(R.id.rlWrapLeft2);
        menuWebView = findViewById(R.id.webviewMenu);

        saLayout = findViewById(R.id.rlSa);
        speakerIcon = findViewById(R.id.ivSpeaker);
        speakerLoadingBar = findViewById(R.id.progressBarPhatAm);
        speakerLayout = findViewById(R.id.rlSpeaker);

        speakerLayout2 = findViewById(R.id.rlSpeaker2);
        speakerIcon2 = findViewById(R.id.ivSpeaker2);
        speakerLoadingBar2 = findViewById(R.id.progressBarPhatAm2);

        downloadProgress = (RingProgressBar) findViewById(R.id.progress_bar_download);

        saIcon = findViewById(R.id.ivSa);
        addVocabularyLayout= findViewById(R.id.rlAddVocabulary);

        closeIcon.setOnClickListener(this);
        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);

        recordPlayIcon.setOnClickListener(this);
        replayIcon.setOnClickListener(this);
        recordSaveText.setOnClickListener(this);
        recordPanel.setOnClickListener(this);
        recordLayout.setOnClickListener(this);

        moreIcon.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        menuLeftLayout.setOnClickListener(this);
        leftWrapLayout.setOnClickListener(this);
        leftWrapLayout2.setOnClickListener(this);
        speakerLayout.setOnClickListener(this);
        speakerLayout2.setOnClickListener(this);
        saLayout.setOnClickListener(this);
        addVocabularyLayout.setOnClickListener(this);


        // These views are found inside the included panel rather than the activity root.
        addVocabularyPanel = findViewById(R.id.InAddVocabulary);
        addPanelWrap = addVocabularyPanel.findViewById(R.id.rlInWrap);
        addCircleWrap = addVocabularyPanel.findViewById(R.id.rlWrapAddCircle);
        addCloseIcon = addVocabularyPanel.findViewById(R.id.ivIClose);
        groupRecycler = addVocabularyPanel.findViewById(R.id.recyclerListGroup);
        addIcon = addVocabularyPanel.findViewById(R.id.ivIAdd);

        addPanelWrap.setOnClickListener(this);
        addCloseIcon.setOnClickListener(this);
        addCircleWrap.setOnClickListener(this);
        addIcon.setOnClickListener(this);
    }

    /**
     * Sends the icon's current state, 1 when liked and 0 otherwise, and sets the icon to whatever
     * Boolean the save callback returns; a failure leaves the icon as it was.
     */
    private void toggleLike() {
        boolean isLiked = likeIcon.isSelected();


        exercisePresenter.saveExercise(currentEntry.getId(),isLiked? 1 : 0, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                likeIcon.setSelected(data);
            }

            @Override
            public void onFailure(Boolean data) {

            }
        });
    }


    /**
     * Handles the download button. With no audio names it toasts. When the download icon is not
     * selected it makes sure storage permission is held on API 23 and up, then downloads each
     * audio name from AppConfig.ldoce6Mp3Url; when selected it opens a confirmation screen whose
     * result under request 456 leads to deleteAudioFiles.
     */
    private void handleAudioButton(){
        if( (currentEntry.getBreAudio() != null && !currentEntry.getBreAudio().equals("")) || (currentEntry.getAmeAudio() != null && !currentEntry.getAmeAudio().equals("")) ){
            // The array always has two slots. When only one accent exists, the second slot stays
            // null and is skipped.
            String [] words = new String[2];

            if(!currentEntry.getBreAudio().equals("") && !currentEntry.getAmeAudio().equals(""))
            {
                words[0] = currentEntry.getBreAudio();
                words[1] = currentEntry.getAmeAudio();
            }
            else  if(!currentEntry.getBreAudio().equals(""))
            {
                words[0] = currentEntry.getBreAudio();

            }
            else  if(!currentEntry.getAmeAudio().equals(""))
            {
                words[0] = currentEntry.getAmeAudio();
            }



            boolean isOfflineLanguage = AppPreferences.getLanguage(ThesaurusDetailActivity.this).equals("english-longman");
            // The icon's selected state, kept by updateAudioState, deleteAudioFiles and the
            // download callbacks, stands for the files being on disk.
            boolean isDownloaded = saIcon.isSelected();

            if(!isDownloaded) {

                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                    int permission = ContextCompat.checkSelfPermission(ThesaurusDetailActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permission != PackageManager.PERMISSION_GRANTED) {


                        // When the platform says a rationale should be shown, a dialog explains
                        // first and its OK asks again. Either way the request uses code 99, and
                        // the method returns so onRequestPermissionsResult can create the folder
                        // and call this method again.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(ThesaurusDetailActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ThesaurusDetailActivity.this, R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.").setTitle("Permission required");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(ThesaurusDetailActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                            , 99);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        } else {
                            ActivityCompat.requestPermissions(ThesaurusDetailActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                    , 99);
                        }

                        return;
                    }
                }

                // One DownloadTask starts per present name, and the null second slot of a
                // single-name entry is skipped. Example: both names set start two tasks; only the
                // bre name set starts one.
                if(words.length > 0) {
                    for(int i = 0;i < words.length;i++) {
                        if(words[i] == null) continue;
                        String filename = words[i];
                        String url = AppConfig.ldoce6Mp3Url + words[i];
                        audioDownloader = new DownloadTask(this, 1, filename, this);
                        audioDownloader.execute(new String[]{url});
                    }
                }
            }else {

                Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");

                // onActivityResult deletes the files only for request 456 with result code 1456
                // and a STATUS extra of OK.
                startActivityForResult(intent, 456);

            }

        }else {
            Toast.makeText(ThesaurusDetailActivity.this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }


    }

//    Check audios for each word.
    private void updateAudioState(){
        // Selects the download icon only when every non-empty audio name exists in lm.dict on
        // external storage or, failing that, every one exists in lm.dict under the app files
        // directory. Example: both names set, bre on external storage but ame only in the app
        // folder, fails both checks and clears the icon, because each location is tested for the
        // pair together.
        if(!currentEntry.getBreAudio().equals("") && !currentEntry.getAmeAudio().equals("")){

            String BRE_AUDIO_NAME = currentEntry.getBreAudio();
            String AME_AUDIO_NAME = currentEntry.getAmeAudio();

            File breFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + BRE_AUDIO_NAME);
            File ameFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + AME_AUDIO_NAME);
            if (breFile.exists() && ameFile.exists()) {
                saIcon.setSelected(true);
            } else {

                File breFileInAppPath = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + BRE_AUDIO_NAME);
                File ameFileInAppPath = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + AME_AUDIO_NAME);

                if (breFileInAppPath.exists() && ameFileInAppPath.exists()) {
                    saIcon.setSelected(true);
                } else {
                    saIcon.setSelected(false);
                }
            }
        }else if( !currentEntry.getBreAudio().equals("")) {
            String BRE_AUDIO_NAME = currentEntry.getBreAudio();

            File breFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + BRE_AUDIO_NAME);
            if (breFile.exists() ) {
                saIcon.setSelected(true);
            } else {

                File breFileInAppPath = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + BRE_AUDIO_NAME);

                if (breFileInAppPath.exists() ) {
                    saIcon.setSelected(true);
                } else {
                    saIcon.setSelected(false);
                }
            }


        }else if(!currentEntry.getAmeAudio().equals("")) {
            String AME_AUDIO_NAME = currentEntry.getAmeAudio();

            File ameFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + AME_AUDIO_NAME);
            if (ameFile.exists()) {
                saIcon.setSelected(true);
            } else {

                File ameFileInAppPath = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + AME_AUDIO_NAME);

                if ( ameFileInAppPath.exists()) {
                    saIcon.setSelected(true);
                } else {
                    saIcon.setSelected(false);
                }
            }
        }else {
            saIcon.setSelected(false);
        }
    }

//    Delete audio files
    private void deleteAudioFiles(){
        // Needs storage permission, otherwise it toasts. For a pair it deletes both from external
        // storage when both are there, else tries both in the app folder; && short-circuits, so a
        // failed first delete skips the second, and the icon clears only when both report success.
        // A single name is deleted from external storage or, failing that, from the app folder.
        if(PermissionUtil.hasStoragePermission(ThesaurusDetailActivity.this)) {


            if (!currentEntry.getBreAudio().equals("") && !currentEntry.getAmeAudio().equals("")) {
                String BRE_AUDIO_NAME = currentEntry.getBreAudio();
                String AME_AUDIO_NAME = currentEntry.getAmeAudio();

                File breFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + BRE_AUDIO_NAME);
                File ameFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + AME_AUDIO_NAME);

                if (breFile.exists() && ameFile.exists()) {
                    if (breFile.delete() && ameFile.delete()) {
                        saIcon.setSelected(false);
                    }
                } else {

                    File breFileInAppPath = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + BRE_AUDIO_NAME);
                    File ameFileInAppPath = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + AME_AUDIO_NAME);

                    if (breFileInAppPath.delete() && ameFileInAppPath.delete()) {
                        saIcon.setSelected(false);
                    }
                }
            } else if (!currentEntry.getBreAudio().equals("")) {
                String BRE_AUDIO_NAME = currentEntry.getBreAudio();

                File breFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + BRE_AUDIO_NAME);
                if (breFile.delete()) {
                    saIcon.setSelected(false);
                } else {
                    File breFileInAppPath = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + BRE_AUDIO_NAME);
                    if (breFileInAppPath.delete()) {
                        saIcon.setSelected(false);
                    }
                }

            } else if (!currentEntry.getAmeAudio().equals("")) {

                String AME_AUDIO_NAME = currentEntry.getAmeAudio();
                File ameFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + AME_AUDIO_NAME);
                if (ameFile.delete()) {
                    saIcon.setSelected(false);
                } else {
                    File ameFileInAppPath = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + AME_AUDIO_NAME);
                    if (ameFileInAppPath.delete()) {
                        saIcon.setSelected(false);
                    }
                }


            } else {
                saIcon.setSelected(false);
            }
        }else {
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows or hides the record panel, with voiceIcon's selected state tracking whether it is
     * shown.
     */
    private void toggleVoicePanel(){
        if(!voiceIcon.isSelected()) {
            voiceIcon.setSelected(true);

            recordLayout.setVisibility(View.VISIBLE);

        }else {
            voiceIcon.setSelected(false);

            recordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the record icon, whose selected state also keeps the record timer going, then starts
     * or stops recording; replay and save are disabled while recording is on.
     */
    private void toggleRecording(){
        boolean shouldRecord = !recordPlayIcon.isSelected();
        recordPlayIcon.setSelected(shouldRecord);
        setRecording(shouldRecord);
        recordTimeText.setSelected(shouldRecord);

        replayIcon.setEnabled(!shouldRecord);
        recordSaveText.setEnabled(!shouldRecord);
    }

    /**
     * Pauses without releasing, so the player stays in the field until stopPlayback, the panel
     * close or onStop releases it.
     */
    private void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    //  Stop recording at the end.
    private void stopRecording() {
        // The record row is inserted before the recorder is stopped. The recorder is only stopped
        // and released when a Record exists; it is released even when stop throws (for example
        // right after starting).
        try {
            if(recorder!=null) {

                if(currentRecord!=null) {
                    // The Record returned by the insert replaces currentRecord, so the save dialog
                    // later updates the inserted instance.
                    currentRecord = recordRepository.insertRecord(currentRecord);

                    recorder.stop();
                    recorder.release();
                    recorder = null;
                }

            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onDownloadStart(int id, int type) {
        saIcon.setSelected(false);
        downloadPopup.setVisibility(View.VISIBLE);
        downloadProgress.setVisibility(View.VISIBLE);
        isDownloading = true;
        progressHandler = new Handler()
        {
            @Override
            public void handleMessage(Message mesg)
            {

                if(mesg.what==0 && isDownloading)
                {
                    downloadProgress.setProgress(downloadedProgress);
                    downloadProgress.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                        @Override
                        public void progressToComplete() {

                        }
                    });
                }
            }
        };

    }

    @Override
    public void onProgress(int position, int id, final int result) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public  void run(){
                downloadProgress.setProgress(result);
                downloadedProgress = result;
                progressHandler.sendEmptyMessage(0);
            }
        });

        thread.start();
    }

    @Override
    public void onFileReady(int position, int id, File file) {

        isDownloading = false;
        downloadPopup.setVisibility(View.GONE);
        downloadProgress.setVisibility(View.GONE);
        saIcon.setSelected(true);
        Toast.makeText(ThesaurusDetailActivity.this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        maybeShowInterstitial();
    }

    @Override
    public void onError(int position, int id, String error) {

    }

    @Override
    public void showItems(ArrayList<Exercise> exercises) {
        senses = exercises;

        String content = exercises.size() > 0 ? exercises.get(selectedIndex).getContent() : "<p>Empty</p>";

        // Before API 18 the page is blanked with clearView; later versions load about:blank
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            contentWebView.clearView();
        } else {
            contentWebView.loadUrl("about:blank");
        }

        String header = "<!DOCTYPE html>\n" +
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
                "\t<div  id=\"activator_section\">" + content + "</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";


        contentWebView.getSettings().setAllowFileAccess(true);
        contentWebView.loadDataWithBaseURL("file:///android_asset/html",header, "text/html","utf-8",null);
        contentWebView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);

        contentWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(final WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    URL u = new URL(url);


                    if(u.getPath().startsWith("/dictionary/")){

                    }else if(u.getPath().startsWith("/topic/")) {

                    }else if(u.getPath().startsWith("/full-topic/")) {

                    }



                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                return true;
            }
        });


        renderMenu();

    }

    @Override
    public void setLiked(boolean isLiked) {
        likeIcon.setSelected(isLiked);
    }

    //  Start recording at begin.
    public void startRecording() {

        // Resets the counter, the replay text and the replay icon, asks RecordUtils for a new
        // file, and keeps its path in recordPath and a status-0 Record for it.
        recordReplayText.setVisibility(View.GONE);
        recordSeconds = 0;
        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
        replayIcon.setSelected(false);

        HashMap<String,String> info = RecordUtils.createRecordFile(this);
        recordPath = info.get("path");

        // Status 0 marks a take not yet saved; the save dialog sets 1, and closing the record
        // panel calls deleteFilesByStatus(0) when a take exists.
        currentRecord = new Record(0, info.get("filename"), info.get("path"), "", 0, getCurrentTime());

        // MediaRecorder is set up in the order the class requires: audio source, output format,
        // output file and encoder, then prepare and start. If prepare throws IOException the error
        // is logged and no timer starts.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        recorder.setOutputFile(recordPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            recorder.prepare();
            recorder.start();

            startRecordTimer();

        } catch (IOException e) {

            e.printStackTrace();
            Log.e("TAGA", e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 456 ) {
            if(resultCode == 1456){
                if(data.getStringExtra("STATUS").equals("OK")){
                    deleteAudioFiles();
                    Toast.makeText(ThesaurusDetailActivity.this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();

                }
            }

        }else if(requestCode == 100){
            if(resultCode==101){
                selectedIcon = (String)data.getSerializableExtra("ICON");

                // The picked icon name is turned into a drawable id by name; getIdentifier returns
                // 0 for a name it cannot find.
                int resId = getResources().getIdentifier(selectedIcon, "drawable", getPackageName());
                createIcon.setImageResource(resId);

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if(id == R.id.ivClose){
            finish();
        }else if(id == R.id.rlVoice){
            toggleVoicePanel();
        }else if(id == R.id.rlLike){
            toggleLike();
        }else if(id == R.id.rlPrev || id == R.id.rlNext){
            // Moves one entry back or forward and resets to the first sense, because showItems
            // reads the new entry's list at selectedIndex.
            index = (id == R.id.rlPrev ? (index - 1) : (index + 1));
            selectedIndex = 0;

            refreshEntry();
        }else if(id == R.id.ivRecordPlay){
            toggleRecording();
        }else if(id == R.id.ivRecordReplay){
            // The replay icon's new state decides between starting playback and pausing.
            boolean shouldPlay = !replayIcon.isSelected();
            replayIcon.setSelected(shouldPlay);
            setPlaying(shouldPlay);
        }else if(id == R.id.tvRecordSave && recordPath != null){
            saveRecordDialog = new InputDialog(ThesaurusDetailActivity.this, "Save Record?", "", true, true, new InputDialog.InputCallback() {
                @Override
                public void onCancel() {
                    // Cancel closes the panel, resets the counter and drops currentRecord; the
                    // recorded file and its status-0 row stay where they are.
                    recordLayout.setVisibility(View.GONE);
                    voiceIcon.setSelected(false);

                    recordSeconds = 0;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));

                    replayIcon.setSelected(false);
                    currentRecord = null;
                }

                @Override
                public void onConfirm(String phrase) {

                    // A non-empty name renames the file through RecordUtils and updates the record
                    // to status 1 with the new name and path. An empty name only toasts, yet the
                    // panel still closes and currentRecord is dropped below.
                    if (phrase.length() > 0) {

                        HashMap<String, String> newFile = RecordUtils.saveRecordFile(ThesaurusDetailActivity.this, new File(recordPath), phrase);
                        Toast.makeText(ThesaurusDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                        stopPlayback();
                        recordSeconds = 0;
                        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));

                        saveRecordDialog.dismiss();

                        if (currentRecord != null) {

                            currentRecord.setFileName(newFile.get("filename"));
                            currentRecord.setStatus(1);
                            currentRecord.setPath(newFile.get("path"));
                            recordRepository.updateRecord(currentRecord);

                        }

                    } else {

                        Toast.makeText(ThesaurusDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                    }

                    recordLayout.setVisibility(View.GONE);
                    replayIcon.setSelected(false);
                    voiceIcon.setSelected(false);
                    recordSeconds = 0;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));

                    currentRecord = null;
                }
            });
            saveRecordDialog.show();
        }else if(id == R.id.rlRecord){
            // Closing the panel stops everything: it releases the recorder without stopping it,
            // calls deleteFilesByStatus(0) when a take exists, and releases the player.
            recordLayout.setVisibility(View.GONE);
            voiceIcon.setSelected(false);
            recordPlayIcon.setSelected(false);
            stopPlayback();

            recordSeconds = 0;
            recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));

            if(recorder!=null) {
                recorder.release();
                recorder = null;
            }

            if(currentRecord!=null) {
                recordRepository.deleteFilesByStatus(0);
            }

            if(player!=null) {
                player.release();
                player = null;
            }
        }else if(id==R.id.ivMore){

        }else if(id == R.id.rlCopy){
            // Copies the current entry's word as plain text to the clipboard.
            ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", currentEntry.getWord());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(ThesaurusDetailActivity.this, "You have copied", Toast.LENGTH_SHORT).show();
        }else if(id == R.id.rlSize){
            showSizePopup(view);
        }else if(id == R.id.rlMenuLeft){
            toggleLeftMenu();
        }else if(id == R.id.rlWrapLeft){
           // A tap on the menu backdrop hides the menu without the slide animation.
           if(leftWrapLayout.getVisibility()==View.VISIBLE){
               leftWrapLayout.setVisibility(View.GONE);

           }
        }else if(id == R.id.rlWrapLeft2){
            Log.d("T1", "W");
        }else if(id == R.id.rlSpeaker || id == R.id.rlSpeaker2){

            String language;

            // rlSpeaker plays the bre audio and rlSpeaker2 the ame audio.
            if(id == R.id.rlSpeaker){
                language = "bre";
            }else {
                language = "ame";
            }

            playWordAudio(language);
        }else if(id == R.id.rlSa){
            handleAudioButton();
        }else if(id == R.id.rlAddVocabulary){
            showAddVocabulary();
        }else if(id == R.id.ivIClose){
            if(addVocabularyPanel.getVisibility()==View.VISIBLE){
                addVocabularyPanel.setVisibility(View.GONE);
            }
        }else if(id==R.id.rlWrapAddCircle){

            showCreateGroupPopup();
        }else if(id==R.id.tvCreateOk){
           // The create and cancel buttons belong to the latest create-group popup, whose views
           // were rebound in showCreateGroupPopup.
           createGroup();
        }else if(id==R.id.tvCreateCancel){
            createGroupPopup.dismiss();
        }
        else if(id == R.id.rlCreateIcon ){
            // Opens the icon picker with the current icon; its choice returns under request 100
            // with result 101.
            Intent intent = new Intent(ThesaurusDetailActivity.this, MyVocabularyIconActivity.class);
            intent.putExtra("ICON", selectedIcon);
            startActivityForResult(intent, 100);

        }else if(id == R.id.ivIAdd){

            showCreateGroupPopup();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the entry list and starting index from the THESAURUS bundle, then binds views,
        // colors the bars, builds the repositories and presenter, and only then calls
        // refreshEntry, which needs all of them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_thesaurus_detail);
        adManager = new AdManager(this);
        adRepository = new AdRepository(this);
        // The ad settings are read once here; maybeShowInterstitial checks them on each finished
        // download.
        ads =  adRepository.getAds();
        Bundle extras = getIntent().getBundleExtra("THESAURUS");
        thesaurusItems = (ArrayList<ThesaurusEntry>)extras.getSerializable("objects");

        index = extras.getInt("index");

        currentEntry = thesaurusItems.get(index);

        bindViews();
        applyStatusBarColor();

        recordRepository = new WordRepository2(this);
        exercisePresenter = new ExercisePresenter(ThesaurusDetailActivity.this, this);
        groupRepository = new VocabularyRepository(this);


        refreshEntry();
        setupAppBar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Handled only on API 23 and up, matching where the requests are made: code 99 comes from
        // the audio download flow, 100 from recording.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 99:
                    // On grant it makes the lm.dict folder on external storage, or in the app
                    // files directory if external storage is absent, then reruns handleAudioButton
                    // to start the download.
                    if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        File file = null;
                        if (Environment.getExternalStorageDirectory().exists()) {
                            file = new File(Environment.getExternalStorageDirectory() + "/lm.dict");
                            if(!file.exists()){
                                file.mkdir();
                            }
                        } else {
                            file = new File(getFilesDir().getAbsolutePath() + "/lm.dict");

                            if(!file.exists()){
                                file.mkdir();
                            }
                        }

//                        Download sounds file.
                        handleAudioButton();
                    }
                    else{
                        Toast.makeText(ThesaurusDetailActivity.this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Code 100 creates the recording folder, then starts recording once every
                // permission asked is granted.
                case 100:
                    File recordDir = null;
                    if (Environment.getExternalStorageDirectory().exists()) {
                        recordDir = new File(Environment.getExternalStorageDirectory() + "/lm.dict.record");
                        if(!recordDir.exists()){
                            recordDir.mkdir();
                        }
                    } else {
                        recordDir = new File(getFilesDir().getAbsolutePath() + "/lm.dict.record");
                        if(!recordDir.exists()){
                            recordDir.mkdir();
                        }
                    }

                    // An empty result array, as when the request is interrupted, counts as denied,
                    // as does any single denied permission.
                    boolean granted = grantResults.length > 0;
                    for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) granted = false;
                    if (granted) startRecording();
                    return;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }
    }
}
