/*
 * Shows one dictionary entry at a time from a word list passed in the launching intent, with
 * controls to step through the list, play or download pronunciations, record and replay the user's
 * voice, mark a favourite, and file the word into a vocabulary group. onCreate reads the list,
 * index, type and optional topic, then calls loadWord, which refreshes the prev/next controls and
 * speaker buttons, looks the word up when given text, and hands it to favoriteManager; showItem
 * later builds the entry HTML and loads it into the WebView. Links and script bridges in that page
 * call back into loadWord, so currentWord, wordIndex, topic and wordType are shared mutable state
 * that every navigation path rewrites. Recording and replay are driven by a MediaRecorder, a
 * MediaPlayer and one-second Handler ticks whose loops continue only while the matching icon stays
 * selected. Pronunciation downloads report through the DownloadListener callbacks, which drive the
 * ring progress popup and the download icon state.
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
import dictionary.english.applearningac_premium.model.Record;
import dictionary.english.applearningac_premium.model.Score;
import dictionary.english.applearningac_premium.model.SearchResult;
import dictionary.english.applearningac_premium.model.Topic;
import dictionary.english.applearningac_premium.model.TopicItem;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.model.WordDetail;
import dictionary.english.applearningac_premium.popup.ConfirmNotification2Activity;
import dictionary.english.applearningac_premium.presenter.SettingsPresenter;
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
import java.util.Random;

/**
 * Word detail screen. It renders an entry in a WebView, plays and downloads British/American
 * audio, records and replays the user's voice, and adds the word to vocabulary groups. Repository
 * results are delivered through the Callback onSuccess method.
 */
public class WordDetailActivity extends BaseActivity implements View.OnClickListener, DownloadListener, ItemView{
    /**
     * Object exposed to page script as "Android". Its methods run on a WebView background thread,
     * not the UI thread, so those that touch views post to it.
     */
    public class WebBridge{
        /**
         * Used only as the context of the popup built in ShowInfoKyHieu; the other bridge methods
         * use the enclosing activity directly.
         */
        Context context;

        /**
         * A new bridge is built and registered under the name "Android" on every showItem call.
         */
        WebBridge(Context context){
            this.context=context;
        }

        /**
         * Turns the page's thumbnail image URL into the full-size one and opens the picture screen
         * with the word current at call time.
         */
        @JavascriptInterface
        public void OpenImgDetail(String url){
            // Replaces every occurrence, so a URL such as ".../thumbnails/cat.jpg" becomes
            // ".../fullsize/cat.jpg".
            url=url.replace("thumbnails","fullsize");
            Intent intent=new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);
            intent.putExtra("WORD",currentWord);
            intent.putExtra("IMG",url);
            startActivity(intent);
        }

        /**
         * Page links to another entry call this with its code; loadWord runs on the UI thread with
         * an empty type, so the word is looked up by code rather than by text.
         */
        @JavascriptInterface
        public void GoTo(final String code){
            runOnUiThread(new Runnable() { public void run() { loadWord(code,""); } });
        }

        /**
         * Opens the origin screen for the current word, passing the page-supplied type string
         * through unchanged.
         */
        @JavascriptInterface
        public void OpenOrigin(String type){
            Intent intent=new Intent(WordDetailActivity.this, WordDetailOriginActivity.class);
            intent.putExtra("WORD",currentWord);
            intent.putExtra("TYPE",type);
            startActivity(intent);
        }

