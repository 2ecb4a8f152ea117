package dictionary.english.applearningac_premium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import dictionary.english.applearningac_premium.data.AuthTokenManager;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.ApiServer;

/** Shared steps of the tests: a fresh database and the stand-in server, waiting for background work, reading the screen. */
public final class TestSupport {
  /**
   * Set by the first reset() and kept for the JVM, so later tests reuse the running server instead
   * of starting another.
   */
  private static String server;

  private TestSupport() {}

  /** Call first in each test: drops the database helper of an earlier test and makes sure the stand-in server runs. */
  public static void reset() throws Exception {
    // Clears the static "instance" field so the next DictionaryDatabase.getInstance builds a
    // helper for this test's application, not one left by an earlier test.
    Field f = DictionaryDatabase.class.getDeclaredField("instance");
    f.setAccessible(true);
    f.set(null, null);
    if (server == null) server = ApiServer.start();
  }

  /**
   * setup() runs create, start and resume; visible() attaches the window so views are laid out and
   * can be clicked.
   */
  public static <T extends Activity> T start(Class<T> type, Intent intent) {
    T a = Robolectric.buildActivity(type, intent).setup().visible().get();
    idle();
    return a;
  }

  /** Runs the main looper while background threads, AsyncTasks and Volley answer. */
  public static void idle() {
    // Ten rounds of idling with 30 ms of real sleep (about 300 ms) let other threads post their
    // results. The final idle delivers whatever the last sleep let in.
    for (int i = 0; i < 10; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      try { Thread.sleep(30); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Idles until the condition holds, for at most five seconds. */
  public static boolean waitFor(BooleanSupplier condition) {
    // Each idle() sleeps about 300 ms, so 100 rounds can sleep about 30 s in all.
    for (int i = 0; i < 100; i++) {
      if (condition.getAsBoolean()) return true;
      idle();
    }
    // One last check after the final idle, so a condition met in the last round still counts.
    return condition.getAsBoolean();
  }

  /** Fetches the API token as the app does on every start, and waits until it is stored. */
  public static void fetchToken() {
    // stored[0] means an answer came and stored[1] means it was a success. They are array slots so
    // the anonymous callback can write them.
    final boolean[] stored = new boolean[2];
    new AuthTokenManager(RuntimeEnvironment.getApplication()).fetchAccessToken(new Callback<String>() {
      @Override public void onSuccess(String s) { stored[0] = stored[1] = true; }
      @Override public void onFailure(String s) { stored[0] = true; }
    });
    // Throws both when no answer comes in time and when the answer is a failure.
    if (!waitFor(() -> stored[0]) || !stored[1]) throw new AssertionError("no access token");
  }

  /** Clicks the list row that holds the view: its nearest ancestor that listens for clicks (the top view when none does). */
  public static void clickRow(View view) {
    View v = view;
    while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
    v.performClick();
  }

  /** Clicks the row that shows the text under root, then idles. */
  public static void tap(View root, String text) {
    View v = findText(root, text);
    // The message lists every visible text on screen, to show what was there instead.
    if (v == null) throw new AssertionError(text + " not on screen:\n" + text(root));
    clickRow(v);
    idle();
  }

  /** The texts of the visible TextViews under the view, one a line. */
  public static String text(View v) {
    StringBuilder sb = new StringBuilder();
    collect(v, sb);
    return sb.toString();
  }

  public static String text(Activity a) {
    return text(a.getWindow().getDecorView());
  }

  /** The first visible view under root whose text is exactly the given one, or null. */
  public static View findText(View root, String text) {
    // Hidden views and their subtrees never match. The search is depth-first, so the first match
    // in child order wins.
    if (root.getVisibility() != View.VISIBLE) return null;
    // The whole text must match exactly, case included.
    if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = findText(((ViewGroup) root).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The intent of the next activity that the given one started, or null. */
  public static Intent next(Activity a) {
    // Robolectric removes the intent it returns, so a second call gives the next started activity,
    // or null.
    return shadowOf(a).getNextStartedActivity();
  }

  private static void collect(View v, StringBuilder sb) {
    if (v.getVisibility() != View.VISIBLE) return;
    // Empty TextViews are left out, so the result has no blank lines.
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
  }

  /**
   * The voice panel's error paths on an entry screen: replay and save before any take (a device's player refuses the
   * missing path), a stop right after the start (the recorder's stop fails), then the screen stopped and resumed during
   * a replay. Returns the screen, for the replay tap after it.
   */
  public static Activity voicePanelErrorPaths(org.robolectric.android.controller.ActivityController<?> c) throws Exception {
    Activity a = (Activity) c.setup().visible().get();
    idle();
    // recordPath is static (set with a null target works only on static fields). Clearing it
    // leaves the screen with no take.
    Field path = a.getClass().getDeclaredField("recordPath");
    path.setAccessible(true);
    path.set(null, null);
    a.findViewById(R.id.rlVoice).performClick();
    a.findViewById(R.id.ivRecordReplay).performClick();
    // Replay stays unselected when no playback started.
    if (a.findViewById(R.id.ivRecordReplay).isSelected()) throw new AssertionError("replay started with no take");
    a.findViewById(R.id.tvRecordSave).performClick();
    if (org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof dictionary.english.applearningac_premium.utils.InputDialog)
      throw new AssertionError("save asked for a name with no take");

    // The flag is static and shared by every screen passed in, so it is cleared before each check.
    StopFailsRecorder.released = false;
    // The first click starts recording and the second stops it at once. The shadow's stop throws,
    // and the recorder must still be released.
    a.findViewById(R.id.ivRecordPlay).performClick();
    a.findViewById(R.id.ivRecordPlay).performClick();
    if (!StopFailsRecorder.released) throw new AssertionError("a failed stop kept the recorder");

    a.findViewById(R.id.ivRecordReplay).performClick();
    // The screen goes through pause, stop, restart and resume while the replay runs. The caller
    // taps replay again afterwards.
    c.pause().stop().restart().resume();
    return a;
  }

  /** A recorder whose stop fails, as a device's does when stopped before it has any audio; notes its release. */
  @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
  public static class StopFailsRecorder extends org.robolectric.shadows.ShadowMediaRecorder {
    public static boolean released;
    @org.robolectric.annotation.Implementation protected void stop() { throw new RuntimeException("stop failed."); }
    /**
     * super.release() keeps the shadow's own state change on release.
     */
    @org.robolectric.annotation.Implementation protected void release() { released = true; super.release(); }
  }
}
