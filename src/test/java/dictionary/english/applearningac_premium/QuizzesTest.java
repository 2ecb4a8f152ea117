/*
 * Exercises the quizzes flow under Robolectric. It covers the three section rows of
 * QuizzesEnglishActivity, the child-category tabs and study pages of BaiTestTabActivity, the unit
 * reader in BaiTestActivity with its side menu and its size, copy, like and voice-recorder tools,
 * and the script bridge of TestActivity. Screens receive a TestCategory serialized as "CATEGORY"
 * inside a "TEST_CATEGORY" bundle; the intent is either built by category or taken from the menu
 * itself by fromMenu. Page content is checked through the last HTML loaded into a WebView, and
 * database effects through count.
 */
package dictionary.english.applearningac_premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import dictionary.english.applearningac_premium.data.AdRepository;
import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.TestCategory;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.InputDialog;
import dictionary.english.applearningac_premium.view.BaiTestActivity;
import dictionary.english.applearningac_premium.view.BaiTestTabActivity;
import dictionary.english.applearningac_premium.view.QuizzesEnglishActivity;
import dictionary.english.applearningac_premium.view.TestActivity;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class QuizzesTest {
  @Before public void setUp() throws Exception { TestSupport.reset(); }

  /** Each of the three rows opens the tab screen with its own section in the TEST_CATEGORY bundle. */
  @Test public void menuOpensEachSection() {
    QuizzesEnglishActivity menu = TestSupport.start(QuizzesEnglishActivity.class, new Intent());
    int[] rows = {R.id.rlStudyCentre, R.id.rlPronunciation, R.id.rlExamPractice};
    String[] names = {"Study Centre", "Pronunciation", "Exam Practice"};
    // Rows and names are paired by index, and the category id is expected to be the index plus
    // one. The row order must therefore follow ids 1 to 3, and each click is followed by next so
    // the intents are read in turn.
    for (int i = 0; i < 3; i++) {
      menu.findViewById(rows[i]).performClick();
      Intent next = TestSupport.next(menu);
      assertEquals(BaiTestTabActivity.class.getName(), next.getComponent().getClassName());
      TestCategory c = (TestCategory) next.getBundleExtra("TEST_CATEGORY").getSerializable("CATEGORY");
      assertEquals(i + 1, c.getId());
      assertEquals(names[i], c.getName());
    }
  }

  /** One titled tab per child category; tapping a tab shows that tab's study page. */
  @Test public void tabsShowChildCategories() {
    // The tab screen gets the exact intent the menu fires for Pronunciation. Its visible text must
    // begin with the parent title followed by one tab title per child, in order.
    BaiTestTabActivity tabs = TestSupport.start(BaiTestTabActivity.class, fromMenu(R.id.rlPronunciation));
    String text = TestSupport.text(tabs);
    assertTrue(text, text.startsWith("Pronunciation\nSounds\nStress\n"));
    ViewPager pager = tabs.findViewById(R.id.viewPager);
    // Clicking the Stress title moves the pager to index 1 once idle has run. That page's menu
    // shows "Word stress" and not "Vowels", so each page lists only its own category's content.
    TestSupport.findText(tabs.getWindow().getDecorView(), "Stress").performClick();
    TestSupport.idle();
    assertEquals(1, pager.getCurrentItem());
    View page = openMenu(pager, 1);
    assertNotNull(TestSupport.findText(page, "Word stress"));
    assertNull(TestSupport.findText(page, "Vowels"));
  }

  /** The study page: a section expands (arrow turned) to its units and collapses again; a unit opens in the WebView, the menu closes and the pick is counted for the interstitial. */
  @Test public void studyPageMenuAndUnit() {
    new AdRepository(RuntimeEnvironment.getApplication()).initAds(); // interstitial switched on, as after a start
    // On page 0 the first unit is loaded and the sections start collapsed, so "Unit 2" is not yet
    // listed.
    BaiTestTabActivity tabs = TestSupport.start(BaiTestTabActivity.class, fromMenu(R.id.rlStudyCentre));
    View page = openMenu(tabs.findViewById(R.id.viewPager), 0);
    WebView web = page.findViewById(R.id.webview);
    assertTrue(html(web).contains("Which word is a fruit?"));
    assertNull(TestSupport.findText(page, "Unit 2"));

    // A section row is the parent of its title text. After the click and idle, the row is looked
    // up again rather than reused, because the list may have rebound its views. An expanded row's
    // arrow is rotated 180 degrees.
    View section = (View) TestSupport.findText(page, "Food words").getParent();
    section.performClick();
    TestSupport.idle();
    section = (View) TestSupport.findText(page, "Food words").getParent();
    assertEquals(180f, section.findViewById(R.id.arrow_expand_imageview).getRotation(), 0f);
    // No hit is counted before a unit is picked. Picking Unit 2 loads its HTML, hides the
    // side-menu wrapper and adds exactly one row to hits.
    assertEquals(0, count("SELECT COUNT(*) FROM hits"));
    ((View) TestSupport.findText(page, "Unit 2").getParent()).performClick();
    TestSupport.idle();
    assertTrue(html(web).contains("Which word is a drink?"));
    assertEquals(View.GONE, page.findViewById(R.id.rlWrapLeft).getVisibility());
    assertEquals(1, count("SELECT COUNT(*) FROM hits"));

    // The menu is reopened and the same section clicked again. This collapses it: Unit 2
    // disappears and the arrow returns to 0 degrees.
    page.findViewById(R.id.rlMenuLeft).performClick();
    ((View) TestSupport.findText(page, "Food words").getParent()).performClick();
    TestSupport.idle();
    assertNull(TestSupport.findText(page, "Unit 2"));
    section = (View) TestSupport.findText(page, "Food words").getParent();
    assertEquals(0f, section.findViewById(R.id.arrow_expand_imageview).getRotation(), 0f);
  }

  /** The unit reader: the first section's unit shows, next/previous move between sections, the side menu lists them, a menu link picks a unit. */
  @Test public void readerShowsUnitsAndMoves() {
    // Category 4 with parent 1 has sections, and the reader starts on the first section's unit.
    BaiTestActivity a = TestSupport.start(BaiTestActivity.class, category(4, "Vocabulary", 1));
    WebView web = a.findViewById(R.id.webview);
    assertTrue(html(web).contains("Which word is a fruit?"));
    // Next moves to the second section, and a second next leaves the same page, so movement stops
    // at the end rather than wrapping. Two prev clicks come back to the fruit question, the second
    // doing nothing at the start.
    a.findViewById(R.id.rlNext).performClick();
    assertTrue(html(web).contains("Where do children learn?"));
    a.findViewById(R.id.rlNext).performClick();
    assertTrue(html(web).contains("Where do children learn?"));
    a.findViewById(R.id.rlPrev).performClick();
    a.findViewById(R.id.rlPrev).performClick();
    assertTrue(html(web).contains("Which word is a fruit?"));

    // The menu WebView lists the section names in order as h3 items. Routing the URL item/1
    // through its client loads the page with the drink question, and clicking the wrapper hides
    // the menu again.
    a.findViewById(R.id.rlMenuLeft).performClick();
    assertEquals(View.VISIBLE, a.findViewById(R.id.rlWrapLeft).getVisibility());
    WebView menu = a.findViewById(R.id.webviewMenu);
    assertTrue(html(menu).contains("<h3>Food words</h3></li><li><h3>School words</h3>"));
    shadowOf(menu).getWebViewClient().shouldOverrideUrlLoading(menu, "file:///item/1");
    assertTrue(html(web).contains("Which word is a drink?"));
    a.findViewById(R.id.rlWrapLeft).performClick();
    assertEquals(View.GONE, a.findViewById(R.id.rlWrapLeft).getVisibility());
  }

  /** Reader tools: the size slider sets and keeps the text zoom, copy puts the section name on the clipboard, like toggles. */
  @Test public void readerSizeCopyLike() {
    BaiTestActivity a = TestSupport.start(BaiTestActivity.class, category(4, "Vocabulary", 1));
    // The size button opens a popup window, and the slider is found in the latest popup the
    // application shows. Setting progress to 150 must set the reader's text zoom to 150 at once
    // and store 150 in AppPreferences.
    a.findViewById(R.id.rlSize).performClick();
    SeekBar size = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sbSize);
    size.setProgress(150);
    assertEquals(150, ((WebView) a.findViewById(R.id.webview)).getSettings().getTextZoom());
    assertEquals(150, AppPreferences.getContentSize(a));

    // Copy puts the current section's name on the clipboard, not the question text, and confirms
    // with a toast.
    a.findViewById(R.id.rlCopy).performClick();
    ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("Food words", clip.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("You have copied", ShadowToast.getTextOfLatestToast());

    // Each click on like flips the icon's selected state.
    a.findViewById(R.id.rlLike).performClick();
    assertTrue(a.findViewById(R.id.ivLike).isSelected());
    a.findViewById(R.id.rlLike).performClick();
    assertFalse(a.findViewById(R.id.ivLike).isSelected());
  }

  /** The recorder asks for the microphone and storage; denied, nothing records; granted, a take is recorded and kept as a pending row. */
  @Test public void recorderAsksPermission() {
    BaiTestActivity a = TestSupport.start(BaiTestActivity.class, category(4, "Vocabulary", 1));
    // The voice button shows the record panel. The first record click, with nothing granted yet,
    // asks for both permissions under request code 100.
    a.findViewById(R.id.rlVoice).performClick();
    assertEquals(View.VISIBLE, a.findViewById(R.id.rlRecord).getVisibility());
    a.findViewById(R.id.ivRecordPlay).performClick();
    ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
    assertEquals(100, asked.requestCode);
    assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

    // Neither an empty result array nor a result that denies the microphone may start recording.
    // The next record click therefore adds no row to the record table.
    a.onRequestPermissionsResult(100, asked.requestedPermissions, new int[0]);   // an interrupted request
    a.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
    a.findViewById(R.id.ivRecordPlay).performClick();
    assertEquals(0, count("SELECT COUNT(*) FROM record"));

    // Once both permissions are granted, one click starts a take and the next stops it, leaving
    // one row with status 0.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
    a.findViewById(R.id.ivRecordPlay).performClick();
    a.findViewById(R.id.ivRecordPlay).performClick();
    assertEquals(1, count("SELECT COUNT(*) FROM record WHERE status = 0"));
  }

  /** Replay and save wait for a take; a paused replay's player is released when replay starts again, and by leaving the screen; an unreadable take puts the replay button back. */
  @Test public void recorderReplayAndSave() throws Exception {
    // recordPath is a static field, set through reflection. Clearing it makes the screen act as
    // though no take exists, whatever earlier tests left in the same run.
    Field path = BaiTestActivity.class.getDeclaredField("recordPath");
    path.setAccessible(true);
    path.set(null, null);   // no take yet in this run
    List<MediaPlayer> players = new ArrayList<>();
    // Every MediaPlayer the code creates is collected, so the test can count the players and read
    // their states.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    ActivityController<BaiTestActivity> c = recorder();
    BaiTestActivity a = c.get();
    ImageView replay = a.findViewById(R.id.ivRecordReplay);
    // With no take yet, replay stays unselected and save opens no InputDialog.
    replay.performClick();
    a.findViewById(R.id.tvRecordSave).performClick();
    assertFalse(replay.isSelected());
    assertFalse(ShadowDialog.getLatestDialog() instanceof InputDialog);

    // Two record clicks make a take whose path is now in recordPath. The shadow player is told
    // this source lasts 3000 ms with no preparation delay, so it can be prepared and played.
    a.findViewById(R.id.ivRecordPlay).performClick();
    a.findViewById(R.id.ivRecordPlay).performClick();
    DataSource take = DataSource.toDataSource((String) path.get(null));
    ShadowMediaPlayer.addMediaInfo(take, new ShadowMediaPlayer.MediaInfo(3000, 0));
    replay.performClick();   // play, pause, play again
    replay.performClick();
    replay.performClick();
    // Two players show that the paused one was replaced rather than resumed: the first has reached
    // END and the second is playing.
    assertEquals(2, players.size());
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    assertTrue(players.get(1).isPlaying());

    // The controller is walked through pause, stop, restart, start and resume. Afterwards the take
    // is made to throw IOException when loaded, and the replay click must still leave the button
    // unselected.
    c.pause().stop().restart().start().resume();   // away and back: the player is gone, the button idle
    assertFalse(replay.isSelected());
    ShadowMediaPlayer.addException(take, new IOException("unreadable"));
    replay.performClick();
    assertFalse(replay.isSelected());
  }

  /** A stop that the recorder refuses (right after the start) ends the take without a crash. */
  @Config(shadows = RefusingStop.class)
  @Test public void recorderStopRefused() {
    BaiTestActivity a = recorder().get();
    // Start then stop: under RefusingStop, stop throws, yet the record button returns to
    // unselected and save is enabled.
    a.findViewById(R.id.ivRecordPlay).performClick();
    a.findViewById(R.id.ivRecordPlay).performClick();
    assertFalse(a.findViewById(R.id.ivRecordPlay).isSelected());
    assertTrue(a.findViewById(R.id.tvRecordSave).isEnabled());
  }

  /**
   * Shadow MediaRecorder whose stop throws. It applies only to the test whose Config names it;
   * every other method keeps ShadowMediaRecorder's behaviour.
   */
  @Implements(MediaRecorder.class)
  public static class RefusingStop extends ShadowMediaRecorder {
    @Implementation protected void stop() { throw new RuntimeException("stop failed"); }
  }

  /** The reader with its record panel open and the microphone and storage granted. */
  private static ActivityController<BaiTestActivity> recorder() {
    // Permissions are granted before the activity is built, so the first record click records
    // instead of asking.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Built through a controller instead of TestSupport.start so a test can drive lifecycle steps
    // later. Idle lets start-up work finish before the voice button is clicked.
    ActivityController<BaiTestActivity> c = Robolectric.buildActivity(BaiTestActivity.class, category(4, "Vocabulary", 1)).setup().visible();
    TestSupport.idle();
    c.get().findViewById(R.id.rlVoice).performClick();
    return c;
  }

  /** A category without children shows its own units; one without units shows "Empty". */
  @Test public void readerLeafAndEmptyCategories() {
    // Category 13 under parent 5 shows its own units. Category 1, a top-level section with parent
    // 0, has none, so the page holds the Empty paragraph.
    BaiTestActivity leaf = TestSupport.start(BaiTestActivity.class, category(13, "Articles", 5));
    assertTrue(html(leaf.findViewById(R.id.webview)).contains("I ate ___ apple."));
    BaiTestActivity root = TestSupport.start(BaiTestActivity.class, category(1, "Study Centre", 0));
    assertTrue(html(root.findViewById(R.id.webview)).contains("<p>Empty</p>"));
  }

  /** The test page loads and its script bridge shows the page's message. */
  @Test public void testPageBridge() throws Exception {
    TestActivity a = TestSupport.start(TestActivity.class, new Intent());
    WebView web = a.findViewById(R.id.webview);
    // TestActivity loads a bundled asset URL, not HTML data. The object registered as "Android" is
    // called by reflection as page script would call it, and its showToast must show the given
    // text.
    assertEquals("file:///android_asset/study/test.html", shadowOf(web).getLastLoadedUrl());
    Object bridge = shadowOf(web).getJavascriptInterface("Android");
    bridge.getClass().getMethod("showToast", String.class).invoke(bridge, "Hello from the page");
    assertEquals("Hello from the page", ShadowToast.getTextOfLatestToast());
  }

  /**
   * Starts the quizzes menu, clicks the given row and returns the intent it fires, so tab tests
   * run on the category the menu itself builds.
   */
  private static Intent fromMenu(int row) {
    QuizzesEnglishActivity menu = TestSupport.start(QuizzesEnglishActivity.class, new Intent());
    menu.findViewById(row).performClick();
    return TestSupport.next(menu);
  }

  /**
   * Builds the intent shape the reader screens read: a TestCategory with the given id, name and
   * parent, serialized as CATEGORY inside a TEST_CATEGORY bundle.
   */
  private static Intent category(int id, String name, int parent) {
    Bundle b = new Bundle();
    b.putSerializable("CATEGORY", new TestCategory(id, name, "", parent));
    return new Intent().putExtra("TEST_CATEGORY", b);
  }

  /** Opens the side menu of the study page at the given pager position and returns the page. */
  private static View openMenu(ViewPager pager, int position) {
    // The page is the pager's child at the given index. Idle after opening its menu lets the menu
    // content load before the page is returned.
    View page = ((ViewGroup) pager.getChildAt(position));
    page.findViewById(R.id.rlMenuLeft).performClick();
    TestSupport.idle();
    return page;
  }

  private static String html(WebView web) {
    // Returns the data of the last loadDataWithBaseURL call; if the WebView has had none, reading
    // data throws.
    return shadowOf(web).getLastLoadDataWithBaseURL().data;
  }

  private static int count(String sql) {
    // Uses the database singleton, passing a null copy listener. COUNT always yields one row, so
    // the first column of that row is read and the cursor closed.
    Cursor c = DictionaryDatabase.getInstance(RuntimeEnvironment.getApplication(), null).getReadableDatabase().rawQuery(sql, null);
    c.moveToFirst();
    int n = c.getInt(0);
    c.close();
    return n;
  }
}