        /**
         * Shows a small centred popup with a title and description supplied by the page; both
         * strings are set verbatim as TextView text.
         */
        @JavascriptInterface
        public void ShowInfoKyHieu(final String tit,final String des){
            runOnUiThread(new Runnable() { public void run() {
            // Any exception while inflating or showing is printed and the popup simply does not
            // appear.
            try {
                View popupView = getLayoutInflater().inflate(R.layout.popup_showinfo_kyhieu, null);
                TextView title=(TextView)popupView.findViewById(R.id.tvTit);
                title.setText(tit);
                TextView description=(TextView)popupView.findViewById(R.id.des);
                description.setText(des);


                PopupWindow popupWindow = new PopupWindow(context);
                popupWindow.setContentView(popupView);

                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);


                // Giving the popup a background drawable is what lets outside touches and the back
                // key dismiss it on older platform versions.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
            } });
        }
    }

    RelativeLayout layoutLike, layoutSa, layoutVoice, popupDownloadLayout, layoutRecord, layoutSpeaker2, layoutCopy, layoutSize,layoutAddVocabulary,layoutGoPremium;
    LinearLayout layoutRecordContainer;
    ImageView closeButton, moreButton, moreDictionaryButton, prevIcon,nextIcon, voiceIcon, saIcon, likeIcon, speakerIcon, recordPlayIcon, recordReplayIcon, speaker2Icon;
    TextView notificationText, prevText,nextText,wordText, recordTimeText, recordSaveText, recordReplayText, destinationText;

    /**
     * Views of the create-group popup; they are rebound every time showCreateGroupPopup inflates a
     * fresh copy, so they always refer to the latest popup.
     */
    RecyclerView groupRecycler;
    RelativeLayout createIconLayout;
    ImageView createIconView;
    TextView titleText,createCancelText,createOkText;
    EditText groupNameEdit;
    /**
     * Drawable resource name for the new group's icon; reset to "voca_29" per popup and replaced
     * from the icon picker result.
     */
    String selectedIcon;



    /**
     * Ring shown inside popupDownloadLayout while a pronunciation file downloads.
     */
    private RingProgressBar downloadProgress;
    /**
     * Created on the UI thread in onDownloadStart; onProgress posts message 0 to it from worker
     * threads.
     */
    private Handler progressHandler;
    /**
     * Written by the onProgress worker thread and read by progressHandler when it applies the
     * value to the ring.
     */
    private int currentProgress;
    /**
     * True between onDownloadStart and onFileReady; progressHandler ignores messages while it is
     * false.
     */
    boolean downloading;

    ProgressBar progressBar, phatAmProgressBar,phatAmProgressBar2;
    WebView webView;
    WebSettings webSettings;
    RelativeLayout prevLayout,nextLayout,wrapperLayout,speakerLayout,contentLayout,tongLayout,topBarLayout,addVocabularyWrap,addCircleLayout;
    /**
     * List and position received from the launching intent; prev/next move wordIndex within it and
     * loadWord("","") reads the entry at that position.
     */
    ArrayList<Word> wordList;
    int wordIndex;
    Word currentWord;
    /**
     * "" for a plain list entry, "topic" or "full-topic" when the entry was reached through a
     * topic; showItem uses it to pick the topic cloud size and whether to add the show-all link.
     */
    String wordType="";
    /**
     * Non-null while the shown word belongs to a topic; showItem adds a topic cloud only in that
     * case, and a /dictionary/ link clears it.
     */
    Topic topic=null;
    View addVocabularyView;
    ImageView addCloseIcon,addIcon;

    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;


    SettingsPresenter favoriteManager;
    WordRepository2 wordRepository;
    AdManager adManager=null;
    /**
     * Loaded once in onCreate; showInterstitialAd reads getRight from it.
     */
    Bounds adSettings =null;
    AdRepository adRepository=null;
    VocabularyRepository vocabularyRepository=null;


    /**
     * Each DownloadTask started in downloadAudio is stored here, so when two files are fetched it
     * holds only the second task.
     */
    private DownloadTask audioDownloader = null;

    /**
     * recordSeconds counts up once per tick while recording; playbackSeconds starts from it and
     * counts down during replay.
     */
    private Integer recordSeconds=0,playbackSeconds=0;

    /**
     * Dialog asking for a name when saving a take; held so its confirm callback can dismiss it.
     */
    InputDialog saveRecordDialog=null;
    /**
     * Record for the current take, created in startRecording, replaced by the inserted copy in
     * stopRecording, and cleared when the take is saved or the panel closes.
     */
    Record recordEntry=null;
    VocabularyAddGroupAdapter groupAdapter=null;
    ArrayList<WordDetail> groups =new ArrayList<WordDetail>();
    /**
     * Created when the activity object is constructed on the main thread, so the timer runnables
     * it runs can update views directly.
     */
    private final Handler handler=new Handler();
    /**
     * Static, so the path is shared by every instance of this activity and survives recreation; it
     * stays null until the first recording, which the replay and save clicks check.
     */
    private static String recordPath;
    private MediaRecorder recorder=null;
    private MediaPlayer player=null;

    /**
     * Null-tolerant release; it also clears the replay icon, which stops startPlaybackTimer at its
     * next tick.
     */
    private void releasePlayer(){
        if(player != null){
            player.release();
        }
        player=null;
        recordReplayIcon.setSelected(false);
    }

    /**
     * Schedules one tick a second later; each tick adds a second, shows it and schedules the next,
     * so the chain stops on the first tick after recordPlayIcon is deselected.
     */
    private void startRecordTimer(){

        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                // The icon's selected state is the only loop guard; after three ticks with the
                // icon selected recordSeconds is 3 and the text shows formatSeconds(3).
                if(recordPlayIcon.isSelected()){
                    recordSeconds++;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                    startRecordTimer();
                }
            }
        };

        handler.postDelayed(runnable,1000);
    }

    /**
     * Counts playbackSeconds down once a second while the replay icon is selected, then hides the
     * counter and releases the player.
     */
    private void startPlaybackTimer(){

        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                if(recordReplayIcon.isSelected()){
                    // With playbackSeconds at 3 the ticks show 2, 1 and 0, and the fourth tick
                    // finds 0 and ends replay, about four seconds after it started.
                    if(playbackSeconds>0){
                        recordReplayText.setVisibility(View.VISIBLE);
                        playbackSeconds--;
                        recordReplayText.setText(RecordUtils.formatSeconds(playbackSeconds));
                        startPlaybackTimer();
                    }
                    else{
                        // Reached also when replay started with recordSeconds at 0, so the first
                        // tick ends it.
                        recordReplayText.setVisibility(View.GONE);
                        recordReplayIcon.setSelected(false);
                        releasePlayer();
                    }

                }
            }
        };

        handler.postDelayed(runnable,1000);
    }

    /**
     * Null until the first showCreateGroupPopup; the OK and Cancel clicks that use it come only
     * from views inside that popup.
     */
    PopupWindow createGroupPopup=null;

    /**
     * Fetches the user's groups and either lists them in groupRecycler or shows the add-circle
     * prompt when there are none; a failure leaves the panel unchanged.
     */
    private void loadGroups(){
        vocabularyRepository.loadGroups(new Callback<ArrayList<WordDetail>>() {
            @Override
            public void onFailure(ArrayList<WordDetail> value) {

            }

            @Override
            public void onSuccess(final ArrayList<WordDetail> arrayList) {
                // Replaces the whole list, so the adapter built next always reflects the latest
                // fetch.
                groups =arrayList;
                if(groups.size()>0){
                    addCircleLayout.setVisibility(View.GONE);

                    LinearLayoutManager mLayoutManager=new LinearLayoutManager(WordDetailActivity.this);
                    groupRecycler.setLayoutManager(mLayoutManager);

                    // A fresh adapter and layout manager are set on every successful non-empty
                    // load, including the reload after a group is created.
                    groupAdapter=new VocabularyAddGroupAdapter(WordDetailActivity.this, groups, new VocabularyAddGroupAdapter.VocabularyAddGroupClickListener() {
                        @Override
                        public void onItemClicked(WordDetail wordDetail, int index) {
                            // Links the clicked group and the current word into one entry of type
                            // "dictionary"; the word is read when the row is clicked, not when the
                            // list was built.
                            SearchResult vocabulary=new SearchResult(0,wordDetail,currentWord,null,null,null,"dictionary",0);
                            vocabularyRepository.addDictionaryEntry(vocabulary, new Callback<Boolean>() {
                                @Override
                                public void onFailure(Boolean value) {

                                }

                                @Override
                                public void onSuccess(Boolean value) {
                                    // Hiding the overlay means the next tap on add-vocabulary will
                                    // reload the groups.
                                    addVocabularyView.setVisibility(View.GONE);
                                    Toast.makeText(WordDetailActivity.this, "Add vocabulary success", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });

                    groupRecycler.setItemAnimator(new DefaultItemAnimator());
                    groupRecycler.setAdapter(groupAdapter);
                }
                else{
                    addCircleLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Opens the overlay and reloads groups only when it is hidden, so repeated taps while it is
     * open do nothing.
     */
    private void showAddVocabulary(){
        if(addVocabularyView.getVisibility()==View.GONE){
            addVocabularyView.setVisibility(View.VISIBLE);
            loadGroups();
        }
    }


    /**
     * Validates the name, inserts a group with selectedIcon, and on success closes the popup and
     * reloads the list so the new group appears.
     */
    private void createGroup(){
        String name=groupNameEdit.getText().toString();

        // Both tests reject only the empty string; a name made of spaces passes.
        if(name.equals("") || name.length()<=0){
            Toast.makeText(WordDetailActivity.this,"Please fill out name field",Toast.LENGTH_SHORT).show();
        }
        else{
            WordDetail wordDetail=new WordDetail();
            wordDetail.setName(name);
            wordDetail.setIcon(selectedIcon);

            vocabularyRepository.insertGroup(wordDetail, new Callback<Boolean>() {
                @Override
                public void onFailure(Boolean value) {

                }

                @Override
                public void onSuccess(Boolean value) {
                    // Dismisses the popup created by showCreateGroupPopup; the reload then hides
                    // the add-circle prompt because the list is no longer empty.
                    createGroupPopup.dismiss();
                    loadGroups();
                }
            });
        }
        return;
    }

    /**
     * Inflates a new create-group form each time, rebinds the field views to it, and shows it
     * centred over the activity.
     */
    private void showCreateGroupPopup(){
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.activity_my_vocabulary_add_group, null);

        titleText=(TextView)contentView.findViewById(R.id.tvTitle);
        createIconLayout=(RelativeLayout)contentView.findViewById(R.id.rlCreateIcon);
        createIconView=(ImageView)contentView.findViewById(R.id.ivCreateIcon);
        createCancelText=(TextView)contentView.findViewById(R.id.tvCreateCancel);
        createOkText=(TextView)contentView.findViewById(R.id.tvCreateOk);
        groupNameEdit=(EditText)contentView.findViewById(R.id.edAddGroupVocabulary);

        // Every new form starts with the default icon, whatever was picked in an earlier popup.
        selectedIcon="voca_29";
        createOkText.setText("Create");
        titleText.setText("Create group vocabulary");

        // OK, Cancel and the icon area route through onClick by id (tvCreateOk, tvCreateCancel,
        // rlCreateIcon).
        createOkText.setOnClickListener(this);
        createCancelText.setOnClickListener(this);
        createIconLayout.setOnClickListener(this);



        createGroupPopup = new PopupWindow(WordDetailActivity.this);
        createGroupPopup.setContentView(contentView);

        createGroupPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full-width, content-high popup; focusable so the name field can take keyboard input.
        createGroupPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        createGroupPopup.setOutsideTouchable(true);
        createGroupPopup.setFocusable(true);


        createGroupPopup.setBackgroundDrawable(new BitmapDrawable());
        createGroupPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows a text-size slider under the tapped view; moving it rescales the WebView text and
     * stores the value at once.
     */
    private void showSizePopup(View view) {

        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.popup_change_size_content, null);


        RelativeLayout wrapSize = (RelativeLayout)contentView.findViewById(R.id.rlWrapSize);
        String theme = AppPreferences.getThemeColor(WordDetailActivity.this);
        // Each of the three known theme strings selects a matching popup background drawable; any
        // other theme keeps the layout's default.
        if(theme.equals("#025197")){
            wrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        }
        else if(theme.equals("#03AE9E")){
            wrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        }
        else if(theme.equals("#B80E1D")){
            wrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }

        SeekBar seekbar=(SeekBar)contentView.findViewById(R.id.sbSize);
        // Range 0 to 200, used directly as the WebView text zoom percentage, so 100 is normal size
        // and 150 is one and a half times.
        seekbar.setMax(200);

        // The slider starts at the stored size, the same value loadWord applies to webSettings.
        seekbar.setProgress(AppPreferences.getContentSize(WordDetailActivity.this));

        // perform seek bar change listener event used for getting the progress value
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progressChangedValue, boolean fromUser) {
                // webSettings is the object loadWord last fetched from the WebView, so the change
                // applies to the page on screen.
                webSettings.setTextZoom(progressChangedValue);
                AppPreferences.setContentSize(WordDetailActivity.this, progressChangedValue);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        PopupWindow popupWindow = new PopupWindow(WordDetailActivity.this);
        popupWindow.setContentView(contentView);

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);


        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below the view passed in, which is the size button from onClick.
        popupWindow.showAsDropDown(view);

    }

    /**
     * Records a "post" hit. The interstitial is considered only when adSettings.getRight() is 1
     * and the hit total is even and greater than 1. For example, totals 2, 4 and 6 qualify, while
     * 1 and 3 do not.
     */
    private void showInterstitialAd(){
        // recordHit returns a Score whose total drives the even-count rule described above.
        adRepository.recordHit("post", new Callback<Score>() {
            @Override
            public void onFailure(Score score) {

            }

            @Override
            public void onSuccess(final Score score) {
                if(adSettings.getRight()==1){
                    if(score.getTotal()>1){
                        if(score.getTotal()%2 ==0){
                            // The interstitial listener reports whether ads are disabled; only
                            // when they are not is a banner shown after it.
                            AdMobInterstitial.getInstance().show(WordDetailActivity.this, new AdMobInterstitial.InterstitialAdListener() {
                                @Override
                                public void onResult(boolean disabled) {
                                    if (disabled == false) {
                                        BannerAd.getInstance().show(WordDetailActivity.this, new BannerAd.BannerAdListener() {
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

            }
        });
    }

    /**
     * Empty text means "show wordList[wordIndex]"; the prev/next controls are refreshed either way. Non-empty
     * text is looked up by text when type is "topic", and by code otherwise. The lookup result
     * only replaces currentWord if it is non-null and has arrived before the code after the branch
     * reads currentWord.
     */
    private void loadWord(String text,String type){
        // With empty text the word comes straight from the list; otherwise currentWord keeps its
        // previous value until a lookup result arrives.
        if(text.equals("")) currentWord=wordList.get(wordIndex);
        {
            // For a list of 5, index 4 greys out and disables next while index 0 does the same for
            // prev; a list of 1 disables both.
            if(wordIndex == wordList.size()-1){
                // disable next
                nextText.setTextColor(Color.parseColor("#c9c7c7"));
                nextIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                nextLayout.setClickable(false);


            }
            else if(wordIndex<wordList.size()-1){
                // enable next
                nextText.setTextColor(Color.parseColor("#ffffff"));
                nextIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                nextLayout.setClickable(true);
            }

            if(wordIndex==0){
                // disable prev
                prevText.setTextColor(Color.parseColor("#c9c7c7"));
                prevIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                prevLayout.setClickable(false);

            }
            else if(wordIndex>0){
                // enable prev
                prevText.setTextColor(Color.parseColor("#ffffff"));
                prevIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                prevLayout.setClickable(true);
            }
        }
        // Non-empty text comes from onCreate, a page link or a topic lookup; the list position is
        // left unchanged.
        if(!text.equals("")){

            // Topic entries are found by their word text, any other type by the entry code.
            if(type.equals("topic")){

                wordRepository.findWordByText(text, new Callback<Word>() {
                    @Override
                    public void onFailure(Word value) {

                    }

                    @Override
                    public void onSuccess(Word value) {
                        if(value!=null)currentWord=value;
                    }
                });
            }
            else{
                wordRepository.findWordByCode(text, new Callback<Word>() {
                    @Override
                    public void onFailure(Word value) {

                    }

                    @Override
                    public void onSuccess(Word value) {
                        if(value!=null)currentWord=value;
                    }
                });
            }

        }

        // The British speaker shows only when the word has a British file name.
        if(currentWord.getBreFile().length()==0 || currentWord.getBreFile().equals("") || currentWord.getBreFile()==null)
            speakerLayout.setVisibility(View.GONE);
        else
            speakerLayout.setVisibility(View.VISIBLE);

        // Same rule for the American speaker and file name.
        if(currentWord.getAmeFile().length()==0 || currentWord.getAmeFile().equals("") || currentWord.getAmeFile()==null)
            layoutSpeaker2.setVisibility(View.GONE);
        else
            layoutSpeaker2.setVisibility(View.VISIBLE);

        // The download button is hidden only when both file names are empty, matching
        // downloadAudio's check that at least one exists.
        if(currentWord.getBreFile().length()==0 && currentWord.getAmeFile().length()==0){
            layoutSa.setVisibility(View.GONE);
        }
        else
            layoutSa.setVisibility(View.VISIBLE);


        // Favourite state for the word id is passed on through setSettingLiked. It presumably
        // reaches setLiked, which drives likeIcon.
        favoriteManager.loadSettingCount(currentWord.getId(), new Callback<Boolean>() {
            @Override
            public void onFailure(Boolean value) {

            }

            @Override
            public void onSuccess(Boolean value) {
                favoriteManager.setSettingLiked(value);
            }
        });


        // Sets the download icon to selected when the word's audio files are already on the
        // device.
        updateSaState();

        // The spinner stays up and the WebView hidden until showItem loads the page.
        progressBar.setVisibility(View.VISIBLE);

        webView.setVisibility(View.GONE);


        // Fetched again on every load so the text zoom from preferences is applied; JavaScript and
        // DOM storage are needed by the scripts showItem injects.
        webSettings=webView.getSettings();
        webSettings.setTextZoom(AppPreferences.getContentSize(WordDetailActivity.this));
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The word is handed to saveSetting and the returned Word to showSetting, which continues
        // the display path.
        favoriteManager.saveSetting(currentWord, new Callback<Word>() {
            @Override
            public void onFailure(Word value) {

            }

            @Override
            public void onSuccess(Word value) {
                favoriteManager.showSetting(value);
            }
        });
    }

    /**
     * Starting needs microphone permission, plus storage permission when PermissionUtil says it is
     * missing; stopping always goes to stopRecording.
     */
    private void toggleRecording(boolean recording) {
        if(recording){

            if(PermissionUtil.hasStoragePermission(WordDetailActivity.this)){
                // Above API 22 permissions are granted at run time, so they are checked and, if
                // missing, requested with code 100, whose result handler starts recording; on
                // older versions recording starts at once.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                        // Requests only the microphone because storage permission is already held
                        // in this branch.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                100);
                    }
                    else{
                        startRecording();
                    }
                }
                else
                {
                    startRecording();
                }
            }
            else{
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // Requests both permissions when either is missing.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);
                    }
                    else{
                        startRecording();
                    }
                }
                else
                {
                    startRecording();
                }
            }

        }
        else{
            stopRecording();
        }
    }

    /**
     * Plays the British ("bre") or American ("ame") file for the current word; any other accent
     * does nothing, and any exception is printed.
     */
    private void playAudio(String accent){

        try{
            // A file already in external storage under /lm.dict is played locally; otherwise it is
            // streamed from the mp3 base URL if the network is up.
            if(accent.equals("bre")){
                if(currentWord.getBreFile().length()>0){
                    String fileName=currentWord.getBreFile();
                    final File file=new File(Environment.getExternalStorageDirectory() + "/lm.dict/"+fileName);

                    if(file.exists()){
                        // A local file without storage permission shows a toast and is not
                        // streamed instead.
                        if(PermissionUtil.hasStoragePermission(WordDetailActivity.this)){
                            speakerIcon.setImageBitmap(null);
                            speakerIcon.setBackgroundResource(R.drawable.wave_animation);

                            final AnimationDrawable frameAnimation=(AnimationDrawable)speakerIcon.getBackground();

                            // The icon is sized 22x22 dp while the wave animation plays and 22x20
                            // dp after completion; at density 2.0 that is 44x44 px, then 44x40 px.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                            speakerIcon.setLayoutParams(layoutParams);

                            String path = file.getAbsolutePath();

                            // The callbacks hide the icon behind a spinner until the audio is
                            // prepared, then animate it until playback ends.
                            AudioPlayTask audioPlayTask=new AudioPlayTask(this, path, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    speakerIcon.setVisibility(View.GONE);
                                    phatAmProgressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    speakerIcon.setVisibility(View.VISIBLE);
                                    phatAmProgressBar.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {

                                    // Stopping the animation and swapping back to the static
                                    // British icon restores the idle look.
                                    frameAnimation.stop();
                                    speakerIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speakerIcon.setLayoutParams(layoutParams);
                                }
                            });
                            audioPlayTask.execute();

                        }
                        else{
                            Toast.makeText(this,"No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        if(NetworkUtils.isNetworkAvailable(this)){
                            speakerIcon.setImageBitmap(null);
                            speakerIcon.setBackgroundResource(R.drawable.wave_animation);

                            final AnimationDrawable frameAnimation=(AnimationDrawable)speakerIcon.getBackground();

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                            speakerIcon.setLayoutParams(layoutParams);

                            // Streaming URL is the configured mp3 base URL followed by the file
                            // name, the same URL form downloadAudio fetches.
                            String path = AppConfig.ldoce6Mp3Url+currentWord.getBreFile();

                            AudioPlayTask audioPlayTask=new AudioPlayTask(this, path, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    speakerIcon.setVisibility(View.GONE);
                                    phatAmProgressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    speakerIcon.setVisibility(View.VISIBLE);
                                    phatAmProgressBar.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {

                                    frameAnimation.stop();
                                    speakerIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speakerIcon.setLayoutParams(layoutParams);
                                }
                            });
                            audioPlayTask.execute();
                        }
                        else{
                            Toast.makeText(this,getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else{
                    // Reached when the word has no British file name.
                    Toast.makeText(this,"Empty", Toast.LENGTH_SHORT).show();
                }
            }
            else if(accent.equals("ame")){
                // Mirrors the British branch with speaker2Icon, phatAmProgressBar2, the American
                // file name and ame_icon.
                if(currentWord.getAmeFile().length()>0){
                    String fileNameMp3=currentWord.getAmeFile();
                    final File file=new File(Environment.getExternalStorageDirectory() + "/lm.dict/"+fileNameMp3);
                    if(file.exists()){
                        if(PermissionUtil.hasStoragePermission(WordDetailActivity.this)){
                            speaker2Icon.setImageBitmap(null);
                            speaker2Icon.setBackgroundResource(R.drawable.wave_animation);

                            final AnimationDrawable frameAnimation=(AnimationDrawable)speaker2Icon.getBackground();

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                            speaker2Icon.setLayoutParams(layoutParams);

                            String path = file.getAbsolutePath();

                            AudioPlayTask audioPlayTask=new AudioPlayTask(this, path, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    speaker2Icon.setVisibility(View.GONE);
                                    phatAmProgressBar2.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    speaker2Icon.setVisibility(View.VISIBLE);
                                    phatAmProgressBar2.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {

                                    frameAnimation.stop();
                                    speaker2Icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speaker2Icon.setLayoutParams(layoutParams);
                                }
                            });
                            audioPlayTask.execute();

                        }
                        else{
                            Toast.makeText(this,"No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        if(NetworkUtils.isNetworkAvailable(this)){
                            speaker2Icon.setImageBitmap(null);
                            speaker2Icon.setBackgroundResource(R.drawable.wave_animation);

                            final AnimationDrawable frameAnimation=(AnimationDrawable)speaker2Icon.getBackground();

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                            speaker2Icon.setLayoutParams(layoutParams);

                            String path = AppConfig.ldoce6Mp3Url+currentWord.getAmeFile();

                            AudioPlayTask audioPlayTask=new AudioPlayTask(this, path, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    speaker2Icon.setVisibility(View.GONE);
                                    phatAmProgressBar2.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    speaker2Icon.setVisibility(View.VISIBLE);
                                    phatAmProgressBar2.setVisibility(View.GONE);
                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {

                                    frameAnimation.stop();
                                    speaker2Icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (20 * getResources().getDisplayMetrics().density));
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speaker2Icon.setLayoutParams(layoutParams);
                                }
                            });
                            audioPlayTask.execute();
                        }
                        else{
                            Toast.makeText(this,getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else{
                    Toast.makeText(this,"Empty", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Pausing keeps the player; starting again goes through startPlayback, which creates a new
     * player from the beginning of the take.
     */
    private void togglePlayback(boolean playback) {
        if(playback){
            startPlayback();
        }
        else{
            pausePlayback();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 456 is the delete-audio confirmation started by downloadAudio; request 100 here
        // is the icon picker, separate from the permission request of the same number, which
        // arrives in onRequestPermissionsResult.
        if(requestCode==456){

            // Result code 1456 with STATUS "OK" means the user confirmed deletion.
            if(resultCode==1456) {
                if (data.getStringExtra("STATUS").equals("OK")) {
                    // delete file mp3
                    deleteAudioFiles();
                    Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if(requestCode==100){

            // Result code 101 carries the chosen icon name under "ICON".
            if(resultCode==101) {
                selectedIcon=(String) data.getSerializableExtra("ICON");
                // Looks up the drawable by its resource name in this package; the form's icon view
                // then shows it.
                int iconId=getResources().getIdentifier(selectedIcon, "drawable", getPackageName());
                createIconView.setImageResource(iconId);
            }
        }
    }

    /**
     * Default back handling; recorder and player are released in onStop.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every listener registered in bindViews and showCreateGroupPopup is this activity, so
        // each click is routed here by view id.
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            // Shows or hides the recording panel.
            case R.id.rlVoice:
                toggleRecordLayout();
                break;
            case R.id.rlSa:
                downloadAudio();
                break;
            case R.id.rlLike:
                toggleLike();
                break;
            case R.id.rlSpeaker:
                playAudio("bre");
                break;
            case R.id.rlSpeaker2:
                playAudio("ame");
                break;
            // Prev and next are made unclickable at the list ends by loadWord, which keeps
            // wordIndex within the list.
            case R.id.rlPrev:
                wordIndex--;
                loadWord("","");
                break;
            case R.id.rlNext:
                wordIndex++;
                loadWord("","");
                break;
            case R.id.ivRecordPlay:
                toggleRecordPlay();
                break;
            case R.id.ivRecordReplay:
                // Replay and save act only once a take has been recorded.
                if (recordPath != null) toggleRecordReplay();
                break;
            case R.id.tvRecordSave:
                // Save needs a take; recordPath is null before the first recording.
                if (recordPath == null) break;
                // Asks for a name before the take is kept.
                saveRecordDialog =new InputDialog(WordDetailActivity.this, "Save Record?", "", true, true, new InputDialog.InputCallback() {
                    @Override
                    public void onConfirm(String value) {
                        if(value.length()>0){
                            // saveRecordFile returns a map whose "filename" and "path" values are
                            // written into the Record.
                            HashMap<String,String> parts=RecordUtils.saveRecordFile(WordDetailActivity.this,new File(recordPath),value);
                            Toast.makeText(WordDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                            releasePlayer();
                            recordSeconds=0;
                            recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                            saveRecordDialog.dismiss();

                            // recordEntry exists only if a recording was started and not yet
                            // cleared; updating it with status 1 marks the take as saved.
                            if(recordEntry!=null){
                                recordEntry.setFileName(parts.get("filename"));
                                recordEntry.setStatus(1);
                                recordEntry.setPath(parts.get("path"));

                                wordRepository.updateRecord(recordEntry);
                            }
                        }
                        else{
                            Toast.makeText(WordDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                        }

                        // Runs after both a saved and an empty name, so the panel closes and
                        // recordEntry is cleared either way; with an empty name the take is left
                        // unsaved.
                        layoutRecord.setVisibility(View.GONE);
                        recordReplayIcon.setSelected(false);
                        voiceIcon.setSelected(false);
                        recordSeconds=0;
                        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                        recordEntry=null;
                    }

                    @Override
                    public void onCancel() {
                        layoutRecord.setVisibility(View.GONE);
                        voiceIcon.setSelected(false);
                        recordSeconds=0;
                        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                        recordReplayIcon.setSelected(false);
                        recordEntry=null;
                    }
                });
                saveRecordDialog.show();
                break;
            // Tapping the panel outside its controls discards the take: recorder and player are
            // released and the counter reset.
            case R.id.rlRecord:
                layoutRecord.setVisibility(View.GONE);
                voiceIcon.setSelected(false);
                recordPlayIcon.setSelected(false);
                releasePlayer();
                recordSeconds=0;
                recordTimeText.setText(RecordUtils.formatMillis(recordSeconds));

                if(recorder!=null){
                    recorder.release();
                    recorder=null;
                }

                // The discard path asks the repository to delete entries with status 0, while
                // saved takes were set to status 1.
                if(recordEntry!=null){
                    wordRepository.deleteFilesByStatus(0);
                }
                if (this.player != null) {
                    this.player.release();
                    this.player = null;
                }

                break;
            // The more button has no action.
            case R.id.ivMore:

                break;
            case R.id.rlCopy:
                // Copies the current word's text as plain text with the label "label".
                ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label",currentWord.getWord());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(this,"You have copied",Toast.LENGTH_SHORT).show();
                break;
            case R.id.rlSize:
                showSizePopup(v);
                break;
            case R.id.ivMoreDictionary:
                startActivity(new Intent(this, DictionaryUsActivity.class));
                break;
            case R.id.rlAddVocabulary:
                showAddVocabulary();
                break;
            case R.id.ivIClose:
                // Closes the add-vocabulary overlay if it is open.
                if(addVocabularyView.getVisibility()==View.VISIBLE){
                    addVocabularyView.setVisibility(View.GONE);
                }
                break;
            // The add-circle prompt and the add icon both open the create-group form.
            case R.id.rlWrapAddCircle:
                showCreateGroupPopup();
                break;
            case R.id.tvCreateOk:
                createGroup();
                break;
            case R.id.tvCreateCancel:
                // createGroupPopup was set when the form opened, since this button exists only
                // inside it.
                createGroupPopup.dismiss();
                break;
            case R.id.rlCreateIcon:

                // Opens the icon picker with the current choice; the pick comes back as request
                // 100, result 101.
                Intent intent = new Intent(WordDetailActivity.this, MyVocabularyIconActivity.class);
                intent.putExtra("ICON",selectedIcon);
                startActivityForResult(intent, 100);

                break;
            case R.id.ivIAdd:
                showCreateGroupPopup();
                break;
            case R.id.rlGoPremium:
              startActivity(new Intent(this, PremiumActivity.class));
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);

        // Ad objects are created first so adSettings is ready before any download can reach
        // showInterstitialAd.
        adManager=new AdManager(this);
        adRepository=new AdRepository(this);
        adSettings=adRepository.getAds();

        // The launcher packs a bundle under "WORD" holding "objects", "index", "type" and, for
        // topics, "topic"; a missing bundle or list fails here.
        Bundle bundle=getIntent().getBundleExtra("WORD");
        wordList =(ArrayList<Word>)bundle.getSerializable("objects");
        wordIndex=bundle.getInt("index");
        currentWord =wordList.get(wordIndex);
        wordType =bundle.getString("type");


        // Views must be bound before applyThemeColor colours topBarLayout and before loadWord
        // updates the controls.
        bindViews();
        applyThemeColor();

        // Repositories and favoriteManager must exist before loadWord, which uses all of them.
        wordRepository =new WordRepository2(this);
        favoriteManager =new SettingsPresenter(this, this);
        vocabularyRepository=new VocabularyRepository(this);

        // Only "" and "topic" load a word here; any other type leaves the page empty at start.
        if(wordType.equals("")){
            loadWord("",wordType);
        }
        else if(wordType.equals("topic")){
            // A topic opens on its own word, looked up by text.
            topic=(Topic) bundle.getSerializable("topic");
            loadWord(topic.getWord(),wordType);
        }


        setupAppBar();
    }

    /**
     * Colours the top bar, and on Lollipop and later the status bar, with the stored theme colour
     * string.
     */
    private void applyThemeColor(){
        String theme= AppPreferences.getThemeColor(WordDetailActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor takes effect only when the window draws system bar backgrounds and
            // is not translucent, hence both flag changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(theme));
        }

        topBarLayout.setBackgroundColor(Color.parseColor(theme));
    }

    /**
     * Fixes the app bar at 100 dp and tracks whether it is fully collapsed.
     */
    private void setupAppBar(){
        WindowManager wind = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int widthScreen = wind.getDefaultDisplay().getWidth();


        // At density 3.0 the bar is 300 px tall.
        final int appBarHeight = (int) (100 * getResources().getDisplayMetrics().density);
        appBar.getLayoutParams().height = appBarHeight;

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once, on the first offset callback, and reused
                // afterwards.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // remembers whether the bar is fully collapsed
                if (scrollRange + verticalOffset == 0) {
                    // verticalOffset runs from 0 down to minus the scroll range, so a sum of 0
                    // means fully collapsed; with a range of 200, an offset of -200 sets isShow.
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });
    }

    /**
     * voiceIcon's selected state mirrors whether the recording panel is visible.
     */
    private void toggleRecordLayout(){
        if(!voiceIcon.isSelected()){
            voiceIcon.setSelected(true);
            layoutRecord.setVisibility(View.VISIBLE);
        }else {
            voiceIcon.setSelected(false);
            layoutRecord.setVisibility(View.GONE);
        }
    }

    /**
     * The replay icon is flipped first because the playback timer reads it on each tick.
     */
    private void toggleRecordReplay(){
        boolean toggle=!recordReplayIcon.isSelected();
        recordReplayIcon.setSelected(toggle);
        togglePlayback(toggle);
    }

    /**
     * The icon is flipped before toggleRecording so startRecordTimer sees it selected; replay and
     * save stay disabled while recording.
     */
    private void toggleRecordPlay(){
        boolean toggle=!recordPlayIcon.isSelected();
        recordPlayIcon.setSelected(toggle);
        toggleRecording(toggle);
        recordTimeText.setSelected(toggle);
        recordReplayIcon.setEnabled(!toggle);
        recordSaveText.setEnabled(!toggle);
    }

    /**
     * Sends the icon's current state (1 when selected) with the language and word id; the Boolean
     * returned by updateSetting becomes the icon's new state.
     */
    private void toggleLike(){

        boolean isSelected=likeIcon.isSelected();
        int liked=isSelected?1:0;
        String language=AppPreferences.getLanguage(WordDetailActivity.this);
        int wordId=currentWord.getId();

        favoriteManager.updateSetting(language,wordId,liked, new Callback<Boolean>() {
            @Override
            public void onFailure(Boolean value) {

            }

            @Override
            public void onSuccess(Boolean value) {
                likeIcon.setSelected(value);
            }
        });
    }



    /**
     * ItemView callback that sets the favourite icon from outside this class.
     */
    @Override
    public void setLiked(boolean liked){
        likeIcon.setSelected(liked);
    }

    /**
     * Downloads the word's pronunciation files when the download icon is unselected, or asks to
     * delete them when it is selected; words with no file names get a toast.
     */
    private void downloadAudio(){



        if((currentWord.getBreFile()!=null && !currentWord.getBreFile().equals("")) || (currentWord.getAmeFile()!=null && !currentWord.getAmeFile().equals("")) ) {
            // Two slots when both files exist, otherwise one.
            String[] items=new String[2];
            // When only one name is non-empty, the matching branch replaces items with a
            // one-element array.
            if(!currentWord.getBreFile().equals("") && !currentWord.getAmeFile().equals("")){
                items[0]=currentWord.getBreFile();
                items[1]=currentWord.getAmeFile();
            }
            else if(!currentWord.getBreFile().equals("")){
                items=new String[]{currentWord.getBreFile()};
            }
            else if(!currentWord.getAmeFile().equals("")){
                items=new String[]{currentWord.getAmeFile()};
            }

            String lang=AppPreferences.getLanguage(WordDetailActivity.this);
            if(lang.equals("english-longman")){

            }

            // A selected icon means updateSaState or onFileReady found the files present.
            if (!saIcon.isSelected()) {

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // If the user denied once before, an explanation dialog comes first and
                        // its OK button makes the request with code 99.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            //Show information about why you need the permission
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.").setTitle("Permission required");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(WordDetailActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            //just request the permission
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    } else if (items.length > 0) {

                        // One task per file, each reporting to this activity, so two files produce
                        // two start, progress and ready sequences.
                        for (int i = 0; i < items.length; i++) {
                            String fileName = items[i];
                            String downloadUrl = AppConfig.ldoce6Mp3Url + items[i];
                            // Type 1 and the file name are passed to DownloadTask; the URL is the
                            // mp3 base URL plus the name.
                            audioDownloader = new DownloadTask(this, 1, fileName, this);
                            audioDownloader.execute(downloadUrl);
                        }
                    }
                } else if (items.length > 0) {

                    // Below API 23 storage permission is granted at install time, so downloads
                    // start without a check.
                    for (int i = 0; i < items.length; i++) {
                        String fileName = items[i];
                        String downloadUrl = AppConfig.ldoce6Mp3Url + items[i];
                        audioDownloader = new DownloadTask(this, 1, fileName, this);
                        audioDownloader.execute(downloadUrl);
                    }
                }
            }
            else {
                // The confirmation screen returns through onActivityResult with request 456.
                Intent intent = new Intent(WordDetailActivity.this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE",getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION",getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK",getResources().getString(R.string.confirm));
                intent.putExtra("TYPE","");
                startActivityForResult(intent, 456);
            }
        }
        else{
            Toast.makeText(this,getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the download icon from the files present: each non-empty name must exist in external
     * /lm.dict, or failing that all in the app's files directory /lm.dict.
     */
    private void updateSaState(){
        // With two names both files must be in the same place; British in external storage and
        // American only in the files directory leaves the icon unselected.
        if(!currentWord.getBreFile().equals("") && !currentWord.getAmeFile().equals("") ){
            String fileBre=currentWord.getBreFile();
            String fileAme=currentWord.getAmeFile();
            File file_read=new File(Environment.getExternalStorageDirectory() + "/lm.dict/"+fileBre);
            File file_mp3=new File(Environment.getExternalStorageDirectory() + "/lm.dict/"+fileAme);

            if(file_read.exists() && file_mp3.exists()){
                saIcon.setSelected(true);
            }
            else{
                // Falls back to the app's private files directory when external storage lacks the
                // pair.
                file_read=new File(getFilesDir().getAbsolutePath() + "/lm.dict/"+fileBre);
                file_mp3=new File(getFilesDir().getAbsolutePath() + "/lm.dict/"+fileAme);

                if(file_read.exists() && file_mp3.exists()){
                    saIcon.setSelected(true);
                }
                else{
                    saIcon.setSelected(false);
                }
            }
        }
        else if(!currentWord.getBreFile().equals("")){
            // One name only: the single file is checked in external storage, then in the files
            // directory.
            String fileBre=currentWord.getBreFile();
            File file_read=new File(Environment.getExternalStorageDirectory() + "/lm.dict/"+fileBre);
            if(file_read.exists()){
                saIcon.setSelected(true);
            }
            else{
                file_read=new File(getFilesDir().getAbsolutePath() + "/lm.dict/"+fileBre);

                if(file_read.exists()){
                    saIcon.setSelected(true);
                }
                else{
                    saIcon.setSelected(false);
                }
            }
        }
        else if(!currentWord.getAmeFile().equals("")) {
            String fileAme = currentWord.getAmeFile();
            File file_mp3 = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileAme);

            if (file_mp3.exists()) {
                saIcon.setSelected(true);
            } else {
                file_mp3 = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + fileAme);

                if (file_mp3.exists()) {
                    saIcon.setSelected(true);
                } else {
                    saIcon.setSelected(false);
                }
            }
        }
        else{
            saIcon.setSelected(false);
        }
    }

    /**
     * Removes the current word's downloaded files and clears the download icon once deletion
     * succeeds; without storage permission only a toast is shown.
     */
    private void deleteAudioFiles(){
        if(PermissionUtil.hasStoragePermission(WordDetailActivity.this)) {
            // With both names, the pair is deleted from external storage if both exist there,
            // otherwise from the files directory.
            if (!currentWord.getBreFile().equals("") && !currentWord.getAmeFile().equals("")) {
                String fileBre = currentWord.getBreFile();
                String fileAme = currentWord.getAmeFile();
                File file_read = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileBre);
                File file_mp3 = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileAme);
                if (file_read.exists() && file_mp3.exists()) {
                    if (file_read.delete() && file_mp3.delete()) {
                        saIcon.setSelected(false);
                    }
                } else {
                    file_read = new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict/" + fileBre);
                    file_mp3 = new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict/" + fileAme);

                    if (file_read.delete() && file_mp3.delete()) {
                        saIcon.setSelected(false);
                    }
                }
            } else if (!currentWord.getBreFile().equals("")) {
                String fileBre = currentWord.getBreFile();
                File file_read = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileBre);

                // With one name, deletion is tried in external storage first and then in the files
                // directory.
                if (file_read.delete()) {
                    saIcon.setSelected(false);
                } else {
                    file_read = new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict/" + fileBre);

                    if (file_read.delete()) {
                        saIcon.setSelected(false);
                    }
                }

            } else if (!currentWord.getAmeFile().equals("")) {
                String fileAme = currentWord.getAmeFile();
                File file_mp3 = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileAme);

                if (file_mp3.delete()) {
                    saIcon.setSelected(false);
                } else {
                    file_mp3 = new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict/" + fileAme);

                    if (file_mp3.delete()) {
                        saIcon.setSelected(false);
                    }
                }
            } else {
                // With no file names there is nothing to remove, so the icon is just cleared.
                saIcon.setSelected(false);
            }
        }
        else{
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds every view and registers this activity as the click listener; overlay views are looked
     * up inside the included add-vocabulary layout.
     */
    private void bindViews() {
        wrapperLayout=(RelativeLayout)findViewById(R.id.rlWrapper);
        contentLayout=(RelativeLayout)findViewById(R.id.rlContent);
        notificationText = findViewById(R.id.tvNotification);
        progressBar = findViewById(R.id.progressBar);
        closeButton = findViewById(R.id.ivClose);
        webView = (WebView) findViewById(R.id.webview);
        destinationText = findViewById(R.id.tvDestination);
        prevLayout = findViewById(R.id.rlPrev);
        nextLayout = findViewById(R.id.rlNext);
        prevIcon = findViewById(R.id.ivPrev);
        prevText = findViewById(R.id.tvPrev);
        nextIcon = findViewById(R.id.ivNext);
        nextText = findViewById(R.id.tvNext);
        wordText = findViewById(R.id.tvWord);
        voiceIcon = findViewById(R.id.ivVoice);
        saIcon = findViewById(R.id.ivSa);
        likeIcon = findViewById(R.id.ivLike);
        speakerIcon = findViewById(R.id.ivSpeaker);
        phatAmProgressBar=findViewById(R.id.progressBarPhatAm);
        speakerLayout=findViewById(R.id.rlSpeaker);
        layoutLike=findViewById(R.id.rlLike);
        layoutSa=findViewById(R.id.rlSa);
        layoutVoice=findViewById(R.id.rlVoice);
        downloadProgress = (RingProgressBar) findViewById(R.id.progress_bar_download);
        popupDownloadLayout=findViewById(R.id.rlPopupDownMp3);
        recordPlayIcon=findViewById(R.id.ivRecordPlay);
        layoutRecord=findViewById(R.id.rlRecord);
        recordReplayIcon=findViewById(R.id.ivRecordReplay);
        recordTimeText=findViewById(R.id.tvRecordTime);
        recordSaveText=findViewById(R.id.tvRecordSave);
        recordReplayText=findViewById(R.id.tvRecordReplay);
        layoutRecordContainer=findViewById(R.id.lnRecord);
        moreButton=findViewById(R.id.ivMore);
        layoutSpeaker2=findViewById(R.id.rlSpeaker2);
        speaker2Icon=findViewById(R.id.ivSpeaker2);
        phatAmProgressBar2=findViewById(R.id.progressBarPhatAm2);
        appBar=findViewById(R.id.appbar);
        collapsingToolbar=findViewById(R.id.collapsing_toolbar);
        toolbar=findViewById(R.id.detail_toolbar);
        layoutCopy=findViewById(R.id.rlCopy);
        topBarLayout=findViewById(R.id.rlTopBar);
        tongLayout=findViewById(R.id.rlTong);
        layoutSize=findViewById(R.id.rlSize);
        moreDictionaryButton=findViewById(R.id.ivMoreDictionary);
        layoutAddVocabulary=findViewById(R.id.rlAddVocabulary);
        layoutGoPremium=findViewById(R.id.rlGoPremium);

        closeButton.setOnClickListener(this);
        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        speakerLayout.setOnClickListener(this);
        layoutLike.setOnClickListener(this);
        layoutSa.setOnClickListener(this);
        layoutVoice.setOnClickListener(this);
        recordPlayIcon.setOnClickListener(this);
        recordReplayIcon.setOnClickListener(this);
        recordSaveText.setOnClickListener(this);
        // lnRecord has no case in onClick, so taps on the recording controls area are swallowed
        // here instead of reaching rlRecord, whose click discards the take.
        layoutRecordContainer.setOnClickListener(this);
        layoutRecord.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        layoutSpeaker2.setOnClickListener(this);
        layoutCopy.setOnClickListener(this);
        layoutSize.setOnClickListener(this);
        moreDictionaryButton.setOnClickListener(this);
        layoutGoPremium.setOnClickListener(this);
        layoutAddVocabulary.setOnClickListener(this);

        // The add-vocabulary overlay is one included view; loadGroups and showAddVocabulary toggle
        // its visibility.
        addVocabularyView=findViewById(R.id.InAddVocabulary);

        addVocabularyWrap=(RelativeLayout)addVocabularyView.findViewById(R.id.rlInWrap);
        addCircleLayout=(RelativeLayout)addVocabularyView.findViewById(R.id.rlWrapAddCircle);
        addCloseIcon=(ImageView)addVocabularyView.findViewById(R.id.ivIClose);
        groupRecycler=(RecyclerView)addVocabularyView.findViewById(R.id.recyclerListGroup);
        addIcon=(ImageView)addVocabularyView.findViewById(R.id.ivIAdd);

        // rlInWrap likewise has no onClick case, so taps inside the overlay body do not reach
        // views behind it.
        addVocabularyWrap.setOnClickListener(this);
        addCloseIcon.setOnClickListener(this);
        addCircleLayout.setOnClickListener(this);
        addIcon.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handled only above API 22, matching where the requests are made.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                // Code 99 is the storage request from downloadAudio.
                case 99:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        File file;
                        // Creates the /lm.dict directory in external storage when its root exists,
                        // otherwise under the app's files directory, then retries downloadAudio.
                        if(Environment.getExternalStorageDirectory().exists()){
                            file= new File(Environment.getExternalStorageDirectory() + "/lm.dict");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                        }else{

                            file= new File(this.getFilesDir().getAbsolutePath() + "/lm.dict");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                        }
                        //Update File Download
                        downloadAudio();

                    } else {
                        // Denial leaves the download icon unchanged.
                        Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Creates lm.dict.record the same way, then starts recording if every permission
                // asked for was granted (a cancelled request brings none and starts nothing).
                case 100:
                    if (grantResults.length == 0) return;
                    for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) return;
                    File file;
                    if(Environment.getExternalStorageDirectory().exists()){
                        file= new File(Environment.getExternalStorageDirectory() + "/lm.dict.record");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                    }else{

                        file= new File(this.getFilesDir().getAbsolutePath() + "/lm.dict.record");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                    }
                    startRecording();
                    break;
            }
        }
    }

    // Record
    public void startRecording(){
        // Clears any previous take's replay counter and timer before the new one starts.
        recordReplayText.setVisibility(View.GONE);
        recordSeconds=0;
        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
        recordReplayIcon.setSelected(false);

        // createRecordFile returns a map with "path" and "filename"; the path becomes the recorder
        // output and the shared recordPath.
        HashMap<String,String> recordFile=RecordUtils.createRecordFile(WordDetailActivity.this);
        recordPath=recordFile.get("path");
        // Record for this take, stamped with the current time; stopRecording inserts it.
        recordEntry=new Record(0, recordFile.get("filename"), recordFile.get("path"),"",0, getCurrentTime());

        // MediaRecorder setters must come in this order: source, then output format, then output
        // file and encoder, before prepare.
        recorder=new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(recordPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // The timer starts only after start succeeds; an IOException is logged and the counter
        // stays at 0.
        try{
            recorder.prepare();
            recorder.start();
            startRecordTimer();
        }catch (IOException ex){
            ex.printStackTrace();
            Log.e("TAGA",ex.getMessage());
        }
    }

    /**
     * Saves the Record first, then stops and releases the recorder. If recordEntry is null, the
     * recorder keeps running. A RuntimeException from stop (e.g. right after start, before any
     * audio came in) is printed and the recorder is still released.
     */
    public void stopRecording(){

        // Stopping with no recorder does nothing.
        if(recorder!=null){
            try{
                if(recordEntry!=null){

                    // The inserted Record replaces recordEntry, and the save dialog later updates
                    // that copy.
                    recordEntry=wordRepository.insertRecord(recordEntry);

                    recorder.stop();
                    recorder.release();

                    recorder=null;
                }
            }
            catch (RuntimeException ex){
                ex.printStackTrace();
                recorder.release();
                recorder=null;
            }
        }
    }

    // Replay
    private void startPlayback() {

        // Plays the take at recordPath from its start; an IOException leaves nothing playing.
        player=new MediaPlayer();
        try{

            player.setDataSource(recordPath);
            player.prepare();
            player.start();
            // The countdown length equals the recorded length, so a 5-second take shows 4, 3, 2,
            // 1, 0 before replay ends.
            playbackSeconds=recordSeconds;
            startPlaybackTimer();
        }
        catch (IOException ex){

        }

    }

    /**
     * Only pauses; the replay icon was already cleared by toggleRecordReplay, so the countdown
     * stops at its next tick.
     */
    private void pausePlayback(){
        player.pause();

    }

    /**
     * Leaving the screen releases the recorder and player; a take still recording is dropped
     * without being inserted.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }

        if (this.player != null) {
            this.player.release();
            this.player = null;
            recordReplayIcon.setSelected(false);
        }

    }

    /**
     * Hides the done state, shows the ring popup and builds the UI-thread handler that onProgress
     * messages go to.
     */
    @Override
    public void onDownloadStart(int id, int type) {
        saIcon.setSelected(false);
        popupDownloadLayout.setVisibility(View.VISIBLE);
        downloadProgress.setVisibility(View.VISIBLE);
        downloading = true;

        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Message 0 copies the latest currentProgress into the ring while downloading is
                // true.
                if (message.what == 0) {
                    if (downloading) {
                        downloadProgress.setProgress(currentProgress);
                        downloadProgress.setOnProgressListener(new RingProgressBar.OnProgressListener(){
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
     * Each progress report starts a short thread that records the percentage and posts message 0
     * so the ring is updated through progressHandler.
     */
    @Override
    public void onProgress(int total, int status, int percent) {
        new Thread(new Runnable() {
            public void run() {
                downloadProgress.setProgress(percent);
                currentProgress=percent;
                // Requires onDownloadStart to have run first, since progressHandler is created
                // there.
                progressHandler.sendEmptyMessage(0);
            }
        }).start();
    }
    /**
     * Hides the progress popup, marks the audio as downloaded and counts a hit that may show an
     * ad.
     */
    @Override
    public void onFileReady(int total, int status, File file) {
        downloading=false;
        popupDownloadLayout.setVisibility(View.GONE);
        downloadProgress.setVisibility(View.GONE);
        saIcon.setSelected(true);
        Toast.makeText(this,getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        showInterstitialAd();
    }
    /**
     * Download errors leave the progress popup and icon as they are.
     */
    @Override
    public void onError(int total, int status, String message) {}

    /**
     * ItemView callback that builds the entry page for a Word and loads it into the WebView,
     * wiring up links and script bridges.
     */
    @Override
    public void showItem(final Word item) {
        // clearView was replaced from API 18 on, where loading about:blank empties the view
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        }
        else {
            webView.loadUrl("about:blank");
        }

        String content="";
        // An empty context leaves content empty, so the page shows only the title and any topic
        // cloud.
        if(item.getContext().length()>0){
            content=item.getContext();
            // Relative site paths are rewritten to full URLs, e.g.
            // src="/res/ldoce/images/thumbnails/cat.jpg" becomes the thumbnail base URL followed
            // by cat.jpg.
            content=content.replace("src=\"/res/ldoce/images/thumbnails/","src=\"" + AppConfig.ldoce6ThumbnailsUrl);
            content=content.replace("data-src-mp3=\"","data-src-mp3=\"" + AppConfig.ldoce6Mp3Url);
            // The three speaker images are swapped for icons bundled in the app's assets.
            content=content.replace("/img/spkr_r.png","file:///android_asset/html/images/bre-icon.png");
            content=content.replace("/img/spkr_b.png","file:///android_asset/html/images/ame-icon.png");
            content=content.replace("/img/spkr_g.png","file:///android_asset/html/images/exafile-icon.png");
        }

        String audioScript="";
        // Page script gets the absolute paths of downloaded audio files in phat_am_1 (British) and
        // phat_am_2 (American); a missing file or missing permission gives an empty string.
        if (PermissionUtil.hasStoragePermission(WordDetailActivity.this)) {

            File file=new File(Environment.getExternalStorageDirectory() + "/lm.dict/"+item.getBreFile());
            String brePath="";
            if(file.exists()){
                brePath=file.getAbsolutePath();
            }
            else{
                brePath="";
            }
            file=new File(Environment.getExternalStorageDirectory() + "/lm.dict/"+item.getAmeFile());
            String amePath="";
            if(file.exists()){
                amePath=file.getAbsolutePath();
            }
            else {
                amePath="";
            }

            audioScript=" <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '"+brePath+"';\n"+
                    "\tvar phat_am_2 = '"+amePath+"';\n"+
                    " </script>";

        }
        else{
            audioScript=" <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '';\n"+
                    "\tvar phat_am_2 = '';\n"+
                    " </script>";
        }

        String html="<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/ldcod6.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                "" +audioScript+""+
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init_2.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">";
        // A one-element array lets the anonymous callback below append to the string from inside
        // the closure. The HTML is appended right after loadTopicWords returns, so
        // the topic cloud only appears if the callback has already run by then.
        String[] topicData={""};
        if(topic!=null){

            // Full-topic pages ask with limit 0 and others with 24; what 0 means is decided by
            // loadTopicWords.
            int limit=0;
            if(wordType.equals("full-topic")){
                limit=0;
            }
            else{
                limit=24;
            }

            wordRepository.loadTopicWords(topic, limit, new Callback<ArrayList<TopicItem>>() {
                @Override
                public void onFailure(ArrayList<TopicItem> value) {

                }

                @Override
                public void onSuccess(ArrayList<TopicItem> topicItems) {
                    if(topicItems.size()>0){


                        // Ten cloud style classes; each word gets one at random, so sizes vary
                        // between loads.
                        String[] cloudStyles={"topic_1","topic_2","topic_3","topic_4","topic_5","topic_6","topic_7","topic_8","topic_9","topic_10"};
                        topicData[0]+="<div class=\"topicCloud\">\n";
                        topicData[0]+="<span class=\"topic_intro span\">Explore "+topic.getName()+" Topic</span>";
                        topicData[0]+="<ul class=\"cloud\">";
                        for(int i=0;i<topicItems.size();i++){
                            // each entry gets a random cloud style class
                            Random rand = new Random();
                            String styleClass=cloudStyles[rand.nextInt(cloudStyles.length)];

                            // Each cloud link is a /dictionary/<code> path that
                            // shouldOverrideUrlLoading turns into a lookup by code.
                            topicData[0]+="<li><a class="+styleClass+" style=\"padding-right: 4px;text-align: justify;\"  href=\"/dictionary/"+topicItems.get(i).getCode()+"\">"+topicItems.get(i).getWord()+"</a></li>";
                        }
                        topicData[0]+="</ul>";
                        // Only the short "topic" cloud adds the link to the full topic list.
                        if(wordType.equals("topic")){
                            topicData[0]+="<a class=\"topic_other\" href=\"/full-topic/"+topic.getCode()+"\">Show all entries from Topic: "+topic.getName()+"</a>";
                        }
                        topicData[0]+="</div>\n";
                    }
                }
            });

        }
        // The heading comes from the Word passed in, not from currentWord.
        html+="<h1 class=\"pagetitle\">"+item.getWord()+"</h1>";

        if(topic!=null){
            html+=topicData[0];
        }

        html+= ""+content+"</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";
        // File access lets the page load the asset scripts and the local audio paths.
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///android_asset/html",html, "text/html", "utf-8",null);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Exposes CallImage under "OK", opening the picture screen for the rendered item with the
        // image string passed from the page.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void CallImage(String img) {
                Intent intent=new Intent(WordDetailActivity.this,WordDetailPictureActivity.class);
                intent.putExtra("WORD",item);
                intent.putExtra("IMG",img);
                startActivity(intent);
            }
        }, "OK");

        webView.addJavascriptInterface(new WebBridge(this), "Android");
        // Replaces the client on every render so link clicks are routed into the handlers below.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }

            // Returning true for every URL keeps the WebView from navigating; only the three path
            // prefixes below do anything.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    URL myurl = new URL(url);

                    // A plain entry link drops any topic context and looks the word up by code.
                    if(myurl.getPath().startsWith("/dictionary/")){
                        topic=null;
                        wordType="";
                        String code=myurl.getPath().replace("/dictionary/","");

                        loadWord(code,"");
                    }
                    else if(myurl.getPath().startsWith("/topic/")){
                        // Topic links set the type, fetch the topic by code, then load its word by
                        // text; the topic cloud then uses the 24-entry limit.
                        wordType="topic";
                        String code=myurl.getPath().replace("/topic/","");
                        wordRepository.findTopicByCode(code, new Callback<Topic>() {
                            @Override
                            public void onFailure(Topic value) {

                            }

                            @Override
                            public void onSuccess(Topic item) {
                                topic=item;
                                loadWord(item.getWord(),"topic");
                            }
                        });
                    }
                    else if(myurl.getPath().startsWith("/full-topic/")){
                        // Full-topic links do the same with type "full-topic", so showItem
                        // requests the topic cloud with limit 0 and without the show-all link.
                        wordType="full-topic";
                        String code=myurl.getPath().replace("/full-topic/","");
                        wordRepository.findTopicByCode(code, new Callback<Topic>() {
                            @Override
                            public void onFailure(Topic value) {

                            }

                            @Override
                            public void onSuccess(Topic item) {
                                topic=item;
                                // Passes "topic" as the lookup type so the word is found by text,
                                // while wordType keeps "full-topic" for the cloud.
                                loadWord(item.getWord(),"topic");
                            }
                        });
                    }

                }
                catch (MalformedURLException ex){
                    ex.printStackTrace();
                }
                return true;
            }
        });
    }
}
