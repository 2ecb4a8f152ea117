/*
 * Settings screen: bindViews wires every row, text and switch to this activity as the single
 * listener, and onClick and onCheckedChanged dispatch on view id. Theme choices store a hex colour
 * in AppPreferences, which applyThemeColor reads back to paint the bars and mark the chosen
 * swatch. Dictionary choices store a language key, which onCreate reads to pick the label. The
 * clear-favourites and clear-history actions go through ConfirmNotification2Activity with request
 * code 456. onActivityResult reads the returned TYPE and STATUS and, on "OK", clears data for the
 * current language through resetManager. The hidden disable-ads row plays a rewarded ad, and its
 * reward zeroes two AdRepository values.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.ads.AdManager;
import dictionary.english.applearningac_premium.data.AdRepository;
import dictionary.english.applearningac_premium.data.WordRepository3;
import dictionary.english.applearningac_premium.model.Bounds;
import dictionary.english.applearningac_premium.popup.ConfirmNotification2Activity;
import dictionary.english.applearningac_premium.utils.AppPreferences;
import dictionary.english.applearningac_premium.utils.BaseActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	RelativeLayout wrapperLayout;
	RelativeLayout contentLayout;
	ImageView closeButton;
	RelativeLayout removeAdsRow;
	RelativeLayout disableAdsRow;
	RelativeLayout clearFavouriteRow;
	RelativeLayout clearHistoryRow;
	RelativeLayout rulesRow;
	RelativeLayout tellFriendsRow;
	RelativeLayout usAppRow;
	RelativeLayout fanpageRow;
	RelativeLayout rateBoxLayout;
	Button rateCancelButton;
	Button rateOkButton;
	RelativeLayout aboutWebsiteRow;
	RelativeLayout dictionaryRow;
	RelativeLayout popupDictRow;
	RelativeLayout dict1Row;
	RelativeLayout dict2Row;
	TextView dictionaryText;
	TextView blueText;
	TextView greenText;
	TextView redText;
	Switch tabSwitch;
	Switch notificationsSwitch;
	RelativeLayout downloadRow;
	RelativeLayout topBarLayout;
	/**
	 * Only "blue", "green" and "red" are mapped to hex colours. The colour is saved first and then
	 * re-applied, so applyThemeColor reads back the new value.
	 */
	private void setTheme(String theme){
		String themeColor = "";
		if(theme.equals("blue")){
			themeColor = "#025197";
		}else if(theme.equals("green")){
			themeColor = "#03AE9E";
		}else if(theme.equals("red")){
			themeColor = "#B80E1D";
		}

		AppPreferences.setThemeColor(this,themeColor);
		applyThemeColor();
	}

	/**
	 * Saves the language key and then flips the popup's visibility; when the popup was open, as it
	 * is when rlDict1 or rlDict2 is tapped, choosing closes it.
	 */
	private void selectDictionary(String dict){
		AppPreferences.setLanguage(this,dict);
		togglePopupDict();
	}

	/**
	 * Shared by onCreate and setTheme. Status bar colouring needs Lollipop or later, while the top
	 * bar and swatch selection are updated on all versions.
	 */
	private void applyThemeColor(){
		String colorHex = AppPreferences.getThemeColor(this);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor(colorHex));
		}

		topBarLayout.setBackgroundColor(Color.parseColor(colorHex));

		// Exactly one swatch is marked selected when the stored colour equals one of the three hex
		// values setTheme writes. Any other stored value leaves the selection as it was.
		if(colorHex.equals("#025197")){
			blueText.setSelected(true);
			greenText.setSelected(false);
			redText.setSelected(false);
		}else if(colorHex.equals("#03AE9E")){
			blueText.setSelected(false);
			greenText.setSelected(true);
			redText.setSelected(false);
		}else if(colorHex.equals("#B80E1D")){
			blueText.setSelected(false);
			greenText.setSelected(false);
			redText.setSelected(true);
		}
	}

	Bounds adSettings;
	AdManager adsManager = null;
	AdRepository adRepository = null;
	WordRepository3 resetManager;
	private void bindViews(){
		wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
		contentLayout = (RelativeLayout) findViewById(R.id.rlContent);

		closeButton = (ImageView) findViewById(R.id.ivClose);

		removeAdsRow = (RelativeLayout) findViewById(R.id.rlRemoveAds);
		disableAdsRow = (RelativeLayout) findViewById(R.id.rlDisableAdsView);
		clearFavouriteRow = (RelativeLayout) findViewById(R.id.rlClearFavourite);
		clearHistoryRow = (RelativeLayout) findViewById(R.id.rlClearHistory);
		rulesRow = (RelativeLayout) findViewById(R.id.rlRules);
		tellFriendsRow = (RelativeLayout) findViewById(R.id.rlTellFiends);
		usAppRow = (RelativeLayout) findViewById(R.id.rlUsApp);
		fanpageRow = (RelativeLayout) findViewById(R.id.rlFanpage);
		rateBoxLayout = (RelativeLayout) findViewById(R.id.rlBoxRate);
		rateCancelButton = (Button) findViewById(R.id.btnRateCancel);
		rateOkButton = (Button) findViewById(R.id.btnRateOk);
		aboutWebsiteRow = (RelativeLayout) findViewById(R.id.rlAboutWebsite);
		dictionaryRow = (RelativeLayout) findViewById(R.id.rlDictionary);
		popupDictRow = (RelativeLayout) findViewById(R.id.rlPopupDict);
		dict1Row = (RelativeLayout) findViewById(R.id.rlDict1);
		dict2Row = (RelativeLayout) findViewById(R.id.rlDict2);
		dictionaryText = (TextView) findViewById(R.id.tvDictionary);
		blueText = (TextView) findViewById(R.id.tvBlue);
		greenText = (TextView) findViewById(R.id.tvGreen);
		redText = (TextView) findViewById(R.id.tvRed);
		topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
		tabSwitch = (Switch) findViewById(R.id.SwitchTab);
		notificationsSwitch = (Switch) findViewById(R.id.SwitchNotifications);
		downloadRow = (RelativeLayout) findViewById(R.id.rlDownload);
		progressBar = (ProgressBar)findViewById(R.id.progress);

		// The disable-ads row starts hidden, so its rewarded-ad branch in onClick runs only if
		// something else makes the row visible.
		disableAdsRow.setVisibility(View.GONE);

		closeButton.setOnClickListener(this);
		removeAdsRow.setOnClickListener(this);
		disableAdsRow.setOnClickListener(this);
		clearFavouriteRow.setOnClickListener(this);
		clearHistoryRow.setOnClickListener(this);
		rulesRow.setOnClickListener(this);
		tellFriendsRow.setOnClickListener(this);
		usAppRow.setOnClickListener(this);
		fanpageRow.setOnClickListener(this);
		rateCancelButton.setOnClickListener(this);
		rateOkButton.setOnClickListener(this);
		aboutWebsiteRow.setOnClickListener(this);
		dictionaryRow.setOnClickListener(this);
		popupDictRow.setOnClickListener(this);
		dict1Row.setOnClickListener(this);
		dict2Row.setOnClickListener(this);
		blueText.setOnClickListener(this);
		greenText.setOnClickListener(this);
		redText.setOnClickListener(this);
		tabSwitch.setOnCheckedChangeListener(this);
		notificationsSwitch.setOnCheckedChangeListener(this);
		downloadRow.setOnClickListener(this);
	}

	/**
	 * Sent as the TYPE extra and expected back in the result, which is how onActivityResult tells
	 * this request apart from the history one that shares request code 456.
	 */
	public static String resetFavoritesType = "RESET_FAVORITES";
	private void confirmClearFavorites(){
		Intent intent = new Intent(this, ConfirmNotification2Activity.class);
		intent.putExtra("TITLE","Warning");
		intent.putExtra("DESCRIPTION","Are you sure you want remove your favorites ?");
		intent.putExtra("BTN_OK","Remove");
		intent.putExtra("TYPE",resetFavoritesType);
		startActivityForResult(intent,456);
	}

	public static String resetHistoryType = "RESET_HISTORY";
	private void confirmClearHistory(){
		Intent intent = new Intent(this, ConfirmNotification2Activity.class);
		intent.putExtra("TITLE","Warning");
		intent.putExtra("DESCRIPTION","Are you sure you want remove your history ?");
		intent.putExtra("BTN_OK","Remove");
		intent.putExtra("TYPE",resetHistoryType);
		startActivityForResult(intent,456);
	}

	/**
	 * Toggles between VISIBLE and GONE. An INVISIBLE row counts as not visible, so it becomes
	 * VISIBLE.
	 */
	private void togglePopupDict(){
		popupDictRow.setVisibility(popupDictRow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public static String downloadDbType = "DOWNLOAD_DB";
	private void openDownloadData(){
		Intent intent = new Intent(this, DownloadDataActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		bindViews();
		applyThemeColor();
		adsManager = new AdManager(this);
		adRepository = new AdRepository(this);
		tabSwitch.setChecked(AppPreferences.isTabEnabled(this));
		notificationsSwitch.setChecked(AppPreferences.isNotificationsEnabled(this));
		// The label follows the stored language: "english-longman" gets dict_11, and every other
		// value, including "thai-english", gets dict_22.
		if(AppPreferences.getLanguage(this).equals("english-longman")){
			dictionaryText.setText(getResources().getString(R.string.dict_11));
		}else {
			dictionaryText.setText(getResources().getString(R.string.dict_22));
		}

		resetManager = new WordRepository3(this);
	}

	public static String donateType = "DONATE";
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ivClose){
			finish();
		}else if(id == R.id.rlDisableAdsView){
			// The progress bar is shown before loading starts and is hidden again by whichever
			// callback in showRewardedAd fires.
			progressBar.setVisibility(View.VISIBLE);
			showRewardedAd();
		}else if(id == R.id.btnRateCancel){
			rateBoxLayout.setVisibility(View.GONE);
		}else if(id == R.id.btnRateOk){
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.applearningac_premium");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}else if(id == R.id.rlRemoveAds){

		}else if(id == R.id.rlClearFavourite){
			confirmClearFavorites();
		}else if(id == R.id.rlClearHistory){
			confirmClearHistory();
		}else if(id == R.id.rlRules){
			Intent intent = new Intent(this, RulesActivity.class);
			startActivity(intent);
		}else if(id == R.id.rlUsApp){
			Intent intent = new Intent(this, UsAppActivity.class);
			startActivity(intent);
		}else if(id == R.id.rlTellFiends){
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			// Shares a fixed store link for this package through the system chooser.
			shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=dictionary.english.applearningac_premium");
			shareIntent.setType("text/plain");
			Intent chooser = Intent.createChooser(shareIntent,"");
			startActivity(chooser);
		}else if(id == R.id.rlFanpage){
			Intent facebookIntent;
			// getPackageInfo throws when the named package is missing. In that case the catch
			// falls back to a web URL, so both paths reach startActivity.
			try {
				getPackageManager().getPackageInfo("com.facebook.katana", 0);
				facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000"));
			} catch (Exception e) {
				facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.com/example-page"));
			}

			startActivity(facebookIntent);
		}else if(id == R.id.rlAboutWebsite){
			Uri uri = Uri.parse("https://dictionary-app.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}else if(id == R.id.rlDictionary || id == R.id.rlPopupDict){
			togglePopupDict();
		}else if(id == R.id.rlDict1){
			// The label is set right after saving, so it matches what onCreate would show on the
			// next launch.
			selectDictionary("english-longman");
			dictionaryText.setText(getResources().getString(R.string.dict_11));
		}else if(id == R.id.rlDict2){
			selectDictionary("thai-english");
			dictionaryText.setText(getResources().getString(R.string.dict_22));
		}else if(id == R.id.tvBlue){
			setTheme("blue");
		}else if(id == R.id.tvGreen){
			setTheme("green");
		}else if(id == R.id.tvRed){
			setTheme("red");
		}else if(id == R.id.rlDownload){
			openDownloadData();
		}
	}

	/**
	 * Each of the three callbacks hides the progress bar. Only onRewarded changes stored state: it
	 * loads the Bounds from adRepository, sets right and bottom to 0, and saves it back.
	 */
	private void showRewardedAd(){
		adsManager.loadRewardedAd(getResources().getString(R.string.ads_video_1), new AdManager.AdCallback() {
			@Override
			public void onLoaded() {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onRewarded() {
				progressBar.setVisibility(View.GONE);
				adSettings = adRepository.getAds();
				adSettings.setRight(0);
				adSettings.setBottom(0);
				adRepository.saveAds(adSettings);
				Toast.makeText(SettingActivity.this,"Disable Ads Success",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onClosed() {
				Toast.makeText(SettingActivity.this,"Close Ads",Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
			}
		});

	}
	ProgressBar progressBar;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both confirmation requests share code 456, so the TYPE extra decides which clear runs.
        // If data or either extra is missing, the exception is caught and printed and nothing is
        // cleared.
        if(requestCode == 456){
			try{
				String type = data.getStringExtra("TYPE");
				String status = data.getStringExtra("STATUS");
				if(status.equals("OK")){
					if(type.equals(resetFavoritesType)){
						// Clears only the entries for the language currently stored in
						// AppPreferences.
						resetManager.clearFavourites(AppPreferences.getLanguage(this));
						Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
					}else if(type.equals(resetHistoryType)){
						resetManager.clearHistory(AppPreferences.getLanguage(this));
						Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
					}else if(type.equals(downloadDbType)){

					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
        }
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		// Each switch writes its state straight to AppPreferences. onCreate sets the initial
		// checked state from the same preferences after the listener is attached, so that call
		// also fires this method with the stored value.
		if(R.id.SwitchTab == id){
			AppPreferences.setTabEnabled(this,isChecked);
		}else if(R.id.SwitchNotifications == id){
			AppPreferences.setNotificationsEnabled(this,isChecked);
		}
	}
}
