/*
 * Robolectric tests that drive the culture, grammar, bundled-page and translate screens through
 * their views and check what each one shows, stores in the dictionary database, plays and starts.
 * Every test begins from TestSupport.reset, a media-info provider that records each opened audio
 * source in played, and a fetched token. Asynchronous work is awaited with TestSupport.waitFor or
 * TestSupport.idle. The helpers at the end open culture entries the way the lists do, read a
 * WebView's last loaded page or URL, and count rows with raw SQL.
 */
package dictionary.english.applearningac_premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import dictionary.english.applearningac_premium.ads.AdMobInterstitial;
import dictionary.english.applearningac_premium.ads.BannerAd;
import dictionary.english.applearningac_premium.audio.AudioPlayTask;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.CultureRepository;
import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.Culture;
import dictionary.english.applearningac_premium.model.GrammarCategory;
import dictionary.english.applearningac_premium.model.GrammarContent;
import dictionary.english.applearningac_premium.popup.ConfirmNotification2Activity;
import dictionary.english.applearningac_premium.translate.TranslateActivity;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.DownloadListener;
import dictionary.english.applearningac_premium.utils.DownloadTask;
import dictionary.english.applearningac_premium.view.CultureDetailActivity;
import dictionary.english.applearningac_premium.view.FavouriteWordTabActivity;
import dictionary.english.applearningac_premium.view.GrammarActivity;
import dictionary.english.applearningac_premium.view.GrammarContentActivity;
import dictionary.english.applearningac_premium.view.GrammarContentDetailActivity;
import dictionary.english.applearningac_premium.view.MainTabActivity;
import dictionary.english.applearningac_premium.view.PremiumActivity;
import dictionary.english.applearningac_premium.view.PronunciationActivity;
import dictionary.english.applearningac_premium.view.RulesActivity;
import dictionary.english.applearningac_premium.view.WordDetailPictureActivity;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric runs the activities on the JVM with shadow system services, so clipboard, toasts,
 * popups, permissions and media can be set and inspected.
 */
@RunWith(RobolectricTestRunner.class)
public class CultureGrammarTranslateTest {
  /**
   * Synchronized because the media-info provider may be called from audio tasks' background
   * threads while the test reads the list.
   */
  private final List<String> played = Collections.synchronizedList(new ArrayList<>());

  @Before public void setUp() throws Exception {
    TestSupport.reset();
    // Each audio source the app opens is noted and given one second of media.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> { played.add(sourceOf(ds)); return new ShadowMediaPlayer.MediaInfo(1000, 0); });
    // The token that earlier screens fetch; the culture and translate endpoints check it.
    TestSupport.fetchToken();
  }

  // ---------------------------------------------------------------- culture entry

