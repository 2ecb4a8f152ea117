/*
 * A screen that translates typed text between English and Thai, and can copy, share and speak the
 * result; it also has a side drawer and an ad. The language choice lives in AppPreferences and is
 * mirrored in languagePrefs under the keys source and translate. swapLanguages writes the flipped
 * pair and reloads the map. translateText sends the text through Translator and stores the parsed
 * reply in result. playAudio needs that stored reply to ask Translator for an audio URL, then
 * plays it with AudioPlayTask. initViews must bind the views before any listener or callback
 * touches them.
 */
package dictionary.english.applearningac_premium.translate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.audio.AudioPlayTask;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.menu.MenuMoreAppDrawnerFragment;
import dictionary.english.applearningac_premium.utils.AdController;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;
import dictionary.english.applearningac_premium.utils.NetworkUtils;

import java.util.HashMap;

public class TranslateActivity extends BaseActivity implements View.OnClickListener {
    ProgressBar loadingProgress, translateProgress, audioProgress;
    DrawerLayout drawerLayout = null;
    TextView sourceLabel, translatedLabel, acLabel, notificationText, resultText;
    EditText sourceEditText;
    ImageView closeIcon, moreIcon, copyIcon, shareIcon, speakerIcon;
    RelativeLayout swapLayout, translatedBox, translateButtonLayout;
    RelativeLayout wrapperLayout, contentLayout;
    Toolbar toolbar;
    /**
     * Last reply from the translate request, kept even when its status is not success. It is null
     * until the first reply, and playAudio does nothing but show a toast while it is null.
     */
    TranslateResult result = null;
    /**
     * Holds language codes under source and translate; the branches below handle en and th. It is
     * replaced by a fresh map from AppPreferences on create and after each swap.
     */
    HashMap<String, String> languagePrefs = new HashMap<String, String>();
    /**
     * Created in onCreate after initViews; every network call on this screen goes through it.
     */
    Translator translator;

    /**
     * Binds every view the screen uses and sends taps on the close, more, swap, translate, copy,
     * share and speaker controls to onClick. The drawer is found here too, so onCreate can hand it
     * to the drawer fragment.
     */
    private void initViews() {
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        loadingProgress = (ProgressBar) findViewById(R.id.progressBar);
        translateProgress = (ProgressBar) findViewById(R.id.progressBarTrans);
        sourceLabel = (TextView) findViewById(R.id.tvSource);
        translatedLabel = (TextView) findViewById(R.id.tvTranslated);
        resultText = (TextView) findViewById(R.id.tvTranslatedResult);
        swapLayout = (RelativeLayout) findViewById(R.id.rlDoiTrans);
        translateButtonLayout = (RelativeLayout) findViewById(R.id.rlButtonTrans);
        translatedBox = (RelativeLayout) findViewById(R.id.rlBoxTranslated);
        sourceEditText = (EditText) findViewById(R.id.etSource);
        acLabel = (TextView) findViewById(R.id.tvAc);
        copyIcon = (ImageView) findViewById(R.id.ivCopy);
        shareIcon = (ImageView) findViewById(R.id.ivTranslateShare);
        speakerIcon = (ImageView) findViewById(R.id.ivSpeaker);
        audioProgress = (ProgressBar) findViewById(R.id.progressBarPhatAm);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        moreIcon = (ImageView) findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        closeIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        swapLayout.setOnClickListener(this);
        translateButtonLayout.setOnClickListener(this);
        copyIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        speakerIcon.setOnClickListener(this);

    }

    /**
     * Flips the pair only when the source is en or th: en becomes th-to-en and th becomes
     * en-to-th, and the labels swap to match. Any other source code leaves preferences and labels
     * unchanged, though the map is still reloaded.
     */
    private void swapLanguages() {
        if (languagePrefs.get("source").equals("en")) {
            AppPreferences.setTranslateLanguages(TranslateActivity.this, "th", "en");
            sourceLabel.setText(getResources().getString(R.string.trans_2));
            translatedLabel.setText(getResources().getString(R.string.trans_1));
        } else if (languagePrefs.get("source").equals("th")) {
            AppPreferences.setTranslateLanguages(TranslateActivity.this, "en", "th");
            sourceLabel.setText(getResources().getString(R.string.trans_1));
            translatedLabel.setText(getResources().getString(R.string.trans_2));
        }
        // Reloading keeps the map in step with what was just written, so the next translation and
        // the next swap both use the new direction.
        languagePrefs = AppPreferences.getTranslateLanguages(TranslateActivity.this);
    }

