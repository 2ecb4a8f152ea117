/*
 * Shows a help page with an ad above it, and a close icon that finishes the screen. It extends
 * AppCompatActivity rather than BaseActivity, so it takes none of BaseActivity's behaviour.
 */
package dictionary.english.applearningac_premium.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.utils.AdController;

public class RulesActivity extends AppCompatActivity {

	RelativeLayout wrapperLayout;
	RelativeLayout contentLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);

		wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
		contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
		AdController adController = new AdController(this);
		// AdController gets the ad unit string from resources plus the wrapper and content
		// layouts. It must be called after both layouts are found.
		adController.showAd(getResources().getString(R.string.ads_2), wrapperLayout, contentLayout);

		webView = (WebView) findViewById(R.id.webview);
		closeButton = (ImageView) findViewById(R.id.ivClose);

		// The page is loaded from the APK's bundled assets, so it needs no network.
		webView.loadUrl("file:///android_asset/help/help.html");

		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	WebView webView;
	ImageView closeButton;
}
