/*
 * Builds the left navigation drawer's menu. onCreateView inflates the layout, and initViews binds
 * every row, hides some and routes all their clicks to onClick. onClick maps the clicked view id
 * to one of four actions: starting an activity, opening an external URI, closing the drawer, or
 * switching the main search type through MainActivity.applySearchType and then recoloring.
 * setupDrawer attaches an ActionBarDrawerToggle whose first open writes a "learned" flag to the
 * "TEST_PREF" preferences, and onCreate reads that flag back. onResume and the search-type
 * switches repaint the two header rows from the saved theme color.
 */
package dictionary.english.applearningac_premium.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.translate.TranslateActivity;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.view.DictionaryUsActivity;
import dictionary.english.applearningac_premium.view.FavouriteWordTabActivity;
import dictionary.english.applearningac_premium.view.HistorySearchWordActivity;
import dictionary.english.applearningac_premium.view.LongmanStoreActivity;
import dictionary.english.applearningac_premium.view.MainActivity;
import dictionary.english.applearningac_premium.view.MyVocabularyActivity;
import dictionary.english.applearningac_premium.view.PremiumActivity;
import dictionary.english.applearningac_premium.view.PronunciationActivity;
import dictionary.english.applearningac_premium.view.QuizzesEnglishActivity;
import dictionary.english.applearningac_premium.view.RecordActivity;
import dictionary.english.applearningac_premium.view.SettingActivity;
import dictionary.english.applearningac_premium.view.TopWordsActivity;
import dictionary.english.applearningac_premium.view.TopicActivity;
import dictionary.english.applearningac_premium.view.UsAppActivity;

