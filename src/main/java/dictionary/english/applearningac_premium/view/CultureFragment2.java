/*
 * Shows the Culture items that FavouriteRepository loads for the language stored in
 * AppPreferences. onCreateView inflates the list layout, binds its views through findViews and
 * then starts the load. The success callback either fills the RecyclerView with a WordListAdapter
 * or, for an empty list, shows a notification text. Tapping a row opens CultureDetailActivity with
 * the whole loaded list and the tapped position.
 */
package dictionary.english.applearningac_premium.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.adapter.WordListAdapter;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.FavouriteRepository;
import dictionary.english.applearningac_premium.model.Culture;
import dictionary.english.applearningac_premium.utils.AppPreferences;

import java.util.ArrayList;

public class CultureFragment2 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_favourite_word, null);
		// findViews must run before the load starts, because the callback writes to recyclerList
		// and notificationText, which findViews reads out of rootView.
		findViews();

		loader = new FavouriteRepository(getActivity());
		loader.loadFavourites(
				AppPreferences.getLanguage(getActivity()),
				new Callback<ArrayList<Culture>>() {
					@Override
					public void onSuccess(final ArrayList<Culture> words) {
						// An empty list never gets an adapter: the list is hidden and "No result"
						// is shown in its place.
						if(words.size()>0){
							notificationText.setVisibility(View.GONE);
							recyclerList.setVisibility(View.VISIBLE);
							LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
							recyclerList.setLayoutManager(mLayoutManager);

							adapter = new WordListAdapter(getActivity(), words, new WordListAdapter.WordListener() {
								@Override
								public void onWordSelected(Culture culture, int index) {
									Intent mIntent = new Intent(getActivity(), CultureDetailActivity.class);
									Bundle mBundle = new Bundle();
									// The whole loaded list goes under "objects" and the adapter's
									// index under "index", both inside one Bundle stored as the
									// "CULTURE" extra. For example, an index of 2 from the adapter
									// with five loaded items sends all five and 2.
									mBundle.putSerializable("objects", words);
									mBundle.putInt("index", index);
									mIntent.putExtra("CULTURE", mBundle);
									startActivity(mIntent);
								}
								@Override
								public void onLikeToggled(Culture culture, int index) {}
								// The like and count callbacks do nothing, so the empty-list
								// branch below is the only place that sets the notification text.
								@Override
								public void onCountChanged(int len) {}
							});

							recyclerList.setItemAnimator(new DefaultItemAnimator());
							recyclerList.setAdapter(adapter);
						}else {
							notificationText.setVisibility(View.VISIBLE);
							notificationText.setText("No result");
							recyclerList.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(ArrayList<Culture> results) {}

				});
		return rootView;
	}

	//findViews
	View rootView;
	public RecyclerView recyclerList;
	WordListAdapter adapter;
	private void findViews() {
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
		notificationText = (TextView) rootView.findViewById(R.id.tvNotification);
	}

	FavouriteRepository loader;

	ArrayList<Culture> items = new ArrayList<>();
	ProgressBar progressBar;
	TextView notificationText;

}
