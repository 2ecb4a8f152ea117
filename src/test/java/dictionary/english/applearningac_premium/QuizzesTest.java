package dictionary.english.applearningac_premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import dictionary.english.applearningac_premium.model.TestCategory;
import dictionary.english.applearningac_premium.view.BaiTestActivity;
import dictionary.english.applearningac_premium.view.BaiTestTabActivity;
import dictionary.english.applearningac_premium.view.QuizzesEnglishActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizzesTest {
  @Before public void setUp() throws Exception { TestSupport.reset(); }

  @Test public void explore() {
    Intent next = new Intent();
    Bundle b = new Bundle();
    b.putSerializable("CATEGORY", new TestCategory(1, "Study Centre", "study-centre", 0));
    next.putExtra("TEST_CATEGORY", b);
    BaiTestTabActivity tabs = TestSupport.start(BaiTestTabActivity.class, next);
    ViewPager pager = tabs.findViewById(R.id.viewPager);
    View page = ((ViewGroup) pager.getChildAt(0));
    page.findViewById(R.id.rlMenuLeft).performClick();
    TestSupport.idle();
    System.out.println("PAGE:\n" + TestSupport.text(page));
    WebView web = page.findViewById(R.id.webview);
    System.out.println("WEB: " + shadowOf(web).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*activity_area\">", "").substring(0, 200));
    ((View) TestSupport.findText(page, "Food words").getParent()).performClick();
    TestSupport.idle();
    System.out.println("PAGE2:\n" + TestSupport.text(page));
    ((View) TestSupport.findText(page, "Unit 2").getParent()).performClick();
    TestSupport.idle();
    System.out.println("WEB2: " + shadowOf(web).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*activity_area\">", "").substring(0, 200));
    System.out.println("PAGE3:\n" + TestSupport.text(page));

    Intent i = new Intent();
    Bundle b2 = new Bundle();
    b2.putSerializable("CATEGORY", new TestCategory(4, "Vocabulary", "vocabulary", 1));
    i.putExtra("TEST_CATEGORY", b2);
    BaiTestActivity a = TestSupport.start(BaiTestActivity.class, i);
    WebView w2 = a.findViewById(R.id.webview);
    System.out.println("BAI: " + shadowOf(w2).getLastLoadDataWithBaseURL().data);
    WebView m2 = a.findViewById(R.id.webviewMenu);
    System.out.println("MENU: " + shadowOf(m2).getLastLoadDataWithBaseURL().data);
    a.findViewById(R.id.rlNext).performClick();
    System.out.println("BAI2: " + shadowOf(w2).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*activator_section\">", ""));
    a.findViewById(R.id.rlCopy).performClick();
    a.findViewById(R.id.rlLike).performClick();
    System.out.println("LIKE " + a.findViewById(R.id.ivLike).isSelected());
  }
}