    /**
     * Checks the network first, then that the box is not empty. A single space counts as text,
     * because the length is taken without trimming. The source and target codes come from
     * languagePrefs at the moment of the tap.
     */
    private void translateText() {
        if (NetworkUtils.isNetworkAvailable(TranslateActivity.this)) {
            String word = sourceEditText.getText().toString();
            if (word.length() > 0) {
                translateProgress.setVisibility(View.VISIBLE);
                acLabel.setVisibility(View.GONE);
                String source = languagePrefs.get("source");
                String translate = languagePrefs.get("translate");
                // The progress bar is hidden and the label shown again when a result arrives or the
                // request fails.
                translator.translate(word, source, translate, new Callback<TranslateResult>() {
                    @Override
                    public void onSuccess(TranslateResult result) {
                        // Stored before the status check, so audio can still be requested for a
                        // reply whose status is not success.
                        TranslateActivity.this.result = result;
                        translateProgress.setVisibility(View.GONE);
                        acLabel.setVisibility(View.VISIBLE);
                        // Any other status leaves the previous translation on screen and only
                        // shows a toast.
                        if (result.getStatus().equals("success")) {
                            resultText.setText(result.getTranslatedText());
                        } else {
                            Toast.makeText(TranslateActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(TranslateResult result) {
                        // The stored result and the shown text stay as they were before this
                        // request.
                        translateProgress.setVisibility(View.GONE);
                        acLabel.setVisibility(View.VISIBLE);
                        Toast.makeText(TranslateActivity.this, getResources().getString(R.string.again), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(TranslateActivity.this, "Empty value", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(TranslateActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs a stored reply because the audio request sends its translation id.
     */
    private void playAudio() {
        if (result != null) {
            audioProgress.setVisibility(View.VISIBLE);
            // Swapped back by onPrepared, or by onFailure when the audio request fails.
            speakerIcon.setVisibility(View.GONE);
            translator.fetchAudio(result, new Callback<String>() {
                @Override
                public void onSuccess(String audioUrl) {
                    try {
                        // Clearing the image lets the wave background show in place of the icon;
                        // that background must be an AnimationDrawable for the cast below to work.
                        speakerIcon.setImageBitmap(null);
                        speakerIcon.setBackgroundResource(R.drawable.wave_animation);
                        final AnimationDrawable animation = (AnimationDrawable) speakerIcon.getBackground();
                        // The network is checked again because AudioPlayTask fetches the file in a
                        // separate step after the URL arrives.
                        if (NetworkUtils.isNetworkAvailable(TranslateActivity.this)) {
                            new AudioPlayTask(TranslateActivity.this, audioUrl, "", new AudioPlayTask.PlaybackCallback() {
                                @Override
                                public void onStart() {
                                    speakerIcon.setVisibility(View.GONE);
                                    audioProgress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPrepared() {
                                    speakerIcon.setVisibility(View.VISIBLE);
                                    audioProgress.setVisibility(View.GONE);
                                    // The wave runs only while the sound plays and is stopped in
                                    // onComplete.
                                    animation.start();
                                }

                                @Override
                                public void onComplete() {
                                    audioProgress.setVisibility(View.GONE);
                                    animation.stop();
                                    // Puts the plain speaker icon back as the background in place
                                    // of the wave.
                                    speakerIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_speaker_white));
                                }
                            }).execute();
                        } else {
                            Toast.makeText(TranslateActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(TranslateActivity.this, getResources().getString(R.string.again), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String result) {
                    // Shows the speaker again so the user can tap to retry.
                    audioProgress.setVisibility(View.GONE);
                    speakerIcon.setVisibility(View.VISIBLE);
                    Toast.makeText(TranslateActivity.this, getResources().getString(R.string.again), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(TranslateActivity.this, getResources().getString(R.string.empty), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Looked up again here, not taken from the drawerLayout field; both come from the same
        // view id.
        DrawerLayout dlDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes the right-hand drawer if it is open, and leaves the screen only when
        // the drawer is already closed.
        if (dlDrawer.isDrawerOpen(Gravity.RIGHT)) {
            dlDrawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivMore:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.rlDoiTrans:
                swapLanguages();
                break;
            case R.id.rlButtonTrans:
                translateText();
                break;
            case R.id.ivCopy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever the result box shows, which may be empty or an older
                // translation.
                ClipData clip = ClipData.newPlainText("label", resultText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(TranslateActivity.this, "Copy success", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ivTranslateShare:
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, resultText.getText().toString());
                share.setType("text/plain");
                // A chooser lets the user pick the target app; its title is empty.
                startActivity(Intent.createChooser(share, ""));
                break;
            case R.id.ivSpeaker:
                playAudio();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        initViews();
        // Must come after initViews and before any tap, since translateText and playAudio use it
        // without checking for null.
        translator = new Translator(this);
        MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The fragment attaches itself to the drawer that initViews bound.
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        languagePrefs = AppPreferences.getTranslateLanguages(TranslateActivity.this);
        // Labels follow the stored codes: trans_1 marks en and trans_2 marks th, the same pairing
        // swapLanguages uses.
        if (languagePrefs.get("source").equals("en")) {
            sourceLabel.setText(getResources().getString(R.string.trans_1));
        } else if (languagePrefs.get("source").equals("th")) {
            sourceLabel.setText(getResources().getString(R.string.trans_2));
        }
        if (languagePrefs.get("translate").equals("en")) {
            translatedLabel.setText(getResources().getString(R.string.trans_1));
        } else if (languagePrefs.get("translate").equals("th")) {
            translatedLabel.setText(getResources().getString(R.string.trans_2));
        }
        AdController adController = new AdController(TranslateActivity.this);
        // The ad helper receives both the outer wrapper and the inner content layout.
        adController.showAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
    }
}
