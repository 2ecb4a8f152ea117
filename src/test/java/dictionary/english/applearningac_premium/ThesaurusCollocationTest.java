/*
 * Exercises the thesaurus and collocation screens under Robolectric. Each test opens a detail
 * screen with the same bundle the lists send, or opens the main or favourite tab screen. It then
 * clicks views by id or by shown text and checks the loaded HTML, the media players created, files
 * under external storage and rows read back from the app's database. setUp resets the database
 * helper before every test and collects every MediaPlayer created, which assertPlayed scans.
 * checkAudio, checkVoice and checkCopySizeAndGroup work on either detail screen because both use
 * the same view ids.
 */
package dictionary.english.applearningac_premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.CollocationRepository;
import dictionary.english.applearningac_premium.data.CollocationSearchRepository;
import dictionary.english.applearningac_premium.data.ThesaurusDao;
import dictionary.english.applearningac_premium.data.ThesaurusWordRepository;
import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.Collocation;
import dictionary.english.applearningac_premium.model.ThesaurusEntry;
import dictionary.english.applearningac_premium.popup.ConfirmNotification2Activity;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.view.CollocationsDetailActivity;
import dictionary.english.applearningac_premium.view.FavouriteWordTabActivity;
import dictionary.english.applearningac_premium.view.MainTabActivity;
import dictionary.english.applearningac_premium.view.ThesaurusDetailActivity;
import dictionary.english.applearningac_premium.view.WordDetailPictureActivity;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Thesaurus and collocation entries, their lists, the favourite thesaurus tab and the row speakers. */
@RunWith(RobolectricTestRunner.class)
public class ThesaurusCollocationTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * JUnit makes a new instance for each test, so this list holds only the players created during
   * the current test.
   */
  private final List<ShadowMediaPlayer> players = new ArrayList<>();

  @Before public void setUp() throws Exception {
    TestSupport.reset();
    // Every data source gets a duration of 1000 ms and no preparation delay, so any URL or path
    // the screens pass can be prepared and started.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
  }

  // 1. Thesaurus entry: senses, sense menu, prev/next, favourite, audio, voice, copy, size, group.
  @Test public void thesaurusEntryShowsSensesMenuAndItsTools() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    // The "b" start search yields beautiful at index 0 and big at index 1, so the screen opens on
    // big, the last entry.
    ThesaurusDetailActivity a = TestSupport.start(ThesaurusDetailActivity.class, thesaurusIntent(thesaurusSearch("b"), 1));
    assertTrue(page(a, R.id.webview).contains("<h2>large in size</h2>"));
    assertTrue(page(a, R.id.webviewMenu).contains("<h1>big</h1>"));
    assertTrue(page(a, R.id.webviewMenu).contains("<a href=\"/item/1\">important</a>"));
    a.findViewById(R.id.rlMenuLeft).performClick();
    assertEquals(View.VISIBLE, a.findViewById(R.id.rlWrapLeft).getVisibility());
    WebView menu = a.findViewById(R.id.webviewMenu);
    // Calling the WebViewClient directly acts as a tap on the menu link; the href "/item/1"
    // arrives resolved against the file base. With big being the last entry, next stays disabled.
    shadowOf(menu).getWebViewClient().shouldOverrideUrlLoading(menu, "file:///item/1");
    assertTrue(page(a, R.id.webview).contains("<h2>important</h2>"));
    assertFalse(a.findViewById(R.id.rlNext).isClickable());

    // Moving back from index 1 reaches index 0, beautiful. Being the first entry, it disables
    // prev.
    a.findViewById(R.id.rlPrev).performClick();
    assertTrue(page(a, R.id.webview).contains("<h2>attractive to look at</h2>"));
    assertFalse(a.findViewById(R.id.rlPrev).isClickable());
    a.findViewById(R.id.rlLike).performClick();
    assertTrue(a.findViewById(R.id.ivLike).isSelected());
    // Beautiful is row 2 of the thesaurus, so the favourite is stored against id 2.
    assertEquals(1, count("SELECT id FROM favourite_thesaurus WHERE thesaurus_id = 2"));

    // For thesaurus audio, the saved file names are just the last segment of each URL.
    checkAudio(a, AppConfig.ldoce6Mp3Url + "beautiful_bre.mp3", AppConfig.ldoce6Mp3Url + "beautiful_ame.mp3", "beautiful_bre.mp3", "beautiful_ame.mp3");
    checkVoice(a);
    checkCopySizeAndGroup(a, "beautiful", "thesaurus_id = 2 AND type = 'thesaurus'");
  }

  // 2. Collocation entry: fetched by id and cached, local content, counted toward the free limit,
  // picture bridge, store link, favourite, audio, voice, copy, size, group.
  @Test public void collocationEntryIsFetchedCachedCountedAndHasItsTools() throws Exception {
    // Collocation content comes from the API, which needs the token. fetchToken throws an
    // AssertionError if none is stored.
    TestSupport.fetchToken();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    // The baseline is read first because the counter is stored in preferences. The later check is
    // relative: one shown entry plus one more gives viewed + 2.
    int viewed = AppPreferences.getCollocationLimit(app);
    ArrayList<Collocation> list = collocationSearch("o"); // decision, attention, coffee, photo
    // Index 1 of the contains-"o" list is attention. It has no local content, so it is fetched and
    // then stored as row 3 with status 1.
    CollocationsDetailActivity a = TestSupport.start(CollocationsDetailActivity.class, collocationIntent(list, 1));
    // The page arrives only after a network reply, so the test polls rather than checking once.
    assertTrue(TestSupport.waitFor(() -> page(a, R.id.webview).contains("pay attention")));
    assertTrue(page(a, R.id.webview).contains("data-src-mp3=\"" + AppConfig.collocationsMp3Url + "bre/attention_bre.mp3\""));
    assertTrue(page(a, R.id.webview).contains("From English Dictionary - Longman"));
    assertEquals(1, count("SELECT id FROM collocations WHERE id = 3 AND status = 1 AND context LIKE '%pay attention%'"));

    // Decision already has local content, so it shows after one idle without a fetch.
    a.findViewById(R.id.rlPrev).performClick();
    TestSupport.idle();
    assertTrue(page(a, R.id.webview).contains("make a decision"));
    assertFalse(a.findViewById(R.id.rlPrev).isClickable());
    assertEquals(viewed + 2, AppPreferences.getCollocationLimit(app));

    WebView web = a.findViewById(R.id.webview);
    // "OK" is the name the page's scripts call the bridge by. Its method is found by reflection
    // and made accessible because the bridge's class need not be public.
    Object bridge = shadowOf(web).getJavascriptInterface("OK");
    Method callImage = bridge.getClass().getMethod("CallImage", String.class);
    callImage.setAccessible(true);
    callImage.invoke(bridge, "http://img.example/decision.png");
    // The picture screen gets the whole Collocation under "WORD" and the image URL under "IMG".
    Intent picture = TestSupport.next(a);
    assertEquals(WordDetailPictureActivity.class.getName(), picture.getComponent().getClassName());
    assertEquals("decision", ((Collocation) picture.getSerializableExtra("WORD")).getWord());
    assertEquals("http://img.example/decision.png", picture.getStringExtra("IMG"));
    // The info link is turned into a view intent for another app's store page instead of loading
    // in the page.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///info/longman");
    assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.longman", TestSupport.next(a).getDataString());

    a.findViewById(R.id.rlLike).performClick();
    assertTrue(a.findViewById(R.id.ivLike).isSelected());
    // Decision is collocation 1, so its favourite row refers to id 1.
    assertEquals(1, count("SELECT id FROM favourite_collocations WHERE collocations_id = 1"));

    String media = AppConfig.collocationsMp3Url;
    // Collocation files keep their folder as a prefix, so "bre/decision_bre.mp3" is saved as
    // "bre-decision_bre.mp3".
    checkAudio(a, media + "bre/decision_bre.mp3", media + "ame/decision_ame.mp3", "bre-decision_bre.mp3", "ame-decision_ame.mp3");
    checkVoice(a);
    checkCopySizeAndGroup(a, "decision", "collocation_id = 1 AND type = 'collocation'");
  }

  // 3. Thesaurus tab: top entries, search as the user types (start / contain), clear, tap opens the entry.
  @Test public void thesaurusTabListsTopSearchesClearsAndOpensEntry() {
    MainTabActivity main = mainTab("Thesaurus");
    assertTrue(TestSupport.text(main).contains("Top thesaurus\n"));
    // These five words are the top thesaurus list the test expects before any search.
    for (String w : new String[]{"happy", "beautiful", "big", "quickly", "eat"}) assertNotNull(w, TestSupport.findText(root(main), w));
    // The default mode matches from the start, so "b" keeps big and drops happy.
    type(main, "b");
    assertTrue(TestSupport.text(main).contains("Results\n"));
    assertNotNull(TestSupport.findText(root(main), "big"));
    assertNull(TestSupport.findText(root(main), "happy"));
    // Clearing brings back the top list, and the close icon hides again once the box is empty.
    main.findViewById(R.id.ivCloseEditSearch).performClick();
    TestSupport.idle();
    assertTrue(TestSupport.text(main).contains("Top thesaurus\n"));
    assertEquals(View.GONE, main.findViewById(R.id.ivCloseEditSearch).getVisibility());

    // In contains mode "ick" matches inside quickly, which a start search would miss.
    main.findViewById(R.id.rlBoxTypeType2).performClick(); // "Contains"
    type(main, "ick");
    row(root(main), "quickly").performClick();
    Intent open = TestSupport.next(main);
    assertEquals(ThesaurusDetailActivity.class.getName(), open.getComponent().getClassName());
    Bundle b = open.getBundleExtra("THESAURUS");
    // The opened screen gets the whole result list plus an index, so the word is read back from
    // the list at that index.
    assertEquals("quickly", ((ArrayList<ThesaurusEntry>) b.getSerializable("objects")).get(b.getInt("index")).getWord());
  }

  // 4. Collocations tab: top collocations, search, favourite heart, tap records a recent row and opens the entry.
  @Test public void collocationsTabListsSearchesFavouritesAndOpensEntry() {
    MainTabActivity main = mainTab("Collocations");
    assertTrue(TestSupport.text(main).contains("Top collocations\n"));
    for (String w : new String[]{"decision", "rain", "attention", "coffee", "photo"}) assertNotNull(w, TestSupport.findText(root(main), w));
    // A query with no match replaces the list with a "No results" line.
    type(main, "zz");
    assertTrue(TestSupport.text(main).contains("No results\n"));
    type(main, "co");
    assertNotNull(TestSupport.findText(root(main), "coffee"));
    assertNull(TestSupport.findText(root(main), "rain"));

    View coffee = row(root(main), "coffee");
    // The heart sits inside the row, so clicking it adds favourite 4 for coffee without opening
    // the entry.
    coffee.findViewById(R.id.rlLike).performClick();
    assertTrue(coffee.findViewById(R.id.ivLike).isSelected());
    assertEquals(1, count("SELECT id FROM favourite_collocations WHERE collocations_id = 4"));
    // A click on the row writes a recent_collocations row before the detail screen starts.
    coffee.performClick();
    Intent open = TestSupport.next(main);
    assertEquals(CollocationsDetailActivity.class.getName(), open.getComponent().getClassName());
    Bundle b = open.getBundleExtra("COLLOCATIONS");
    assertEquals("coffee", ((ArrayList<Collocation>) b.getSerializable("objects")).get(b.getInt("index")).getWord());
    assertEquals(1, count("SELECT id FROM recent_collocations WHERE collocations_id = 4"));
  }

  // 5. Favourite thesaurus tab: "No result" when empty, the favourites otherwise; a tap opens the entry.
  @Test public void favouriteThesaurusTabListsFavouritesOrNoResult() {
    // The database helper is reset before each test, so no favourites exist yet.
    FavouriteWordTabActivity empty = favouritesTab();
    assertTrue(TestSupport.text(empty).contains("No result\n"));

    // With arguments 3 and 0, the call makes entry 3, big, a favourite; the empty callbacks mean
    // the test relies only on that stored row.
    new ThesaurusWordRepository(app).checkThesaurusState(3, 0, new Callback<Boolean>() {
      @Override public void onSuccess(Boolean liked) {}
      @Override public void onFailure(Boolean liked) {}
    });
    // A new screen is started so the list is read again after the favourite exists.
    FavouriteWordTabActivity fav = favouritesTab();
    assertFalse(TestSupport.text(fav).contains("No result"));
    row(root(fav), "big").performClick();
    Intent open = TestSupport.next(fav);
    assertEquals(ThesaurusDetailActivity.class.getName(), open.getComponent().getClassName());
    Bundle b = open.getBundleExtra("THESAURUS");
    assertEquals("big", ((ArrayList<ThesaurusEntry>) b.getSerializable("objects")).get(b.getInt("index")).getWord());
  }

  // 6. Row speakers of the thesaurus and collocation lists stream the word's audio.
  @Test public void rowSpeakersPlayTheWordsAudio() {
    MainTabActivity main = mainTab("Thesaurus");
    // The row speaker streams the British file of the word, not a downloaded copy.
    row(root(main), "big").findViewById(R.id.rlPhatAm).performClick();
    TestSupport.idle();
    assertPlayed(AppConfig.ldoce6Mp3Url + "big_bre.mp3");
    // The Collocations tab is switched by clicking its label text.
    TestSupport.findText(root(main), "Collocations").performClick();
    TestSupport.idle();
    row(root(main), "coffee").findViewById(R.id.rlPhatAm).performClick();
    TestSupport.idle();
    assertPlayed(AppConfig.collocationsMp3Url + "bre/coffee_bre.mp3");
  }

  // Rule: recording asks for every missing permission (microphone or storage) and a denial of any records nothing;
  // a cancelled storage request is only a denial.
  @Test public void recordingAsksForMissingPermissionsAndDenialRecordsNothing() {
    // Only the microphone is granted, so storage is the permission that is missing.
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    Activity[] screens = {
        TestSupport.start(ThesaurusDetailActivity.class, thesaurusIntent(thesaurusSearch("b"), 0)),
        TestSupport.start(CollocationsDetailActivity.class, collocationIntent(collocationSearch("o"), 0))};
    for (Activity a : screens) {
      a.findViewById(R.id.rlVoice).performClick();
      a.findViewById(R.id.ivRecordPlay).performClick();
      ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
      // Request code 100 marks the recording permission request, and storage must be among the
      // permissions asked for.
      assertEquals(100, asked.requestCode);
      assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
      // Both denied, then one granted with one denied, must each count as a denial.
      a.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
      a.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
      // onRequestPermissionsResult does not grant anything in the shadow app, so the second tap
      // still finds storage missing. The record table must stay empty.
      a.findViewById(R.id.ivRecordPlay).performClick();
      assertEquals(0, count("SELECT id FROM record"));
      // An empty grant array with another request code is how a cancelled request arrives; the
      // loop going on to the next screen shows it is taken as a denial only.
      a.onRequestPermissionsResult(99, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[0]); // a cancelled request
    }
  }

  // Error paths of the voice panel: replay or save before any recording (a device's player refuses the missing path),
  // a stop right after starting (the recorder's stop fails), and replay tapped after the screen stopped and resumed.
  @Test @org.robolectric.annotation.Config(shadows = TestSupport.StopFailsRecorder.class)
  public void voicePanelSurvivesReplayBeforeRecordingQuickStopAndReplayAfterResume() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    // A null data source makes the player throw a NullPointerException, as a device does when
    // replay runs with no recorded path.
    ShadowMediaPlayer.addException(DataSource.toDataSource((String) null), new NullPointerException("uriString"));
    org.robolectric.android.controller.ActivityController<?>[] screens = {
        org.robolectric.Robolectric.buildActivity(ThesaurusDetailActivity.class, thesaurusIntent(thesaurusSearch("b"), 0)),
        org.robolectric.Robolectric.buildActivity(CollocationsDetailActivity.class, collocationIntent(collocationSearch("o"), 0))};
    for (org.robolectric.android.controller.ActivityController<?> c : screens) {
      // The shared steps return the resumed screen, and the replay tap after the stop and restart
      // is made here for both screens.
      TestSupport.voicePanelErrorPaths(c).findViewById(R.id.ivRecordReplay).performClick();
    }
  }

  // Rule: below API 23 the collocation audio is downloaded at once, from the collocations folder (the
  // dictionary's mp3 folder has none of it).
  @Test public void collocationAudioBelowApi23ComesFromTheCollocationsFolder() {
    CollocationsDetailActivity a = TestSupport.start(CollocationsDetailActivity.class, collocationIntent(collocationSearch("o"), 0));
    String mp3 = AppConfig.englishMp3Url;
    int sdk = android.os.Build.VERSION.SDK_INT;
    try {
      // Breaking the dictionary folder path means the files can only appear if they are fetched
      // from the collocations folder.
      AppConfig.englishMp3Url = mp3.replace("/resources/", "/none/");
      // SDK_INT is forced to 22 only around the click. The finally block restores it and the URL
      // so later steps and tests see the real values even if the click throws.
      org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 22);
      a.findViewById(R.id.rlSa).performClick();
    } finally {
      org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
      AppConfig.englishMp3Url = mp3;
    }
    // The expected names carry the folder prefixes, as the collocation download names do.
    File bre = new File(Environment.getExternalStorageDirectory(), "lm.dict/bre-decision_bre.mp3");
    File ame = new File(Environment.getExternalStorageDirectory(), "lm.dict/ame-decision_ame.mp3");
    assertTrue(TestSupport.waitFor(() -> bre.exists() && ame.exists()));
  }

  // Error path: a reply whose code is not 1 (the server lacks the entry) goes to onFailure, not onSuccess.
  @Test public void collocationReplyReportingFailureIsReported() {
    TestSupport.fetchToken();
    String[] got = new String[1];
    // The server has no content for id 6, so its reply code is not 1.
    new CollocationRepository(app).loadContext(new Collocation(6, "weather", "weather", "noun", "", "", "", 0), new Callback<Collocation>() {
      @Override public void onSuccess(Collocation c) { got[0] = "shown"; }
      @Override public void onFailure(Collocation c) { got[0] = "failed"; }
    });
    // got stays null until a callback runs; it then tells which one did.
    assertTrue(TestSupport.waitFor(() -> got[0] != null));
    assertEquals("failed", got[0]);
  }

  // Error path: offline, a cached collocation still shows; one never fetched shows "no network" and no page.
  @Test public void offlineCollocationShowsCachedContentOrNoNetwork() {
    // A null active network makes the screens take the offline branch.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    CollocationsDetailActivity a = TestSupport.start(CollocationsDetailActivity.class, collocationIntent(collocationSearch("o"), 0));
    // Decision, at index 0, has local content and shows without the network.
    assertTrue(page(a, R.id.webview).contains("make a decision"));
    // Attention, the next entry, was never fetched. Offline, it gets the toast, the page is hidden
    // and no cached row is written.
    a.findViewById(R.id.rlNext).performClick();
    TestSupport.idle();
    assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, a.findViewById(R.id.webview).getVisibility());
    assertEquals(0, count("SELECT id FROM collocations WHERE id = 3 AND status = 1"));
  }

  // ---- shared steps of the two detail screens (same view ids) ----

  private void checkAudio(Activity a, String breUrl, String ameUrl, String breName, String ameName) {
    a.findViewById(R.id.rlSpeaker).performClick();
    TestSupport.idle();
    // The first speaker plays the British URL and the second the American one, each streamed.
    assertPlayed(breUrl);
    a.findViewById(R.id.rlSpeaker2).performClick();
    TestSupport.idle();
    assertPlayed(ameUrl);

    File bre = new File(Environment.getExternalStorageDirectory(), "lm.dict/" + breName);
    File ame = new File(Environment.getExternalStorageDirectory(), "lm.dict/" + ameName);
    // One tap downloads both files, and the icon is selected only after both exist.
    a.findViewById(R.id.rlSa).performClick();
    assertTrue(TestSupport.waitFor(() -> bre.exists() && ame.exists() && a.findViewById(R.id.ivSa).isSelected()));
    a.findViewById(R.id.rlSa).performClick();
    // A second tap does not delete at once: it starts a confirmation screen for result with code
    // 456.
    ShadowActivity.IntentForResult confirm = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(ConfirmNotification2Activity.class.getName(), confirm.intent.getComponent().getClassName());
    assertEquals(456, confirm.requestCode);
    // Result code 1456 and STATUS "OK" are the confirmed answer; both files are then deleted and
    // the icon unselected.
    shadowOf(a).receiveResult(confirm.intent, 1456, new Intent().putExtra("STATUS", "OK"));
    assertFalse(bre.exists() || ame.exists());
    assertFalse(a.findViewById(R.id.ivSa).isSelected());
  }

  private void checkVoice(Activity a) {
    a.findViewById(R.id.rlVoice).performClick();
    assertEquals(View.VISIBLE, a.findViewById(R.id.rlRecord).getVisibility());
    // The first tap starts recording and the second stops it; the idle between them lets the
    // recorder start.
    a.findViewById(R.id.ivRecordPlay).performClick();
    TestSupport.idle();
    a.findViewById(R.id.ivRecordPlay).performClick();
    // A stopped take is stored with status 0 and a path under lm.dict.record beginning with
    // "you_". first() also requires that exactly one such row exists.
    String recorded = first("SELECT path FROM record WHERE status = 0");
    assertTrue(recorded.contains("lm.dict.record/you_"));
    a.findViewById(R.id.ivRecordReplay).performClick();
    assertPlayed(recorded);

    a.findViewById(R.id.tvRecordSave).performClick();
    Dialog save = ShadowDialog.getLatestDialog();
    ((EditText) save.findViewById(R.id.dialog_edt_content)).setText("mine");
    save.findViewById(R.id.dialog_msg_btnOK).performClick();
    // Saving with the name "mine" sets status 1 and stores a name beginning "mine_", so the query
    // matches the suffix with LIKE.
    assertEquals(1, count("SELECT id FROM record WHERE status = 1 AND name LIKE 'mine_%'"));
    assertEquals(View.GONE, a.findViewById(R.id.rlRecord).getVisibility());
  }

  private void checkCopySizeAndGroup(Activity a, String word, String wordRow) {
    a.findViewById(R.id.rlCopy).performClick();
    // Copy puts just the entry's word on the clipboard.
    assertEquals(word, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

    a.findViewById(R.id.rlSize).performClick();
    PopupWindow size = shadowOf(app).getLatestPopupWindow();
    ((SeekBar) size.getContentView().findViewById(R.id.sbSize)).setProgress(150);
    assertEquals(150, ((WebView) a.findViewById(R.id.webview)).getSettings().getTextZoom());
    assertEquals(150, AppPreferences.getContentSize(a));
    size.dismiss();

    a.findViewById(R.id.rlAddVocabulary).performClick();
    View panel = a.findViewById(R.id.InAddVocabulary);
    assertEquals(View.VISIBLE, panel.getVisibility());
    // The circle opens a popup for naming a new group; once created, "Study" is listed in the
    // panel.
    panel.findViewById(R.id.rlWrapAddCircle).performClick();
    View create = shadowOf(app).getLatestPopupWindow().getContentView();
    ((EditText) create.findViewById(R.id.edAddGroupVocabulary)).setText("Study");
    create.findViewById(R.id.tvCreateOk).performClick();
    View group = TestSupport.findText(panel, "Study");
    while (group.getId() != R.id.rlItem) group = (View) group.getParent();
    group.performClick();
    // wordRow names the column and type of the word, so one query checks both screens; the panel
    // hides after adding.
    assertEquals(1, count("SELECT w.id FROM vocabulary_word w JOIN vocabulary_group g ON g.id = w.group_id WHERE g.name = 'Study' AND w." + wordRow));
    assertEquals(View.GONE, panel.getVisibility());
  }

  // ---- small helpers ----

  private void assertPlayed(String url) {
    for (ShadowMediaPlayer p : players) {
      // A match needs both the same data source and the STARTED state, so a player that only
      // prepared the URL does not count.
      if (DataSource.toDataSource(url).equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED) return;
    }
    fail("not playing: " + url);
  }

  private static String page(Activity a, int webView) {
    // Only the most recent loadDataWithBaseURL call is returned, so checks see the page currently
    // shown.
    return shadowOf((WebView) a.findViewById(webView)).getLastLoadDataWithBaseURL().data;
  }

  private static View root(Activity a) { return a.getWindow().getDecorView(); }

  private static View row(View root, String word) {
    View v = TestSupport.findText(root, word);
    while (v.getId() != R.id.lnItem) v = (View) v.getParent();
    return v;
  }

  private MainTabActivity mainTab(String tab) {
    MainTabActivity main = TestSupport.start(MainTabActivity.class, new Intent());
    // The tab is picked by its label text, then the screen idles while that tab's list loads.
    TestSupport.findText(root(main), tab).performClick();
    TestSupport.idle();
    return main;
  }

  private FavouriteWordTabActivity favouritesTab() {
    FavouriteWordTabActivity f = TestSupport.start(FavouriteWordTabActivity.class, new Intent());
    TestSupport.findText(root(f), "Thesaurus").performClick();
    TestSupport.idle();
    return f;
  }

  private static void type(MainTabActivity main, String text) {
    ((EditText) main.findViewById(R.id.etValueSearch)).setText(text);
    TestSupport.idle();
  }

  private ArrayList<ThesaurusEntry> thesaurusSearch(String prefix) {
    List<ArrayList<ThesaurusEntry>> got = new ArrayList<>();
    new ThesaurusDao(app).searchThesaurus(prefix, "search", "start", new Callback<ArrayList<ThesaurusEntry>>() {
      @Override public void onSuccess(ArrayList<ThesaurusEntry> list) { got.add(list); }
      @Override public void onFailure(ArrayList<ThesaurusEntry> list) {}
    });
    // The list is read right after the call, so this relies on the callback having run before
    // searchThesaurus returns. If it has not, or onFailure ran, get(0) throws.
    return got.get(0);
  }

  private ArrayList<Collocation> collocationSearch(String part) {
    List<ArrayList<Collocation>> got = new ArrayList<>();
    // The "contain" mode is what lets "o" match decision, attention, coffee and photo.
    new CollocationSearchRepository(app).searchCollocations(part, "search", "contain", new Callback<ArrayList<Collocation>>() {
      @Override public void onSuccess(ArrayList<Collocation> list) { got.add(list); }
      @Override public void onFailure(ArrayList<Collocation> list) {}
    });
    return got.get(0);
  }

  /** The intent the thesaurus lists send. */
  private Intent thesaurusIntent(ArrayList<ThesaurusEntry> list, int index) {
    Bundle b = new Bundle();
    // The list is sent whole under "objects", with the position to open under "index", both inside
    // the bundle.
    b.putSerializable("objects", list);
    b.putInt("index", index);
    return new Intent(app, ThesaurusDetailActivity.class).putExtra("THESAURUS", b);
  }

  /** The intent the collocation lists send. */
  private Intent collocationIntent(ArrayList<Collocation> list, int index) {
    Bundle b = new Bundle();
    b.putSerializable("objects", list);
    b.putInt("index", index);
    return new Intent(app, CollocationsDetailActivity.class).putExtra("COLLOCATIONS", b);
  }


  private String first(String sql) {
    try (Cursor c = DictionaryDatabase.getInstance(app, null).getReadableDatabase().rawQuery(sql, null)) {
      // The SQL is the assertion message, so a failure shows which query did not find exactly one
      // row.
      assertEquals(sql, 1, c.getCount());
      c.moveToFirst();
      return c.getString(0);
    }
  }

  private int count(String sql) {
    try (Cursor c = DictionaryDatabase.getInstance(app, null).getReadableDatabase().rawQuery(sql, null)) {
      // Returns the number of rows, not a COUNT value, which is why the queries select ids.
      return c.getCount();
    }
  }
}