  @Test public void cultureEntryShowsCachedOrFetchedArticleAndLikesCopiesResizes() {
    // Two entries in list order; index 0 opens Thanksgiving, so there is no previous entry and
    // rlPrev is not clickable.
    CultureDetailActivity a = openCulture(0, culture(1, "Thanksgiving", "thanksgiving"), culture(3, "Halloween", "halloween"));
    assertTrue(page(a).contains("<h1 class=\"pagetitle\">Thanksgiving</h1>"));
    assertTrue(page(a).contains("national holiday"));
    assertFalse(a.findViewById(R.id.rlPrev).isClickable());

    // A like inserts one favourite_culture row for the entry's id and selects the like icon.
    a.findViewById(R.id.rlLike).performClick();
    assertTrue(a.findViewById(R.id.ivLike).isSelected());
    assertEquals(1, count("SELECT * FROM favourite_culture WHERE culture_id = 1"));

    // Copy puts the entry's head word, not the article, on the clipboard.
    a.findViewById(R.id.rlCopy).performClick();
    ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("Thanksgiving", cb.getPrimaryClip().getItemAt(0).getText().toString());

    // The size popup's seek bar stores its progress as the content size and applies it at once as
    // the WebView text zoom: 150 gives 150 in both.
    a.findViewById(R.id.rlSize).performClick();
    PopupWindow size = shadowOf(app()).getLatestPopupWindow();
    ((SeekBar) size.getContentView().findViewById(R.id.sbSize)).setProgress(150);
    assertEquals(150, AppPreferences.getContentSize(a));
    assertEquals(150, ((WebView) a.findViewById(R.id.webview)).getSettings().getTextZoom());

    // Halloween is not cached: it is asked of the server by code, shown and stored.
    a.findViewById(R.id.rlNext).performClick();
    assertTrue(TestSupport.waitFor(() -> page(a).contains("dress up as ghosts")));
    assertTrue(page(a).contains("<h1 class=\"pagetitle\">Halloween</h1>"));
    // Halloween has no favourite row, so the like icon is cleared; as the last of two entries it
    // has no next.
    assertFalse(a.findViewById(R.id.ivLike).isSelected());
    assertFalse(a.findViewById(R.id.rlNext).isClickable());
    assertEquals(1, count("SELECT * FROM culture WHERE id = 3 AND status = 1 AND context LIKE '%dress up as ghosts%'"));

    // Going back reloads Thanksgiving and reads its like state from the database again, so the
    // icon is selected once more.
    a.findViewById(R.id.rlPrev).performClick();
    assertTrue(TestSupport.waitFor(() -> page(a).contains("Thanksgiving</h1>")));
    assertTrue(a.findViewById(R.id.ivLike).isSelected());
    a.findViewById(R.id.rlLike).performClick();
    assertFalse(a.findViewById(R.id.ivLike).isSelected());
    // Unliking deletes the row, which leaves the table empty.
    assertEquals(0, count("SELECT * FROM favourite_culture"));
  }

  @Test public void cultureEntryWithoutAudioHidesSoundButtonsAndOfflineUncachedShowsNoNetwork() {
    // With no active network the app's connectivity check returns false.
    shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    // The bre and ame names are empty, so both speakers and the save-sound button are hidden.
    CultureDetailActivity a = openCulture(0, new Culture(5, "Boxing Day", "boxing-day", "noun", "", "", "", 0));
    assertEquals(View.GONE, a.findViewById(R.id.rlSpeaker).getVisibility());
    assertEquals(View.GONE, a.findViewById(R.id.rlSpeaker2).getVisibility());
    assertEquals(View.GONE, a.findViewById(R.id.rlSa).getVisibility());
    assertEquals(a.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    // Offline and not cached, nothing loads: the toast says there is no network, the spinner stays
    // and no row is stored.
    assertEquals(View.VISIBLE, a.findViewById(R.id.progressBar).getVisibility());
    assertEquals(0, count("SELECT * FROM culture WHERE id = 5 AND status = 1"));
  }

  // Error path: a reply that reports failure (the server lacks the entry) goes to onFailure and is not stored.
  @Test public void cultureReplyReportingFailureIsReportedAndNotStored() {
    // Holds the name of whichever callback fired; null until one does.
    String[] got = new String[1];
    new CultureRepository(app()).loadContext(culture(4, "Wimbledon", "no-such-code"), new Callback<Culture>() {
      @Override public void onSuccess(Culture c) { got[0] = "shown"; }
      @Override public void onFailure(Culture c) { got[0] = "failed"; }
    });
    assertTrue(TestSupport.waitFor(() -> got[0] != null));
    assertEquals("failed", got[0]);
    assertEquals(0, count("SELECT * FROM culture WHERE id = 4 AND status = 1"));
  }

  @Test public void cultureEntryPlaysDownloadsAndDeletesPronunciation() {
    // Storage is granted up front so the save-sound tap can write to external storage.
    shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    CultureDetailActivity a = openCulture(0, culture(1, "Thanksgiving", "thanksgiving"));
    // Before any download each speaker streams from the server, at AppConfig.ldoce6Mp3Url plus the
    // entry's bre or ame file name.
    a.findViewById(R.id.rlSpeaker).performClick();
    a.findViewById(R.id.rlSpeaker2).performClick();
    TestSupport.idle();
    assertTrue(played.contains(AppConfig.ldoce6Mp3Url + "thanksgiving_bre.mp3"));
    assertTrue(played.contains(AppConfig.ldoce6Mp3Url + "thanksgiving_ame.mp3"));

    // Downloads land in the lm.dict folder on external storage under the same file names.
    File bre = new File(Environment.getExternalStorageDirectory(), "lm.dict/thanksgiving_bre.mp3");
    File ame = new File(Environment.getExternalStorageDirectory(), "lm.dict/thanksgiving_ame.mp3");
    a.findViewById(R.id.rlSa).performClick();
    // Polls until both files have content and the save-sound icon turns selected.
    assertTrue(TestSupport.waitFor(() -> bre.length() > 0 && ame.length() > 0 && a.findViewById(R.id.ivSa).isSelected()));
    assertEquals(a.getString(R.string.cache_file_success), ShadowToast.getTextOfLatestToast());

    played.clear();
    a.findViewById(R.id.rlSpeaker).performClick();
    TestSupport.idle();
    // With the file on disk, the speaker now plays the local path instead of the URL.
    assertEquals(bre.getAbsolutePath(), played.get(0));

    // A second tap on a saved entry first asks through ConfirmNotification2Activity with a delete
    // message; a result carrying STATUS "OK" deletes both files and clears the icon.
    a.findViewById(R.id.rlSa).performClick();
    Intent confirm = TestSupport.next(a);
    assertEquals(ConfirmNotification2Activity.class.getName(), confirm.getComponent().getClassName());
    assertEquals(a.getString(R.string.want_delete_file), confirm.getStringExtra("DESCRIPTION"));
    shadowOf(a).receiveResult(confirm, 1456, new Intent().putExtra("STATUS", "OK"));
    assertFalse(bre.exists() || ame.exists());
    assertFalse(a.findViewById(R.id.ivSa).isSelected());
  }

  @Test public void cancelledPronunciationDownloadLetsGoOfTheWakeLock() {
    // A download of one pronunciation file with a listener that ignores every event, since only
    // the wake lock is checked.
    DownloadTask task = new DownloadTask(app(), 1, "thanksgiving_bre.mp3", new DownloadListener() {
      @Override public void onDownloadStart(int id, int type) {}
      @Override public void onProgress(int id, int type, int progress) {}
      @Override public void onFileReady(int id, int type, File file) {}
      @Override public void onError(int id, int type, String error) {}
    });
    task.execute(AppConfig.ldoce6Mp3Url + "thanksgiving_bre.mp3");
    // The lock is held right after execute, so it is taken before the background work starts.
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    task.cancel(true);
    // The lock is let go when the cancelled task ends on its worker thread, hence the wait.
    assertTrue(TestSupport.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld()));
  }

