/*
 * Plays the example-sentence audio for one top-vocabulary word and links to the word's dictionary
 * entry. onCreate reads the word and its category from the intent, and loadWords fetches the
 * word's sentences through TopicWordDao and lists them. A tapped sentence, or one of the two fixed
 * play buttons, sets selectedSentence and calls prepareAudio. prepareAudio resets a shared
 * MediaPlayer and loads the sentence mp3 asynchronously; onPrepared then calls togglePlayback,
 * which starts playback and the once-a-second updateProgress loop that drives the seek bar and
 * elapsed time. The player is released in onStop and recreated in onResume.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.VocabularyDetailAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.TopicWordDao;
import dictionary.english.applearningac_premium.model.Sentence;
import dictionary.english.applearningac_premium.model.Suggestion;
import dictionary.english.applearningac_premium.model.TopicWordEntry;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;
import dictionary.english.applearningac_premium.utils.RecordUtils;

import java.io.IOException;
import java.util.ArrayList;

public class TopVocabularyListDetailActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout wrapper, content, topBar, audioRow;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    ImageView closeButton, playAudioButton;
    TextView titleView, playAllButton, playAllPauseButton, wordView, timeView;
    SeekBar seekBar;
    TopicWordDao repository = null;
    Suggestion selectedType = null;
    TopicWordEntry selectedItem = null;
    VocabularyDetailAdapter adapter = null;
    ArrayList<Sentence> sentences = new ArrayList<>();
    Sentence selectedSentence = null;
    /**
     * Replaced with a new instance in onResume, and released and set to null in onStop;
     * updateProgress checks it for null for that reason.
     */
    public MediaPlayer mediaPlayer = null;
    /**
     * Counts progress ticks, one per second of playback, rather than reading the player position.
     * It is reset to 0 whenever a new sentence is prepared, playback completes or the activity
     * resumes.
     */
    public Integer elapsedSeconds = 0;
    /**
     * True stops the updateProgress loop; togglePlayback clears it when playback starts, and
     * completion or onResume sets it again.
     */
    public boolean isFinished = false;
    private Handler handler = new Handler();
    /**
     * Holds the tick currently posted to handler, so a new loop can cancel it before starting.
     */
    private Runnable progressRunnable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_vocabulary_list_detail);
        initViews();
        applyStatusColor();

        repository = new TopicWordDao(this);
        // Both extras are put there by TopVocabularyListActivity; the item's word fills the title
        // and the clickable word label.
        selectedType = (Suggestion) getIntent().getSerializableExtra("topVocabulary");
        selectedItem = (TopicWordEntry) getIntent().getSerializableExtra("ITEM");
        titleView.setText(selectedItem.getWord());
        wordView.setText(selectedItem.getWord());
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        mediaPlayer = new MediaPlayer();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        loadWords();
        AdController adController = new AdController(this);
        adController.showAd(getResources().getString(R.string.ads_1), wrapper, content);

    }

    /**
     * Asks the repository to fill in the sentences for the selected item. On success the list
     * replaces the progress bar, and each row click selects that sentence for playback. A failure
     * leaves the progress bar showing and the list hidden.
     */
    private void loadWords() {
        repository.loadTopicWordInto(selectedType, selectedItem, new Callback<TopicWordEntry>() {
            @Override
            public void onSuccess(TopicWordEntry result) {
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // Copying the sentences into selectedItem matters because the play-all buttons
                // index into selectedItem.getSentences(), not into the adapter.
                selectedItem.setSentences(result.getSentences());
                adapter = new VocabularyDetailAdapter(TopVocabularyListDetailActivity.this, selectedItem.getSentences(), new VocabularyDetailAdapter.DetailClickListener() {
                    @Override
                    public void onItemClicked(Sentence sentence, int position) {
                        selectedSentence = sentence;
                        prepareAudio();
                    }
                });
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(TopicWordEntry result) {

            }
        });

    }

    /**
     * Clears the time, progress and play state first, so each new sentence starts from zero. The
     * sentence's mp3 file, under the media URL, is the data source.
     */
    private void prepareAudio() {
        progressBar.setVisibility(View.VISIBLE);
        this.elapsedSeconds = 0;
        timeView.setText(RecordUtils.formatSeconds(elapsedSeconds));
        playAudioButton.setSelected(false);
        seekBar.setProgress(0);
        this.isFinished = false;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        String url = AppConfig.ldoce6Mp3Url + selectedSentence.getMp3();
        try {

            // reset() returns the player to its idle state so a new data source can be set even
            // after an earlier track; stop() above only ends playback.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            // Preparation finishes later. Once the player is prepared, togglePlayback finds the
            // play button unselected, because it was cleared above, and so starts playback.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("T1", "LOADONE");
                    progressBar.setVisibility(View.GONE);
                    togglePlayback();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Progress is kept as a percentage, so the maximum stays 100; updateProgress and the seek
        // listener both assume that range.
        seekBar.setMax(100);
    }

    private void initViews() {
        closeButton = findViewById(R.id.ivClose);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerList);
        wrapper = findViewById(R.id.rlWrapper);
        content = findViewById(R.id.rlContent);
        topBar = findViewById(R.id.rlTopBar);
        titleView = findViewById(R.id.tvTitle);
        playAllButton = findViewById(R.id.tvPlayAll);
        playAllPauseButton = findViewById(R.id.tvPlayAllPause);
        wordView = findViewById(R.id.tvWord);
        audioRow = findViewById(R.id.rlAudio);
        playAudioButton = findViewById(R.id.ivPlayAudio);
        timeView = findViewById(R.id.tvTimeAudio);
        seekBar = findViewById(R.id.seek_bar);

        playAudioButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        playAllButton.setOnClickListener(this);
        playAllPauseButton.setOnClickListener(this);
        wordView.setOnClickListener(this);
    }

    private void applyStatusColor() {
        String color = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        topBar.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Looks up the full Word by the item's word id and opens WordDetailActivity with it as a
     * one-element list at index 0 with an empty type, all in a Bundle under the "WORD" extra. A
     * null word shows an "Empty" toast, and a failure does nothing.
     */
    private void openWordDetail() {
        repository.getWordDetail(selectedItem.getWordId(), new Callback<Word>() {
            @Override
            public void onSuccess(Word result) {
                if (result!=null){
                    ArrayList<Word> words = new ArrayList<>();
                    words.add(result);
                    Intent intent = new Intent(TopVocabularyListDetailActivity.this, WordDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("objects", words);
                    bundle.putInt("index", 0);
                    bundle.putString("type", "");
                    intent.putExtra("WORD", bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(TopVocabularyListDetailActivity.this,"Empty",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Word result) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvWord:
                openWordDetail();
                break;
            case R.id.ivPlayAudio:
                togglePlayback();
                break;
            // Play only when the sentence at this position has the matching type
            case R.id.tvPlayAll:
                // Fixed indices: an entry with fewer than 3 (or 4, below) sentences has no such
                // track, and the button does nothing.
                if (selectedItem.getSentences().size() < 3) break;
                selectedSentence = selectedItem.getSentences().get(2);
                if (selectedSentence.getType() == 2)
                    prepareAudio();
                break;
            case R.id.tvPlayAllPause:
                if (selectedItem.getSentences().size() < 4) break;
                selectedSentence = selectedItem.getSentences().get(3);
                if (selectedSentence.getType() == 3)
                    prepareAudio();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Gives the activity a fresh player, because onStop released the previous one, and resets
        // the time, seek bar and play button. isFinished is set to true so no progress loop runs
        // until togglePlayback starts playback again.
        super.onResume();
        mediaPlayer = new MediaPlayer();
        this.elapsedSeconds = 0;
        timeView.setText(RecordUtils.formatSeconds(elapsedSeconds));
        progressBar.setVisibility(View.GONE);
        seekBar.setProgress(0);
        playAudioButton.setSelected(false);
        isFinished = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The play button's selected state is the play/pause flag: unselected means start playback and
     * begin the progress loop, and selected means pause. After a pause the loop ends on its next
     * tick, because the player is no longer playing.
     */
    private void togglePlayback() {
        seekBar.setVisibility(View.VISIBLE);
        if (!playAudioButton.isSelected()) {
            playAudioButton.setSelected(true);
            mediaPlayer.start();
            isFinished = false;
            updateProgress();
        } else {
            playAudioButton.setSelected(false);
            mediaPlayer.pause();
        }
        // The touch and completion listeners are set again on every toggle, and each call replaces
        // the previous listener.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == seekBar.getId()) {
                    if (mediaPlayer.isPlaying()) {
                        // Progress is a percentage of the track duration
                        SeekBar seekBar = (SeekBar) v;
                        // Seeks only while playing. Integer division drops the remainder first: a
                        // 45050 ms track at progress 40 seeks to 450 * 40 = 18000 ms.
                        int playPosition = (mediaPlayer.getDuration() / 100) * seekBar.getProgress();
                        mediaPlayer.seekTo(playPosition);
                    }
                }
                // Returning false leaves the event unconsumed, so the SeekBar still moves its own
                // thumb.
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion returns the UI to its starting state and sets isFinished, which stops
                // the progress loop.
                playAudioButton.setSelected(false);
                seekBar.setProgress(0);
                elapsedSeconds = 0;
                timeView.setText(RecordUtils.formatSeconds(elapsedSeconds));
                isFinished = true;
            }
        });
    }

    private void updateProgress() {
        // Cancels any tick already posted, so repeated togglePlayback calls never run two loops at
        // once.
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }

        // The loop ends when the seek bar is missing, playback has finished, the player was
        // released, or playback is paused.
        if (seekBar == null || isFinished || mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }

        // Float division gives the position as a share of the duration: 9000 ms of 45000 ms is
        // 0.2, and times 100 that gives progress 20.
        int progress = (int) (((float) mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration()) * 100);
        elapsedSeconds = elapsedSeconds + 1;
        timeView.setText(RecordUtils.formatSeconds(elapsedSeconds));
        seekBar.setProgress(progress);
        if (mediaPlayer.isPlaying()) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            };
            // Schedules the next tick one second later; each tick adds one to elapsedSeconds.
            handler.postDelayed(progressRunnable, 1000);
        }
    }
}
