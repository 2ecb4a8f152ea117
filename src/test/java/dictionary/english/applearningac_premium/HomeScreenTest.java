/*
 * Robolectric tests drive MainActivity through its search box, search-type popup, dictionary
 * chooser, word-of-the-day WebView, guide cards, version check, drawer, back key and return from
 * settings. The tests check the intents it starts, the preferences it saves and the state of its
 * views. setUp calls TestSupport.reset before each test. Each test builds the screen with
 * startMain, which fetches a token and sets up the ad counters only when no token is stored, then
 * waits until the home WebView has loaded a page. The helpers type, click by id, tap by visible
 * text, pick popup options and follow links, and each one calls TestSupport.idle before the test
 * asserts.
 */
package dictionary.english.applearningac_premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import dictionary.english.applearningac_premium.data.AdRepository;
import dictionary.english.applearningac_premium.model.Topic;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.popup.ConfirmNotification2Activity;
import dictionary.english.applearningac_premium.translate.TranslateActivity;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.view.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen (view.MainActivity) as SplashActivity starts it, with its drawer, popups and links. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
  /**
   * The application context is read again in every setUp, after the reset. The tests use it for
   * preferences and string resources.
   */
  private Context ctx;

  @Before public void setUp() throws Exception {
    // The reset runs first, so the preferences read through ctx start each test from whatever
    // TestSupport.reset leaves.
    TestSupport.reset();
    ctx = RuntimeEnvironment.getApplication();
  }

  // 1. Dictionary search as the user types; a tap opens the word.
  @Test public void typingSearchesTheDictionaryAndATapOpensTheWord() {
    MainActivity main = startMain();
    type(main, "app");
    String screen = TestSupport.text(main);
    assertTrue(screen, screen.contains("Results") && screen.contains("apple"));
    tap(main, "apple");
    Intent next = TestSupport.next(main);
    assertEquals(WordDetailActivity.class.getName(), next.getComponent().getClassName());
    Bundle word = next.getBundleExtra("WORD");
    // An empty "type" marks a plain dictionary lookup. The topic link test below expects "topic"
    // here instead.
    assertEquals("", word.getString("type"));
    // The bundle carries the whole result list and an index, so the tapped word is found by
    // reading the list at that index.
    assertEquals("apple", ((ArrayList<Word>) word.getSerializable("objects")).get(word.getInt("index")).getWord());
  }

  // 1. Starts-with and contains modes; an empty box shows the top words again.
  @Test public void matchModesAndEmptyBox() {
    MainActivity main = startMain();
    type(main, "ook");
    // In the default starts-with mode, "ook" must not list "book".
    assertFalse(TestSupport.text(main).contains("book"));
    click(main, R.id.rlBoxTypeType2);
    // The box is emptied and then retyped, so the query runs again under the contains mode just
    // chosen.
    type(main, "");
    type(main, "ook");
    assertTrue(TestSupport.text(main).contains("book"));
    // The chosen mode is saved as "contain".
    assertEquals("contain", AppPreferences.getStartStatus(ctx));
    click(main, R.id.ivCloseEditSearch);
    String screen = TestSupport.text(main);
    assertTrue(screen, screen.contains("Top words") && !screen.contains("Results"));
    // Once the box is cleared, its close icon is hidden along with the results.
    assertEquals(View.GONE, main.findViewById(R.id.ivCloseEditSearch).getVisibility());
  }

  // 2. The search-type popup: each type searches its own data and a tap opens its detail screen.
  @Test public void searchTypePopupSearchesCollocationsCultureAndThesaurus() {
    MainActivity main = startMain();
    chooseType(main, R.id.tvCultureS);
    assertEquals("Culture", ((android.widget.TextView) main.findViewById(R.id.tvTypeSearch)).getText().toString());
    type(main, "Big");
    tap(main, "Big Ben");
    Intent next = TestSupport.next(main);
    assertEquals(CultureDetailActivity.class.getName(), next.getComponent().getClassName());
    // The tap on "Big Ben" must send index 0 in the CULTURE bundle.
    assertEquals(0, next.getBundleExtra("CULTURE").getInt("index"));

    type(main, "");
    chooseType(main, R.id.tvThesaurusS);
    type(main, "hap");
    tap(main, "happy");
    next = TestSupport.next(main);
    assertEquals(ThesaurusDetailActivity.class.getName(), next.getComponent().getClassName());
    assertNotNull(next.getBundleExtra("THESAURUS").getSerializable("objects"));

    type(main, "");
    chooseType(main, R.id.tvCollocationsS);
    type(main, "rain");
    tap(main, "rain");
    next = TestSupport.next(main);
    assertEquals(CollocationsDetailActivity.class.getName(), next.getComponent().getClassName());
    assertNotNull(next.getBundleExtra("COLLOCATIONS").getSerializable("objects"));
  }

  // 2. The collocation free limit: at 6 views a tap opens the collocation, past it PremiumActivity.
  @Test public void collocationTapPastTheFreeLimitOpensPremium() {
    // A limit of 6 still counts as free. A limit of 7 is past it, as the second tap shows.
    AppPreferences.setCollocationLimit(ctx, 6);
    MainActivity main = startMain();
    chooseType(main, R.id.tvCollocationsS);
    type(main, "coffee");
    tap(main, "coffee");
    assertEquals(CollocationsDetailActivity.class.getName(), TestSupport.next(main).getComponent().getClassName());
    // The limit changes without restarting the activity, so the check must read it on every tap.
    AppPreferences.setCollocationLimit(ctx, 7);
    tap(main, "coffee");
    assertEquals(PremiumActivity.class.getName(), TestSupport.next(main).getComponent().getClassName());
    // Only one intent is started: the premium screen replaces the detail screen rather than
    // following it.
    assertNull(TestSupport.next(main));
  }

  // 3. The dictionary switch and the recent words of each dictionary, newest first, each opening its entry.
  @Test public void dictionarySwitchShowsTheRecentWordsOfEach() {
    MainActivity main = startMain();
    lookUp(main, "house");                      // two words looked up in the Longman dictionary
    lookUp(main, "water");
    // tvSpanishEnglish selects dict_2. Because this dictionary has no recent words yet, rlResult
    // stays hidden.
    click(main, R.id.tvSpanishEnglish);         // Thai - English: nothing looked up yet
    assertEquals(ctx.getString(R.string.dict_2), text(main, R.id.tvSwitchLang));
    assertEquals(View.GONE, main.findViewById(R.id.rlResult).getVisibility());
    lookUp(main, "friend");                     // and two in the Thai dictionary
    lookUp(main, "school");

    // Each startMain builds a new activity, so the saved recent words of both dictionaries must
    // survive the restart.
    main = startMain();                         // the chooser shows again on the next start
    click(main, R.id.tvEnglishSpanish);
    assertEquals(ctx.getString(R.string.dict_1), text(main, R.id.tvSwitchLang));
    assertEquals(View.GONE, main.findViewById(R.id.rlThayDoiNN).getVisibility());
    // In this example the Longman list must show "water" before "house" and must not show
    // "friend", which was looked up in the other dictionary.
    assertRecent(main, "water", "house", "friend");

    main = startMain();
    click(main, R.id.tvSpanishEnglish);
    // The Thai dictionary's recent list shows its entries in Thai script, with the later look-up
    // first, and must not show "house".
    assertRecent(main, "โรงเรียน", "เพื่อน", "house");
  }

  /**
   * Types the word, taps its row and checks that the started intent is the word detail screen.
   */
  private static void lookUp(MainActivity main, String word) {
    type(main, word);
    tap(main, word);
    assertEquals(WordDetailActivity.class.getName(), TestSupport.next(main).getComponent().getClassName());
  }

  /** The recent list shows both words, newest first and not the other dictionary's; a tap on each opens it. */
  private static void assertRecent(MainActivity main, String newest, String older, String other) {
    String screen = TestSupport.text(main);
    // Both words must be on screen with the newer one earlier in the screen text, and the other
    // dictionary's word must be absent.
    assertTrue(screen, screen.indexOf(newest) >= 0 && screen.indexOf(newest) < screen.indexOf(older) && !screen.contains(other));
    String[] words = {newest, older};
    for (int i = 0; i < 2; i++) {
      tap(main, words[i]);
      Intent next = TestSupport.next(main);
      assertEquals(WordDetailActivity.class.getName(), next.getComponent().getClassName());
      Bundle word = next.getBundleExtra("WORD");
      // Each row sends its own position as the index, 0 for the newest and 1 for the older. The
      // list it sends is the recent list itself, so objects.get(i) is the tapped word.
      assertEquals(i, word.getInt("index"));
      assertEquals(words[i], ((ArrayList<Word>) word.getSerializable("objects")).get(i).getWord());
    }
  }

  // 4. Word of the day: the page from the server, previous and next day.
  @Test public void wordOfTheDayPageChangesWithTheDay() {
    MainActivity main = startMain();
    // rlBoxTypeType3 switches the home area to the word-of-the-day page.
    click(main, R.id.rlBoxTypeType3);
    assertEquals(View.VISIBLE, main.findViewById(R.id.rlHome).getVisibility());
    String today = day(0);
    assertEquals(today, text(main, R.id.tvDateHome));
    assertTrue(page(main).contains("Word of the day: " + today));
    // On today's date the next arrow is disabled, so the page can't move past today.
    assertFalse(main.findViewById(R.id.ivNextHome).isEnabled());

    click(main, R.id.ivPrevHome);
    assertEquals(day(-1), text(main, R.id.tvDateHome));
    // The date label changes at once, but the new page is polled with waitFor, as its content
    // arrives later.
    assertTrue(TestSupport.waitFor(() -> page(main).contains("Word of the day: " + day(-1))));
    assertTrue(main.findViewById(R.id.ivNextHome).isEnabled());
    click(main, R.id.ivNextHome);
    assertTrue(TestSupport.waitFor(() -> page(main).contains("Word of the day: " + today)));
    assertFalse(main.findViewById(R.id.ivNextHome).isEnabled());
    // The home mode is saved as "wordday".
    assertEquals("wordday", AppPreferences.getHomeType(ctx));
  }

  // 4. The page's links open the word, the topic and the topic list.
  @Test public void wordOfTheDayLinksOpenWordTopicAndTopicList() {
    MainActivity main = startMain();
    click(main, R.id.rlBoxTypeType3);
    WebView web = main.findViewById(R.id.webviewHome);
    assertTrue(page(main).contains("href=\"/dictionary/"));
    // A /dictionary/ path opens the named word as entry 0 of the list, with an empty type, as a
    // search tap does.
    link(web, "/dictionary/book");
    Bundle word = TestSupport.next(main).getBundleExtra("WORD");
    assertEquals("book", ((ArrayList<Word>) word.getSerializable("objects")).get(0).getWord());
    assertEquals("", word.getString("type"));

    // A /topic/ path opens the word screen in "topic" mode, carrying a Topic object whose word is
    // "apple".
    link(web, "/topic/food-and-drink");
    Intent next = TestSupport.next(main);
    assertEquals(WordDetailActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("topic", next.getBundleExtra("WORD").getString("type"));
    assertEquals("apple", ((Topic) next.getBundleExtra("WORD").getSerializable("topic")).getWord());

    link(web, "/tab-topic/");
    assertEquals(TopicActivity.class.getName(), TestSupport.next(main).getComponent().getClassName());
  }

  // Error path: a word of the day request that fails shows a message on the page instead of waiting.
  @Test public void wordOfTheDayRequestFailureShowsAMessage() {
    String url = dictionary.english.applearningac_premium.utils.AppConfig.homeUrl;
    // homeUrl is a static field. It points here at port 1 on the local host, where the request is
    // expected to fail. The finally block restores it so later tests use the real URL.
    dictionary.english.applearningac_premium.utils.AppConfig.homeUrl = "http://127.0.0.1:1/none";
    try {
      MainActivity main = startMain();
      // No waitFor is needed, because startMain has already waited for a page that isn't empty,
      // and here that page is the failure message.
      assertTrue(page(main).contains("Word of the day not load content"));
    } finally {
      dictionary.english.applearningac_premium.utils.AppConfig.homeUrl = url;
    }
  }

  // 5. The guide cards.
  @Test public void guideCardsOpenVocabularyAndGrammar() {
    MainActivity main = startMain();
    // rlBoxTypeType4 shows the guide cards in rlGuide.
    click(main, R.id.rlBoxTypeType4);
    assertEquals(View.VISIBLE, main.findViewById(R.id.rlGuide).getVisibility());
    tap(main, "Vocabulary");
    assertEquals(TopVocabularyActivity.class.getName(), TestSupport.next(main).getComponent().getClassName());
    tap(main, "English Grammar");
    assertEquals(GrammarActivity.class.getName(), TestSupport.next(main).getComponent().getClassName());
  }

  // 6. An older version is asked to update; OK opens the store page.
  @Test public void updateAnswerAsksToUpdateAndOkOpensTheStore() {
    // Version name "0.9" makes the version check answer with an update question.
    setVersion("0.9");
    MainActivity main = startMain();
    // The check's answer arrives later, so the dialog request is polled for.
    assertTrue(TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
    org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(456, asked.requestCode);
    assertEquals(ConfirmNotification2Activity.class.getName(), asked.intent.getComponent().getClassName());
    ConfirmNotification2Activity dialog = TestSupport.start(ConfirmNotification2Activity.class, asked.intent);
    assertTrue(TestSupport.text(dialog).contains(ctx.getString(R.string.update_version)));
    click(dialog, R.id.tvOk);
    assertTrue(dialog.isFinishing());
    // The dialog's result code and intent go back to MainActivity, which then opens the store page
    // for this package.
    shadowOf(main).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    Intent store = TestSupport.next(main);
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.applearningac_premium", store.getDataString());
  }

  // 6. A retired version gets a package answer: word taps go to the store redirect, not the word.
  @Test public void packageAnswerSendsWordTapsToTheStoreRedirect() {
    setVersion("0.1");
    MainActivity main = startMain();
    // The package answer is detected once the saved package name is no longer empty.
    assertTrue(TestSupport.waitFor(() -> !AppPreferences.getPackageName(ctx).isEmpty()));
    // The update question is read off first, so the next intent read belongs to the word tap.
    TestSupport.next(main);  // the update question (see the test above)
    type(main, "app");
    tap(main, "apple");
    assertEquals(RedirectStoreActivity.class.getName(), TestSupport.next(main).getComponent().getClassName());
  }

  // 7. The left drawer: opens from the menu icon and each row opens its screen.
  @Test public void drawerRowsOpenTheirScreens() {
    MainActivity main = startMain();
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    click(main, R.id.ivMenu);
    assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    // Each row pairs a view id with the screen it must open. ivHelp opens the same screen as
    // rlPronunciation, and both top-word rows open TopWordsActivity.
    Object[][] rows = {
        {R.id.rlFavourite, FavouriteWordTabActivity.class}, {R.id.rlHistory, HistorySearchWordActivity.class},
        {R.id.rlSetting, SettingActivity.class}, {R.id.rlRecord, RecordActivity.class},
        {R.id.rlUsApp, UsAppActivity.class}, {R.id.rlTranslate, TranslateActivity.class},
        {R.id.rlPronunciation, PronunciationActivity.class}, {R.id.ivHelp, PronunciationActivity.class},
        {R.id.rlDictionaryUs, DictionaryUsActivity.class}, {R.id.rlMyVocabulary, MyVocabularyActivity.class},
        {R.id.rlTopwordS, TopWordsActivity.class}, {R.id.rlTopwordW, TopWordsActivity.class}};
    for (Object[] row : rows) {
      click(main, (Integer) row[0]);
      Intent next = TestSupport.next(main);
      assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
    }
    click(main, R.id.rlTopwordW);
    // The W row tells its two top-word rows apart only by the TYPE extra "W".
    assertEquals("W", TestSupport.next(main).getStringExtra("TYPE"));
    click(main, R.id.rlRating);
    // The rating row opens a store URL for this package.
    assertTrue(TestSupport.next(main).getDataString().contains("id=dictionary.english.applearningac_premium"));
    click(main, R.id.rlAboutWebsite);
    assertEquals(Intent.ACTION_VIEW, TestSupport.next(main).getAction());
  }

  // 7. The dictionary/thesaurus/culture rows switch the search type and the theme colour.
  @Test public void drawerTypeRowsSwitchSearchTypeAndColour() {
    MainActivity main = startMain();
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    click(main, R.id.ivMenu);
    click(main, R.id.rlThesaurus);
    // Choosing a type row closes the drawer as well as switching the search type.
    assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    assertEquals("thesaurus", AppPreferences.getSearchType(ctx));
    assertEquals("Thesaurus", text(main, R.id.tvSwitchLang));
    // The search bar and rlW1 take the thesaurus colour, which is 0xFFB80E1D. Culture uses
    // 0xFF03AE9E and the dictionary uses 0xFF025197.
    assertEquals(0xFFB80E1D, colour(main.findViewById(R.id.rlWrapSearch)));
    assertEquals(0xFFB80E1D, colour(main.findViewById(R.id.rlW1)));
    assertTrue(TestSupport.text(main).contains("beautiful"));   // the thesaurus list now

    click(main, R.id.ivMenu);
    click(main, R.id.rlCulture);
    assertEquals(0xFF03AE9E, colour(main.findViewById(R.id.rlWrapSearch)));
    click(main, R.id.ivMenu);
    click(main, R.id.rlDictionary);
    assertEquals("dictionary", AppPreferences.getSearchType(ctx));
    assertEquals(0xFF025197, colour(main.findViewById(R.id.rlWrapSearch)));
  }

  // 7. Back closes the drawer; then back twice leaves the app, once only warns.
  @Test public void backClosesTheDrawerThenTwiceLeaves() {
    MainActivity main = startMain();
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    click(main, R.id.ivMenu);
    // The first back press only closes the open drawer.
    main.onBackPressed();
    assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    assertFalse(main.isFinishing());
    // With the drawer closed, one press shows the exit toast and does not finish.
    main.onBackPressed();
    assertEquals(ctx.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
    assertFalse(main.isFinishing());
    // Advancing the main looper by 3 s takes the first press past the 2 s window.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    main.onBackPressed();                       // the 2 s window has passed: only a warning again
    assertFalse(main.isFinishing());
    // A second press inside the window finishes the activity.
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }

  // 8. Settings: the colour chosen there applies on return; the banner shows.
  @Test public void settingsColourAppliesOnReturnAndBannerShows() {
    MainActivity main = startMain();
    // The banner ad view is visible on the home screen.
    assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    click(main, R.id.ivSetting);
    org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
    // Settings are opened for a result with request code 4567.
    assertEquals(4567, asked.requestCode);
    SettingActivity settings = TestSupport.start(SettingActivity.class, asked.intent);
    click(settings, R.id.tvGreen);
    click(settings, R.id.ivClose);
    assertTrue(settings.isFinishing());
    org.robolectric.android.controller.ActivityController<MainActivity> c = controllerOf(main);
    // The colour is applied again when the activity resumes. The green from settings is
    // 0xFF03AE9E, the same colour the culture row sets.
    c.pause().resume();
    assertEquals(0xFF03AE9E, colour(main.findViewById(R.id.rlWrapSearch)));
  }

  // ---- helpers ----

  private org.robolectric.android.controller.ActivityController<MainActivity> lastController;

  /** As on a later start: the API token of an earlier start is stored and the splash has set up the ad counters. */
  private MainActivity startMain() {
    // The token and ad setup run only when no token is stored. Later calls in the same test reuse
    // what the first call stored.
    if (AppPreferences.getAccessTokenValue(ctx).isEmpty()) {
      TestSupport.fetchToken();
      new AdRepository(ctx).initAds();
    }
    // setup() creates, starts and resumes the activity, and visible() attaches its window. The
    // controller is kept so that controllerOf can pause and resume the activity later.
    lastController = org.robolectric.Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class))
        .setup().visible();
    MainActivity main = lastController.get();
    TestSupport.idle();
    // The waitFor result is ignored. If no page arrives in time, startMain still returns and the
    // test's own asserts fail.
    TestSupport.waitFor(() -> !page(main).isEmpty());
    return main;
  }

  private org.robolectric.android.controller.ActivityController<MainActivity> controllerOf(MainActivity a) {
    // Only the most recently built controller is kept, so it must belong to this activity.
    assertSame(a, lastController.get());
    return lastController;
  }

  private static void setVersion(String version) {
    Context c = RuntimeEnvironment.getApplication();
    // Sets the versionName that PackageManager reports for this app's package.
    shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).versionName = version;
  }

  private static void type(Activity a, String s) {
    ((EditText) a.findViewById(R.id.etValueSearch)).setText(s);
    TestSupport.idle();
  }

  private static void click(Activity a, int id) {
    assertTrue(a.findViewById(id).performClick());
    TestSupport.idle();
  }

  /** Taps the row showing the text (not the search box): the nearest view up from it that listens for clicks. */
  private static void tap(Activity a, String text) {
    EditText box = a.findViewById(R.id.etValueSearch);
    // The box is hidden during the search, so a query equal to the row text doesn't match the box
    // itself. It is made visible again before the click.
    box.setVisibility(View.INVISIBLE);
    View v = TestSupport.findText(a.getWindow().getDecorView(), text);
    box.setVisibility(View.VISIBLE);
    assertNotNull(text + " not on screen:\n" + TestSupport.text(a), v);
    TestSupport.clickRow(v);
    TestSupport.idle();
  }

  private static void chooseType(Activity a, int option) {
    click(a, R.id.tvTypeSearch);
    // The popup opened by the type label is taken as the latest PopupWindow the shadow recorded.
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    assertTrue(popup.getContentView().findViewById(option).performClick());
    // The chosen option must be marked as selected after its click.
    assertTrue(popup.getContentView().findViewById(option).isSelected());
    TestSupport.idle();
  }

  private static void link(WebView web, String path) {
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file://" + path);
    TestSupport.idle();
  }

  private static String page(Activity a) {
    org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d =
        shadowOf((WebView) a.findViewById(R.id.webviewHome)).getLastLoadDataWithBaseURL();
    // This returns the data of the last loadDataWithBaseURL call, or "" if no page has been loaded
    // yet.
    return d == null ? "" : d.data;
  }

  private static String text(Activity a, int id) {
    return ((android.widget.TextView) a.findViewById(id)).getText().toString();
  }

  private static int colour(View v) {
    // The view's background must be a ColorDrawable, or the cast fails.
    return ((ColorDrawable) v.getBackground()).getColor();
  }

  /**
   * The offset is in days from the current time, formatted as yyyy-MM-dd in the default time zone.
   * For example, -1 gives yesterday's date, which is what the date label and page show after the
   * previous arrow is pressed.
   */
  private static String day(int offset) {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DATE, offset);
    return new SimpleDateFormat("yyyy-MM-dd").format(new Date(cal.getTimeInMillis()));
  }
}
