/*
 * Robolectric tests for vocabulary groups and their entries, the group icon picker, favourites,
 * search history, voice recordings and the more-apps drawer. Fixtures are seeded through the
 * repositories with callbacks, and the helpers assume those callbacks have run before the
 * repository call returns. Each test then starts a screen through TestSupport and interacts
 * through popup windows, alert dialogs, fed-back activity results and row taps. It checks the
 * rendered text, the next started intent or the database. setUp gives every media source a 1000 ms
 * shadow clip and records each created shadow player in order, so tests can inspect playback
 * state.
 */
package dictionary.english.applearningac_premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.VocabularyRepository;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.data.WordRepository3;
import dictionary.english.applearningac_premium.model.Collocation;
import dictionary.english.applearningac_premium.model.Culture;
import dictionary.english.applearningac_premium.model.Record;
import dictionary.english.applearningac_premium.model.SearchResult;
import dictionary.english.applearningac_premium.model.ThesaurusEntry;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.model.WordDetail;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.view.CollocationsDetailActivity;
import dictionary.english.applearningac_premium.view.CultureDetailActivity;
import dictionary.english.applearningac_premium.view.FavouriteWordActivity;
import dictionary.english.applearningac_premium.view.FavouriteWordTabActivity;
import dictionary.english.applearningac_premium.view.HistorySearchWordActivity;
import dictionary.english.applearningac_premium.view.MyVocabularyActivity;
import dictionary.english.applearningac_premium.view.MyVocabularyDetailActivity;
import dictionary.english.applearningac_premium.view.MyVocabularyIconActivity;
import dictionary.english.applearningac_premium.view.RecordActivity;
import dictionary.english.applearningac_premium.view.ThesaurusDetailActivity;
import dictionary.english.applearningac_premium.view.WordDetailActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Vocabulary groups and their entries, the icon picker, favourites, history, recordings, the more-apps drawer. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyFavouritesTest {
  /**
   * Filled by the create listener in creation order, so index 0 is the first player made during
   * the test; JUnit builds a new instance for each test, so the list starts empty each time.
   */
  private final List<ShadowMediaPlayer> players = new ArrayList<>();

  @Before public void setUp() throws Exception {
    TestSupport.reset();
    // One provider answers every data source with a 1000 ms clip and no preparation delay, so file
    // paths and URLs play without per-source registration.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
  }

  @Test public void groupsAreCreatedRenamedGivenAnotherIconAndDeleted() {
    MyVocabularyActivity a = TestSupport.start(MyVocabularyActivity.class, new Intent());
    // With no groups the add-circle placeholder is shown.
    assertEquals(View.VISIBLE, a.findViewById(R.id.rlWrapAddCircle).getVisibility());

    a.findViewById(R.id.ivAddGroupWord).performClick();
    View form = popup();
    // OK with an empty name only shows a toast and creates no group.
    form.findViewById(R.id.tvCreateOk).performClick();
    assertEquals("Please fill out name field", ShadowToast.getTextOfLatestToast());
    assertTrue(groups().isEmpty());
    ((EditText) form.findViewById(R.id.edAddGroupVocabulary)).setText("Food");
    // The picker is opened showing the default icon "voca_29" and answers "voca_5". The group
    // keeps its icon name in the field read by getPhonetic.
    pickIcon(a, form, "voca_29", "voca_5");
    form.findViewById(R.id.tvCreateOk).performClick();
    TestSupport.idle();
    // A new group shows its name with zero counts for words, culture and thesaurus entries.
    assertTrue(TestSupport.text(a).contains("Food\nW: 0 - Cu: 0 - Th: 0"));
    assertEquals("voca_5", groups().get(0).getPhonetic());

    RecyclerView list = a.findViewById(R.id.recyclerList);
    // The more button opens a popup window. popup() reads the latest one, so it must be read right
    // after the click that opened it.
    row(list, 0).findViewById(R.id.ivMenuMore).performClick();
    popup().findViewById(R.id.rlEdit).performClick();
    form = popup();
    EditText name = form.findViewById(R.id.edAddGroupVocabulary);
    assertEquals("Food", name.getText().toString());
    name.setText("Fruit");
    pickIcon(a, form, "voca_5", "ic_b");
    form.findViewById(R.id.tvCreateOk).performClick();
    TestSupport.idle();
    assertTrue(TestSupport.text(a).contains("Fruit\n"));
    assertFalse(TestSupport.text(a).contains("Food"));
    // Editing changes the existing group in place and adds no second one.
    assertEquals(1, groups().size());
    assertEquals("ic_b", groups().get(0).getPhonetic());

    row(list, 0).findViewById(R.id.ivMenuMore).performClick();
    popup().findViewById(R.id.rlRemove).performClick();
    // confirm checks the dialog's exact message before pressing the positive button.
    confirm("Are you sure you want to delete \"Fruit\" ?");
    assertTrue(groups().isEmpty());
    assertEquals(View.VISIBLE, a.findViewById(R.id.rlWrapAddCircle).getVisibility());
  }

  @Test public void groupEntriesOpenTheirDetailScreensPlayAndAreDeletedOneByOne() {
    VocabularyRepository repo = new VocabularyRepository(app());
    repo.addGroup(new WordDetail(0, "Mixed", "voca_1", 0, 0, 0, 0), ignore());
    WordDetail g = groups().get(0);
    // A one-element array lets the lambda store the found word. The next line uses it, so the
    // lookup's callback must already have run.
    final Word[] apple = new Word[1];
    new WordRepository2(app()).findWordByText("apple", callback(w -> apple[0] = w));
    // Each SearchResult carries only the object for its kind plus a kind string: dictionary,
    // thesaurus, collocation or culture.
    repo.addDictionaryEntry(new SearchResult(0, g, apple[0], null, null, null, "dictionary", 0), ignore());
    repo.addThesaurusEntry(new SearchResult(0, g, null, new ThesaurusEntry(1, "happy", "happy", "happy_bre.mp3", "happy_ame.mp3", "", 0), null, null, "thesaurus", 0), ignore());
    repo.addWord(new SearchResult(0, g, null, null, new Collocation(1, "decision", "decision", "noun", "decision_bre.mp3", "decision_ame.mp3", "", 0), null, "collocation", 0), ignore());
    repo.addCultureEntry(new SearchResult(0, g, null, null, null, new Culture(1, "Thanksgiving", "thanksgiving", "noun", "thanksgiving_bre.mp3", "thanksgiving_ame.mp3", "", 0), "culture", 0), ignore());

    MyVocabularyActivity groupsScreen = TestSupport.start(MyVocabularyActivity.class, new Intent());
    // The group summary shows one word, one culture and one thesaurus entry; the collocation has
    // no count in it.
    assertTrue(TestSupport.text(groupsScreen).contains("Mixed\nW: 1 - Cu: 1 - Th: 1"));
    row(groupsScreen.findViewById(R.id.recyclerList), 0).findViewById(R.id.rlItem).performClick();
    Intent open = TestSupport.next(groupsScreen);
    assertEquals(MyVocabularyDetailActivity.class.getName(), open.getComponent().getClassName());

    MyVocabularyDetailActivity a = TestSupport.start(MyVocabularyDetailActivity.class, open);
    String screen = TestSupport.text(a);
    assertTrue(screen, screen.startsWith("Mixed\n"));
    // Rows appear as culture, collocation, thesaurus, then dictionary word, each tagged Cu, Co, T
    // or W.
    assertTrue(screen, screen.contains("Cu\nThanksgiving\nnoun\n") && screen.contains("Co\ndecision\nnoun\n")
        && screen.contains("T\nhappy\n") && screen.contains("W\napple\nnoun\n/"));
    RecyclerView list = a.findViewById(R.id.recyclerList);
    // Expected screen class, bundle key and word for each row, in display order.
    String[][] opens = {
        {CultureDetailActivity.class.getName(), "CULTURE", "Thanksgiving"},
        {CollocationsDetailActivity.class.getName(), "COLLOCATIONS", "decision"},
        {ThesaurusDetailActivity.class.getName(), "THESAURUS", "happy"},
        {WordDetailActivity.class.getName(), "WORD", "apple"}};
    for (int i = 0; i < 4; i++) {
      row(list, i).findViewById(R.id.rlItem).performClick();
      Intent next = TestSupport.next(a);
      assertEquals(opens[i][0], next.getComponent().getClassName());
      Bundle b = next.getBundleExtra(opens[i][1]);
      assertEquals(0, b.getInt("index"));
      // Each detail screen gets a one-element list with the tapped entry at index 0, whichever
      // kind it is.
      Object item = ((ArrayList<?>) b.getSerializable("objects")).get(0);
      String word = item instanceof Word ? ((Word) item).getWord() : item instanceof Culture ? ((Culture) item).getWord()
          : item instanceof Collocation ? ((Collocation) item).getWord() : ((ThesaurusEntry) item).getWord();
      assertEquals(opens[i][2], word);
    }

    // The play control on the dictionary row is expected to play apple_bre.mp3 from
    // AppConfig.englishMp3Url. Playback starts asynchronously, so the test waits for the first
    // player to reach STARTED.
    row(list, 3).findViewById(R.id.rlPhatAm).performClick();
    assertTrue(TestSupport.waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED));
    assertEquals(DataSource.toDataSource(AppConfig.englishMp3Url + "apple_bre.mp3"), players.get(0).getDataSource());

    String[] titles = {"Thanksgiving", "decision", "happy", "apple"};
    // Row 0 is removed each time because every deletion moves the remaining rows up, so the titles
    // follow display order.
    for (String title : titles) {
      row(list, 0).findViewById(R.id.rlMore).performClick();
      popup().findViewById(R.id.rlRemove).performClick();
      confirm("Are you sure you want to delete \"" + title + "\" ?");
      assertFalse(TestSupport.text(a).contains(title + "\n"));
    }
    assertEquals(View.VISIBLE, a.findViewById(R.id.tvNotification).getVisibility());
    // left starts at -1, so the check also fails if the callback never ran; the repository must
    // report no words left in the group.
    final int[] left = {-1};
    repo.loadWords(g, callback(r -> left[0] = r.size()));
    assertEquals(0, left[0]);
  }

  @Test public void iconPickerReturnsTheTappedIconOrTheOldOneOnClose() {
    Intent intent = new Intent(app(), MyVocabularyIconActivity.class).putExtra("ICON", "voca_3");
    MyVocabularyIconActivity a = TestSupport.start(MyVocabularyIconActivity.class, intent);
    GridView grid = a.findViewById(R.id.gridview);
    // The picker offers 63 icons. Tapping position 5 is expected to return "voca_6" with result
    // code 101 and to finish the picker.
    assertEquals(63, grid.getAdapter().getCount());
    grid.performItemClick(grid.getChildAt(5), 5, 5);
    assertTrue(a.isFinishing());
    assertEquals(101, shadowOf(a).getResultCode());
    assertEquals("voca_6", shadowOf(a).getResultIntent().getStringExtra("ICON"));

    a = TestSupport.start(MyVocabularyIconActivity.class, new Intent(app(), MyVocabularyIconActivity.class).putExtra("ICON", "voca_3"));
    // Closing without a choice still returns code 101 and hands back the icon it was opened with.
    a.findViewById(R.id.ivClose).performClick();
    assertTrue(a.isFinishing());
    assertEquals(101, shadowOf(a).getResultCode());
    assertEquals("voca_3", shadowOf(a).getResultIntent().getStringExtra("ICON"));
  }

  @Test public void favouriteTabsListLikedWordsAndATapOpensTheWord() {
    like(1);
    // Word ids 1 and 7 are liked with the same second argument, 0, that like() always passes.
    like(7);
    FavouriteWordTabActivity a = TestSupport.start(FavouriteWordTabActivity.class, new Intent());
    String screen = TestSupport.text(a);
    assertTrue(screen, screen.contains("Dictionary\nCulture\nThesaurus\n"));
    RecyclerView list = a.dictionaryFragment.recyclerList;
    // The dictionary tab lists both liked words, water first and apple second.
    assertEquals(2, rows(list));
    assertTrue(TestSupport.text(row(list, 0)).startsWith("water\n"));
    assertTrue(TestSupport.text(row(list, 1)).startsWith("apple\n"));
    row(list, 1).findViewById(R.id.lnItem).performClick();
    // Tapping the second row opens the word screen with the whole list and index 1.
    assertOpensWord(TestSupport.next(a), 1, "water", "apple");
  }

  @Test public void favouriteWordActivityListsLikedWordsAndATapOpensTheWord() {
    like(2);
    FavouriteWordActivity a = TestSupport.start(FavouriteWordActivity.class, new Intent());
    RecyclerView list = a.findViewById(R.id.recyclerList);
    assertEquals(1, rows(list));
    row(list, 0).findViewById(R.id.lnItem).performClick();
    assertOpensWord(TestSupport.next(a), 0, "book");
  }

  @Test public void favouritesShowNoResultWhenNothingIsLiked() {
    FavouriteWordTabActivity tabs = TestSupport.start(FavouriteWordTabActivity.class, new Intent());
    // With nothing liked, both favourite screens show "No result", and the tab list's RecyclerView
    // is hidden.
    assertTrue(TestSupport.text(tabs).contains("No result\n"));
    assertEquals(View.GONE, tabs.dictionaryFragment.recyclerList.getVisibility());
    FavouriteWordActivity single = TestSupport.start(FavouriteWordActivity.class, new Intent());
    assertTrue(TestSupport.text(single).contains("No result\n"));
  }

  @Test public void historyListsLookedUpWordsNewestFirstAndATapOpensTheWord() {
    WordRepository3 repo = new WordRepository3(app());
    // Each updateWordStatus call records a lookup under a dictionary key. Ids 2 then 3 are
    // expected to list as house then book, newest first.
    repo.updateWordStatus("english-longman", 2);
    repo.updateWordStatus("english-longman", 3);
    HistorySearchWordActivity a = TestSupport.start(HistorySearchWordActivity.class, new Intent());
    RecyclerView list = a.findViewById(R.id.recyclerList);
    assertEquals(2, rows(list));
    assertTrue(TestSupport.text(row(list, 0)).startsWith("house\n"));
    row(list, 0).findViewById(R.id.lnItem).performClick();
    assertOpensWord(TestSupport.next(a), 0, "house", "book");
  }

  @Test public void historyShowsTheThaiEnglishLookupsWhenThatDictionaryIsInUse() {
    WordRepository3 repo = new WordRepository3(app());
    repo.updateWordStatus("english-longman", 2);
    repo.updateWordStatus("thai-english", 5);
    // With the language set to "thai-english", only the lookups stored under that key are listed.
    AppPreferences.setLanguage(app(), "thai-english");
    HistorySearchWordActivity a = TestSupport.start(HistorySearchWordActivity.class, new Intent());
    RecyclerView list = a.findViewById(R.id.recyclerList);
    assertEquals(1, rows(list));
    assertTrue(TestSupport.text(row(list, 0)).startsWith("happy\n"));
  }

  @Test public void recordingsAreListedPlayedSharedAndRemovedAndUnsavedOnesPurged() throws Exception {
    WordRepository2 repo = new WordRepository2(app());
    // Each file gets three bytes in the app's files directory, so its deletion can be checked with
    // exists().
    File temp1 = file("temp1.3gp"), temp2 = file("temp2.3gp"), saved = file("hello.3gp");
    repo.insertRecord(new Record(0, "temp1.3gp", temp1.getPath(), "", 0, "2024-05-01 10:15:00"));
    repo.insertRecord(new Record(0, "temp2.3gp", temp2.getPath(), "", 0, "2024-05-01 10:16:00"));
    Record r = repo.insertRecord(new Record(0, "tmp.3gp", saved.getPath(), "", 0, "2024-05-01 10:17:00"));
    r.setFileName("hello.3gp");
    r.setStatus(1);
    // Only this record is renamed and set to status 1. The two status-0 records are expected to be
    // purged, files and rows, when the recordings screen starts.
    repo.updateRecord(r);

    RecordActivity a = TestSupport.start(RecordActivity.class, new Intent());
    assertFalse(temp1.exists() || temp2.exists());
    assertEquals(0, count("SELECT COUNT(*) FROM record WHERE status = 0"));
    RecyclerView list = a.findViewById(R.id.recyclerList);
    assertEquals(1, rows(list));
    // The row shows the saved file name and its timestamp reformatted as time, then date.
    assertTrue(TestSupport.text(row(list, 0)).contains("hello.3gp\n10:17 2024/05/01\n"));

    row(list, 0).findViewById(R.id.rlItem).performClick();
    // A tap plays the recording from its file path on a new shadow player.
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    assertEquals(DataSource.toDataSource(saved.getPath()), players.get(0).getDataSource());
    row(list, 0).findViewById(R.id.rlItem).performClick();   // a second tap releases the first player
    assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

    // Sharing opens a chooser wrapping an ACTION_SEND intent that carries the file's Uri as
    // EXTRA_STREAM.
    row(list, 0).findViewById(R.id.ivShare).performClick();
    Intent chooser = TestSupport.next(a);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

    // Removing deletes the row, the file and the database record.
    row(list, 0).findViewById(R.id.ivRemove).performClick();
    TestSupport.idle();
    assertEquals(0, rows(list));
    assertFalse(saved.exists());
    assertEquals(0, count("SELECT COUNT(*) FROM record"));
  }

  @Test public void moreAppsDrawerListsTheServersAppsAndATapOpensTheStorePage() {
    TestSupport.fetchToken();
    HistorySearchWordActivity a = TestSupport.start(HistorySearchWordActivity.class, new Intent());
    a.findViewById(R.id.ivMore).performClick();
    View drawer = a.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
    RecyclerView apps = drawer.findViewById(R.id.recyclerList);
    // After TestSupport.fetchToken the drawer's app list fills asynchronously, so the test waits
    // for two rows. Tapping the second row opens its store page with ACTION_VIEW.
    assertTrue(TestSupport.waitFor(() -> rows(apps) == 2));
    row(apps, 1).findViewById(R.id.rlIcon).performClick();
    Intent store = TestSupport.next(a);
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.quizzes", store.getDataString());
  }

  // ---- helpers

  private static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  private static View popup() {
    // The application shadow tracks the latest popup window; its content view is the form or menu
    // just opened.
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
  }

  private static int rows(RecyclerView list) {
    // Counts the children of the list's first child view, which holds the rows here, and gives 0
    // when the list has no child at all.
    return list.getChildCount() == 0 ? 0 : ((ViewGroup) list.getChildAt(0)).getChildCount();
  }

  private static View row(View list, int i) {
    // Returns the i-th child of the list's first child; this throws if that child is missing.
    return ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(i);
  }

  /** Taps the icon box of the open group form, checks the picker's intent and returns the chosen icon to the screen. */
  private static void pickIcon(MyVocabularyActivity a, View form, String current, String chosen) {
    form.findViewById(R.id.rlCreateIcon).performClick();
    Intent pick = TestSupport.next(a);
    assertEquals(MyVocabularyIconActivity.class.getName(), pick.getComponent().getClassName());
    assertEquals(current, pick.getStringExtra("ICON"));
    // Feeding the result back with code 101, as the picker itself returns, delivers the chosen
    // icon to the open form.
    shadowOf(a).receiveResult(pick, 101, new Intent().putExtra("ICON", chosen));
  }

  private static void confirm(String message) {
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(message, shadowOf(d).getMessage().toString());
    // Idling after the positive button lets the deletion and the list refresh finish before the
    // test checks the screen.
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestSupport.idle();
  }

  private static ArrayList<WordDetail> groups() {
    final List<ArrayList<WordDetail>> got = new ArrayList<>();
    new VocabularyRepository(app()).loadGroups(callback(got::add));
    // got.get(0) throws if loadGroups has not called back by the time it returns.
    return got.get(0);
  }

  private static void like(int wordId) {
    // Each call toggles the like, so liking the same id twice would undo it.
    new WordRepository2(app()).toggleFavourite(wordId, 0, ignore());
  }

  private static void assertOpensWord(Intent next, int index, String... words) {
    assertEquals(WordDetailActivity.class.getName(), next.getComponent().getClassName());
    Bundle b = next.getBundleExtra("WORD");
    assertEquals(index, b.getInt("index"));
    // A plain word open carries an empty "type", while the topic page sends "topic".
    assertEquals("", b.getString("type"));
    ArrayList<?> objects = (ArrayList<?>) b.getSerializable("objects");
    assertEquals(words.length, objects.size());
    for (int i = 0; i < words.length; i++) assertEquals(words[i], ((Word) objects.get(i)).getWord());
  }

  private static File file(String name) throws Exception {
    File f = new File(app().getFilesDir(), name);
    try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[]{1, 2, 3}); }
    return f;
  }

  private static int count(String sql) {
    // Queries the DictionaryDatabase singleton directly. The SQL must return at least one row,
    // because the first column of the first row is read as the count.
    android.database.Cursor c = dictionary.english.applearningac_premium.database.DictionaryDatabase.getInstance(app(), null)
        .getReadableDatabase().rawQuery(sql, null);
    c.moveToFirst();
    int n = c.getInt(0);
    c.close();
    return n;
  }

  private static <T> Callback<T> callback(java.util.function.Consumer<T> onSuccess) {
    return new Callback<T>() {
      @Override public void onSuccess(T t) { onSuccess.accept(t); }
      // Any repository failure fails the test at once, with the value in the message.
      @Override public void onFailure(T t) { fail("onFailure: " + t); }
    };
  }

  private static <T> Callback<T> ignore() {
    // Discards success values but still fails the test on onFailure, because it is built on
    // callback().
    return callback(t -> {});
  }
}