  /** The entry's interstitial and its fallback: the first show loads and reports at once, the next shows and reports on closing. */
  @Test public void entryAdsLoadAtTheFirstShowAndShowAtTheNext() {
    // Both ad singletons are cleared so this test sees a true first show whatever earlier tests
    // did.
    AdMobInterstitial.instance = null;
    BannerAd.instance = null;
    List<String> got = new ArrayList<>();
    AdMobInterstitial.InterstitialAdListener interstitial = shown -> got.add("interstitial " + shown);
    BannerAd.BannerAdListener fallback = () -> got.add("fallback closed");
    AdMobInterstitial.getInstance().show(app(), interstitial);
    BannerAd.getInstance().show(app(), fallback);
    // First round: each listener is called before show returns, and the interstitial reports
    // false.
    assertEquals(Arrays.asList("interstitial false", "fallback closed"), got);
    // Lets the loads started by the first show finish.
    TestSupport.idle();
    got.clear();
    AdMobInterstitial.getInstance().show(app(), interstitial);
    BannerAd.getInstance().show(app(), fallback);
    // Second round: nothing is reported until the main looper is idled.
    assertTrue(got.isEmpty());
    TestSupport.idle();
    assertEquals(Arrays.asList("interstitial true", "fallback closed"), got);
  }

