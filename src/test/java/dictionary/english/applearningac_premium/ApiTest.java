package dictionary.english.applearningac_premium;

import static org.junit.Assert.*;

import android.content.Context;
import dictionary.english.applearningac_premium.data.AuthTokenManager;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
  @Before public void setUp() throws Exception { TestSupport.reset(); }

  @Test public void tokenIsFetchedAndStored() {
    Context c = RuntimeEnvironment.getApplication();
    final Object[] got = new Object[1];
    new AuthTokenManager(c).fetchAccessToken(new Callback<String>() {
      @Override public void onSuccess(String s) { got[0] = "ok"; }
      @Override public void onFailure(String s) { got[0] = "failed"; }
    });
    assertTrue(TestSupport.waitFor(() -> got[0] != null));
    assertEquals("ok", got[0]);
    assertFalse(AppPreferences.getAccessTokenValue(c).isEmpty());
  }
}
