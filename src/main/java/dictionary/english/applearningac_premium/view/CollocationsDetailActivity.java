/*
 * Shows one collocation at a time from a list passed in the launching intent, renders its HTML in
 * a WebView and steps to neighbouring entries. Around that page it plays British and American
 * audio from a local file or a remote URL, downloads or deletes those files, saves a favourite
 * through ReviewPresenter, records and replays the user's voice, and adds the entry to a
 * vocabulary group. onCreate binds views and repositories, then loadCollocation takes current from
 * index, refreshes the controls and asks the presenter to fetch the entry. Permission results come
 * back by request code: 99 for download storage and 100 for recording.
 */
package dictionary.english.applearningac_premium.view;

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
import android.net.Uri;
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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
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
import dictionary.english.applearningac_premium.audio.AudioPlayTask;
import dictionary.english.applearningac_premium.data.AdRepository;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.CollocationRepository;
import dictionary.english.applearningac_premium.data.VocabularyRepository;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.model.Bounds;
import dictionary.english.applearningac_premium.model.Collocation;
import dictionary.english.applearningac_premium.model.Record;
import dictionary.english.applearningac_premium.model.Score;
import dictionary.english.applearningac_premium.model.SearchResult;
import dictionary.english.applearningac_premium.model.WordDetail;
import dictionary.english.applearningac_premium.popup.ConfirmNotification2Activity;
import dictionary.english.applearningac_premium.presenter.ReviewPresenter;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AdController;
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
 * Acts as the single click listener for its own views, the add-vocabulary panel and the
 * create-group popup. It is also the DownloadListener passed to each DownloadTask and the
 * CollocationView handed to ReviewPresenter.
 */
public class CollocationsDetailActivity extends BaseActivity implements View.OnClickListener, DownloadListener, CollocationView {

    /**
     * createIconLayout belongs to the create-group popup and is bound in showCreateGroupPopup, so
     * it stays null until that popup has been shown once; the other layouts are bound in
     * bindViews.
     */
    RelativeLayout wrapperLayout, contentLayout, prevLayout, nextLayout, speakerLayout,likeLayout, saLayout, voiceLayout, recordLayout,
                   popupDownMp3Layout, speaker2Layout, copyLayout, topBarLayout, tongLayout, sizeLayout, addVocabularyLayout, inWrapLayout, wrapAddCircleLayout, createIconLayout;

    LinearLayout recordBarLayout;

    ImageView closeIcon, prevIcon, nextIcon,  voiceIcon, saIcon, likeIcon, speakerIcon, recordPlayIcon, recordReplayIcon, moreIcon, speaker2Icon, closeAddIcon, addIcon, createIcon;

    /**
     * groupTitleText, createCancelText and createOkText are bound each time the create-group popup
     * opens, so they point at the views of the latest popup.
     */
    TextView notificationText, destinationText, prevText, nextText, wordText, recordTimeText, recordSaveText, recordReplayText, groupTitleText, createCancelText, createOkText;

    /**
     * Bound together with the create-group popup; createGroup reads the new group's name from it.
     */
    EditText groupNameEdit;

    ProgressBar progressBar, speakerProgress, speaker2Progress;

    WebView webView;

    /**
     * Fetched again on every loadCollocation; the text size popup writes its zoom through this
     * reference.
     */
    WebSettings webSettings;
    /**
     * Entries passed in the intent bundle under "objects"; index is the position of current within
     * this list, and the previous and next buttons move it by one.
     */
    ArrayList<Collocation> collocations;
    int index;

    /**
     * The entry on screen; audio playback, downloads, copy, favourite and add-to-vocabulary all
     * read it.
     */
    Collocation current;

    View addVocabularyPanel;

    RecyclerView groupRecycler;

    AdManager adManager = null;
    /**
     * Ad settings read once in onCreate; loadPostScore loads an interstitial only when getRight()
     * on this object is 1.
     */
    Bounds ads = null;
    AdRepository adRepository = null;

    PopupWindow addGroupPopup;

    /**
     * Drawable name of the icon for a new group. It is reset to "voca_29" whenever the create
     * popup opens and replaced by the icon picker's result.
     */
    String groupIcon;

    private RingProgressBar downloadProgress;

    /**
     * Holds the most recently started task; when both accents are downloaded the loop overwrites
     * it, so it ends up referring to the second file's task.
     */
    private DownloadTask downloadTask = null;

    /**
     * Last progress value written by a worker thread in onProgress and read by progressHandler on
     * the thread that created it.
     */
    private int downloadProgressValue = 0;

    /**
     * True from onDownloadStart until onFileReady; progressHandler ignores progress messages while
     * it is false.
     */
    boolean downloading = false;

    CollapsingToolbarLayout collapsingToolbar;
    private Handler progressHandler;

    AppBarLayout appBar;

    Toolbar toolbar;

    ReviewPresenter reviewPresenter;
    CollocationRepository collocationRepository;

    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * recordSeconds counts up once a second while recording; replaySeconds starts from that value
     * and counts down during replay.
     */
    private Integer recordSeconds = 0;
    private Integer replaySeconds = 0;
    /**
     * Static, so the last recording's path outlives this activity instance within the process.
     * Replay and the save action are skipped while it is null.
     */
    private static String recordPath;
    InputDialog saveRecordDialog = null;
    /**
     * Row for the current recording: built in startRecording, replaced by the inserted row when
     * recording stops, updated with the saved name in the save dialog and cleared by either
     * save-dialog button.
     */
    Record record = null;
    WordRepository2 wordRepository;

    VocabularyAddGroupAdapter groupAdapter = null;
    VocabularyRepository vocabularyRepository;
    /**
     * Replaced by the repository's list on each successful loadGroups.
     */
    ArrayList<WordDetail> groups = new ArrayList<>();
    /**
     * Created along with the activity on the main thread, so the record and replay timers post
     * their ticks there.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Opens the add-vocabulary panel and reloads the groups each time it opens; a tap while the
     * panel is already showing does nothing.
     */
    private void showAddVocabulary(){
        if(addVocabularyPanel.getVisibility() == View.GONE){
            addVocabularyPanel.setVisibility(View.VISIBLE);
            loadGroups();
        }
    }

