/*
 * Lists the saved records and lets the user delete them one by one. onCreate binds the views,
 * paints the theme colour, calls recordStore.deleteFilesByStatus(0), wires the right-hand drawer,
 * then asks recordRepository for the records. The load callback either builds a RecordAdapter over
 * the list or shows a "No result" message. A removal request from the adapter goes back through
 * recordStore and then updates the adapter. The close icon finishes the screen, and the more icon
 * opens the drawer that the back key closes first.
 */
package dictionary.english.applearningac_premium.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.RecordAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.data.WordRepository3;
import dictionary.english.applearningac_premium.model.Record;
import dictionary.english.applearningac_premium.menu.MenuMoreAppDrawnerFragment;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

import java.util.ArrayList;

public class RecordActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout topBarLayout;
	Toolbar toolbar;


	/**
	 * Reads the saved theme hex string. The status bar is only recoloured on Lollipop and later,
	 * where the system-bar-background flag must be added and the translucent flag cleared for
	 * setStatusBarColor to show. The top bar is recoloured on every version. This must run after
	 * bindViews, because topBarLayout is null until then.
	 */
	private void applyStatusBarColor() {
		String colorHex = AppPreferences.getThemeColor(this);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor(colorHex));
		}

		topBarLayout.setBackgroundColor(Color.parseColor(colorHex));
	}

	/**
	 * Must run before applyStatusBarColor and before setupDrawer in onCreate, since both use views
	 * that are only assigned here; drawerLayout stays null until this call.
	 */
	private void bindViews() {
		closeButton = (ImageView) findViewById(R.id.ivClose);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		recordList = (RecyclerView) findViewById(R.id.recyclerList);
		notificationText = (TextView) findViewById(R.id.tvNotification);
		moreButton = (ImageView) findViewById(R.id.ivMore);
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);

		closeButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// close the right-hand drawer first if it is open
		if (drawer.isDrawerOpen(Gravity.RIGHT)) {
			drawer.closeDrawer(Gravity.RIGHT);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Only the close and more icons are registered with this listener in bindViews, so any other
	 * id does nothing.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ivClose){
			finish();
		}else if(id == R.id.ivMore){
			// Opens the same right-hand drawer that onBackPressed closes.
			drawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	ImageView closeButton;
	ImageView moreButton;
	ProgressBar progressBar;
	public RecyclerView recordList;
	TextView notificationText;
	WordRepository3 recordRepository;
	RecordAdapter recordAdapter;
	WordRepository2 recordStore;
	DrawerLayout drawerLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		bindViews();
		applyStatusBarColor();
		// recordRepository loads the list and recordStore deletes files; they are kept as separate
		// objects.
		recordRepository = new WordRepository3(this);
		recordStore = new WordRepository2(this);
		recordStore.deleteFilesByStatus(0);
		MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

		// Passes the drawerLayout bound in bindViews, so this call has to come after bindViews.
		drawerFragment.setupDrawer(R.id.fragment_navigation_drawer,drawerLayout,toolbar);

		recordRepository.loadRecords(new Callback() {
			@Override
			public void onSuccess(Object data) {
				// The payload is cast to ArrayList<Record> without a check, so loadRecords has to
				// hand over that type or the cast throws ClassCastException.
				showRecords((ArrayList<Record>) data);
			}

			@Override
			public void onFailure(Object error) {
				showFailure((ArrayList<Record>) error);
			}

			public void showRecords(ArrayList<Record> records) {
				// A non-empty list hides the message and attaches a fresh LinearLayoutManager and
				// adapter each time it is called. An empty list shows "No result" and hides the
				// RecyclerView instead.
				if (records.size() > 0) {
					notificationText.setVisibility(View.GONE);
					recordList.setVisibility(View.VISIBLE);
					LinearLayoutManager layoutManager = new LinearLayoutManager(RecordActivity.this);
					recordList.setLayoutManager(layoutManager);

					recordAdapter = new RecordAdapter(RecordActivity.this, records, new RecordAdapter.RecordActionListener() {
						public void onRemoveRequested(Record record, int position) {
							// The file is deleted through recordStore before the item leaves the
							// adapter. The toast follows both calls without checking either
							// result.
							recordStore.deleteRecordFile(record);
							recordAdapter.removeItem(record);
							Toast.makeText(RecordActivity.this, "Remove file record success", Toast.LENGTH_SHORT).show();
						}
					});

					recordList.setItemAnimator(new DefaultItemAnimator());
					recordList.setAdapter(recordAdapter);
				} else {
					notificationText.setVisibility(View.VISIBLE);
					notificationText.setText("No result");
					recordList.setVisibility(View.GONE);
				}
			}

			public void showFailure(ArrayList<Record> records) {
			}
		});
	}
}
