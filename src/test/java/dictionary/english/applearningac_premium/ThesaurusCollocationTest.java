package dictionary.english.applearningac_premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.EditText;
import dictionary.english.applearningac_premium.view.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThesaurusCollocationTest {
  @Before public void setUp() throws Exception { TestSupport.reset(); }

  private static View row(View root, String word) {
    View v = TestSupport.findText(root, word);
    while (v.getId() != R.id.lnItem) v = (View) v.getParent();
    return v;
  }

  @Test public void explore() {
    MainTabActivity main = TestSupport.start(MainTabActivity.class, new Intent());
    TestSupport.findText(main.getWindow().getDecorView(), "Thesaurus").performClick();
    TestSupport.idle();
    ((EditText) main.findViewById(R.id.etValueSearch)).setText("b");
    TestSupport.idle();
    row(main.getWindow().getDecorView(), "big").performClick();
    Intent i = TestSupport.next(main);
    System.out.println("=== intent " + i + " " + i.getBundleExtra("THESAURUS"));
    ThesaurusDetailActivity d = TestSupport.start(ThesaurusDetailActivity.class, i);
    System.out.println("=== detail\n" + TestSupport.text(d));
    WebView w = d.findViewById(R.id.webview);
    System.out.println("=== web " + shadowOf(w).getLastLoadDataWithBaseURL().data);
    WebView m = d.findViewById(R.id.webviewMenu);
    System.out.println("=== menu " + shadowOf(m).getLastLoadDataWithBaseURL().data);

    TestSupport.findText(main.getWindow().getDecorView(), "Collocations").performClick();
    ((EditText) main.findViewById(R.id.etValueSearch)).setText("");
    TestSupport.idle();
    System.out.println("=== colloc\n" + TestSupport.text(main));
    row(main.getWindow().getDecorView(), "rain").performClick();
    i = TestSupport.next(main);
    System.out.println("=== intent " + i + " " + i.getBundleExtra("COLLOCATIONS"));
    CollocationsDetailActivity c = TestSupport.start(CollocationsDetailActivity.class, i);
    System.out.println("=== cdetail\n" + TestSupport.text(c));
    w = c.findViewById(R.id.webview);
    System.out.println("=== web " + shadowOf(w).getLastLoadDataWithBaseURL().data);

    FavouriteWordTabActivity f = TestSupport.start(FavouriteWordTabActivity.class, new Intent());
    TestSupport.findText(f.getWindow().getDecorView(), "Thesaurus").performClick();
    TestSupport.idle();
    System.out.println("=== fav\n" + TestSupport.text(f));
  }
}
