/*
 * Robolectric tests for the word-detail screens: the single activity, and the tabbed activity
 * whose fragment holds the same controls. Each test starts a screen with an intent whose "WORD"
 * bundle carries a word list, an index, a type and an optional topic. It then clicks views,
 * follows links or calls the page's script bridge. Results are checked through the HTML the
 * WebView last loaded, the intents the screen started, shadowed media and popups, and row counts
 * read from the app database. Asynchronous work is awaited with TestSupport.waitFor, and posted
 * main-thread work is drained with TestSupport.idle after each action.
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
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.VocabularyRepository;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.Topic;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.model.WordDetail;
import dictionary.english.applearningac_premium.popup.ConfirmNotification2Activity;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.DownloadTask;
import dictionary.english.applearningac_premium.view.DictionaryUsActivity;
import dictionary.english.applearningac_premium.view.MyVocabularyIconActivity;
import dictionary.english.applearningac_premium.view.PremiumActivity;
import dictionary.english.applearningac_premium.view.WordDetailActivity;
import dictionary.english.applearningac_premium.view.WordDetailFragment;
import dictionary.english.applearningac_premium.view.WordDetailOriginActivity;
import dictionary.english.applearningac_premium.view.WordDetailPictureActivity;
import dictionary.english.applearningac_premium.view.WordDetailTabActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Android framework classes run as Robolectric shadows, so WebView, MediaPlayer, popups and
 * dialogs are inspected through shadowOf rather than drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDetailTest {
  /**
   * Robolectric's application, fetched again in setUp, and used as the context for repositories,
   * the database, permissions and shadow lookups.
   */
  private Application app;
  /**
   * Every data source the shadow media player is asked to open, in order. It is synchronized
   * because tests poll it through waitFor while players may be prepared on other threads.
   */
  private final List<DataSource> played = java.util.Collections.synchronizedList(new ArrayList<>());

  /**
   * TestSupport.reset runs before the application is fetched, and played is emptied before the
   * provider is installed, so no test sees another's shared state.
   */
  @Before public void setUp() throws Exception {
    TestSupport.reset();
    app = RuntimeEnvironment.getApplication();
    played.clear();
    // Each source is recorded and reported as 3000 ms long with no preparation delay; the replay
    // timer assertion further down depends on that duration.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> { played.add(ds); return new ShadowMediaPlayer.MediaInfo(3000, 0); });
  }

  // ---- the entry, previous / next through the list ----

  @Test public void showsEntryFromDatabaseOrServerAndStepsThroughTheList() {
    // The list is apple then run at index 0 with an empty type; apple is read from the database,
    // while run is not cached.
    WordDetailActivity a = open("", 0, "apple", "run");
    assertTrue(html(a).contains("<h1 class=\"pagetitle\">apple</h1>"));
    assertTrue(html(a).contains("a hard round fruit"));
    // Index 0 has no previous entry, so the previous control is not clickable.
    assertFalse(a.findViewById(R.id.rlPrev).isClickable());
    click(a, R.id.rlNext);
    // "run" is not cached: fetched by code from the server, shown and then stored
    assertTrue(TestSupport.waitFor(() -> html(a).contains("<h1 class=\"pagetitle\">run</h1>") && html(a).contains("to move very quickly")));
    // Index 1 is the last of two entries, so next is off and previous is on.
    assertFalse(a.findViewById(R.id.rlNext).isClickable());
    assertTrue(a.findViewById(R.id.rlPrev).isClickable());
    // A status=1 row for id 4 holding the fetched text shows that the server reply was stored.
    assertEquals(1, count("SELECT id FROM word WHERE id=4 AND status=1 AND context LIKE '%move very quickly%'"));
    // Stepping back shows apple again from the stored list.
    click(a, R.id.rlPrev);
    assertTrue(html(a).contains("<h1 class=\"pagetitle\">apple</h1>"));
  }

  // A reply that reports failure (the server lacks the word) goes to onFailure and is not stored, so it is asked again.
  @Test public void contentReplyReportingFailureIsReportedAndNotStored() {
    TestSupport.fetchToken();
    // Id 4 is the same id checked below; the code is one the server has no entry for, so its reply
    // reports failure.
    Word unknown = new Word(4, "run", "no-such-code", "verb", "", "", "", "", "", "", "", "", "", "", "", "", 0);
    // A one-element array lets the anonymous callback record which branch ran.
    String[] got = new String[1];
    new WordRepository2(app).fillWordDetails(unknown, new Callback<Word>() {
      @Override public void onSuccess(Word w) { got[0] = "shown"; }
      @Override public void onFailure(Word w) { got[0] = "failed"; }
    });
    // The reply arrives asynchronously, so the test waits for either callback before checking.
    assertTrue(TestSupport.waitFor(() -> got[0] != null));
    assertEquals("failed", got[0]);
    // With no status=1 row for id 4, a later request goes to the server again.
    assertEquals(0, count("SELECT id FROM word WHERE id=4 AND status=1"));
  }

  @Test public void topicStartShowsTheTopicWordWithItsCloudAndGreysBothEnds() {
    // The topic carries apple as its word, and "food-and-drink" is the slug used in the full-topic
    // link.
    Topic topic = new Topic(1, "Food and drink", "food-and-drink", "apple", 1);
    ArrayList<Word> one = new ArrayList<>();
    // The single list entry is a blank Word, yet the page shows apple, so with type "topic" the
    // content comes from the topic.
    one.add(new Word());
    WordDetailActivity a = start(one, 0, "topic", topic);
    String h = html(a);
    assertTrue(h.contains("<h1 class=\"pagetitle\">apple</h1>"));
    assertTrue(h.contains("Explore Food and drink Topic"));
    // The topic cloud links to other words under /dictionary/ and to the whole topic under
    // /full-topic/.
    assertTrue(h.contains("href=\"/dictionary/water\""));
    assertTrue(h.contains("href=\"/full-topic/food-and-drink\""));
    // A one-entry list leaves both previous and next unclickable.
    assertFalse(a.findViewById(R.id.rlNext).isClickable());
    assertFalse(a.findViewById(R.id.rlPrev).isClickable());
  }

  // ---- links and the page's bridge calls ----

  @Test public void linksOpenWordsAndTopics() {
    WordDetailActivity a = open("", 0, "book");
    // A /dictionary/ link opens that word alone, with no topic cloud.
    follow(a, "file:///dictionary/school");
    assertTrue(html(a).contains("<h1 class=\"pagetitle\">school</h1>"));
    assertFalse(html(a).contains("topicCloud"));
    // A /topic/ link shows a word of that topic, here rain, together with the topic cloud.
    follow(a, "file:///topic/weather");
    assertTrue(html(a).contains("<h1 class=\"pagetitle\">rain</h1>"));
    assertTrue(html(a).contains("Explore Weather Topic"));
    // A /full-topic/ link shows a word with links to the topic's other words, but no "Show all
    // entries" link.
    follow(a, "file:///full-topic/education");
    assertTrue(html(a).contains("<h1 class=\"pagetitle\">school</h1>"));
    assertTrue(html(a).contains("href=\"/dictionary/teacher\""));
    assertFalse(html(a).contains("Show all entries"));
  }

  @Test public void pageBridgeOpensPictureOriginSymbolAndWord() throws Exception {
    WordDetailActivity a = open("", 0, "apple");
    WebView web = a.findViewById(R.id.webview);
    // The page-script object registered under "Android"; its methods are reached by reflection
    // because its class is not visible here.
    Object android = shadowOf(web).getJavascriptInterface("Android");
    // The bridge receives a thumbnail URL, and the picture screen gets a path ending in
    // /images/fullsize/, so the thumbnail address is mapped to the full-size one before launch.
    android.getClass().getMethod("OpenImgDetail", String.class).invoke(android, AppConfig.ldoce6ThumbnailsUrl + "apple.jpg");
    Intent picture = TestSupport.next(a);
    assertEquals(WordDetailPictureActivity.class.getName(), picture.getComponent().getClassName());
    assertTrue(picture.getStringExtra("IMG").endsWith("/images/fullsize/apple.jpg"));
    assertEquals("apple", ((Word) picture.getSerializableExtra("WORD")).getWord());

    // A second bridge object, "OK"; setAccessible allows the call even if the method is not
    // public. Its image name reaches the IMG extra unchanged.
    Object ok = shadowOf(web).getJavascriptInterface("OK");
    java.lang.reflect.Method callImage = ok.getClass().getMethod("CallImage", String.class);
    callImage.setAccessible(true);
    callImage.invoke(ok, "x.jpg");
    assertEquals("x.jpg", TestSupport.next(a).getStringExtra("IMG"));

    // OpenOrigin hands its argument to the origin screen as the TYPE extra.
    android.getClass().getMethod("OpenOrigin", String.class).invoke(android, "etymology");
    Intent origin = TestSupport.next(a);
    assertEquals(WordDetailOriginActivity.class.getName(), origin.getComponent().getClassName());
    assertEquals("etymology", origin.getStringExtra("TYPE"));

    // Bridge calls arrive off the main thread, so this one runs on its own thread; idle then lets
    // the popup work posted to the main thread run.
    onBridgeThread(() -> android.getClass().getMethod("ShowInfoKyHieu", String.class, String.class).invoke(android, "S2 W3", "Common words"));
    TestSupport.idle();
    PopupWindow popup = shadowOf(app).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    assertTrue(TestSupport.text(popup.getContentView()).contains("Common words"));
    assertNotNull(popup.getContentView().getRootView().getParent()); // its window was really added

    // GoTo also runs off the main thread, and loading the new word finishes asynchronously, hence
    // the wait.
    onBridgeThread(() -> android.getClass().getMethod("GoTo", String.class).invoke(android, "eat"));
    TestSupport.idle();
    assertTrue(TestSupport.waitFor(() -> html(a).contains("<h1 class=\"pagetitle\">eat</h1>")));
  }

  // ---- pronunciation, download, delete ----

  @Test public void playsStreamedThenDownloadedAudioAndDeletesItAfterConfirming() throws Exception {
    // Downloads write to external storage, so the write permission is granted before the screen
    // opens.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    WordDetailActivity a = open("", 0, "apple");
    // With no local file yet, both speakers stream the British and American files from the ldoce6
    // MP3 URL.
    click(a, R.id.rlSpeaker);
    click(a, R.id.rlSpeaker2);
    assertTrue(TestSupport.waitFor(() -> played.size() == 2));
    assertTrue(played.contains(DataSource.toDataSource(AppConfig.ldoce6Mp3Url + "apple_bre.mp3")));
    assertTrue(played.contains(DataSource.toDataSource(AppConfig.ldoce6Mp3Url + "apple_ame.mp3")));

    // The download control fetches both accent files into lm.dict on external storage. The test
    // waits until both files are non-empty and the icon is selected, after which the progress
    // popup is hidden.
    click(a, R.id.rlSa);
    File dir = new File(Environment.getExternalStorageDirectory(), "lm.dict");
    File bre = new File(dir, "apple_bre.mp3"), ame = new File(dir, "apple_ame.mp3");
    assertTrue(TestSupport.waitFor(() -> bre.length() > 0 && ame.length() > 0 && a.findViewById(R.id.ivSa).isSelected()));
    assertEquals(View.GONE, a.findViewById(R.id.rlPopupDownMp3).getVisibility());
    // the interstitial rule counts one "post" hit per finished file
    assertEquals(1, count("SELECT id FROM hits WHERE post=2"));

    // Once downloaded, the British speaker plays the local file rather than the URL, as the third
    // recorded source.
    click(a, R.id.rlSpeaker);
    assertTrue(TestSupport.waitFor(() -> played.size() == 3));
    assertEquals(DataSource.toDataSource(bre.getAbsolutePath()), played.get(2));

    // Tapping download again when the files exist opens a confirmation screen for result. Its
    // STATUS reply, under request code 1456, decides the outcome: CANCEL keeps the files, and OK
    // deletes both and clears the icon.
    click(a, R.id.rlSa);
    Intent confirm = shadowOf(a).getNextStartedActivityForResult().intent;
    assertEquals(ConfirmNotification2Activity.class.getName(), confirm.getComponent().getClassName());
    shadowOf(a).receiveResult(confirm, 1456, new Intent().putExtra("STATUS", "CANCEL"));
    assertTrue(bre.exists());
    shadowOf(a).receiveResult(confirm, 1456, new Intent().putExtra("STATUS", "OK"));
    assertFalse(bre.exists() || ame.exists());
    assertFalse(a.findViewById(R.id.ivSa).isSelected());
  }

  @Test public void oneAccentWordDownloadsOnlyItsFile() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Word w = word("apple");
    // A copy of apple with an empty American file name and null remaining fields, so only one
    // accent exists.
    Word breOnly = new Word(w.getId(), w.getWord(), w.getCode(), w.getType(), w.getPhonetic(), w.getBreFile(), "",
        null, null, null, null, null, null, null, null, null, 0);
    ArrayList<Word> list = new ArrayList<>();
    list.add(breOnly);
    WordDetailActivity a = start(list, 0, "", null);
    // With no American file, the second speaker is hidden.
    assertEquals(View.GONE, a.findViewById(R.id.rlSpeaker2).getVisibility());
    click(a, R.id.rlSa);
    // The screen's audioDownloader task names only the British file.
    assertEquals("apple_bre.mp3", lastDownload(a, "audioDownloader"));
    File dir = new File(Environment.getExternalStorageDirectory(), "lm.dict");
    assertTrue(TestSupport.waitFor(() -> a.findViewById(R.id.ivSa).isSelected()));
    TestSupport.idle();
    // After the task finishes, the folder holds exactly that one file.
    assertArrayEquals(new String[]{"apple_bre.mp3"}, dir.list());
    // the tabbed screen too
    assertTrue(new File(dir, "apple_bre.mp3").delete());
    // The same checks on the tabbed screen, whose fragment keeps its task in a field named
    // audioTask.
    WordDetailTabActivity tab = build(WordDetailTabActivity.class, list).get();
    click(tab, R.id.rlSa);
    assertEquals("apple_bre.mp3", lastDownload(tab.wordFragment, "audioTask"));
    assertTrue(TestSupport.waitFor(() -> tab.findViewById(R.id.ivSa).isSelected()));
    TestSupport.idle();
    assertArrayEquals(new String[]{"apple_bre.mp3"}, dir.list());
  }

  // ---- favourite ----

  @Test public void heartAddsAndRemovesTheFavouriteAndShowsItOnOpen() {
    // book is word id 2 in the test database, and it starts out not favourited.
    WordDetailActivity a = open("", 0, "book");
    assertFalse(a.findViewById(R.id.ivLike).isSelected());
    click(a, R.id.rlLike);
    assertTrue(a.findViewById(R.id.ivLike).isSelected());
    // Liking adds one favourite_es row for that id.
    assertEquals(1, count("SELECT id FROM favourite_es WHERE word_id=2"));
    // A freshly opened screen reads the favourite state from the database, so the heart shows as
    // selected.
    WordDetailActivity again = open("", 0, "book");
    assertTrue(again.findViewById(R.id.ivLike).isSelected());
    // Unliking removes the row and clears the heart.
    click(again, R.id.rlLike);
    assertFalse(again.findViewById(R.id.ivLike).isSelected());
    assertEquals(0, count("SELECT id FROM favourite_es WHERE word_id=2"));
  }

  // ---- voice ----

  @Test public void recordsReplaysWithTimerAndSavesUnderAName() throws Exception {
    // Recording needs both the microphone and storage permissions.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    WordDetailActivity a = open("", 0, "apple");
    click(a, R.id.rlVoice);
    assertEquals(View.VISIBLE, a.findViewById(R.id.rlRecord).getVisibility());
    // The first tap starts recording and sets the static recordPath to a you_ file under
    // lm.dict.record.
    click(a, R.id.ivRecordPlay);
    String path = recordPath();
    assertTrue(path.contains("/lm.dict.record/you_"));
    try (FileOutputStream out = new FileOutputStream(path)) { out.write(new byte[64]); } // what the recorder writes
    // Advancing the main looper by 3.1 s runs the timer. In the regex "." matches any character,
    // so either state of the blinking separator passes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    assertTrue(text(a, R.id.tvRecordTime).matches("00.03")); // the separator blinks
    // The second tap stops recording, leaving one unsaved take as a status=0 row.
    click(a, R.id.ivRecordPlay);
    assertEquals(1, count("SELECT id FROM record WHERE status=0"));

    // Replay opens the recorded path. The provider's 3000 ms duration less the 1 s idled gives the
    // 00.02 shown.
    click(a, R.id.ivRecordReplay);
    assertTrue(played.contains(DataSource.toDataSource(path)));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(text(a, R.id.tvRecordReplay).matches("00.02"));

    // Saving opens a name dialog. "mine" produces a status=1 row named mine_ with an .mp3 path in
    // the same folder. The you_ file is gone and a single mine_ file exists, so the take is moved
    // under the new name, and the panel closes.
    click(a, R.id.tvRecordSave);
    ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.dialog_edt_content).setText("mine");
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnOK).performClick();
    TestSupport.idle();
    assertEquals(1, count("SELECT id FROM record WHERE status=1 AND name LIKE 'mine_%' AND path LIKE '%/lm.dict.record/mine_%.mp3'"));
    assertFalse(new File(path).exists());
    assertEquals(1, new File(path).getParentFile().list((d, n) -> n.startsWith("mine_")).length);
    assertEquals(View.GONE, a.findViewById(R.id.rlRecord).getVisibility());
  }

  /**
   * Records and stops a take, then confirms the save dialog with no name typed.
   */
  @Test public void emptyRecordNameIsRefused() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    WordDetailActivity a = open("", 0, "apple");
    click(a, R.id.rlVoice);
    click(a, R.id.ivRecordPlay);
    click(a, R.id.ivRecordPlay);
    click(a, R.id.tvRecordSave);
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnOK).performClick();
    // An empty name gives a toast and writes no saved row.
    assertEquals("Please enter your voice name", ShadowToast.getTextOfLatestToast());
    assertEquals(0, count("SELECT id FROM record WHERE status=1"));
  }

  @Test public void stopRightAfterStartReleasesTheRecorderOnBothScreens() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    WordDetailActivity a = open("", 0, "apple");
    WordDetailTabActivity tab = build(WordDetailTabActivity.class, words("apple")).get();
    // Each pair holds the host activity and the object that owns the recorder field: the activity
    // itself, or the tab's fragment.
    for (Object[] screen : new Object[][]{{a, a}, {tab, tab.wordFragment}}) {
      Activity host = (Activity) screen[0];
      click(host, R.id.rlVoice);
      click(host, R.id.ivRecordPlay);
      // After recording starts, the recorder is swapped for one whose stop throws.
      Field recorder = screen[1].getClass().getDeclaredField("recorder");
      recorder.setAccessible(true);
      boolean[] released = new boolean[1];
      recorder.set(screen[1], new MediaRecorder() { // as the platform's, when no audio came in yet
        @Override public void stop() { throw new RuntimeException("stop failed"); }
        @Override public void release() { released[0] = true; }
      });
      // The stop tap must still release the recorder and null the field, or the next take would
      // find a stale recorder.
      click(host, R.id.ivRecordPlay);
      assertTrue(released[0]);
      assertNull(recorder.get(screen[1]));
    }
  }

  /**
   * Checks replay on both screens after a full pause, stop, restart and resume.
   */
  @Test public void replayTappedAfterTheScreenCameBackPlaysAgain() {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    for (Class<? extends Activity> type : java.util.Arrays.asList(WordDetailActivity.class, WordDetailTabActivity.class)) {
      ActivityController<? extends Activity> c = build(type, words("apple"));
      click(c.get(), R.id.rlVoice);
      click(c.get(), R.id.ivRecordPlay);
      click(c.get(), R.id.ivRecordPlay);
      click(c.get(), R.id.ivRecordReplay);
      c.pause().stop().restart().resume();
      // Plays made before the lifecycle change are cleared, so exactly one play must come from the
      // tap afterwards.
      played.clear();
      click(c.get(), R.id.ivRecordReplay);
      assertEquals(1, played.size());
    }
  }

  @Test public void recordingAsksForEachMissingPermissionAndHeedsADenialOrCancel() throws Exception {
    // recordPath is static and outlives earlier tests, so it is nulled here to make the null
    // checks meaningful.
    Field f = WordDetailActivity.class.getDeclaredField("recordPath");
    f.setAccessible(true);
    f.set(null, null);
    // Only the microphone is granted, leaving storage missing.
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    WordDetailActivity a = open("", 0, "apple");
    click(a, R.id.rlVoice);
    // replay and save wait for a take (a device's player refuses the missing path)
    ShadowMediaPlayer.addException(DataSource.toDataSource((String) null), new NullPointerException("uriString"));
    // Before any take, replay does nothing and save opens no name dialog.
    click(a, R.id.ivRecordReplay);
    click(a, R.id.tvRecordSave);
    assertFalse(ShadowDialog.getLatestDialog() instanceof dictionary.english.applearningac_premium.utils.InputDialog);
    // Tapping record asks for both permissions, in the order microphone, then storage.
    click(a, R.id.ivRecordPlay);
    String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
    assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
    // Request code 100 with storage denied starts no recording, so recordPath stays null.
    a.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
    assertNull(recordPathOrNull());
    // a cancelled request brings no results
    a.onRequestPermissionsResult(100, asked, new int[0]);
    assertNull(recordPathOrNull());
    // Request code 99 for storage with empty results shows the SD-card toast.
    a.onRequestPermissionsResult(99, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[0]);
    assertEquals("App does not download this file because you have denied permission access SD-CARD.", ShadowToast.getTextOfLatestToast());
    // the tabbed screen the same
    Field tabPath = WordDetailFragment.class.getDeclaredField("recordPath");
    tabPath.setAccessible(true);
    tabPath.set(null, null);
    WordDetailTabActivity tab = build(WordDetailTabActivity.class, words("apple")).get();
    WordDetailFragment page = tab.wordFragment;
    page.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
    assertNull(tabPath.get(null));
    page.onRequestPermissionsResult(99, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[0]);
    // With no take on the tabbed screen, replay and save likewise open no name dialog.
    click(tab, R.id.rlVoice);
    click(tab, R.id.ivRecordReplay);
    click(tab, R.id.tvRecordSave);
    assertFalse(ShadowDialog.getLatestDialog() instanceof dictionary.english.applearningac_premium.utils.InputDialog);
  }

  @Test public void closingTheRecordPanelDeletesEveryUnsavedRecording() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    WordDetailActivity a = open("", 0, "apple");
    click(a, R.id.rlVoice);
    List<File> files = new ArrayList<>();
    // Two takes, each with 64 bytes written and 1.1 s elapsed before the stop tap.
    for (int i = 0; i < 2; i++) {
      click(a, R.id.ivRecordPlay);
      files.add(new File(recordPath()));
      try (FileOutputStream out = new FileOutputStream(files.get(i))) { out.write(new byte[64]); } // what the recorder writes
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
      click(a, R.id.ivRecordPlay);
    }
    assertEquals(2, count("SELECT id FROM record WHERE status=0"));
    // Tapping the panel closes it, removing both status=0 rows and both files.
    click(a, R.id.rlRecord);
    assertEquals(0, count("SELECT id FROM record WHERE status=0"));
    assertFalse(files.get(0).exists() || files.get(1).exists());
  }

  // ---- copy, text size ----

  @Test public void copiesTheWordAndKeepsTheTextSize() {
    WordDetailActivity a = open("", 0, "water");
    click(a, R.id.rlCopy);
    ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("water", cb.getPrimaryClip().getItemAt(0).getText().toString());
    // The size popup's seek bar starts at 100.
    click(a, R.id.rlSize);
    SeekBar bar = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sbSize);
    assertEquals(100, bar.getProgress());
    // Moving it saves the value as a preference and applies it to the WebView's text zoom at once.
    bar.setProgress(150);
    assertEquals(150, AppPreferences.getContentSize(app));
    assertEquals(150, ((WebView) a.findViewById(R.id.webview)).getSettings().getTextZoom());
  }

  // ---- vocabulary groups ----

  @Test public void createsAGroupWithAnIconAndAddsTheWordToIt() {
    // A group named Food with icon voca_1 is inserted before the screen opens, so the panel
    // already lists one group.
    WordDetail first = new WordDetail();
    first.setName("Food");
    first.setIcon("voca_1");
    new VocabularyRepository(app).insertGroup(first, new Callback<Boolean>() {
      @Override public void onSuccess(Boolean done) {}
      @Override public void onFailure(Boolean done) {}
    });
    WordDetailActivity a = open("", 0, "house");
    click(a, R.id.rlAddVocabulary);
    // With a group present, rlWrapAddCircle stays hidden.
    assertEquals(View.GONE, a.findViewById(R.id.rlWrapAddCircle).getVisibility());
    click(a, R.id.ivIAdd);                      // + in the panel's header makes another group
    View popup = shadowOf(app).getLatestPopupWindow().getContentView();
    // The icon picker opens for a result; its ICON extra, sent back under request code 101,
    // becomes the new group's icon.
    popup.findViewById(R.id.rlCreateIcon).performClick();
    Intent icon = shadowOf(a).getNextStartedActivityForResult().intent;
    assertEquals(MyVocabularyIconActivity.class.getName(), icon.getComponent().getClassName());
    shadowOf(a).receiveResult(icon, 101, new Intent().putExtra("ICON", "voca_3"));
    popup.<EditText>findViewById(R.id.edAddGroupVocabulary).setText("Home words");
    // Confirming stores a group with the typed name and the chosen icon.
    popup.findViewById(R.id.tvCreateOk).performClick();
    TestSupport.idle();
    assertEquals(1, count("SELECT id FROM vocabulary_group WHERE name='Home words' AND icon='voca_3'"));
    // The name's parent row is the clickable item. Clicking it adds house, id 3, to that group
    // with type 'dictionary' and shows a success toast.
    View item = TestSupport.findText(a.findViewById(R.id.recyclerListGroup), "Home words");
    ((View) item.getParent()).performClick();
    TestSupport.idle();
    assertEquals(1, count("SELECT w.id FROM vocabulary_word w JOIN vocabulary_group g ON g.id = w.group_id"
        + " WHERE g.name='Home words' AND w.word_id=3 AND w.type='dictionary'"));
    assertEquals("Add vocabulary success", ShadowToast.getTextOfLatestToast());
  }

  // ---- more dictionaries, premium ----

  @Test public void opensMoreDictionariesAndPremium() {
    WordDetailActivity a = open("", 0, "apple");
    // The more-dictionaries icon and the premium bar each start their own activity.
    click(a, R.id.ivMoreDictionary);
    assertEquals(DictionaryUsActivity.class.getName(), TestSupport.next(a).getComponent().getClassName());
    click(a, R.id.rlGoPremium);
    assertEquals(PremiumActivity.class.getName(), TestSupport.next(a).getComponent().getClassName());
  }

  // ---- the tabbed screen ----

  @Test public void tabScreenShowsEntryStepsAndActs() {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    // The tabbed screen gets the same bundle layout, with book then water at index 0.
    Intent i = new Intent(app, WordDetailTabActivity.class).putExtra("WORD", bundle(words("book", "water"), 0, "", null));
    WordDetailTabActivity a = TestSupport.start(WordDetailTabActivity.class, i);
    // Its fragment fills the page asynchronously, hence the waits.
    assertTrue(TestSupport.waitFor(() -> html(a).contains("book")));
    click(a, R.id.rlNext);
    assertTrue(TestSupport.waitFor(() -> html(a).contains("water")));
    assertFalse(a.findViewById(R.id.rlNext).isClickable());
    click(a, R.id.rlSpeaker);
    // On this screen water's British file plays from the englishMp3Url address.
    assertTrue(TestSupport.waitFor(() -> played.contains(DataSource.toDataSource(AppConfig.englishMp3Url + "water_bre.mp3"))));
    click(a, R.id.rlLike);
    // water is id 7 in the test database.
    assertEquals(1, count("SELECT id FROM favourite_es WHERE word_id=7"));
    click(a, R.id.rlCopy);
    ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("water", cb.getPrimaryClip().getItemAt(0).getText().toString());
    click(a, R.id.rlSize);
    shadowOf(app).getLatestPopupWindow().getContentView().<SeekBar>findViewById(R.id.sbSize).setProgress(120);
    assertEquals(120, AppPreferences.getContentSize(app));
    click(a, R.id.rlVoice);
    click(a, R.id.ivRecordPlay);
    click(a, R.id.ivRecordPlay);
    assertEquals(1, count("SELECT id FROM record WHERE status=0"));
  }

  // ---- helpers ----

  private Word word(String code) {
    // The result is taken right after the call, so this relies on the callback having run before
    // findWordByCode returns; otherwise it returns null.
    Word[] w = new Word[1];
    new WordRepository2(app).findWordByCode(code, new Callback<Word>() {
      @Override public void onSuccess(Word v) { w[0] = v; }
      @Override public void onFailure(Word v) {}
    });
    return w[0];
  }

  /**
   * Keeps the order of the codes, which sets the order of previous and next.
   */
  private ArrayList<Word> words(String... codes) {
    ArrayList<Word> list = new ArrayList<>();
    for (String c : codes) list.add(word(c));
    return list;
  }

  /**
   * The keys "objects", "index", "type" and "topic" are the ones the screens read. The topic is
   * added only when it is non-null.
   */
  private Bundle bundle(ArrayList<Word> list, int index, String type, Topic topic) {
    Bundle b = new Bundle();
    b.putSerializable("objects", list);
    b.putInt("index", index);
    b.putString("type", type);
    if (topic != null) b.putSerializable("topic", topic);
    return b;
  }

  /**
   * Starts a word-detail activity with the list wrapped under the "WORD" extra.
   */
  private WordDetailActivity start(ArrayList<Word> list, int index, String type, Topic topic) {
    Intent i = new Intent(app, WordDetailActivity.class).putExtra("WORD", bundle(list, index, type, topic));
    return TestSupport.start(WordDetailActivity.class, i);
  }

  /**
   * setup takes the activity through its create and resume steps, and visible attaches its window.
   * The controller is returned so tests can drive later lifecycle steps. The index is always 0 and
   * the type empty.
   */
  private <T extends Activity> ActivityController<T> build(Class<T> type, ArrayList<Word> list) {
    ActivityController<T> c = Robolectric.buildActivity(type, new Intent(app, type).putExtra("WORD", bundle(list, 0, "", null))).setup().visible();
    TestSupport.idle();
    return c;
  }

  /**
   * Looks up each code and starts the single screen with no topic.
   */
  private WordDetailActivity open(String type, int index, String... codes) {
    return start(words(codes), index, type, null);
  }

  /**
   * Idling after the click lets posted UI work finish before assertions.
   */
  private static void click(Activity a, int id) {
    a.findViewById(id).performClick();
    TestSupport.idle();
  }

  /**
   * Returns the current text of a TextView found by id.
   */
  private static String text(Activity a, int id) {
    return ((android.widget.TextView) a.findViewById(id)).getText().toString();
  }

  /**
   * Returns an empty string when nothing has been loaded yet, so contains checks fail instead of
   * throwing.
   */
  private static String html(Activity a) {
    WebView web = a.findViewById(R.id.webview);
    return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
  }

  /**
   * Calls the WebView client's link handler directly, as a tapped link would; its return value is
   * not used.
   */
  private static void follow(Activity a, String url) {
    WebView web = a.findViewById(R.id.webview);
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    TestSupport.idle();
  }

  /**
   * Opens the app database with a listener that ignores copy progress and returns the number of
   * rows the query yields.
   */
  private int count(String sql) {
    SQLiteDatabase db = new DictionaryDatabase(app, new DictionaryDatabase.CopyListener() {
      @Override public void onCopyStart() {}
      @Override public void onCopyProgress(int percent) {}
      @Override public void onCopyFinish() {}
    }).getReadableDatabase();
    try (Cursor c = db.rawQuery(sql, null)) { return c.getCount(); }
  }

  /**
   * Reads the single screen's static recordPath, which may be null.
   */
  private static String recordPathOrNull() throws Exception {
    Field f = WordDetailActivity.class.getDeclaredField("recordPath");
    f.setAccessible(true);
    return (String) f.get(null);
  }

  /** The file name of the last download that the screen started (it keeps only the last). */
  private static String lastDownload(Object screen, String field) throws Exception {
    // Reads the screen's task field by the given name, then that task's fileName.
    Field task = screen.getClass().getDeclaredField(field);
    task.setAccessible(true);
    Field name = DownloadTask.class.getDeclaredField("fileName");
    name.setAccessible(true);
    return (String) name.get(task.get(screen));
  }

  /** Runs a page-script bridge call on another thread, as the WebView does, and rethrows what it threw. */
  private static void onBridgeThread(java.util.concurrent.Callable<Object> call) throws Exception {
    // The FutureTask holds whatever the call threw. After join, get rethrows it wrapped in an
    // ExecutionException, so bridge failures fail the test.
    java.util.concurrent.FutureTask<Object> task = new java.util.concurrent.FutureTask<>(call);
    Thread t = new Thread(task);
    t.start();
    t.join();
    task.get();
  }

  /**
   * Like recordPathOrNull, but fails the test when no recording has set a path.
   */
  private static String recordPath() throws Exception {
    String p = recordPathOrNull();
    assertNotNull(p);
    return p;
  }
}
