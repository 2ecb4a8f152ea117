/*
 * Shows a single tappable area that sends the user to the app's store listing. Tapping it builds a
 * store details URL from the package name kept in AppPreferences and opens it with an ACTION_VIEW
 * intent.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

public class RedirectStoreActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.rlRedirect){
			// The package name comes from AppPreferences rather than from the running app, so the
			// listing opened is whatever name is stored there.
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+AppPreferences.getPackageName(this));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	RelativeLayout redirectLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redirect_store);
		redirectLayout = (RelativeLayout)findViewById(R.id.rlRedirect);
		redirectLayout.setOnClickListener(this);
	}
}
