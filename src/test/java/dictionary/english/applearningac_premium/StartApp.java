/*
 * Launches the app as a user would and captures its first real screen. The launcher activity is
 * resolved from the package manager and started under Robolectric. The main looper is then polled
 * until that screen starts another activity. The started one is built, made visible and given time
 * to load. Its window's visible texts are printed, and the window is rendered into a bitmap that
 * is saved as a PNG.
 */
package dictionary.english.applearningac_premium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubserver.ApiServer;

/** The start: runs the app in Robolectric from the manifest's launcher intent, prints the home screen's texts and writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
  @Test public void start() throws Exception {
    // ApiServer is started before any activity, so requests the screens make at startup have
    // something to answer them; its return value is only printed.
    System.out.println("server: " + ApiServer.start());
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    Intent next = null;
    // Polls for up to 100 rounds of 100 ms, about ten seconds, stopping as soon as the launch
    // screen has started another activity.
    for (int i = 0; i < 100 && next == null; i++) {
      Thread.sleep(100);
      // The sleep gives background threads real time, and idle then runs whatever they have posted
      // to the main looper.
      shadowOf(Looper.getMainLooper()).idle();
      next = shadowOf(splash).getNextStartedActivity();
    }
    // The second screen is made visible so its window is attached and laid out. Without that, its
    // decor view would have no size for the bitmap below.
    Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
    // Gives the second screen about two seconds of sleeps and looper runs to finish its own
    // loading before it is read.
    for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
    View root = main.getWindow().getDecorView();
    System.out.println("screen: " + main.getClass().getSimpleName());
    print(root);
    Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(b));
    // The path is relative to the working directory, so a missing target folder makes the stream
    // constructor throw.
    try (FileOutputStream o = new FileOutputStream("target/start.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
  }

  /**
   * Walks the tree depth first. A view that is not VISIBLE cuts off its whole subtree. Buttons and
   * edit fields are TextViews too, so their texts are printed.
   */
  private static void print(View v) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
  }
}
