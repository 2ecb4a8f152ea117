/*
 * Fills a drawer panel with a list of apps. onCreateView inflates the layout, gives the
 * RecyclerView a vertical LinearLayoutManager and asks PackRepository for the "study" list; on
 * success the callback attaches a MoreAppAdapter. setupDrawer and onCreate follow the same toggle
 * and learned-flag steps as the left menu, using the same "TEST_PREF" file and key, so opening
 * either drawer sets the flag that both fragments load in onCreate.
 */
package dictionary.english.applearningac_premium.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.MoreAppAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.PackRepository;
import dictionary.english.applearningac_premium.model.AppInfo;

import java.util.ArrayList;

public class MenuMoreAppDrawnerFragment extends Fragment {

  View rootView;
  private ActionBarDrawerToggle drawerToggle;
  private View menuButton;
  private boolean hasLearnedDrawer;
  private boolean restoredState;
  private DrawerLayout drawerLayout;
  /**
   * Stays null until loadMoreApps reports success; each successful callback replaces it with a new
   * adapter.
   */
  MoreAppAdapter appAdapter;

  /**
   * Writes to the same private "TEST_PREF" file as MenuLeftDrawerFragment.savePref, so the two
   * classes can overwrite each other's keys.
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
   * Returns strDefVal when the key has never been written.
   */
  public static String loadPref(Context context, String strKey, String strDefVal) {
    SharedPreferences pref = context.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);

    //(1) 데이터 값 받아오기
    return pref.getString(strKey, strDefVal);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.activity_moreapp, container, false);
    final RecyclerView recyclerAppList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
    // The layout manager is set before the asynchronous load, because a RecyclerView without one
    // lays out nothing even once it has an adapter.
    recyclerAppList.setLayoutManager(new LinearLayoutManager(getActivity()));
    // The list is filled asynchronously; until onSuccess runs the RecyclerView has no adapter, and
    // on failure it stays empty.
    PackRepository.loadMoreApps(getActivity(), "study", new Callback<ArrayList<AppInfo>>() {
      @Override
      public void onFailure(ArrayList<AppInfo> data) {

      }

      @Override
      public void onSuccess(ArrayList<AppInfo> appInfos) {
        // If the callback fires after the fragment is detached, getActivity() can be null when the adapter
        // is built.
        appAdapter = new MoreAppAdapter(getActivity(), appInfos);
        // The animator and the adapter are set together, only on success.
        recyclerAppList.setItemAnimator(new DefaultItemAnimator());
        recyclerAppList.setAdapter(appAdapter);
      }
    });

    return rootView;
  }

  /**
   * getActivity() is dereferenced at once, so this must be called while the fragment is attached;
   * the toggle is built as in the left drawer.
   */
  public void setupDrawer(int id, DrawerLayout drawerLayout, Toolbar toolbar) {
    menuButton = getActivity().findViewById(id);
    this.drawerLayout = drawerLayout;
    drawerToggle =
        new ActionBarDrawerToggle(
            this.getActivity(), this.drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
          @Override
          public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            // Persists "true" only on the first open; the flag is shared with the left drawer
            // through the same key.
            if (!hasLearnedDrawer) {
              hasLearnedDrawer = true;
              savePref(getActivity(), "KEY_USER_LEARNED_DRAWER", "" + hasLearnedDrawer);
            }

            getActivity().invalidateOptionsMenu();
          }

          public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            getActivity().invalidateOptionsMenu();
          }
        };

    if (!hasLearnedDrawer && !restoredState) {
    }

    this.drawerLayout.setDrawerListener(drawerToggle);

    // syncState is posted so it runs after the next layout pass.
    this.drawerLayout
        .post(
            new Runnable() {
              public void run() {
                drawerToggle.syncState();
              }
            });
    drawerToggle.setDrawerIndicatorEnabled(false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Defaults to "false" when neither drawer has been opened yet; Boolean.valueOf gives true only
    // for the text "true".
    String learned = MenuMoreAppDrawnerFragment.loadPref(getActivity(), "KEY_USER_LEARNED_DRAWER", "false");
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
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onResume() {
    super.onResume();

  }
}
