/*
 * Drives MainTabActivity under Robolectric to check its tab strip, top-words list, search box with
 * its match modes and close icon, side drawer, settings link and word-of-the-day page. Each test
 * starts the activity with a bare intent through TestSupport.start. It then acts on views found by
 * id or by visible text, and reads the intents the activity fires with TestSupport.next. Settings
 * changed on one screen, such as the tab switch in SettingActivity, are checked on a
 * MainTabActivity started afterwards in the same test.
 */
package dictionary.english.applearningac_premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import dictionary.english.applearningac_premium.model.Topic;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.view.MainTabActivity;
import dictionary.english.applearningac_premium.view.SettingActivity;
import dictionary.english.applearningac_premium.view.WordDetailActivity;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tabbed home MainTabActivity (declared, started by its own intent) and its HomeFragment. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
  /**
   * Calls TestSupport.reset before every test, so each test begins from the same prepared state
   * whatever ran before it.
   */
  @Before public void setUp() throws Exception { TestSupport.reset(); }

  @Test public void tabsTopWordsSearchAndOpenWord() {
    MainTabActivity m = TestSupport.start(MainTabActivity.class, new Intent());
    View root = m.getWindow().getDecorView();
    // Each tab title must be found as visible text in the decor view. The title is passed as the
    // assertion message, so a failure names the missing tab.
    for (String tab : new String[] {"Dictionary", "Collocations", "Culture", "Thesaurus"}) assertNotNull(tab, TestSupport.findText(root, tab));
    assertTrue(TestSupport.text(m).contains("Top words"));
    // The top-words list does not fill at once, so the test polls with waitFor until the "teacher"
    // row appears instead of asserting straight away.
    assertTrue(TestSupport.waitFor(() -> TestSupport.findText(root, "teacher") != null));

    ((EditText) m.findViewById(R.id.etValueSearch)).setText("tea");
    // Idle lets the pending search work finish before any text is read. After typing "tea", the
    // heading switches to "Results", "apple" (which does not contain "tea") is gone, and the close
    // icon is visible.
    TestSupport.idle();
    assertTrue(TestSupport.text(m).contains("Results"));
    assertNull(TestSupport.findText(root, "apple"));
    assertEquals(View.VISIBLE, m.findViewById(R.id.ivCloseEditSearch).getVisibility());
    // The detail intent's WORD bundle carries the whole result list under "objects" and the tapped
    // row's position under "index". The word is therefore looked up by that index rather than
    // assumed to be first.
    TestSupport.clickRow(TestSupport.findText(root, "teacher"));
    Intent open = TestSupport.next(m);
    assertEquals(WordDetailActivity.class.getName(), open.getComponent().getClassName());
    Bundle b = open.getBundleExtra("WORD");
    ArrayList<?> objects = (ArrayList<?>) b.getSerializable("objects");
    assertEquals("teacher", ((Word) objects.get(b.getInt("index"))).getCode());

    // The close icon empties the box and brings the top-words heading back.
    m.findViewById(R.id.ivCloseEditSearch).performClick();
    TestSupport.idle();
    assertEquals("", ((EditText) m.findViewById(R.id.etValueSearch)).getText().toString());
    assertTrue(TestSupport.text(m).contains("Top words"));
  }

  /** The match modes decide how the box searches: "ea" starts no word but is inside several. */
  @Test public void matchModes() {
    MainTabActivity m = TestSupport.start(MainTabActivity.class, new Intent());
    View root = m.getWindow().getDecorView();
    // Type2 stores "contain" as the start status in AppPreferences and marks its icon selected.
    // With "ea" typed, teacher is listed even though it does not start with "ea".
    m.findViewById(R.id.rlBoxTypeType2).performClick();
    assertEquals("contain", AppPreferences.getStartStatus(m));
    assertTrue(m.findViewById(R.id.ivBoxType2).isSelected());
    ((EditText) m.findViewById(R.id.etValueSearch)).setText("ea");
    TestSupport.idle();
    assertNotNull(TestSupport.findText(root, "teacher"));

    // Type1 is then selected and its icon marked; with "eat" typed, the word eat must be listed
    // and teacher must not.
    m.findViewById(R.id.rlBoxTypeType1).performClick();
    assertTrue(m.findViewById(R.id.ivBoxType1).isSelected());
    ((EditText) m.findViewById(R.id.etValueSearch)).setText("eat");
    TestSupport.idle();
    assertNotNull(TestSupport.findText(root, "eat"));
    assertNull(TestSupport.findText(root, "teacher"));
  }

  @Test public void tabStripFollowsSettingsSwitch() {
    MainTabActivity m = TestSupport.start(MainTabActivity.class, new Intent());
    // The tab strip shows by default. The settings icon must fire an intent for SettingActivity,
    // which is then started with that intent so its SwitchTab toggle can be clicked.
    assertEquals(View.VISIBLE, m.findViewById(R.id.tabs).getVisibility());
    m.findViewById(R.id.ivSetting).performClick();
    Intent settings = TestSupport.next(m);
    assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
    SettingActivity s = TestSupport.start(SettingActivity.class, settings);
    s.findViewById(R.id.SwitchTab).performClick();

    // The change is checked on a freshly started MainTabActivity, not on m, so the test does not
    // depend on the open screen reacting to the switch.
    m = TestSupport.start(MainTabActivity.class, new Intent());
    assertEquals(View.GONE, m.findViewById(R.id.tabs).getVisibility());
  }

  @Test public void drawerOpensFromMenu() {
    MainTabActivity m = TestSupport.start(MainTabActivity.class, new Intent());
    DrawerLayout d = m.findViewById(R.id.drawer_layout);
    // The drawer starts closed on the left edge and the menu icon opens it.
    assertFalse(d.isDrawerOpen(Gravity.LEFT));
    m.findViewById(R.id.ivMenu).performClick();
    assertTrue(d.isDrawerOpen(Gravity.LEFT));
  }

  /** A tab whose view is made again (detached and attached, as a pager does with far pages) listens on the search box once. */
  @Test public void tabViewMadeAgainListensOnce() {
    MainTabActivity m = TestSupport.start(MainTabActivity.class, new Intent());
    EditText box = m.findViewById(R.id.etValueSearch);
    // Detaching and attaching with commitNow tears down and rebuilds each tab's view at once. The
    // fragment must then appear exactly once among the box's text watchers, so building the view
    // again must not add a second registration.
    for (Fragment tab : new Fragment[] {m.dictionaryFragment, m.collocationsFragment, m.cultureFragment, m.thesaurusFragment}) {
      m.getFragmentManager().beginTransaction().detach(tab).commitNow();
      m.getFragmentManager().beginTransaction().attach(tab).commitNow();
      assertEquals(1, Collections.frequency(shadowOf(box).getWatchers(), tab));
    }
  }

  /** The word-of-the-day page shows on the toggle; its word and topic links open the detail screen. */
  @Test public void wordOfTheDayLinksOpenDetail() {
    // The token is fetched before the activity starts. The home WebView is then polled until HTML
    // has been handed to it with a base URL.
    TestSupport.fetchToken();
    MainTabActivity m = TestSupport.start(MainTabActivity.class, new Intent());
    WebView web = m.findViewById(R.id.webviewHome);
    assertTrue(TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
    assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Word of the day"));
    // Type3 switches to the home page: rlHome becomes visible and "wordday" is stored as the home
    // type.
    m.findViewById(R.id.rlBoxTypeType3).performClick();
    assertEquals(View.VISIBLE, m.findViewById(R.id.rlHome).getVisibility());
    assertEquals("wordday", AppPreferences.getHomeType(m));

    // The WebView client is called directly. A /dictionary/ path must be taken over by the app
    // (return true) and open the detail screen with run as the first object.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///dictionary/run"));
    Bundle b = TestSupport.next(m).getBundleExtra("WORD");
    assertEquals("run", ((Word) ((ArrayList<?>) b.getSerializable("objects")).get(0)).getCode());

    // A /topic/ path also opens the detail screen. Here the bundle's type is "topic" and it
    // carries a Topic whose code is the last path segment, weather.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///topic/weather");
    b = TestSupport.next(m).getBundleExtra("WORD");
    assertEquals("topic", b.getString("type"));
    assertEquals("weather", ((Topic) b.getSerializable("topic")).getCode());
  }

}