    /**
     * Creates a group named from the popup's text field with the icon held in groupIcon. On
     * success it closes the popup and reloads the list so the new group appears; a failure leaves
     * the popup open with no message.
     */
    private void createGroup(){

        String title = groupNameEdit.getText().toString();

        // An empty name stops here with a toast; a name made only of spaces passes this check.
        if( title.equals("") || title.length() < 1 ){
            Toast.makeText(this, "Please fill out name field", Toast.LENGTH_SHORT).show();
            return;
        }

        WordDetail group = new WordDetail();

        group.setName(title);
        group.setIcon(groupIcon);

        vocabularyRepository.addGroup(group, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean status) {
                addGroupPopup.dismiss();
                loadGroups();
            }

            @Override
            public void onFailure(Boolean result) {

            }
        });

    }

    /**
     * Inflates a new create-group popup on each call and rebinds its fields, so views of earlier
     * popups are no longer referenced. The OK, Cancel and icon views route back through onClick by
     * their view ids.
     */
    private void showCreateGroupPopup(){
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.activity_my_vocabulary_add_group, null);

        groupTitleText = (TextView) popupView.findViewById(R.id.tvTitle);
        createIconLayout = (RelativeLayout) popupView.findViewById(R.id.rlCreateIcon);
        createIcon = (ImageView) popupView.findViewById(R.id.ivCreateIcon);
        createCancelText = (TextView) popupView.findViewById(R.id.tvCreateCancel);
        createOkText = (TextView) popupView.findViewById(R.id.tvCreateOk);
        groupNameEdit = (EditText) popupView.findViewById(R.id.edAddGroupVocabulary);

        // Default icon for a new group until the picker returns another name through
        // onActivityResult.
        groupIcon = "voca_29";

        createOkText.setText("Create");
        groupTitleText.setText("Create group vocabulary");

        createOkText.setOnClickListener(this);
        createCancelText.setOnClickListener(this);
        createIconLayout.setOnClickListener(this);

        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set so that this outside-touchable, focusable popup can be
        // dismissed by touching outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAtLocation(popupView, Gravity.CENTER,0,0);

        // Kept so that createGroup and the Cancel button can dismiss this popup.
        addGroupPopup = popupWindow;
    }

    /**
     * Fetches every group from the repository. With at least one group it hides the add-circle
     * placeholder and installs a fresh adapter, whose item click files current under the chosen
     * group. With no groups it shows the placeholder so the user can create the first one; a
     * failure changes nothing.
     */
    private void loadGroups(){
        vocabularyRepository.getGroups(new Callback<ArrayList<WordDetail>>(){

            @Override
            public void onSuccess(ArrayList<WordDetail> wordDetails){
                groups = wordDetails;
                if(wordDetails.size() > 0){
                    wrapAddCircleLayout.setVisibility(View.GONE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CollocationsDetailActivity.this);
                    groupRecycler.setLayoutManager(linearLayoutManager);
                    groupAdapter = new VocabularyAddGroupAdapter(CollocationsDetailActivity.this, wordDetails, new VocabularyAddGroupAdapter.VocabularyAddGroupClickListener() {
                        @Override
                        public void onItemClicked(WordDetail wordDetail, int position) {

                            // The chosen group and the current collocation go into the
                            // SearchResult under the type "collocation"; the other slots are zero
                            // or null.
                            SearchResult result = new SearchResult(0, wordDetail, null, null, current,null, "collocation", 0);
                            vocabularyRepository.addWord(result, new Callback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    // On success the panel closes; a failed add leaves it open
                                    // with no message.
                                    addVocabularyPanel.setVisibility(View.GONE);
                                    Toast.makeText(CollocationsDetailActivity.this, "Add vocabulary success", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(Boolean aBoolean) {

                                }
                            });

                        }
                    });
                    groupRecycler.setItemAnimator(new DefaultItemAnimator());
                    groupRecycler.setAdapter(groupAdapter);
                }else{
                    wrapAddCircleLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(ArrayList<WordDetail> wordDetails) {

            }
        });
    }

    /**
     * Releases the replay player and accepts a null player. Clearing the replay icon also ends the
     * replay timer, which checks that icon on each tick.
     */
    private void releasePlayer(){
        if(player != null ){
            player.release();
        }
        player = null;
        recordReplayIcon.setSelected(false);
    }

    /**
     * Resets the counter and replay label, creates a new file through RecordUtils and builds the
     * Record row that stopRecording will insert. The recorder is configured in the order source,
     * format, output file, encoder, which MediaRecorder accepts, and is then prepared and started.
     * The timer starts only if prepare and start succeed; on IOException the error is logged, the
     * recorder stays allocated and the record icon stays selected.
     */
    public void startRecording(){
        recordReplayText.setVisibility(View.GONE);
        recordSeconds = 0;
        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
        recordReplayIcon.setSelected(false);
        HashMap<String, String> recordFile = RecordUtils.createRecordFile(CollocationsDetailActivity.this);
        // Overwrites the static path, so replay and save now refer to this recording.
        recordPath = recordFile.get("path");
        record = new Record(0, recordFile.get("filename"), recordFile.get("path"), "", 0, getCurrentTime());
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

    /**
     * The record row is inserted before stop, so it is kept even when stop throws, for example
     * after a very short recording. In that case the recorder is still released here.
     */
    private void stopRecording(){
        try{
            // Needs both a running recorder and a Record. The row returned by the repository
            // replaces record, so the save dialog later updates the stored row.
            if(recorder != null && record != null){
                record = wordRepository.insertRecord(record);
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        }catch (RuntimeException e){
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Requests the missing permissions with code 100 and returns; recording then starts from
     * onRequestPermissionsResult. With storage granted, only the microphone is checked. Without
     * storage, it asks when the microphone or storage is missing.
     */
    private void toggleRecord(boolean start){
        if(start){
            if(PermissionUtil.hasStoragePermission(this)){
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                        && ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 100);
                    return;
                }
            }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                    && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)){
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
                return;
            }
            // Reached when the needed permissions are already granted, or on API 22 and below,
            // where permissions are granted at install.
            startRecording();
        }else{
            stopRecording();
        }
    }

    /**
     * Schedules one tick a second on uiHandler. Each tick counts a second and reschedules itself
     * only while the record icon is selected, so clearing the icon ends the chain at the next tick
     * without counting it. Three ticks while recording leave recordSeconds at 3.
     */
    private void startRecordTimer(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(recordPlayIcon.isSelected()){
                    recordSeconds = recordSeconds + 1;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                    startRecordTimer();
                }
            }
        };
        uiHandler.postDelayed(runnable, 1000);
    }

    /**
     * Counts replaySeconds down once a second while the replay icon is selected. With
     * replaySeconds at 3, the label shows 2, 1 and 0 on the first three ticks; the fourth tick
     * hides the label, clears the icon and releases the player, about four seconds after start.
     * Clearing the icon by hand stops the chain at the next tick without releasing the player.
     */
    private void startReplayTimer(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(recordReplayIcon.isSelected()){
                    if(replaySeconds > 0){
                        recordReplayText.setVisibility(View.VISIBLE);
                        replaySeconds = replaySeconds - 1;
                        recordReplayText.setText(RecordUtils.formatSeconds(replaySeconds));
                        startReplayTimer();
                    }else{
                        recordReplayText.setVisibility(View.GONE);
                        recordReplayIcon.setSelected(false);
                        releasePlayer();
                    }
                }
            }
        };
        uiHandler.postDelayed(runnable, 1000);
    }

    /**
     * Replays the last file at recordPath. With no recording yet, the icon is cleared and nothing
     * plays. If the source fails to open, the player stays allocated and no timer starts.
     */
    private void startReplayPlayback(){
        if(recordPath == null){ recordReplayIcon.setSelected(false); return; }
        player = new MediaPlayer();
        try{
            player.setDataSource(recordPath);
            player.prepare();
            player.start();
            // The countdown length comes from the recorded seconds counter, not from the player's
            // duration.
            replaySeconds = recordSeconds;
            startReplayTimer();
        }catch (IOException e){

        }
    }

    /**
     * Reached when the replay icon is tapped while it is selected. Each path that sets player to
     * null also clears that icon, so a player exists here. Pausing leaves the player allocated,
     * and the countdown stops at its next tick because the icon is now clear.
     */
    private void pausePlayback(){
        player.pause();
    }

    /**
     * Flips the record icon and starts or stops recording to match. The icon is set before
     * toggleRecord because the record timer checks it on every tick. Replay and save are disabled
     * while recording and enabled once it stops. If permissions must first be requested, the icon
     * is already selected and recording begins from onRequestPermissionsResult.
     */
    private void toggleRecording(){
        boolean shouldRecord = !recordPlayIcon.isSelected();
        boolean canReplay = !shouldRecord;
        recordPlayIcon.setSelected(shouldRecord);
        toggleRecord(shouldRecord);
        recordTimeText.setSelected(shouldRecord);
        recordReplayIcon.setEnabled(canReplay);
        recordSaveText.setEnabled(canReplay);
    }

    /**
     * true starts replay from recordPath; false pauses the current player.
     */
    private void toggleReplay(boolean state){
        if(state){
            startReplayPlayback();
        }else{
            pausePlayback();
        }
    }

    /**
     * The voice icon's selected state mirrors the record panel: selecting the icon shows the panel
     * and clearing it hides the panel.
     */
    private void toggleVoicePanel(){

        int visibility = View.VISIBLE;

        if(!voiceIcon.isSelected()){
            voiceIcon.setSelected(true);
            visibility = View.VISIBLE;
        }else{
            voiceIcon.setSelected(false);
            visibility = View.GONE;
        }

        recordLayout.setVisibility(visibility);
    }

    /**
     * Shows a drop-down under the tapped view with a seek bar from 0 to 200, starting at the
     * stored content size. Each change sets the WebView text zoom as a percentage and stores the
     * value at once. A value of 150 shows text at 150 percent, and loadCollocation reapplies it
     * for later entries.
     */
    private void showTextSizePopup(View view){
        LayoutInflater layoutInflater = getLayoutInflater();

        View popupView = layoutInflater.inflate(R.layout.popup_change_size_content, null);

        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);

        // Three known theme colour values each pick a matching popup background; any other theme
        // keeps the layout's own background.
        RelativeLayout layout = (RelativeLayout) popupView.findViewById(R.id.rlWrapSize);
        String themeColor = AppPreferences.getThemeColor(this);

        if(themeColor.equals("#025197")){
            layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        }else if(themeColor.equals("#03AE9E")){
            layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        }else if(themeColor.equals("#B80E1D")){
            layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }

        SeekBar seekBar = (SeekBar) popupView.findViewById(R.id.sbSize);
        seekBar.setMax(200);

        int contentSize = AppPreferences.getContentSize(this);

        seekBar.setProgress(contentSize);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                webSettings.setTextZoom(progress);
                AppPreferences.setContentSize(CollocationsDetailActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAsDropDown(view);
    }

    /**
     * Selects the download icon when this entry's audio is on disk, named "bre-" or "ame-" plus
     * the file name, under lm.dict on external storage or in the app's files directory. When both
     * names are set, both files must sit in the same place, either both external or both internal;
     * a split across the two does not count. When one name is set, that single file may be in
     * either place. With a breAudio of "x.mp3" and an empty ameAudio, only bre-x.mp3 is looked
     * for.
     */
    private void checkDownloaded(){

        if(!current.getBreAudio().equals("") && !current.getAmeAudio().equals("")){
            String breFileName = "bre-" + current.getBreAudio();
            String ameFileName = "ame-" + current.getAmeAudio();

            File breFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + breFileName);
            File ameFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + ameFileName);

            if(breFile.exists() && ameFile.exists()){
                saIcon.setSelected(true);
                return;
            }else{
                File breAppFile = new File(this.getFilesDir().getAbsolutePath() + "/lm.dict/" + breFileName);
                File ameAppFile = new File(this.getFilesDir().getAbsolutePath() + "/lm.dict/" + ameFileName);
                if(breAppFile.exists() && ameAppFile.exists()){
                    saIcon.setSelected(true);
                    return;
                }
            }
        }else if(!current.getBreAudio().equals("")){
            String fileName = "bre-" + current.getBreAudio();
            File externalFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
            if(externalFile.exists()){
                saIcon.setSelected(true);
                return;
            }
            File appFile = new File(this.getFilesDir().getAbsolutePath() + "/lm.dict/" + fileName);
            if(appFile.exists()){
                saIcon.setSelected(true);
                return;
            }
        }else if(!current.getAmeAudio().equals("")){
            String fileName = "ame-" + current.getAmeAudio();
            File externalFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
            if(externalFile.exists()){
                saIcon.setSelected(true);
                return;
            }
            File appFile = new File(this.getFilesDir().getAbsolutePath() + "/lm.dict/" + fileName);
            if(appFile.exists()){
                saIcon.setSelected(true);
                return;
            }
        }

        // Reached when no matching file was found, including when both names are empty.
        saIcon.setSelected(false);

    }

    /**
     * Deletes the entry's downloaded audio, using the same names and folders as checkDownloaded,
     * then clears the download icon. Without storage permission it only shows a toast. When both
     * names are set, the external pair is deleted if both files exist there, otherwise the
     * internal pair. Any failed delete returns early with the icon still selected; because of
     * short-circuiting, a failed British delete skips the American one.
     */
    private void deleteAudio(){
        if(PermissionUtil.hasStoragePermission(CollocationsDetailActivity.this)){

            if(!current.getBreAudio().equals("") && !current.getAmeAudio().equals("")){
                String breFileName = "bre-" + current.getBreAudio();
                String ameFileName = "ame-" + current.getAmeAudio();

                File breFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + breFileName);
                File ameFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + ameFileName);

                if(breFile.exists() && ameFile.exists()){
                    if(!breFile.delete() || !ameFile.delete()){
                        return;
                    }
                }else{
                    File breAppFile = new File(this.getFilesDir().getAbsolutePath() + "/lm.dict/" + breFileName);
                    File ameAppFile = new File(this.getFilesDir().getAbsolutePath() + "/lm.dict/" + ameFileName);
                    if(!breAppFile.delete() || !ameAppFile.delete()){
                        return;
                    }
                }

            }else if(!current.getBreAudio().equals("")){
                String fileName = "bre-" + current.getBreAudio();

                File externalFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
                File appFile = new File(this.getFilesDir().getAbsolutePath() + "/lm.dict/" + fileName);

                // falls back to the internal copy when the external one cannot be deleted
                if(!externalFile.delete() && !appFile.delete()){
                    return;
                }

            }else if(!current.getAmeAudio().equals("")){
                String fileName = "ame-" + current.getAmeAudio();

                File externalFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
                File appFile = new File(this.getFilesDir().getAbsolutePath() + "/lm.dict/" + fileName);

                // Same fallback for the American file: the method returns early only when neither
                // copy could be deleted.
                if(!externalFile.delete() && !appFile.delete()){
                    return;
                }

            }

            // Reached after the deletes succeed, or when both names are empty.
            saIcon.setSelected(false);

        }else{
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts downloading the entry's audio when the download icon is clear, or asks to delete it
     * when the icon is selected. The files array holds up to two remote paths, "bre/" or "ame/"
     * plus the name, with unused slots left null. Without storage permission above API 22 it
     * requests code 99, and onRequestPermissionsResult calls this method again once that is
     * granted. Deletion goes through a confirmation screen started with code 456 and finishes in
     * onActivityResult.
     */
    private void downloadAudio(){
        // Needs at least one non-empty audio name; otherwise a no-spelling toast is shown.
        if((current.getBreAudio() != null && !current.getBreAudio().equals("")) || (current.getAmeAudio() != null && !current.getAmeAudio().equals(""))){

            String files[] = new String[2];

            if(!current.getBreAudio().equals("") && !current.getAmeAudio().equals("")){
                files[0] = "bre/" + current.getBreAudio();
                files[1] = "ame/" + current.getAmeAudio();
            }else if(!current.getBreAudio().equals("")){
                files[0] = "bre/" + current.getBreAudio();
            }else if(!current.getAmeAudio().equals("")){
                files[0] = "ame/" + current.getAmeAudio();
            }

            AppPreferences.getLanguage(this).equals("english-longman");

            if(!saIcon.isSelected()){

                // Runtime storage permission only applies above API 22. On older versions it
                // downloads straight away, from the same collocations folder.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                    int permission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if(permission != PackageManager.PERMISSION_GRANTED){
                        // When Android reports that an explanation is due, a dialog comes first
                        // and its OK button makes the same request with code 99.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(CollocationsDetailActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            AlertDialog.Builder builder;

                            builder = new AlertDialog.Builder(CollocationsDetailActivity.this, R.style.MyDialogTheme);

                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(CollocationsDetailActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            99);
                                }
                            });

                            AlertDialog dialog = builder.create();

                            dialog.show();

                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    99);
                        }
                    }else{
                        // files always has two slots, so this condition holds; null slots are
                        // skipped.
                        if(files.length > 0){
                            for (int i = 0; i < files.length; i++) {
                                if(files[i] == null){
                                    continue;
                                }
                                // A remote path such as "bre/x.mp3" becomes the local name
                                // "bre-x.mp3", the name format checkDownloaded looks for. The URL
                                // is the collocations base address plus "bre/x.mp3". Each file
                                // gets its own DownloadTask reporting to this activity.
                                String parts[] = files[i].split("/");
                                String fileName = parts[0] + "-" + parts[1];
                                String url = AppConfig.collocationsMp3Url + files[i];
                                downloadTask = new DownloadTask(CollocationsDetailActivity.this, 1, fileName, this);
                                downloadTask.execute(url);
                            }
                        }
                    }
                }else{
                    if(files.length > 0){

                        for (int i = 0; i < files.length; i++) {
                            if(files[i] == null){
                                continue;
                            }
                            // Same per-file download as above, used on versions where no runtime
                            // permission check applies.
                            String parts[] = files[i].split("/");
                            String fileName = parts[0] + "-" + parts[1];
                            String url = AppConfig.collocationsMp3Url + files[i];
                            downloadTask = new DownloadTask(CollocationsDetailActivity.this, 1, fileName, this);
                            downloadTask.execute(url);
                        }
                    }
                }
            }else{

                // A selected icon marks the audio as downloaded. A confirmation result of code
                // 1456 with STATUS "OK" leads to deleteAudio in onActivityResult.
                Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");

                startActivityForResult(intent, 456);
            }
        }else{
            Toast.makeText(this, getResources().getString(R.string.no_spelling) , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the like icon's current selected state to the presenter for this entry, as 1 when
     * selected and 0 otherwise. The icon is then set to the Boolean the success callback returns;
     * on failure it is left as it was.
     */
    private void updateFavourite(){
        boolean isFavourite = likeIcon.isSelected();

        int favourite = isFavourite ? 1 : 0;

        reviewPresenter.saveReview(current.getId(), favourite, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                likeIcon.setSelected(b);
            }

            @Override
            public void onFailure(Boolean b) {

            }
        });

    }

    /**
     * Plays the British ("bre") or American ("ame") audio for current, each accent driving its own
     * icon and progress spinner; any other place does nothing. If the file exists under lm.dict on
     * external storage, it is played from disk, or a toast is shown when storage permission is
     * missing. If the file is not there, the audio is streamed when a network is available. An
     * empty name or a missing network ends in a toast, and any exception is printed and swallowed.
     */
    private void playAudio(String place){
        try{

            Toast toast;

            String fileName = null;

            if(place.equals("bre")){
                if( current.getBreAudio().length() > 0 ){

                    fileName = "bre-" + current.getBreAudio();

                    File breFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);

                    final AnimationDrawable frameAnimation;

                    // Only the external lm.dict folder is checked here; a copy in the app's files
                    // directory is not used for playback.
                    if(breFile.exists()){

                        if(PermissionUtil.hasStoragePermission(CollocationsDetailActivity.this)){
                            speakerIcon.setImageBitmap(null);
                            speakerIcon.setBackgroundResource(R.drawable.wave_animation);
                            frameAnimation = (AnimationDrawable) speakerIcon.getBackground();

                            // While playing, the speaker becomes a 22 by 22 dp frame animation,
                            // which is 44 by 44 pixels at density 2. onComplete restores the
                            // static icon at 22 by 20 dp, which is 44 by 40 pixels at the same
                            // density.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( (int) (22 * this.getResources().getDisplayMetrics().density), (int) (22 * this.getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speakerIcon.setLayoutParams(layoutParams);

                            String path = breFile.getAbsolutePath();
                            // The spinner replaces the icon from onStart until onPrepared, which
                            // also starts the wave animation; onComplete stops the animation and
                            // puts the accent's static icon back.
                            AudioPlayTask audioPlayTask = new AudioPlayTask(this, path, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    speakerIcon.setVisibility(View.GONE);
                                    speakerProgress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    speakerIcon.setVisibility(View.VISIBLE);
                                    speakerProgress.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {
                                    frameAnimation.stop();
                                    speakerIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( (int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speakerIcon.setLayoutParams(layoutParams);
                                }
                            });
                            audioPlayTask.execute();
                            return;
                        }else{
                            toast = Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT);
                            toast.show();
                            return;
                        }
                    }else{

                        if(NetworkUtils.isNetworkAvailable(this)){
                            speakerIcon.setImageBitmap(null);
                            speakerIcon.setBackgroundResource(R.drawable.wave_animation);
                            frameAnimation = (AnimationDrawable) speakerIcon.getBackground();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( (int) (22 * this.getResources().getDisplayMetrics().density), (int) (22 * this.getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speakerIcon.setLayoutParams(layoutParams);
                            // Streaming URL: the collocations base address plus "bre/" and the
                            // file name, the same remote path downloadAudio uses.
                            String url = AppConfig.collocationsMp3Url + "bre/" + current.getBreAudio();
                            AudioPlayTask audioPlayTask = new AudioPlayTask(CollocationsDetailActivity.this, url, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    speakerIcon.setVisibility(View.GONE);
                                    speakerProgress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    speakerIcon.setVisibility(View.VISIBLE);
                                    speakerProgress.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {
                                    frameAnimation.stop();
                                    speakerIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( (int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speakerIcon.setLayoutParams(layoutParams);
                                }
                            });
                            audioPlayTask.execute();
                            return;
                        }else{
                            toast = Toast.makeText(this, getResources().getString(R.string.no_network) , Toast.LENGTH_SHORT);
                            toast.show();
                            return;
                        }
                    }

                }else{
                    toast = Toast.makeText(this, "Empty", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

            }else if(place.equals("ame")){
                // Mirrors the British branch, using speaker2Icon, speaker2Progress, the "ame"
                // folder and the American icon.
                if( current.getAmeAudio().length() > 0 ){

                    fileName = "ame-" + current.getAmeAudio();

                    File ameFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);

                    final AnimationDrawable frameAnimation;

                    if(ameFile.exists()){

                        if(PermissionUtil.hasStoragePermission(CollocationsDetailActivity.this)){
                            speaker2Icon.setImageBitmap(null);
                            speaker2Icon.setBackgroundResource(R.drawable.wave_animation);
                            frameAnimation = (AnimationDrawable) speaker2Icon.getBackground();

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( (int) (22 * this.getResources().getDisplayMetrics().density), (int) (22 * this.getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speaker2Icon.setLayoutParams(layoutParams);

                            String path = ameFile.getAbsolutePath();
                            AudioPlayTask audioPlayTask = new AudioPlayTask(CollocationsDetailActivity.this, path, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    speaker2Icon.setVisibility(View.GONE);
                                    speaker2Progress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    speaker2Icon.setVisibility(View.VISIBLE);
                                    speaker2Progress.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {
                                    frameAnimation.stop();
                                    speaker2Icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( (int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speaker2Icon.setLayoutParams(layoutParams);
                                }
                            });
                            audioPlayTask.execute();
                            return;
                        }else{
                            toast = Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT);
                            toast.show();
                            return;
                        }
                    }else{

                        if(NetworkUtils.isNetworkAvailable(this)){
                            speaker2Icon.setImageBitmap(null);
                            speaker2Icon.setBackgroundResource(R.drawable.wave_animation);
                            frameAnimation = (AnimationDrawable) speaker2Icon.getBackground();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( (int) (22 * this.getResources().getDisplayMetrics().density), (int) (22 * this.getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speaker2Icon.setLayoutParams(layoutParams);
                            String url = AppConfig.collocationsMp3Url + "ame/" + current.getAmeAudio();
                            AudioPlayTask audioPlayTask = new AudioPlayTask(CollocationsDetailActivity.this, url, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    speaker2Icon.setVisibility(View.GONE);
                                    speaker2Progress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    speaker2Icon.setVisibility(View.VISIBLE);
                                    speaker2Progress.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {
                                    frameAnimation.stop();
                                    speaker2Icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( (int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speaker2Icon.setLayoutParams(layoutParams);
                                }
                            });
                            audioPlayTask.execute();
                            return;
                        }else{
                            toast = Toast.makeText(this, getResources().getString(R.string.no_network) , Toast.LENGTH_SHORT);
                            toast.show();
                            return;
                        }
                    }
                }else{
                    toast = Toast.makeText(this, "Empty", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            }else{
                // Any place other than "bre" or "ame" is ignored.
                return;
            }

        }catch (Exception e){

            // Any exception from the branches above is printed, and the user sees nothing.
            e.printStackTrace();

        }
    }

    /**
     * Colours the status bar and the top bar with the stored theme colour. The status bar is
     * coloured only on API 21 and up, and the colour takes effect only with system-bar background
     * drawing turned on and translucent status turned off. Color.parseColor throws
     * IllegalArgumentException if the stored value is not a colour string.
     */
    private void applyTheme(){

        final String themeColor = AppPreferences.getThemeColor(this);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor((Color.parseColor(themeColor)));
        }

        topBarLayout.setBackgroundColor((Color.parseColor(themeColor)));
    }

    /**
     * Looks up every view in the content layout and the included add-vocabulary panel, and
     * registers this activity as their click listener. It must run after setContentView and before
     * any method that touches these fields.
     */
    private void bindViews(){

        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);

        notificationText = (TextView) findViewById(R.id.tvNotification);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        closeIcon = (ImageView) findViewById(R.id.ivClose);
        webView = (WebView) findViewById(R.id.webview);

        destinationText = (TextView) findViewById(R.id.tvDestination);

        prevLayout = (RelativeLayout) findViewById(R.id.rlPrev);
        nextLayout = (RelativeLayout) findViewById(R.id.rlNext);

        prevIcon = (ImageView) findViewById(R.id.ivPrev);
        prevText = (TextView) findViewById(R.id.tvPrev);

        nextIcon = (ImageView) findViewById(R.id.ivNext);
        nextText = (TextView) findViewById(R.id.tvNext);

        wordText = (TextView) findViewById(R.id.tvWord);

        voiceIcon = (ImageView) findViewById(R.id.ivVoice);
        saIcon = (ImageView) findViewById(R.id.ivSa);
        likeIcon = (ImageView) findViewById(R.id.ivLike);

        speakerIcon = (ImageView) findViewById(R.id.ivSpeaker);
        speakerProgress = (ProgressBar) findViewById(R.id.progressBarPhatAm);
        speakerLayout = (RelativeLayout) findViewById(R.id.rlSpeaker);

        likeLayout = (RelativeLayout) findViewById(R.id.rlLike);
        saLayout = (RelativeLayout) findViewById(R.id.rlSa);
        voiceLayout = (RelativeLayout) findViewById(R.id.rlVoice);

        downloadProgress = (RingProgressBar) this.findViewById(R.id.progress_bar_download);
        popupDownMp3Layout = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);

        recordPlayIcon = (ImageView) findViewById(R.id.ivRecordPlay);
        recordLayout = (RelativeLayout) findViewById(R.id.rlRecord);
        recordReplayIcon = (ImageView) findViewById(R.id.ivRecordReplay);
        recordTimeText = (TextView) findViewById(R.id.tvRecordTime);
        recordSaveText = (TextView) findViewById(R.id.tvRecordSave);
        recordReplayText = (TextView) findViewById(R.id.tvRecordReplay);
        recordBarLayout = (LinearLayout) findViewById(R.id.lnRecord);

        moreIcon = (ImageView) findViewById(R.id.ivMore);

        speaker2Layout = (RelativeLayout) findViewById(R.id.rlSpeaker2);
        speaker2Icon = (ImageView) findViewById(R.id.ivSpeaker2);
        speaker2Progress = (ProgressBar) findViewById(R.id.progressBarPhatAm2);

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) this.findViewById(R.id.detail_toolbar);

        copyLayout = (RelativeLayout) this.findViewById(R.id.rlCopy);
        topBarLayout = (RelativeLayout) this.findViewById(R.id.rlTopBar);
        tongLayout = (RelativeLayout) this.findViewById(R.id.rlTong);
        sizeLayout = (RelativeLayout) this.findViewById(R.id.rlSize);
        addVocabularyLayout = (RelativeLayout) this.findViewById(R.id.rlAddVocabulary);

        closeIcon.setOnClickListener(this);

        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        speakerLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        saLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);

        recordPlayIcon.setOnClickListener(this);
        recordReplayIcon.setOnClickListener(this);
        recordSaveText.setOnClickListener(this);

        recordBarLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        speaker2Layout.setOnClickListener(this);

        copyLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        addVocabularyLayout.setOnClickListener(this);

        // The add-vocabulary panel is an included layout, so its children are found through the
        // panel view.
        addVocabularyPanel = findViewById(R.id.InAddVocabulary);

        inWrapLayout = (RelativeLayout) addVocabularyPanel.findViewById(R.id.rlInWrap);
        wrapAddCircleLayout = (RelativeLayout) addVocabularyPanel.findViewById(R.id.rlWrapAddCircle);
        closeAddIcon = (ImageView) addVocabularyPanel.findViewById(R.id.ivIClose);
        groupRecycler = (RecyclerView) addVocabularyPanel.findViewById(R.id.recyclerListGroup);
        addIcon = (ImageView) addVocabularyPanel.findViewById(R.id.ivIAdd);

        inWrapLayout.setOnClickListener(this);
        closeAddIcon.setOnClickListener(this);
        wrapAddCircleLayout.setOnClickListener(this);
        addIcon.setOnClickListener(this);

    }

    /**
     * Fixes the app bar height at 100 dp, which is 300 pixels at density 3, and tracks whether the
     * bar is fully collapsed. The offset is 0 when the bar is expanded and minus the total scroll
     * range when it is collapsed. With a range of 200, an offset of -200 sets isCollapsed; the
     * range is read once, on the first callback.
     */
    private void setupAppBar(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = (int) (100 * getResources().getDisplayMetrics().density);
        appBar.getLayoutParams().height = height;

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;
            boolean isCollapsed = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + i == 0) {
                    isCollapsed = true;
                } else if (isCollapsed) {
                    isCollapsed = false;
                }
            }
        });
    }

    /**
     * Records a "post" hit and, when ads.getRight() is 1, loads an interstitial on every fourth
     * hit above two. Totals of 4, 8 and 12 qualify; totals of 2, 3 and 6 do not. It runs on each
     * loadCollocation and after each finished download, and no work is done here when the ad
     * loads, closes or fails.
     */
    private void loadPostScore(){
        adRepository.recordHit("post", new Callback<Score>() {
            @Override
            public void onSuccess(final Score score) {
                if(ads.getRight() == 1){
                    if(score.getTotal() > 2 && score.getTotal()%4 == 0){
                        adManager.loadInterstitial(getResources().getString(R.string.ads_fullsreen_1), new AdManager.AdCallback() {
                            @Override
                            public void onLoaded() {

                            }

                            @Override
                            public void onClosed() {

                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Score score) {

            }
        });
    }

    /**
     * Set-up order matters. The layout comes first so that bindViews finds the views, bindViews
     * runs before applyTheme because the theme colours topBarLayout, and the repositories and
     * presenter exist before loadCollocation uses them. The launching intent must carry a bundle
     * extra "COLLOCATIONS" holding a serializable list under "objects" and a valid position under
     * "index".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collocations_detail);

        /* START ADS */
        adManager = new AdManager(this);
        adRepository = new AdRepository(this);
        ads = adRepository.getAds();
        /* END ADS */

        Bundle bundle = getIntent().getBundleExtra("COLLOCATIONS");
        collocations = (ArrayList<Collocation>) bundle.getSerializable("objects");

        index = bundle.getInt("index");

        current = collocations.get(index);

        /* START VIEWS */
        bindViews();
        applyTheme();
        /* END VIEWS */

        collocationRepository = new CollocationRepository(this);

        reviewPresenter = new ReviewPresenter(this, this);

        /* START RECORD */
        wordRepository = new WordRepository2(this);
        /* END RECORD */

        vocabularyRepository = new VocabularyRepository(this);

        // An empty id takes the entry at index and refreshes the navigation buttons.
        loadCollocation("", "");
        setupAppBar();

        AdController adController = new AdController(this);
        adController.showAd(getResources().getString(R.string.ads_1), tongLayout, popupDownMp3Layout);


    }

    /**
     * Shows the entry at index. When id is empty it sets current and the navigation buttons; it
     * then updates the speaker and download buttons, loads the favourite and download states,
     * resets the WebView and asks the presenter to fetch the entry. The page stays hidden behind
     * the progress bar until showCollocation makes it visible. With a non-empty id, current and
     * the navigation buttons are left as they were.
     */
    private void loadCollocation(String id, String title){

        // The stored collocation counter goes up on every load, including each previous and next
        // step.
        AppPreferences.setCollocationLimit(this, AppPreferences.getCollocationLimit(this)+1);

        if(id.equals(""))
        {
            current = collocations.get(index);

            // At either end of the list, the button for that direction is greyed out and made
            // unclickable, which keeps index inside the list. With three entries, index 2 disables
            // next, index 0 disables previous, and index 1 enables both.
            if(index == collocations.size()-1){
                nextText.setTextColor(Color.parseColor("#c9c7c7"));
                nextIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                nextLayout.setClickable(false);
            }else if(index < collocations.size()-1){
                nextText.setTextColor(Color.parseColor("#ffffff"));
                nextIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                nextLayout.setClickable(true);
            }

            if(index == 0){
                prevText.setTextColor(Color.parseColor("#c9c7c7"));
                prevIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                prevLayout.setClickable(false);
            }else if(index > 0 ){
                prevText.setTextColor(Color.parseColor("#ffffff"));
                prevIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                prevLayout.setClickable(true);
            }

        }

        // Each speaker button appears only when its accent has a non-empty audio name, and the
        // download button hides only when both names are empty.
        if(current.getBreAudio().length() != 0 && !current.getBreAudio().equals("") && current.getBreAudio() != null){
            speakerLayout.setVisibility(View.VISIBLE);
        }else{
            speakerLayout.setVisibility(View.GONE);
        }

        if(current.getAmeAudio().length() != 0 && !current.getAmeAudio().equals("") && current.getAmeAudio() != null){
            speaker2Layout.setVisibility(View.VISIBLE);
        }else{
            speaker2Layout.setVisibility(View.GONE);
        }

        if(current.getBreAudio().length() == 0 && current.getAmeAudio().length() == 0){
            saLayout.setVisibility(View.GONE);
        }else{
            saLayout.setVisibility(View.VISIBLE);
        }

        reviewPresenter.loadReviewStatus(current.getId(), new Callback<Boolean>() {
            @Override
            public void onSuccess(final Boolean aBoolean) {
                reviewPresenter.setLiked(aBoolean);
            }

            @Override
            public void onFailure(Boolean aBoolean) {

            }
        });

        // Sets the download icon from the files currently on disk.
        this.checkDownloaded();

        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        // The settings are fetched again for each entry and the stored text zoom is reapplied, so
        // a size chosen in the popup carries over to later entries. JavaScript and DOM storage are
        // enabled for the page scripts that showCollocation adds.
        webSettings = webView.getSettings();
        webSettings.setTextZoom(AppPreferences.getContentSize(CollocationsDetailActivity.this));
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The fetched entry goes to the presenter's showWord; a failure leaves the progress bar
        // showing.
        reviewPresenter.fetchWord(current, new Callback<Collocation>() {
            @Override
            public void onSuccess(Collocation collocation) {
                reviewPresenter.showWord(collocation);
            }

            @Override
            public void onFailure(Collocation collocation) {

            }
        });

        loadPostScore();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches every click by view id, covering the activity's own views, the add-vocabulary
     * panel and the create-group popup.
     */
    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.ivClose){

            this.finish();

        }else if(v.getId() == R.id.rlVoice){

            toggleVoicePanel();

        }else if(v.getId() == R.id.rlSa){

            this.downloadAudio();

        }else if(v.getId() == R.id.rlLike){

            this.updateFavourite();

        }else if(v.getId() == R.id.rlSpeaker){

            playAudio("bre");

        }else if(v.getId() == R.id.rlSpeaker2){

            playAudio("ame");

        }else if(v.getId() == R.id.rlPrev){

            // loadCollocation makes the end buttons unclickable, so these steps keep index inside
            // the list.
            index = index - 1;
            loadCollocation("", "");

        }else if(v.getId() == R.id.rlNext){

            index = index + 1;
            loadCollocation("", "");

        }else if(v.getId() == R.id.ivRecordPlay){

            toggleRecording();

        }else if( v.getId() == R.id.ivRecordReplay){

            // The replay icon is flipped before toggling because startReplayPlayback and the
            // replay timer both read it.
            boolean shouldPlay = !recordReplayIcon.isSelected();
            recordReplayIcon.setSelected(shouldPlay);
            toggleReplay(shouldPlay);

        }else if( v.getId() == R.id.tvRecordSave && recordPath != null){

            // Save needs a recording path, which is static and may belong to an earlier recording.
            // Cancel closes the panel and forgets the record without deleting any stored row.
            // Confirm with a name saves the file under that name through RecordUtils and updates
            // the row with the new name, path and status 1; an empty name only shows a toast.
            // Either way, the panel then closes and the counters reset.
            saveRecordDialog = new InputDialog(CollocationsDetailActivity.this, "Save Record?", "", true, true,  new InputDialog.InputCallback() {
                @Override
                public void onCancel() {
                    recordLayout.setVisibility(View.GONE);
                    voiceIcon.setSelected(false);
                    recordSeconds = 0;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                    recordReplayIcon.setSelected(false);
                    record = null;
                }

                @Override
                public void onConfirm(String text) {
                    if(text.length() > 0){
                        HashMap<String, String> savedFile = RecordUtils.saveRecordFile(CollocationsDetailActivity.this, new File(recordPath), text);
                        Toast.makeText(CollocationsDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                        releasePlayer();
                        recordSeconds = 0;
                        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                        // The dialog is dismissed here only when a name was given.
                        saveRecordDialog.dismiss();

                        if(record != null){
                            record.setFileName(savedFile.get("filename"));
                            record.setStatus(1);
                            record.setPath(savedFile.get("path"));
                            wordRepository.updateRecord(record);
                        }

                    }else{
                        Toast.makeText(CollocationsDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                    }

                    recordLayout.setVisibility(View.GONE);
                    recordReplayIcon.setSelected(false);
                    voiceIcon.setSelected(false);
                    recordSeconds = 0;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                    record = null;
                }
            });
            saveRecordDialog.show();

        }else if( v.getId() == R.id.rlRecord){

            // Tapping the record panel's background closes it and abandons the session. The
            // recorder is released without being stopped, unsaved recordings are removed through
            // the repository when a record exists, and the player is released.
            recordLayout.setVisibility(View.GONE);
            voiceIcon.setSelected(false);
            recordPlayIcon.setSelected(false);
            releasePlayer();
            recordSeconds = 0;
            recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));

            if(recorder != null){
                recorder.release();
                recorder = null;
            }

            if(record != null){
                // Removes the unsaved recordings (status 0).
                wordRepository.deleteFilesByStatus(0);
            }

            if(player != null ){
                player.release();
                player = null;
            }

        }else if( v.getId() == R.id.ivMore){

        }else if(v.getId() == R.id.rlCopy){
            // Copies current's word to the clipboard as plain text under the label "label".
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("label", current.getWord());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
        }else if(v.getId() == R.id.rlSize){
            showTextSizePopup(v);
        }else if (v.getId() == R.id.rlAddVocabulary){
            showAddVocabulary();
        }else if (v.getId() == R.id.ivIClose){
            if(addVocabularyPanel.getVisibility() == View.VISIBLE){
                addVocabularyPanel.setVisibility(View.GONE);
            }
        }else if (v.getId() == R.id.rlWrapAddCircle || v.getId() == R.id.ivIAdd){
            // Both the placeholder circle and the add icon open the create-group popup.
            showCreateGroupPopup();
        }else if (v.getId() == R.id.tvCreateOk){
            createGroup();
        }else if (v.getId() == R.id.tvCreateCancel){
            addGroupPopup.dismiss();
        }else if (v.getId() == R.id.rlCreateIcon){
            // Request code 100 is also used for the record permission request, but that one
            // returns through onRequestPermissionsResult, so the two never meet. The picker
            // answers with result code 101 and an "ICON" extra.
            Intent intent = new Intent(this, MyVocabularyIconActivity.class);
            intent.putExtra("ICON", groupIcon);
            startActivityForResult(intent, 100);
        }

    }

    /**
     * Builds a full HTML page around the entry's context and loads it with the assets html folder
     * as the base URL. The relative stylesheet path html/css/css.css therefore resolves into the
     * assets html/css folder. The script variables phat_am_1 and phat_am_2 carry the absolute
     * paths of the downloaded British and American files, or empty strings when a file is missing
     * or storage permission is absent. An empty context gives a page with only the header and
     * footer.
     */
    @Override
    public void showCollocation(Collocation collocation){

        // The previous page is cleared first: with clearView below API 18, and by loading a blank
        // page from API 18 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        String html = collocation.getContext();

        String replaceData = "";

        if(html.length() > 0){
            // The collocations base URL is put in front of every data-src-mp3 attribute value, so
            // data-src-mp3="bre/a.mp3" becomes the base plus bre/a.mp3. One fixed attribution
            // sentence is also reworded.
            replaceData = collocation.getContext().replace( "data-src-mp3=\"","data-src-mp3=\"" + AppConfig.collocationsMp3Url).replace("From Longman Dictionary of Contemporary English", "From English Dictionary - Longman");
        }

        String externalPath = "";


        if(PermissionUtil.hasStoragePermission(CollocationsDetailActivity.this)){

            File breFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + "bre-" + collocation.getBreAudio());
            File ameFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + "ame-" + collocation.getAmeAudio());

            externalPath = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '" + (breFile.exists() ? breFile.getAbsolutePath() : "") + "';\n" +
                    "\tvar phat_am_2 = '" + (ameFile.exists() ? ameFile.getAbsolutePath() : "") + "';\n" +
                    " </script>";
        }else{
            externalPath = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '';\n" +
                    "\tvar phat_am_2 = '';\n" +
                    " </script>";
        }

        // The header links three asset stylesheets and a web font, then loads the bundled jQuery,
        // the audio path variables and two asset scripts. The body opens the entry_content and
        // activity_area divs that the footer closes.
        String headerData = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/culture.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/lcdt.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                externalPath +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/udo.dblclk.js\"></script>\n" +
                externalPath +
           "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init_2.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\"><div id=\"activity_area\" >";

        // Closes the two divs opened in the header and ends the document.
        String footer = " <script type=\"text/javascript\">\n" +
                "\t  $(document).ready(function(){ }); \n" +
                " </script></div></div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";

        String response = headerData + replaceData + footer;

        String mimeType = "text/html";
        String encoding = "utf-8";

        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///android_asset/html", response, mimeType, encoding, null);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // Exposes CallImage to page scripts under the name "OK"; it opens the picture screen with
        // this collocation and the given image URL.
        webView.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public void CallImage(String url){
                Intent intent = new Intent(CollocationsDetailActivity.this, WordDetailPictureActivity.class);
                intent.putExtra("WORD", collocation);
                intent.putExtra("IMG",url);
                startActivity(intent);
            }
        }, "OK");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {  }

            // Returning true keeps the WebView from following any link. A link whose path starts
            // with /info/ opens a fixed store page in another app; other links are ignored, and an
            // unparsable URL is printed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try{
                    URL parsedUrl = new URL(url);
                    String path = parsedUrl.getPath();
                    if(path.startsWith("/info/")){
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.longman");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }catch (MalformedURLException e){
                    e.printStackTrace();
                }

                return true;
            }
        });

    }

    @Override
    public void setLiked(boolean isLiked) {
        // The presenter's like flag is shown through the like icon's selected state.
        likeIcon.setSelected(isLiked);
    }

    /**
     * Handled only above API 22, the versions where these runtime requests are made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){

            switch (requestCode){

                case 99:

                    // Assumes a single permission was requested, so grantResults[0] is the storage
                    // result; a cancelled request brings none.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        File root;

                        // Creates the lm.dict folder on external storage when that directory
                        // exists, or in the app's files directory otherwise. It then runs
                        // downloadAudio again, which now passes the permission check.
                        if(Environment.getExternalStorageDirectory().exists()){
                            root = new File(Environment.getExternalStorageDirectory() + "/lm.dict");
                            if(!root.exists()){
                                root.mkdir();
                            }
                        }else{
                            root = new File(this.getFilesDir().getAbsolutePath() + "/lm.dict");
                            if(!root.exists()){
                                root.mkdir();
                            }
                        }

                        downloadAudio();

                    } else {
                        Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();

                    }
                    break;
                // Starts recording once every permission asked is granted.
                case 100 :
                    // The lm.dict.record folder is made before the results are checked, so it
                    // exists even when permission was denied.
                    if (Environment.getExternalStorageDirectory().exists()) {
                        File dire = new File(Environment.getExternalStorageDirectory() + "/lm.dict.record");
                        if(!dire.exists()){
                            dire.mkdir();
                        }
                    }else{
                        File dire = new File(CollocationsDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict.record");
                        if(!dire.exists()){
                            dire.mkdir();
                        }
                    }
                    // An empty result array, as from a cancelled request, counts as not granted.
                    boolean granted = grantResults.length > 0;
                    for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) granted = false;
                    if (granted) startRecording();
                    break;
            }

        }

    }


    /**
     * Code 456 is the delete confirmation: result 1456 with STATUS "OK" deletes the files and
     * shows a success toast. Code 100 is the group icon picker: result 101 carries a drawable
     * name, which is resolved by name in this package and shown on the create popup's icon.
     * getIdentifier gives 0 for an unknown name. The name is kept in groupIcon for createGroup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 456){
            if(resultCode == 1456){
                String status = data.getStringExtra("STATUS");
                if(status.equals("OK")){
                    deleteAudio();
                    Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
                }
            }
        }else  if(requestCode == 100){
            if(resultCode == 101){
                groupIcon = (String) data.getSerializableExtra("ICON");
                int resId = getResources().getIdentifier(groupIcon, "drawable", getPackageName());
                createIcon.setImageResource(resId);
            }
        }


    }

    /**
     * Clears the download icon, shows the download overlay and ring, marks downloading as true and
     * builds progressHandler for the progress calls that follow.
     */
    @Override
    public void onDownloadStart(int id, int type) {

        saIcon.setSelected(false);

        popupDownMp3Layout.setVisibility(View.VISIBLE);
        downloadProgress.setVisibility(View.VISIBLE);

        downloading = true;

        // Handler built on the thread calling onDownloadStart. It applies downloadProgressValue only
        // while downloading is true, so messages that arrive after onFileReady clears the flag are
        // ignored.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (downloading) {
                        downloadProgress.setProgress(downloadProgressValue);
                        downloadProgress.setOnProgressListener( new RingProgressBar.OnProgressListener() {
                            @Override
                            public void progressToComplete() {
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Called per progress step. It starts a new thread for each call, and that thread sets the
     * ring directly and also posts message 0 so progressHandler sets it again on the UI thread.
     * progressHandler must already exist, which means onDownloadStart must have run before the first
     * progress call, or sendEmptyMessage throws.
     */
    @Override
    public void onProgress(int caller, int type, final int progress) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadProgress.setProgress( progress );
                // The value is stored before the message is sent, so the handler reads this step's
                // progress.
                downloadProgressValue = progress;
                progressHandler.sendEmptyMessage(0);
            }
        }).start();

    }

    @Override
    public void onError(int caller, int type, String message) {

    }

    /**
     * Ends the download display by clearing downloading and hiding the overlay and ring, marks the
     * audio as downloaded and records another post hit through loadPostScore.
     */
    @Override
    public void onFileReady(int caller, int type, File fileToPlay) {

        downloading = false;
        popupDownMp3Layout.setVisibility(View.GONE);
        downloadProgress.setVisibility(View.GONE);
        saIcon.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        loadPostScore();
    }


    /**
     * Releases the recorder and player so the microphone and audio output are freed when the
     * screen leaves view. Recording is not stopped first, so the file may be incomplete. Replay
     * ends with its player, so its icon is cleared too.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(recorder != null){
            recorder.release();
            recorder = null;
        }
        if( player != null ){
            player.release();
            player = null;
            recordReplayIcon.setSelected(false);
        }
    }
}