  @Test public void cultureEntryRecordsReplaysAndSavesVoice() {
    shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    // This first screen gets only RECORD_AUDIO, so a record tap asks for permissions with request
    // code 100.
    CultureDetailActivity denied = openCulture(0, culture(1, "Thanksgiving", "thanksgiving"));
    denied.findViewById(R.id.rlVoice).performClick();
    denied.findViewById(R.id.ivRecordPlay).performClick();
    org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
    assertEquals(100, asked.requestCode);
    // Two answers are fed back in turn, first both refused and then audio granted with storage
    // refused; neither lets a recording start, so the next tap has nothing to store.
    denied.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED});
    denied.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_DENIED}); // storage denied
    denied.findViewById(R.id.ivRecordPlay).performClick(); // the stop tap writes a row only when something was recorded
    assertEquals(0, count("SELECT * FROM record"));
    // A result with an empty grant array must be handled without indexing into it.
    denied.onRequestPermissionsResult(99, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[0]); // a cancelled request
    shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // A fresh screen, now that storage is granted as well.
    CultureDetailActivity a = openCulture(0, culture(1, "Thanksgiving", "thanksgiving"));
    a.findViewById(R.id.rlVoice).performClick();
    assertEquals(View.VISIBLE, a.findViewById(R.id.rlRecord).getVisibility());
    a.findViewById(R.id.ivRecordPlay).performClick();
    // Two seconds of main-looper time let the recording timer tick past 00:00.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertNotEquals("00:00", ((TextView) a.findViewById(R.id.tvRecordTime)).getText().toString());
    a.findViewById(R.id.ivRecordPlay).performClick();
    // Stopping writes one record row with status 0, a take that has not been saved yet.
    assertEquals(1, count("SELECT * FROM record WHERE status = 0"));

    played.clear();
    a.findViewById(R.id.ivRecordReplay).performClick();
    // Replay plays the take from the lm.dict.record folder, whose file name starts with you_.
    assertTrue(played.get(0).contains("lm.dict.record/you_"));

    // Saving asks for a name in a dialog; "mine" becomes the prefix of both the row's name and its
    // file path, the row gets status 1 and the panel closes.
    a.findViewById(R.id.tvRecordSave).performClick();
    View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    ((EditText) dialog.findViewById(R.id.dialog_edt_content)).setText("mine");
    dialog.findViewById(R.id.dialog_msg_btnOK).performClick();
    assertEquals(1, count("SELECT * FROM record WHERE status = 1 AND name LIKE 'mine_%' AND path LIKE '%lm.dict.record/mine_%'"));
    assertEquals(View.GONE, a.findViewById(R.id.rlRecord).getVisibility());
  }

  // Error paths of the voice panel: replay or save before any recording (a device's player refuses the missing path),
  // a stop right after starting (the recorder's stop fails), and replay tapped after the screen stopped and resumed.
  @Test @org.robolectric.annotation.Config(shadows = TestSupport.StopFailsRecorder.class)
  public void cultureVoicePanelSurvivesReplayBeforeRecordingQuickStopAndReplayAfterResume() throws Exception {
    shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    // Makes the shadow player throw NullPointerException when it is given a null source.
    ShadowMediaPlayer.addException(DataSource.toDataSource((String) null), new NullPointerException("uriString"));
    Bundle b = new Bundle();
    b.putSerializable("objects", new ArrayList<Culture>(Arrays.asList(culture(1, "Thanksgiving", "thanksgiving"))));
    // TestSupport.voicePanelErrorPaths receives the unstarted controller and returns the activity;
    // afterwards replay must still find and play a you_ recording.
    CultureDetailActivity a = (CultureDetailActivity) TestSupport.voicePanelErrorPaths(org.robolectric.Robolectric
        .buildActivity(CultureDetailActivity.class, new Intent(app(), CultureDetailActivity.class).putExtra("CULTURE", b)));
    played.clear();
    a.findViewById(R.id.ivRecordReplay).performClick();
    assertTrue(played.get(0).contains("lm.dict.record/you_"));
  }

  @Test public void cultureEntryAddsToNewVocabularyGroupAndOpensPicture() throws Exception {
    CultureDetailActivity a = openCulture(0, culture(1, "Thanksgiving", "thanksgiving"));
    // The add-to-vocabulary panel opens, and its add item pops up a form for a new group.
    a.findViewById(R.id.rlAddVocabulary).performClick();
    View panel = a.findViewById(R.id.InAddVocabulary);
    assertEquals(View.VISIBLE, panel.getVisibility());
    panel.findViewById(R.id.rlWrapAddCircle).performClick();
    View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
    ((EditText) popup.findViewById(R.id.edAddGroupVocabulary)).setText("Holidays");
    popup.findViewById(R.id.tvCreateOk).performClick();
    // The new group is stored under the typed name with icon voca_29.
    assertEquals(1, count("SELECT * FROM vocabulary_group WHERE name = 'Holidays' AND icon = 'voca_29'"));

    // Tapping the group stores the entry in it as a culture word and closes the panel.
    tap(panel, "Holidays");
    assertEquals(1, count("SELECT * FROM vocabulary_word WHERE culture_id = 1 AND type = 'culture'"));
    assertEquals(View.GONE, panel.getVisibility());

    // A tap on an article image comes through the page's "Android" bridge.
    Object bridge = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("Android");
    // The bridge's class is not visible to the test, so its method is found and called by
    // reflection.
    Method open = bridge.getClass().getMethod("OpenImgDetail", String.class);
    // A thumbnail URL goes in, and the picture screen gets an IMG ending in /images/fullsize/ with
    // the same file name.
    open.invoke(bridge, AppConfig.ldoce6ThumbnailsUrl + "apple.jpg");
    Intent pic = TestSupport.next(a);
    assertEquals(WordDetailPictureActivity.class.getName(), pic.getComponent().getClassName());
    assertTrue(pic.getStringExtra("IMG").endsWith("/images/fullsize/apple.jpg"));

    // A tap on a label's sign shows its info popup; the page calls the bridge on the WebView's own thread.
    Thread bridgeThread = new Thread(() -> {
      try { bridge.getClass().getMethod("ShowInfoKyHieu", String.class, String.class).invoke(bridge, "BrE", "British English"); }
      catch (Exception e) { throw new RuntimeException(e); }
    });
    // The bridge is called off the main thread, so the popup has to be posted to the main thread;
    // join and then idle let that posted work run.
    bridgeThread.start();
    bridgeThread.join();
    TestSupport.idle();
    View info = shadowOf(app()).getLatestPopupWindow().getContentView();
    assertEquals("BrE", ((TextView) info.findViewById(R.id.tvTit)).getText().toString());
    assertNotNull(info.getRootView().getParent()); // its window was really added
  }

  // ---------------------------------------------------------------- culture lists

  @Test public void cultureTabListsTopEntriesSearchesAsTypedAndOpensEntry() {
    // The Culture tab first lists the top entries under a "Top culture" heading.
    MainTabActivity main = TestSupport.start(MainTabActivity.class, new Intent());
    TestSupport.findText(main.findViewById(R.id.tabs), "Culture").performClick();
    TestSupport.idle();
    String shown = TestSupport.text(main.findViewById(R.id.viewpager));
    assertTrue(shown.contains("Top culture"));
    assertTrue(shown.contains("Thanksgiving") && shown.contains("Halloween"));

    ((EditText) main.findViewById(R.id.etValueSearch)).setText("hallo");
    // Filtering runs as the text changes, with no search button: "hallo" keeps Halloween, drops
    // Thanksgiving and switches the heading to "Results".
    TestSupport.idle();
    shown = TestSupport.text(main.findViewById(R.id.viewpager));
    assertTrue(shown.contains("Results") && shown.contains("Halloween"));
    assertFalse(shown.contains("Thanksgiving"));

    tap(main.findViewById(R.id.viewpager), "Halloween");
    // The entry opens with the whole shown list and the tapped index in the "CULTURE" bundle, the
    // same shape openCulture builds.
    Intent open = TestSupport.next(main);
    assertEquals(CultureDetailActivity.class.getName(), open.getComponent().getClassName());
    Bundle b = open.getBundleExtra("CULTURE");
    assertEquals("Halloween", ((ArrayList<Culture>) b.getSerializable("objects")).get(b.getInt("index")).getWord());
  }

  @Test public void favouriteCultureTabShowsNoResultThenTheLikedEntries() {
    // There are no favourites yet, so the Culture tab shows "No result".
    FavouriteWordTabActivity empty = TestSupport.start(FavouriteWordTabActivity.class, new Intent());
    TestSupport.findText(empty.findViewById(R.id.tabs), "Culture").performClick();
    assertTrue(TestSupport.text(empty.findViewById(R.id.viewpager)).contains("No result"));

    // The like is added after the first screen has loaded, and a new screen is started to list it.
    db().addFavouriteCulture(2);
    FavouriteWordTabActivity tab = TestSupport.start(FavouriteWordTabActivity.class, new Intent());
    TestSupport.findText(tab.findViewById(R.id.tabs), "Culture").performClick();
    tap(tab.findViewById(R.id.viewpager), "Big Ben");
    Bundle b = TestSupport.next(tab).getBundleExtra("CULTURE");
    // Big Ben has id 2 in the bundled data, the id just liked.
    assertEquals(2, ((ArrayList<Culture>) b.getSerializable("objects")).get(b.getInt("index")).getId());
  }

  // ---------------------------------------------------------------- grammar

  @Test public void grammarCategoriesOpenLessonsAndLessonPage() {
    GrammarActivity cats = TestSupport.start(GrammarActivity.class, new Intent());
    String shown = TestSupport.text(cats);
    assertTrue(shown.contains("Nouns") && shown.contains("Tenses and irregular verbs") && shown.contains("Adjectives"));
    int[] nouns = new int[2], verbs = new int[2];
    TestSupport.findText(cats.getWindow().getDecorView(), "Nouns").getLocationOnScreen(nouns);
    TestSupport.findText(cats.getWindow().getDecorView(), "Verbs").getLocationOnScreen(verbs);
    assertTrue(nouns[1] == verbs[1] && nouns[0] < verbs[0]); // two columns: side by side
    tap(cats.getWindow().getDecorView(), "Verbs");
    Intent toLessons = TestSupport.next(cats);
    // The lesson list gets the category as a Serializable "GRAMMAR_CATEGORY" extra.
    assertEquals("Verbs", ((GrammarCategory) toLessons.getSerializableExtra("GRAMMAR_CATEGORY")).getTitle());

    GrammarContentActivity lessons = TestSupport.start(GrammarContentActivity.class, toLessons);
    shown = TestSupport.text(lessons);
    assertTrue(shown.contains("Verbs") && shown.contains("The present simple") && shown.contains("Irregular verbs"));
    // Only lessons of the chosen category are listed, so Plural forms must be absent from the
    // Verbs list.
    assertFalse(shown.contains("Plural forms"));
    tap(lessons.getWindow().getDecorView(), "Irregular verbs");
    Intent toLesson = TestSupport.next(lessons);
    assertEquals("Irregular verbs", ((GrammarContent) toLesson.getSerializableExtra("GRAMMAR_CONTENT")).getTitle());

    GrammarContentDetailActivity lesson = TestSupport.start(GrammarContentDetailActivity.class, toLesson);
    assertTrue(TestSupport.text(lesson).contains("Verbs"));
    // The lesson page is rendered HTML with the lesson title as an h2.
    assertTrue(page(lesson).contains("<h2>Irregular verbs</h2>"));
  }

  // ---------------------------------------------------------------- bundled pages

  @Test public void bundledPagesShowAndPremiumNowLinkOpensStorePage() {
    // The rules and pronunciation pages are asset files loaded by URL.
    assertEquals("file:///android_asset/help/help.html", url(TestSupport.start(RulesActivity.class, new Intent())));
    assertEquals("file:///android_asset/html/pronunciation.html", url(TestSupport.start(PronunciationActivity.class, new Intent())));

    PremiumActivity p = TestSupport.start(PremiumActivity.class, new Intent());
    assertEquals("file:///android_asset/html/premium.html", url(p));
    WebView web = p.findViewById(R.id.webviewTopic);
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///now/");
    Intent store = TestSupport.next(p);
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.applearningac_premium", store.getDataString());
    // Any other link is consumed by returning true and starts nothing, so next gives null.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///other/"));
    assertNull(TestSupport.next(p));
  }

  // ---------------------------------------------------------------- translate

  @Test public void translateBothWaysSwapsCopiesSharesAndSpeaks() {
    TranslateActivity t = TestSupport.start(TranslateActivity.class, new Intent());
    ((EditText) t.findViewById(R.id.etSource)).setText("hello friend");
    // The source is a fixed phrase, so the reply can be compared exactly.
    t.findViewById(R.id.rlButtonTrans).performClick();
    // Polled, since the reply comes back asynchronously.
    assertTrue(TestSupport.waitFor(() -> resultOf(t).equals("สวัสดี เพื่อน")));

    t.findViewById(R.id.ivCopy).performClick();
    ClipboardManager cb = (ClipboardManager) t.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("สวัสดี เพื่อน", cb.getPrimaryClip().getItemAt(0).getText().toString());
    t.findViewById(R.id.ivTranslateShare).performClick();
    // Share goes through a chooser, so the ACTION_SEND intent sits inside its EXTRA_INTENT.
    Intent share = TestSupport.next(t).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("สวัสดี เพื่อน", share.getStringExtra(Intent.EXTRA_TEXT));

    t.findViewById(R.id.ivSpeaker).performClick();
    assertTrue(TestSupport.waitFor(() -> !played.isEmpty()));
    // The speaker plays audio from a path containing /resources/translate/.
    assertTrue(played.get(0).contains("/resources/translate/"));

    // Swapping the direction swaps the two language labels, and the next translation goes the
    // other way.
    t.findViewById(R.id.rlDoiTrans).performClick();
    assertEquals(t.getString(R.string.trans_2), ((TextView) t.findViewById(R.id.tvSource)).getText().toString());
    assertEquals(t.getString(R.string.trans_1), ((TextView) t.findViewById(R.id.tvTranslated)).getText().toString());
    ((EditText) t.findViewById(R.id.etSource)).setText("รัก คุณ");
    t.findViewById(R.id.rlButtonTrans).performClick();
    assertTrue(TestSupport.waitFor(() -> resultOf(t).equals("love you")));
  }

  @Test public void translateRefusesEmptyTextAndSpeakingBeforeAnyResult() {
    TranslateActivity t = TestSupport.start(TranslateActivity.class, new Intent());
    // An empty source gives the "Empty value" toast without starting the spinner.
    t.findViewById(R.id.rlButtonTrans).performClick();
    assertEquals("Empty value", ShadowToast.getTextOfLatestToast());
    assertNotEquals(View.VISIBLE, t.findViewById(R.id.progressBarTrans).getVisibility());
    // Speaking before any result gives the empty-string toast.
    t.findViewById(R.id.ivSpeaker).performClick();
    assertEquals(t.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
  }

  @Test public void translateAndSpeakerFailuresStopTheSpinnerSoTheUserCanTryAgain() {
    TranslateActivity t = TestSupport.start(TranslateActivity.class, new Intent());
    String translateUrl = AppConfig.translateUrl, mp3Url = AppConfig.translateMp3Url;
    try {
      // Port 1 on the local host refuses connections, so the request fails quickly.
      AppConfig.translateUrl = "http://127.0.0.1:1/none";
      ((EditText) t.findViewById(R.id.etSource)).setText("hello");
      t.findViewById(R.id.rlButtonTrans).performClick();
      assertTrue(TestSupport.waitFor(() -> t.getString(R.string.again).equals(ShadowToast.getTextOfLatestToast())));
      // The spinner must be hidden after the failure so the button can be used again.
      assertEquals(View.GONE, t.findViewById(R.id.progressBarTrans).getVisibility());
      AppConfig.translateUrl = translateUrl;
      // After the URL is restored the same button works again, which shows the failure left no
      // stuck state.
      t.findViewById(R.id.rlButtonTrans).performClick();
      assertTrue(TestSupport.waitFor(() -> resultOf(t).equals("สวัสดี")));
      // no audio address, then an audio address whose sound can't be opened: the speaker comes back each time
      AppConfig.translateMp3Url = "http://127.0.0.1:1/none";
      // Clears the earlier "again" toast so the wait below can only match a new one.
      ShadowToast.reset();
      t.findViewById(R.id.ivSpeaker).performClick();
      assertTrue(TestSupport.waitFor(() -> t.getString(R.string.again).equals(ShadowToast.getTextOfLatestToast())));
      assertEquals(View.VISIBLE, t.findViewById(R.id.ivSpeaker).getVisibility());
      assertEquals(View.GONE, t.findViewById(R.id.progressBarPhatAm).getVisibility());
      AppConfig.translateMp3Url = mp3Url;
      // Replaces the provider from setUp with one that has no media for any source, so from here
      // on played is no longer filled.
      ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
      t.findViewById(R.id.ivSpeaker).performClick();
      assertTrue(TestSupport.waitFor(() -> t.findViewById(R.id.ivSpeaker).getVisibility() == View.VISIBLE));
      assertEquals(View.GONE, t.findViewById(R.id.progressBarPhatAm).getVisibility());
    } finally {
      AppConfig.translateUrl = translateUrl;
      AppConfig.translateMp3Url = mp3Url;
    }
  }

  @Test public void playTaskReleasesItsPlayerWhenTheSoundEnds() throws Exception {
    List<String> calls = Collections.synchronizedList(new ArrayList<>());
    AudioPlayTask task = new AudioPlayTask(app(), "hello.mp3", "", new AudioPlayTask.PlaybackCallback() {
      @Override public void onStart() { calls.add("start"); }
      @Override public void onPrepared() { calls.add("prepared"); }
      @Override public void onComplete() { calls.add("complete"); }
    });
    // execute runs the task in the background, and prepared is awaited before time is idled
    // forward.
    task.execute();
    assertTrue(TestSupport.waitFor(() -> calls.contains("prepared")));
    // Two seconds is longer than the one-second media given in setUp, so playback completes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(Arrays.asList("start", "prepared", "complete"), calls);
    // The player field is private, so reflection reads it; END is the state a released MediaPlayer
    // reaches.
    Field player = AudioPlayTask.class.getDeclaredField("player");
    player.setAccessible(true);
    assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) player.get(task)).getState());
  }

  // ---------------------------------------------------------------- helpers

  private static Application app() { return RuntimeEnvironment.getApplication(); }

  /**
   * Audio names come from the code with '-' turned into '_', so "boxing-day" gives
   * boxing_day_bre.mp3 and boxing_day_ame.mp3; the type is noun, the context empty and the status
   * 0.
   */
  private static Culture culture(int id, String word, String code) {
    return new Culture(id, word, code, "noun", code.replace('-', '_') + "_bre.mp3", code.replace('-', '_') + "_ame.mp3", "", 0);
  }

  /** Opens an entry the way the culture lists do: the whole list and the tapped index. */
  private static CultureDetailActivity openCulture(int index, Culture... list) {
    Bundle b = new Bundle();
    b.putSerializable("objects", new ArrayList<Culture>(Arrays.asList(list)));
    b.putInt("index", index);
    return TestSupport.start(CultureDetailActivity.class, new Intent(app(), CultureDetailActivity.class).putExtra("CULTURE", b));
  }

  private static void tap(View root, String text) {
    TestSupport.tap(root, text);
  }

  private static String sourceOf(DataSource ds) {
    try {
      // DataSource keeps its source in a private field, read here by reflection; for a URL or file
      // path it is that String.
      Field f = DataSource.class.getDeclaredField("dataSource");
      f.setAccessible(true);
      return (String) f.get(ds);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  private static String page(Activity a) {
    // This is null before any loadDataWithBaseURL; returning "" keeps contains checks false, so
    // waitFor keeps polling.
    ShadowWebView.LoadDataWithBaseURL d = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
    return d == null ? "" : d.data;
  }

  private static String url(Activity a) {
    View w = a.findViewById(R.id.webview);
    // The premium screen's WebView has a different id, so both ids are tried.
    if (w == null) w = a.findViewById(R.id.webviewTopic);
    return shadowOf((WebView) w).getLastLoadedUrl();
  }

  private static String resultOf(Activity a) {
    return ((TextView) a.findViewById(R.id.tvTranslatedResult)).getText().toString();
  }

  private static DictionaryDatabase db() {
    // A no-op listener, since the test only needs the open database.
    return DictionaryDatabase.getInstance(app(), new DictionaryDatabase.CopyListener() {
      @Override public void onCopyStart() {}
      @Override public void onCopyProgress(int i) {}
      @Override public void onCopyFinish() {}
    });
  }

  private static int count(String sql) {
    // try-with-resources closes the cursor, and only the row count is kept.
    try (Cursor c = db().getReadableDatabase().rawQuery(sql, null)) {
      return c.getCount();
    }
  }
}
