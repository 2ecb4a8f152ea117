/*
 * Entry screen that decides when to move on to MainActivity, based on whether AppPreferences
 * reports the database as ready. If it is ready, ads are initialised and MainActivity starts after
 * a short delay. Meanwhile a background thread builds DictionaryDatabase with a CopyListener whose
 * finish callback checks the same flag. onStop finishes the activity, so it does not stay behind
 * MainActivity.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.data.AdRepository;
import dictionary.english.applearningac_premium.database.DictionaryDatabase;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

public class SplashActivity extends BaseActivity{
	AdRepository adRepository;
	ProgressBar progressBar;
	TextView soaText;
	public DictionaryDatabase dataCopyTask;
	private int splashDelay = 200;
	private int progressValue = 0;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);

		soaText = (TextView)findViewById(R.id.tvSoa);

		adRepository = new AdRepository(this);

		// When the database is ready, ads are initialised and MainActivity is started after
		// splashDelay, 200 ms. Otherwise only the progress bar is shown, and moving on is left to
		// the copy listener.
		if(!AppPreferences.isDatabaseReady(this)){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			adRepository.initAds();
			progressBar.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable(){
				public void run() {
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent);
				}
			}, splashDelay);
		}

		// Repeats the visibility choice made above from the same flag, so the result is the same
		// unless the flag changes between the two reads.
		if(!AppPreferences.isDatabaseReady(this)){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// DictionaryDatabase is built on a new thread, and the listener reports start and
				// progress only to the log.
				dataCopyTask = new DictionaryDatabase(SplashActivity.this, new DictionaryDatabase.CopyListener() {

					public void onCopyStart() {
                        Log.d("T1","START COPY");
					}

					public void onCopyProgress(int progress) {
                        Log.d("T1",""+progress);
					}

					public void onCopyFinish() {
						// This branch starts MainActivity and initialises ads only when the flag
						// still reads not ready at finish. When it reads ready, it just hides the
						// progress bar.
						if(!AppPreferences.isDatabaseReady(SplashActivity.this)){
							progressBar.setVisibility(View.VISIBLE);
							adRepository.initAds();
							Intent intent = new Intent(SplashActivity.this, MainActivity.class);
							startActivity(intent);
						}else{
							progressBar.setVisibility(View.GONE);
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop removes the splash from the back stack once another activity covers
		// it.
		finish();
	}
}
