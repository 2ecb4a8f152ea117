/*
 * Checks SettingActivity and the screens reached from it: dictionary and theme choice, switches
 * kept in AppPreferences, confirmed clearing of favourites and history, outside links, the
 * download and premium screens, and the rewarded video. It also covers the daily alarm and
 * word-of-the-day notification, the app and pack lists loaded over the network, the redirect
 * screen, the popups and the language chooser. Confirmations make a round trip through answer. The
 * settings screen fires an intent, the popup starts with it, a button is clicked, and the popup's
 * result goes back through receiveResult. Table effects are read with count on the instance from
 * db.
 */
package dictionary.english.applearningac_premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import dictionary.english.applearningac_premium.data.AdRepository;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.PackRepository;
import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.model.AppInfo;
import dictionary.english.applearningac_premium.model.Bounds;
import dictionary.english.applearningac_premium.model.DictionaryPack;
import dictionary.english.applearningac_premium.popup.ConfirmNotification2Activity;
import dictionary.english.applearningac_premium.popup.ConfirmNotificationActivity;
import dictionary.english.applearningac_premium.popup.NotificationActivity;
import dictionary.english.applearningac_premium.utils.AlarmReceiver;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.view.DictionaryUsActivity;
import dictionary.english.applearningac_premium.view.DownloadDataActivity;
import dictionary.english.applearningac_premium.view.LongmanStoreActivity;
import dictionary.english.applearningac_premium.view.MainActivity;
import dictionary.english.applearningac_premium.view.PremiumActivity;
import dictionary.english.applearningac_premium.view.RedirectStoreActivity;
import dictionary.english.applearningac_premium.view.RulesActivity;
import dictionary.english.applearningac_premium.view.SettingActivity;
import dictionary.english.applearningac_premium.view.SwitchLanguageActivity;
import dictionary.english.applearningac_premium.view.UsAppActivity;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Settings, the app lists and the store, the "app moved" screen, the popups and the word-of-the-day notification. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
  /**
   * Application context, set in setUp after reset and used for preferences, system services and
   * repositories.
   */
  private Application app;

  @Before public void setUp() throws Exception {
    TestSupport.reset();
    app = RuntimeEnvironment.getApplication();
  }

  @Test public void dictionaryAndThemeChosen() {
    SettingActivity s = TestSupport.start(SettingActivity.class, new Intent());
    // A fresh screen shows the English - English dictionary and marks the blue theme.
    assertEquals("English - English dictionary", text(s, R.id.tvDictionary));
    assertTrue(s.findViewById(R.id.tvBlue).isSelected());

    s.findViewById(R.id.rlDictionary).performClick();
    assertEquals(View.VISIBLE, s.findViewById(R.id.rlPopupDict).getVisibility());
    // The second dictionary row closes the popup, changes the label and stores "thai-english" as
    // the language.
    s.findViewById(R.id.rlDict2).performClick();
    assertEquals(View.GONE, s.findViewById(R.id.rlPopupDict).getVisibility());
    assertEquals("Thai - English dictionary", text(s, R.id.tvDictionary));
    assertEquals("thai-english", AppPreferences.getLanguage(s));

    // Red stores its hex colour, moves the selection from blue to red and repaints the top bar.
    // 0xFFB80E1D is the stored #B80E1D with full alpha, as ColorDrawable reports it.
    s.findViewById(R.id.tvRed).performClick();
    assertEquals("#B80E1D", AppPreferences.getThemeColor(s));
    assertTrue(s.findViewById(R.id.tvRed).isSelected());
    assertFalse(s.findViewById(R.id.tvBlue).isSelected());
    assertEquals(0xFFB80E1D, ((ColorDrawable) s.findViewById(R.id.rlTopBar).getBackground()).getColor());
  }

  @Test public void switchesKeptInPrefs() {
    SettingActivity s = TestSupport.start(SettingActivity.class, new Intent());
    // Both switches start on, since one click turns each off in preferences. A second
    // SettingActivity must read the stored tab value back into SwitchTab.
    s.findViewById(R.id.SwitchTab).performClick();
    s.findViewById(R.id.SwitchNotifications).performClick();
    assertFalse(AppPreferences.isTabEnabled(s));
    assertFalse(AppPreferences.isNotificationsEnabled(s));
    SettingActivity again = TestSupport.start(SettingActivity.class, new Intent());
    assertFalse(((android.widget.Switch) again.findViewById(R.id.SwitchTab)).isChecked());
  }

  /** Clear favourites asks first: cancel keeps the rows, OK clears them for the chosen dictionary. */
  @Test public void clearFavouritesAfterConfirm() {
    DictionaryDatabase db = db();
    // A favourite row for id 4 is added before the screen starts, so there is exactly one row to
    // clear.
    db.addFavouriteEs(4);
    SettingActivity s = TestSupport.start(SettingActivity.class, new Intent());

    // Cancel must keep the row. OK must send a Warning popup of type RESET_FAVORITES, empty the
    // table and toast Success.
    answer(s, R.id.rlClearFavourite, R.id.tvCancel);
    assertEquals(1, count("favourite_es"));

    Intent asked = answer(s, R.id.rlClearFavourite, R.id.tvOk);
    assertEquals("Warning", asked.getStringExtra("TITLE"));
    assertEquals("RESET_FAVORITES", asked.getStringExtra("TYPE"));
    assertEquals(0, count("favourite_es"));
    assertEquals("Success", ShadowToast.getTextOfLatestToast());
  }

  @Test public void clearHistoryAfterConfirm() {
    // Same round trip for history: answering OK empties recent_es.
    db().addRecentEs(4);
    SettingActivity s = TestSupport.start(SettingActivity.class, new Intent());
    answer(s, R.id.rlClearHistory, R.id.tvOk);
    assertEquals(0, count("recent_es"));
  }

  @Test public void rowsOpenOtherScreensAndApps() {
    SettingActivity s = TestSupport.start(SettingActivity.class, new Intent());
    s.findViewById(R.id.rlRules).performClick();
    assertEquals(RulesActivity.class.getName(), TestSupport.next(s).getComponent().getClassName());
    s.findViewById(R.id.rlUsApp).performClick();
    assertEquals(UsAppActivity.class.getName(), TestSupport.next(s).getComponent().getClassName());

    // The share row fires a chooser whose wrapped EXTRA_INTENT is an ACTION_SEND carrying the
    // app's store page as text.
    s.findViewById(R.id.rlTellFiends).performClick();
    Intent share = TestSupport.next(s).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.applearningac_premium", share.getStringExtra(Intent.EXTRA_TEXT));

    // Each remaining row fires a view intent, read with next in click order, so clicks and next
    // calls must stay paired.
    s.findViewById(R.id.rlFanpage).performClick();
    assertEquals("https://fb.com/example-page", TestSupport.next(s).getDataString());
    s.findViewById(R.id.rlAboutWebsite).performClick();
    assertEquals("https://dictionary-app.example", TestSupport.next(s).getDataString());
    s.findViewById(R.id.btnRateOk).performClick();
    assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.applearningac_premium", TestSupport.next(s).getDataString());
  }

  @Test public void downloadRowsOpenPremium() {
    SettingActivity s = TestSupport.start(SettingActivity.class, new Intent());
    s.findViewById(R.id.rlDownload).performClick();
    // The download screen starts from the intent the settings row fires. Its dictionary row opens
    // PremiumActivity, and the close icon finishes the screen.
    DownloadDataActivity d = TestSupport.start(DownloadDataActivity.class, TestSupport.next(s));
    d.findViewById(R.id.rlDictionaryOxford).performClick();
    assertEquals(PremiumActivity.class.getName(), TestSupport.next(d).getComponent().getClassName());
    d.findViewById(R.id.ivClose).performClick();
    assertTrue(d.isFinishing());
  }

  /** The row is hidden on screen (as written); its handler plays the video and the reward turns the ads off. */
  @Test public void rewardedVideoTurnsAdsOff() {
    // initAds first sets the ad state as at start-up. After the video and idle, a new AdRepository
    // must read right and bottom bounds of 0, and the progress view is hidden.
    new AdRepository(app).initAds();
    SettingActivity s = TestSupport.start(SettingActivity.class, new Intent());
    s.findViewById(R.id.rlDisableAdsView).performClick();
    TestSupport.idle();
    Bounds ads = new AdRepository(app).getAds();
    assertEquals(0, ads.getRight());
    assertEquals(0, ads.getBottom());
    assertEquals(View.GONE, s.findViewById(R.id.progress).getVisibility());
  }

  @Test public void alarmScheduledAtStartAndNotificationFollowsSwitch() {
    // The alarm is read without being set here, so it must come from start-up. It repeats once a
    // day, and its PendingIntent targets AlarmReceiver.
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
    assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    Intent fired = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // onReceive is called directly with the saved intent. It must post notification 0, titled Word
    // of the day, on a channel that exists. The last saved intent of its content intent is the one
    // on top and must open MainActivity.
    new AlarmReceiver().onReceive(app, fired);
    Notification n = shadowOf(nm).getNotification(0);
    assertEquals("Word of the day", n.extras.getString(Notification.EXTRA_TITLE));
    assertNotNull(nm.getNotificationChannel(n.getChannelId()));
    Intent opens = shadowOf(n.contentIntent).getSavedIntents()[shadowOf(n.contentIntent).getSavedIntents().length - 1];
    assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

    // cancelAll clears the earlier notification first, so a size of 0 proves that nothing is
    // posted once notifications are off.
    nm.cancelAll();
    AppPreferences.setNotificationsEnabled(app, false);
    new AlarmReceiver().onReceive(app, fired);
    assertEquals(0, shadowOf(nm).size());
  }

  @Test public void appListsOpenStorePages() throws Exception {
    // The token is fetched first. Each list is then polled until its row appears, and clicking the
    // row opens that app's store page.
    TestSupport.fetchToken();
    DictionaryUsActivity us = TestSupport.start(DictionaryUsActivity.class, new Intent());
    assertTrue(TestSupport.waitFor(() -> TestSupport.findText(us.getWindow().getDecorView(), "English Quizzes") != null));
    TestSupport.clickRow(TestSupport.findText(us.getWindow().getDecorView(), "English Quizzes"));
    assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.quizzes", TestSupport.next(us).getDataString());

    UsAppActivity ours = TestSupport.start(UsAppActivity.class, new Intent());
    assertTrue(TestSupport.waitFor(() -> TestSupport.findText(ours.getWindow().getDecorView(), "Longman Dictionary") != null));
    TestSupport.clickRow(TestSupport.findText(ours.getWindow().getDecorView(), "Longman Dictionary"));
    assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.longman", TestSupport.next(ours).getDataString());
  }

  @Test public void storeListsPacksAndOpensTheirPages() throws Exception {
    TestSupport.fetchToken();
    LongmanStoreActivity store = TestSupport.start(LongmanStoreActivity.class, new Intent());
    // The store is polled until its packs show. The progress bar must be hidden by then, and a
    // pack row opens its store page.
    assertTrue(TestSupport.waitFor(() -> TestSupport.text(store).contains("Words with similar meanings")));
    assertEquals(View.GONE, store.findViewById(R.id.progressBar).getVisibility());
    TestSupport.clickRow(TestSupport.findText(store.getWindow().getDecorView(), "Collocations"));
    assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.collocations", TestSupport.next(store).getDataString());
  }

  // Error path: a store or app list request that the server refuses (no token yet) ends in onFailure.
  @Test public void refusedStoreAndAppListRequestsReportFailure() {
    // Results land in a two-slot array, so waitFor can wait for both callbacks whatever order they
    // arrive in.
    String[] got = new String[2];
    PackRepository.loadPacks(app, new Callback<ArrayList<DictionaryPack>>() {
      @Override public void onSuccess(ArrayList<DictionaryPack> packs) { got[0] = "listed"; }
      @Override public void onFailure(ArrayList<DictionaryPack> packs) { got[0] = "failed"; }
    });
    PackRepository.loadMoreApps(app, "study", new Callback<ArrayList<AppInfo>>() {
      @Override public void onSuccess(ArrayList<AppInfo> apps) { got[1] = "listed"; }
      @Override public void onFailure(ArrayList<AppInfo> apps) { got[1] = "failed"; }
    });
    assertTrue(TestSupport.waitFor(() -> got[0] != null && got[1] != null));
    assertArrayEquals(new String[]{"failed", "failed"}, got);
  }

  @Test public void redirectOpensNewPackagePage() {
    // The redirect link is built from the package name stored in preferences, not from the running
    // app's own package.
    AppPreferences.setPackageName(app, "dictionary.english.moved");
    RedirectStoreActivity r = TestSupport.start(RedirectStoreActivity.class, new Intent());
    r.findViewById(R.id.rlRedirect).performClick();
    Intent open = TestSupport.next(r);
    assertEquals(Intent.ACTION_VIEW, open.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.moved", open.getDataString());
  }

  @Test public void otherPopupsShowDescriptionAndAnswer() {
    // The same intent starts two popups. Cancel sets result code 1456 with TYPE "CANCEL"; OK sets
    // TYPE "OK".
    Intent in = new Intent(app, ConfirmNotificationActivity.class).putExtra("DESCRIPTION", "Download now?");
    ConfirmNotificationActivity c = TestSupport.start(ConfirmNotificationActivity.class, in);
    assertTrue(TestSupport.text(c).contains("Download now?"));
    c.findViewById(R.id.btnCancel).performClick();
    assertEquals(1456, shadowOf(c).getResultCode());
    assertEquals("CANCEL", shadowOf(c).getResultIntent().getStringExtra("TYPE"));
    c = TestSupport.start(ConfirmNotificationActivity.class, in);
    c.findViewById(R.id.btnOk).performClick();
    assertEquals("OK", shadowOf(c).getResultIntent().getStringExtra("TYPE"));

    // The plain notification popup shows its DESCRIPTION, and its OK button finishes it.
    NotificationActivity n = TestSupport.start(NotificationActivity.class, new Intent(app, NotificationActivity.class).putExtra("DESCRIPTION", "No network"));
    assertTrue(TestSupport.text(n).contains("No network"));
    n.findViewById(R.id.btnOk).performClick();
    assertTrue(n.isFinishing());
  }

  @Test public void switchLanguageChoicesStoreTheDictionary() {
    SwitchLanguageActivity l = TestSupport.start(SwitchLanguageActivity.class, new Intent());
    // Each choice stores its dictionary key in preferences and finishes the chooser; a new chooser
    // is started for the second choice.
    l.findViewById(R.id.tvSpanishEnglish).performClick();
    assertEquals("thai-english", AppPreferences.getLanguage(app));
    assertTrue(l.isFinishing());
    l = TestSupport.start(SwitchLanguageActivity.class, new Intent());
    l.findViewById(R.id.tvEnglishSpanish).performClick();
    assertEquals("english-longman", AppPreferences.getLanguage(app));
  }

  /** Clicks the row, answers the confirmation popup with the given button and hands its result back; returns what was asked. */
  private Intent answer(SettingActivity s, int row, int button) {
    // The popup must be ConfirmNotification2Activity and show the DESCRIPTION it was sent. After
    // the click it is finishing, and its result code and intent are handed to the settings screen
    // as the system would deliver them.
    s.findViewById(row).performClick();
    Intent asked = TestSupport.next(s);
    assertEquals(ConfirmNotification2Activity.class.getName(), asked.getComponent().getClassName());
    ConfirmNotification2Activity popup = TestSupport.start(ConfirmNotification2Activity.class, asked);
    assertTrue(TestSupport.text(popup).contains(asked.getStringExtra("DESCRIPTION")));
    popup.findViewById(button).performClick();
    assertTrue(popup.isFinishing());
    shadowOf(s).receiveResult(asked, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    return asked;
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private DictionaryDatabase db() {
    // Gets the database instance with a listener whose copy callbacks do nothing.
    return DictionaryDatabase.getInstance(app, new DictionaryDatabase.CopyListener() {
      @Override public void onCopyStart() {}
      @Override public void onCopyProgress(int i) {}
      @Override public void onCopyFinish() {}
    });
  }

  private int count(String table) {
    // try-with-resources closes the cursor even if reading the count throws. COUNT always returns
    // one row, so the first column of the first row is the result.
    try (android.database.Cursor c = db().getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
      c.moveToFirst();
      return c.getInt(0);
    }
  }

}