public class MenuLeftDrawerFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

  /**
   * Holds the layout inflated in onCreateView; initViews and onTouch dereference it, so both must
   * run after inflation.
   */
  View rootView;

  RelativeLayout favouriteRow;
  RelativeLayout wrapperRow;
  RelativeLayout homeRow;
  RelativeLayout historyRow;
  RelativeLayout premiumRow;
  RelativeLayout testRow;
  RelativeLayout settingRow;
  RelativeLayout recordRow;
  RelativeLayout usAppRow;
  RelativeLayout ratingRow;
  RelativeLayout aboutWebsiteRow;
  RelativeLayout translateRow;
  RelativeLayout topicRow;
  RelativeLayout pronunciationRow;
  ImageView helpIcon;
  /**
   * applyDrawerColors paints w1Row with the theme color itself and w2Row with a paired shade.
   */
  RelativeLayout w1Row;
  RelativeLayout w2Row;
  RelativeLayout dictionaryUsRow;
  RelativeLayout topWordsSRow;
  RelativeLayout topWordsWRow;
  RelativeLayout longmanStoreRow;
  RelativeLayout myVocabularyRow;
  RelativeLayout dictionaryRow;
  RelativeLayout thesaurusRow;
  RelativeLayout cultureRow;

  /**
   * Loaded from preferences in onCreate, set true on the first drawer open, and then persisted as
   * the string "true".
   */
  private boolean hasLearnedDrawer;
  /**
   * True only when onCreate received a non-null saved-state bundle.
   */
  private boolean restoredState;

  private ActionBarDrawerToggle drawerToggle;
  private View menuButton;
  /**
   * Stays null until setupDrawer runs; the Home, Dictionary, Thesaurus and Culture branches of
   * onClick return early while it is null, so those rows do nothing before setup.
   */
  private DrawerLayout drawerLayout = null;
  DrawerCallback listener = null;

  public static abstract class DrawerCallback {
  }

  /**
   * Stores strData under strKey in the private "TEST_PREF" file. apply() writes to disk
   * asynchronously but updates the in-memory copy at once, so a loadPref right afterwards in the
   * same process already sees the new value.
   */
  public static void savePref(Context context, String strKey, String strData) {
    SharedPreferences pref = context.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);

    //(1) Editor 객체 받아오고
    SharedPreferences.Editor editor = pref.edit();

    //(2) 데이터 넣기
    editor.putString(strKey, strData);

    //(3) Apply
    editor.apply();
  }

  /**
   * Returns strDefVal when the key has never been written. MenuMoreAppDrawnerFragment reads and
   * writes the same file and key, so both drawers share one learned flag.
   */
  public static String loadPref(Context context, String strKey, String strDefVal) {
    SharedPreferences pref = context.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);

    //(1) 데이터 값 받아오기
    return pref.getString(strKey, strDefVal);
  }

  /**
   * Needs rootView to be inflated first. Every lookup is dereferenced, so a missing id in
   * activity_left_menu throws NullPointerException here.
   */
  private void initViews() {
    w1Row = (RelativeLayout) rootView.findViewById(R.id.rlW1);
    w2Row = (RelativeLayout) rootView.findViewById(R.id.rlW2);
    favouriteRow = (RelativeLayout) rootView.findViewById(R.id.rlFavourite);
    wrapperRow = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
    historyRow = (RelativeLayout) rootView.findViewById(R.id.rlHistory);
    homeRow = (RelativeLayout) rootView.findViewById(R.id.rlHome);
    settingRow = (RelativeLayout) rootView.findViewById(R.id.rlSetting);
    recordRow = (RelativeLayout) rootView.findViewById(R.id.rlRecord);
    usAppRow = (RelativeLayout) rootView.findViewById(R.id.rlUsApp);
    ratingRow = (RelativeLayout) rootView.findViewById(R.id.rlRating);
    aboutWebsiteRow = (RelativeLayout) rootView.findViewById(R.id.rlAboutWebsite);
    translateRow = (RelativeLayout) rootView.findViewById(R.id.rlTranslate);
    topicRow = (RelativeLayout) rootView.findViewById(R.id.rlTopic);
    pronunciationRow = (RelativeLayout) rootView.findViewById(R.id.rlPronunciation);
    helpIcon = (ImageView) rootView.findViewById(R.id.ivHelp);
    premiumRow = (RelativeLayout) rootView.findViewById(R.id.rlPremium);
    testRow = (RelativeLayout) rootView.findViewById(R.id.rlTest);
    dictionaryUsRow = (RelativeLayout) rootView.findViewById(R.id.rlDictionaryUs);
    topWordsSRow = (RelativeLayout) rootView.findViewById(R.id.rlTopwordS);
    topWordsWRow = (RelativeLayout) rootView.findViewById(R.id.rlTopwordW);
    longmanStoreRow = (RelativeLayout) rootView.findViewById(R.id.rlLongmanStore);
    myVocabularyRow = (RelativeLayout) rootView.findViewById(R.id.rlMyVocabulary);
    dictionaryRow = (RelativeLayout) rootView.findViewById(R.id.rlDictionary);
    thesaurusRow = (RelativeLayout) rootView.findViewById(R.id.rlThesaurus);
    cultureRow = (RelativeLayout) rootView.findViewById(R.id.rlCulture);

    // These five rows keep their click listeners below, but a GONE view receives no clicks, so
    // their onClick branches are unreachable while they stay hidden.
    premiumRow.setVisibility(View.GONE);
    longmanStoreRow.setVisibility(View.GONE);
    topicRow.setVisibility(View.GONE);
    testRow.setVisibility(View.GONE);
    homeRow.setVisibility(View.GONE);

    favouriteRow.setOnClickListener(this);
    wrapperRow.setOnClickListener(this);
    historyRow.setOnClickListener(this);
    homeRow.setOnClickListener(this);
    settingRow.setOnClickListener(this);
    recordRow.setOnClickListener(this);
    usAppRow.setOnClickListener(this);
    ratingRow.setOnClickListener(this);
    aboutWebsiteRow.setOnClickListener(this);
    translateRow.setOnClickListener(this);
    topicRow.setOnClickListener(this);
    pronunciationRow.setOnClickListener(this);
    helpIcon.setOnClickListener(this);
    premiumRow.setOnClickListener(this);
    testRow.setOnClickListener(this);
    dictionaryUsRow.setOnClickListener(this);
    topWordsSRow.setOnClickListener(this);
    topWordsWRow.setOnClickListener(this);
    longmanStoreRow.setOnClickListener(this);
    myVocabularyRow.setOnClickListener(this);
    dictionaryRow.setOnClickListener(this);
    thesaurusRow.setOnClickListener(this);
    cultureRow.setOnClickListener(this);
  }

  /**
   * Paints w1Row with the saved theme color and gives w2Row a fixed companion shade for four known
   * values; for example, "#B80E1D" gives w2Row "#ce313e". The match is a case-sensitive equals,
   * and any other value leaves w2Row's previous background in place. Color.parseColor throws
   * IllegalArgumentException if the stored string cannot be parsed.
   */
  private void applyDrawerColors() {
    String color = AppPreferences.getThemeColor(getContext());
    w1Row.setBackgroundColor(Color.parseColor(color));
    if (color.equals("#025197")) {
      w2Row.setBackgroundColor(Color.parseColor("#1e6db1"));
    } else if (color.equals("#03AE9E")) {
      w2Row.setBackgroundColor(Color.parseColor("#449e95"));
    } else if (color.equals("#B80E1D")) {
      w2Row.setBackgroundColor(Color.parseColor("#ce313e"));
    } else if (color.equals("#df5327")) {
      w2Row.setBackgroundColor(Color.parseColor("#a74d30"));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to container
    // itself.
    rootView = inflater.inflate(R.layout.activity_left_menu, container, false);

    this.initViews();
    return rootView;
  }

  /**
   * Must be called after the view exists and after getActivity() returns an attached activity, since the
   * toggle and menuButton both read from it.
   */
  public void setupDrawer(int id, DrawerLayout drawerLayout, Toolbar toolbar) {
    menuButton = getActivity().findViewById(id);
    this.drawerLayout = drawerLayout;
    drawerToggle = new ActionBarDrawerToggle(this.getActivity(), this.drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Only the first open writes the preference; later opens skip the write because the field
        // is already true.
        if (!hasLearnedDrawer) {
          hasLearnedDrawer = true;
          // "" + true stores the string "true", which onCreate parses back with Boolean.valueOf.
          savePref(getActivity(), "KEY_USER_LEARNED_DRAWER", "" + hasLearnedDrawer);
        }

        // Makes the host activity rebuild its options menu each time the drawer opens, and
        // onDrawerClosed does the same on close.
        getActivity().invalidateOptionsMenu();
      }

      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        getActivity().invalidateOptionsMenu();
      }
    };

    if (!hasLearnedDrawer && !restoredState) {
    }

    // setDrawerListener replaces whatever listener the DrawerLayout held before rather than adding
    // a second one.
    this.drawerLayout.setDrawerListener(drawerToggle);

    // syncState is posted so it runs after the pending layout pass, when the drawer's restored
    // open or closed state is known.
    this.drawerLayout
        .post(new Runnable() {
          public void run() {
            drawerToggle.syncState();
          }
        });
    // Turns off the toggle's drawer indicator; this runs before the posted syncState.
    drawerToggle.setDrawerIndicatorEnabled(false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Uses the default "false" when the key is absent; Boolean.valueOf returns true only for
    // "true", ignoring case, so any other stored text means not learned.
    String learned = MenuLeftDrawerFragment.loadPref(getActivity(), "KEY_USER_LEARNED_DRAWER", "false");
    hasLearnedDrawer = Boolean.valueOf(learned);
    if (savedInstanceState != null) {
      restoredState = true;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onClick(View v) {
    // Each branch either builds itn and falls through to the single startActivity at the end, or
    // handles the click itself and returns. An unrecognised id returns without doing anything.
    // ivHelp and rlPronunciation both open PronunciationActivity.
    int id = v.getId();
    Intent itn;
    if (id == R.id.ivHelp) {
      itn = new Intent(getActivity(), PronunciationActivity.class);
    } else if (id == R.id.rlHome) {
      // Home opens no activity; it only closes the drawer.
      if (drawerLayout == null) return;
      drawerLayout.closeDrawer(Gravity.LEFT);
      return;
    } else if (id == R.id.rlFavourite) {
      itn = new Intent(getActivity(), FavouriteWordTabActivity.class);
    } else if (id == R.id.rlHistory) {
      itn = new Intent(getActivity(), HistorySearchWordActivity.class);
    } else if (id == R.id.rlSetting) {
      itn = new Intent(getActivity(), SettingActivity.class);
      // Started for a result with request code 4567 so the host can react when settings return;
      // the shared startActivity(itn) at the end is skipped.
      startActivityForResult(itn, 4567);
      return;
    } else if (id == R.id.rlRating) {
      // The rating and website branches start an ACTION_VIEW intent at once. If no installed app
      // can handle the URI, startActivity throws ActivityNotFoundException.
      Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.applearningac_premium");
      itn = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(itn);
      return;
    } else if (id == R.id.rlRecord) {
      itn = new Intent(getActivity(), RecordActivity.class);
    } else if (id == R.id.rlUsApp) {
      itn = new Intent(getActivity(), UsAppActivity.class);
    } else if (id == R.id.rlAboutWebsite) {
      Uri uri = Uri.parse("https://app-website.example");
      itn = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(itn);
      return;
    } else if (id == R.id.rlTranslate) {
      itn = new Intent(getActivity(), TranslateActivity.class);
    } else if (id == R.id.rlTopic) {
      itn = new Intent(getActivity(), TopicActivity.class);
    } else if (id == R.id.rlPronunciation) {
      itn = new Intent(getActivity(), PronunciationActivity.class);
    } else if (id == R.id.rlPremium) {
      itn = new Intent(getActivity(), PremiumActivity.class);
    } else if (id == R.id.rlTest) {
      itn = new Intent(getActivity(), QuizzesEnglishActivity.class);
    } else if (id == R.id.rlDictionaryUs) {
      itn = new Intent(getActivity(), DictionaryUsActivity.class);
    } else if (id == R.id.rlTopwordS) {
      // Both top-words rows open TopWordsActivity and differ only in the "TYPE" extra, "S" here
      // and "W" below.
      itn = new Intent(getContext(), TopWordsActivity.class);
      itn.putExtra("TYPE", "S");
    } else if (id == R.id.rlTopwordW) {
      itn = new Intent(getContext(), TopWordsActivity.class);
      itn.putExtra("TYPE", "W");
    } else if (id == R.id.rlLongmanStore) {
      itn = new Intent(getActivity(), LongmanStoreActivity.class);
    } else if (id == R.id.rlMyVocabulary) {
      itn = new Intent(getActivity(), MyVocabularyActivity.class);
    } else if (id == R.id.rlDictionary) {
      // Closes the drawer, switches the main screen's search type, then reruns applyDrawerColors
      // so the header uses the theme color as stored after the switch; the Thesaurus and Culture
      // branches repeat this with their own type string.
      if (drawerLayout == null) return;
      drawerLayout.closeDrawer(Gravity.LEFT);
      MainActivity.applySearchType(getActivity(), "dictionary");
      applyDrawerColors();
      return;
    } else if (id == R.id.rlThesaurus) {
      if (drawerLayout == null) return;
      drawerLayout.closeDrawer(Gravity.LEFT);
      MainActivity.applySearchType(getActivity(), "thesaurus");
      applyDrawerColors();
      return;
    } else if (id == R.id.rlCulture) {
      if (drawerLayout == null) return;
      drawerLayout.closeDrawer(Gravity.LEFT);
      MainActivity.applySearchType(getActivity(), "culture");
      applyDrawerColors();
      return;
    } else {
      return;
    }
    // Single launch point for every branch that built an intent without returning.
    startActivity(itn);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    rootView.getId();
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Recolors on every resume, so a theme color changed elsewhere, for example in
    // SettingActivity, shows when the user comes back.
    applyDrawerColors();
  }
}
