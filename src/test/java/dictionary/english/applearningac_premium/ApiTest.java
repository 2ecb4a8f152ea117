/*
 * Robolectric tests of the token and word-lookup calls. AuthTokenManager must fetch and store an
 * access token and must refuse a wrong app secret. WordRepository2 must find words by code and
 * fill an entry's details from the server once, then from its cache. Callbacks write into small
 * arrays that the test polls with TestSupport.waitFor, and any AppConfig value a test changes is
 * put back in a finally block.
 */
package dictionary.english.applearningac_premium;

import static org.junit.Assert.*;

import android.content.Context;
import dictionary.english.applearningac_premium.data.AuthTokenManager;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.AppConfig;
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
    // A one-slot array lets the anonymous callback pass its result out, since a captured local
    // must be effectively final; null means no callback has run yet.
    final Object[] got = new Object[1];
    new AuthTokenManager(c).fetchAccessToken(new Callback<String>() {
      @Override public void onSuccess(String s) { got[0] = "ok"; }
      @Override public void onFailure(String s) { got[0] = "failed"; }
    });
    assertTrue(TestSupport.waitFor(() -> got[0] != null));
    assertEquals("ok", got[0]);
    // The token must also be kept in AppPreferences, not only passed to onSuccess.
    assertFalse(AppPreferences.getAccessTokenValue(c).isEmpty());
  }

  @Test public void wrongSecretIsRefused() {
    Context c = RuntimeEnvironment.getApplication();
    String secret = AppConfig.appSecret;
    // This is a static setting shared by all tests, hence the restore in finally even when an
    // assertion fails.
    AppConfig.appSecret = "wrong";
    try {
      final Object[] got = new Object[1];
      new AuthTokenManager(c).fetchAccessToken(new Callback<String>() {
        @Override public void onSuccess(String s) { got[0] = "ok"; }
        @Override public void onFailure(String s) { got[0] = "failed"; }
      });
      assertTrue(TestSupport.waitFor(() -> got[0] != null));
      assertEquals("failed", got[0]);
    } finally {
      AppConfig.appSecret = secret;
    }
  }

  /** A word is found by its code through the encrypted column; an entry not stored locally is fetched by code with the token, then cached. */
  @Test public void wordFoundByCodeAndContentFetchedThenCached() {
    Context c = RuntimeEnvironment.getApplication();
    // Slot 0 gets the token and slot 1 the fetched context.
    final Object[] got = new Object[2];
    new AuthTokenManager(c).fetchAccessToken(new Callback<String>() {
      @Override public void onSuccess(String s) { got[0] = s; }
      @Override public void onFailure(String s) { }
    });
    assertTrue(TestSupport.waitFor(() -> got[0] != null));
    WordRepository2 repo = new WordRepository2(c);
    final Word[] found = new Word[2];
    repo.findWordByCode("run", new Callback<Word>() {
      @Override public void onSuccess(Word w) { found[0] = w; }
      @Override public void onFailure(Word w) { }
    });
    // There is no wait before this assertion, so findWordByCode is expected to call back before it
    // returns.
    assertEquals(4, found[0].getId());
    assertEquals("verb", found[0].getType());
    repo.findWordByCode("no-such-code", new Callback<Word>() {
      @Override public void onSuccess(Word w) { found[1] = w; }
      @Override public void onFailure(Word w) { found[1] = w; }
    });
    // Passes whether the unknown code gets onFailure with null or no callback at all.
    assertNull(found[1]);

    repo.fillWordDetails(found[0], new Callback<Word>() {
      @Override public void onSuccess(Word w) { got[1] = w.getContext(); }
      @Override public void onFailure(Word w) { }
    });
    assertTrue(TestSupport.waitFor(() -> got[1] != null));
    assertTrue(got[1].toString().contains("run"));
    String url = AppConfig.contentUrl;
    // Port 1 on the local host refuses the connection, so any further request to the server would
    // fail.
    AppConfig.contentUrl = "http://127.0.0.1:1/none";
    try {
      // Cleared first so the check below can't pass on the earlier result.
      got[1] = null;
      repo.fillWordDetails(found[0], new Callback<Word>() {
        @Override public void onSuccess(Word w) { got[1] = w.getContext(); }
        @Override public void onFailure(Word w) { }
      });
      // Checked without waiting and with the server unreachable, so the cached context has to
      // arrive before fillWordDetails returns.
      assertTrue(got[1].toString().contains("run"));
    } finally {
      AppConfig.contentUrl = url;
    }
  }
}
