/*
 * Robolectric tests for the topic and top-vocabulary screens. Each test starts an activity through
 * TestSupport, reads the text it renders (or the WebView's HTML), and simulates a link, a row tap
 * or typed search text. It then takes the next started intent from TestSupport.next to check which
 * screen opens and what extras it carries, and often starts that screen with the same intent to go
 * one step further. The audio checks register shadow media info before the player is created, and
 * setUp calls TestSupport.reset before every test.
 */
package dictionary.english.applearningac_premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import dictionary.english.applearningac_premium.model.Suggestion;
import dictionary.english.applearningac_premium.model.Topic;
import dictionary.english.applearningac_premium.model.TopicWordEntry;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.view.TopVocabularyActivity;
import dictionary.english.applearningac_premium.view.TopVocabularyListActivity;
import dictionary.english.applearningac_premium.view.TopVocabularyListDetailActivity;
import dictionary.english.applearningac_premium.view.TopWordsActivity;
import dictionary.english.applearningac_premium.view.TopicActivity;
import dictionary.english.applearningac_premium.view.TopicWordActivity;
import dictionary.english.applearningac_premium.view.WordDetailActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TopicsListsTest {
  @Before public void setUp() throws Exception { TestSupport.reset(); }

  /** Topic list page → "/topic/" opens the topic page; "/all/" opens the topic's words, whose tap opens the word. */
  @Test public void topicsOpenTopicPageAndTopicWords() {
    TopicActivity topics = TestSupport.start(TopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class));
    WebView web = topics.findViewById(R.id.webviewTopic);
    // The topic page is loaded through loadDataWithBaseURL, so the shadow's last loaded data is
    // the HTML the screen built; both the topic link and the "all words" link must be present.
    String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
    assertTrue(html, html.contains("href=\"/topic/weather\">Weather</a>") && html.contains("href=\"/all/weather\""));

    // Calling the WebViewClient directly stands in for a tap on a link, given here in the absolute
    // file: form of the page's relative href.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///topic/weather");
    // TestSupport.next yields the intent of the activity just started; the greyed-row check
    // further down expects it to be null when nothing was started.
    Intent page = TestSupport.next(topics);
    assertEquals(WordDetailActivity.class.getName(), page.getComponent().getClassName());
    Bundle b = page.getBundleExtra("WORD");
    assertEquals("topic", b.getString("type"));
    assertEquals("Weather", ((Topic) b.getSerializable("topic")).getName());

    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///all/weather");
    Intent all = TestSupport.next(topics);
    assertEquals(TopicWordActivity.class.getName(), all.getComponent().getClassName());
    // Starting the word list from the captured intent gives it exactly the extras the topic page
    // built.
    TopicWordActivity words = TestSupport.start(TopicWordActivity.class, all);
    String text = TestSupport.text(words);
    assertTrue(text, text.contains("Topic Weather") && text.contains("water") && text.contains("rain"));

    clickRow(words, "rain");
    Bundle w = TestSupport.next(words).getBundleExtra("WORD");
    // The word screen receives the whole list plus an index rather than one word, so the tapped
    // word is found by indexing "objects" with "index".
    ArrayList<Word> list = (ArrayList<Word>) w.getSerializable("objects");
    assertEquals("rain", list.get(w.getInt("index")).getWord());
  }

  /** Six lists → a list with frequency and type, prefix search, a greyed row that does not open → the word's sentences. */
  @Test public void topVocabularyListsOpenWordWithSentences() {
    TopVocabularyActivity lists = TestSupport.start(TopVocabularyActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopVocabularyActivity.class));
    assertTrue(TestSupport.text(lists).contains("Top 50 prepositions"));
    clickRow(lists, "Top 1500 nouns");
    Intent toList = TestSupport.next(lists);
    // This list's Suggestion has id 1, the same id the later tests pass when they open this list
    // directly.
    assertEquals(1, ((Suggestion) toList.getSerializableExtra("TYPE")).getId());

    TopVocabularyListActivity list = TestSupport.start(TopVocabularyListActivity.class, toList);
    // The list fills asynchronously, so the test polls until "apple" is on screen before reading
    // any text.
    assertTrue(TestSupport.waitFor(() -> TestSupport.findText(list.getWindow().getDecorView(), "apple") != null));
    String text = TestSupport.text(list);
    assertTrue(text, text.contains("S2 W3") && text.contains("noun") && text.contains("music"));

    ((EditText) list.findViewById(R.id.etValueSearch)).setText("ho");
    // idle runs the queued filtering. Prefix "ho" keeps "house" and drops "apple", so the match is
    // by prefix and not by any letter.
    TestSupport.idle();
    text = TestSupport.text(list);
    assertTrue(text, text.contains("house") && !text.contains("apple"));
    ((EditText) list.findViewById(R.id.etValueSearch)).setText("");
    // Clearing the search restores the full list, so the row taps below can find both "music" and
    // "apple".
    TestSupport.idle();

    clickRow(list, "music");   // greyed (status 0)
    // A row with status 0 starts no activity.
    assertNull(TestSupport.next(list));
    clickRow(list, "apple");
    Intent toDetail = TestSupport.next(list);
    // The tapped entry travels as a serializable TopicWordEntry under "ITEM", and the detail
    // screen shows its example sentences.
    assertEquals("apple", ((TopicWordEntry) toDetail.getSerializableExtra("ITEM")).getWord());
    TopVocabularyListDetailActivity detail = TestSupport.start(TopVocabularyListDetailActivity.class, toDetail);
    text = TestSupport.text(detail);
    assertTrue(text, text.contains("She ate an apple and drank a glass of water."));
  }

  /** A sentence tap plays its mp3 from the media host, with the play button, seek bar and time; the button pauses it. */
  @Test public void sentenceAudioPlaysFromMediaUrlAndPauses() {
    // The sentence audio URL is AppConfig.ldoce6Mp3Url plus the file name. ShadowMediaPlayer only
    // prepares data sources that have registered MediaInfo, here a 5000 ms clip with no
    // preparation delay.
    String url = AppConfig.ldoce6Mp3Url + "apple_ex1.mp3";
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
    // The detail screen is opened directly with a hand-built entry and list, without going through
    // the list screen.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopVocabularyListDetailActivity.class)
        .putExtra("ITEM", new TopicWordEntry(1, "apple", 1, "S2 W3", "noun", null, 1))
        .putExtra("topVocabulary", new Suggestion(1, "Top 1500 nouns"));
    TopVocabularyListDetailActivity detail = TestSupport.start(TopVocabularyListDetailActivity.class, intent);

    clickRow(detail, "She ate an apple and drank a glass of water.");
    TestSupport.idle();
    // The main looper clock is advanced 2.1 s so that the position-driven updates of the seek bar
    // and time label have run before they are read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    // The test reads the activity's own mediaPlayer field to compare its data source with the
    // registered URL.
    MediaPlayer player = detail.mediaPlayer;
    assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
    assertTrue(player.isPlaying());
    ImageView play = detail.findViewById(R.id.ivPlayAudio);
    assertTrue(play.isSelected());
    assertTrue(((android.widget.SeekBar) detail.findViewById(R.id.seek_bar)).getProgress() > 0);
    assertTrue(((TextView) detail.findViewById(R.id.tvTimeAudio)).getText().toString().endsWith("03"));

    // The play button toggles: it is selected while playing, and a tap pauses playback and clears
    // the selection.
    play.performClick();
    assertFalse(player.isPlaying());
    assertFalse(play.isSelected());
  }

  /** Text typed while the list still loads filters it once it has loaded. */
  @Test public void topVocabularySearchTypedWhileLoading() {
    List<Runnable> load = new ArrayList<>();
    // Redirecting the AsyncTask executor into a list queues the background load instead of running
    // it, so the text is typed while the list is still empty.
    ShadowPausedAsyncTask.overrideExecutor(load::add);
    TopVocabularyListActivity list = TestSupport.start(TopVocabularyListActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), TopVocabularyListActivity.class).putExtra("TYPE", new Suggestion(1, "Top 1500 nouns")));
    ((EditText) list.findViewById(R.id.etValueSearch)).setText("ho");
    // Running the queued tasks, then idling, delivers the load. The filter typed earlier must
    // apply to the rows that arrive.
    load.forEach(Runnable::run);
    TestSupport.idle();
    String text = TestSupport.text(list);
    assertTrue(text, text.contains("house") && !text.contains("apple"));
  }

  /** An entry with no sentences: the play-all buttons do nothing. */
  @Test public void playAllWithoutSentences() {
    // Entry "zebra" with id 99 is expected to have no sentences, so neither play-all button finds
    // anything to play.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopVocabularyListDetailActivity.class)
        .putExtra("ITEM", new TopicWordEntry(99, "zebra", 99, "", "noun", null, 1))
        .putExtra("topVocabulary", new Suggestion(1, "Top 1500 nouns"));
    TopVocabularyListDetailActivity detail = TestSupport.start(TopVocabularyListDetailActivity.class, intent);
    detail.findViewById(R.id.tvPlayAll).performClick();
    detail.findViewById(R.id.tvPlayAllPause).performClick();
    // The play icon stays unselected, showing that no playback began.
    assertFalse(detail.findViewById(R.id.ivPlayAudio).isSelected());
  }

  /** Spoken list: 20 rows, the rest once scrolled to its end (no loading row left), prefix search, a tap opens the word; cleared, it pages again. */
  @Test public void topSpokenWordsPageSearchAndOpen() {
    // TYPE "S" selects the spoken list, and "W" selects the written list in the last test.
    TopWordsActivity top = TestSupport.start(TopWordsActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), TopWordsActivity.class).putExtra("TYPE", "S"));
    String text = TestSupport.text(top);
    assertTrue(text, text.contains("Top 1000 spoken words") && text.contains("apple"));
    RecyclerView rv = top.findViewById(R.id.recyclerList);
    // The first page holds 20 rows.
    assertEquals(20, rv.getAdapter().getItemCount());

    // Three scrolls to the end are expected to load the rest: the adapter ends with 21 items and
    // no progress-bar row is left in the list.
    for (int i = 0; i < 3; i++) scrollToEnd(rv);
    assertEquals(21, rv.getAdapter().getItemCount());
    assertNotNull(TestSupport.findText(rv, "on"));
    assertNull(top.findViewById(R.id.progressBar1));

    ((EditText) top.findViewById(R.id.etValueSearch)).setText("th");
    TestSupport.idle();
    // Prefix "th" leaves one row, "they", which then opens as index 0 of a one-element list.
    assertEquals(1, rv.getAdapter().getItemCount());
    clickRow(top, "they");
    Bundle b = TestSupport.next(top).getBundleExtra("WORD");
    assertEquals("they", ((ArrayList<Word>) b.getSerializable("objects")).get(0).getWord());

    top.findViewById(R.id.ivCloseEditSearch).performClick();   // the list starts again and still loads more
    TestSupport.idle();
    // After the search is closed the list is back to its first 20-row page and pages again on the
    // next scroll.
    assertEquals(20, rv.getAdapter().getItemCount());
    scrollToEnd(rv);
    assertEquals(21, rv.getAdapter().getItemCount());
  }

  /** A search with no match in the list shows the empty message instead of rows. */
  @Test public void topWordsSearchWithoutMatchShowsNoResults() {
    TopWordsActivity top = TestSupport.start(TopWordsActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), TopWordsActivity.class).putExtra("TYPE", "W"));
    assertTrue(TestSupport.text(top).contains("Top 1000 written words"));
    ((EditText) top.findViewById(R.id.etValueSearch)).setText("zz");
    TestSupport.idle();
    String text = TestSupport.text(top);
    // With no match, the "No results" message replaces the rows.
    assertTrue(text, text.contains("No results") && !text.contains("apple"));
  }

  /** Clicks the nearest clickable view around the text shown. */
  private static void clickRow(android.app.Activity a, String shown) {
    TestSupport.tap(a.getWindow().getDecorView(), shown);
  }

  private static void scrollToEnd(RecyclerView rv) {
    // The root is measured and laid out at its current size with EXACTLY specs, so the
    // RecyclerView holds laid-out children with real heights.
    View root = rv.getRootView();
    root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
    root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    rv.scrollTo(0, 0);
    // This needs at least one child row; with an empty list getChildAt(0) is null and the call
    // throws. The idle that follows runs any paging work queued by the scroll.
    rv.scrollTo(0, rv.getChildAt(0).getHeight());
    TestSupport.idle();
  }
}
