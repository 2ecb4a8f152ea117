/*
 * Lists Culture words in a RecyclerView, where each row shows the word and its type, a speaker
 * that streams the word's audio and a like toggle stored through CultureRepository; Filterable
 * narrows the rows by word prefix. allWords holds the full list and filteredWords holds the rows
 * on screen. Both start as the same list passed in, and the filter replaces only filteredWords.
 * Row taps, like taps and the count after each filter go to the WordListener given at
 * construction. Favourite state is read and written through Callback results, which update the
 * row's like icon.
 */
package dictionary.english.applearningac_premium.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.audio.AudioPlayTask;
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.CultureRepository;
import dictionary.english.applearningac_premium.model.Culture;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.NetworkUtils;

import java.util.ArrayList;

public class WordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    private ArrayList<Culture> allWords = new ArrayList<Culture>();
    /**
     * Reassigned by publishResults; getItemCount treats null as zero rows.
     */
    public ArrayList<Culture> filteredWords = new ArrayList<Culture>();
    /**
     * Created from the context in the constructor and used for every favourite lookup and toggle
     * in this adapter.
     */
    private CultureRepository favoriteManager;

    private WordListener listener;

    public WordListAdapter(Context context, ArrayList<Culture> items, WordListener listener) {
        this.context = context;
        this.allWords = items;
        this.filteredWords = items;
        this.listener = listener;
        this.favoriteManager = new CultureRepository(context);
    }

    @Override
    public int getItemCount() {
        if (filteredWords == null) {
            return 0;
        } else {
            return filteredWords.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_culture, parent, false);

        return new WordViewHolder(v);
    }

    /**
     * One field is shared by all rows: onPrepared sets it and onComplete stops it, so it refers to
     * the row whose clip was prepared most recently.
     */
    AnimationDrawable speakerAnimation = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof WordViewHolder) {

            final WordViewHolder wordHolder = (WordViewHolder) holder;

            // position indexes filteredWords, the list getItemCount reports, not allWords.
            final Culture culture = filteredWords.get(position);
            wordHolder.wordView.setText(culture.getWord());
            wordHolder.typeView.setText(culture.getType());

            // Hides the speaker for a word without audio and shows it again for one with audio, so
            // a recycled holder does not stay hidden.
            if (culture.getBreAudio().length() == 0 || culture.getBreAudio().equals("")) wordHolder.speakLayout.setVisibility(View.GONE);
            else wordHolder.speakLayout.setVisibility(View.VISIBLE);

            // Favourite state is looked up by id on every bind; success sets only the like icon's
            // selected state, and failure leaves the icon unchanged.
            favoriteManager.isFavourite(culture.getId(), new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean isFavorite) {
                    wordHolder.likeIcon.setSelected(isFavorite);
                }

                @Override
                public void onFailure(Boolean params) {

                }
            });

            // Resets the speaker icon, which onStart hides, and clears the phonetic text, so a
            // recycled holder starts from the same state for each word.
            wordHolder.speakIcon.setVisibility(View.VISIBLE);
            wordHolder.phoneticView.setText("");

            wordHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // position is the one captured at bind time, an index into filteredWords as it
                    // stood then.
                    listener.onWordSelected(culture, position);
                }
            });

            wordHolder.speakLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Toast toast;
                        // With a non-empty audio name and a network connection, playback starts
                        // and the handler returns before reaching the toast; otherwise a
                        // no-network or Empty toast is shown.
                        if (culture.getBreAudio().length() > 0) {
                            if (NetworkUtils.isNetworkAvailable(context)) {

                                wordHolder.speakIcon.setImageBitmap(null);
                                // The icon switches to the wave_animation background at 22 by 22
                                // dp; at density 2.0 that is 44 by 44 pixels, and the int cast
                                // drops any fraction.
                                wordHolder.speakIcon.setBackgroundResource(R.drawable.wave_animation);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        (int) (22 * context.getResources().getDisplayMetrics().density),
                                        (int) (22 * context.getResources().getDisplayMetrics().density));
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                wordHolder.speakIcon.setLayoutParams(params);

                                String fileName = culture.getBreAudio();
                                // The URL is AppConfig.ldoce6Mp3Url with the file name appended as
                                // is.
                                String audioURL = AppConfig.ldoce6Mp3Url + fileName;
                                // The callbacks swap the icon for a progress bar in onStart, show
                                // and run the wave animation in onPrepared, and restore the
                                // speaker in onComplete; onComplete stops speakerAnimation, so it
                                // relies on onPrepared having set it.
                                AudioPlayTask playTask = new AudioPlayTask(context, audioURL, "", new AudioPlayTask.PlaybackCallback() {
                                    @Override
                                    public void onStart() {
                                        wordHolder.speakIcon.setVisibility(View.GONE);
                                        wordHolder.speakProgress.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onPrepared() {
                                        // The background set before execute is wave_animation,
                                        // which is why the cast to AnimationDrawable holds here.
                                        speakerAnimation = (AnimationDrawable) wordHolder.speakIcon.getBackground();

                                        wordHolder.speakIcon.setVisibility(View.VISIBLE);
                                        wordHolder.speakProgress.setVisibility(View.GONE);

                                        speakerAnimation.start();
                                    }

                                    @Override
                                    public void onComplete() {
                                        speakerAnimation.stop();

                                        wordHolder.speakIcon.setBackgroundDrawable(context.getResources()
                                                .getDrawable(R.drawable.ic_speaker));

                                        // Restores the speaker's 18 by 16 dp size, which is 36 by
                                        // 32 pixels at density 2.0.
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                (int) (18 * context.getResources().getDisplayMetrics().density),
                                                (int) (16 * context.getResources().getDisplayMetrics().density));
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        wordHolder.speakIcon.setLayoutParams(params);
                                    }
                                });
                                // The task gets no parameters; the URL and the context were
                                // already passed to its constructor.
                                playTask.execute(new String[0]);

                                return;
                            } else {
                                toast = Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
                            }
                        } else {
                            toast = Toast.makeText(context, "Empty", Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            wordHolder.likeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The listener is told before the stored favourite state changes.
                    listener.onLikeToggled(culture, position);

                    boolean isLiked = wordHolder.likeIcon.isSelected();

                    // The flag passed is the state the icon shows now, 1 for liked and 0 for not;
                    // a successful toggle sets the icon to the returned state, and a failure
                    // leaves it unchanged.
                    int currentFavouriteFlag = isLiked ? 1 : 0;

                    favoriteManager.toggleFavourite(culture.getId(), currentFavouriteFlag, new Callback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean isFavourite) {
                            wordHolder.likeIcon.setSelected(isFavourite);
                        }

                        @Override
                        public void onFailure(Boolean params) {

                        }
                    });
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching ignores case because both the query and each word are upper-cased; a
                // query of ap matches Apple and APT but not Map.
                String filterString = constraint.toString().toUpperCase();

                ArrayList<Culture> filteredList = new ArrayList<Culture>();

                if (filterString.isEmpty()) {
                    // An empty query returns allWords itself rather than a copy, so filteredWords
                    // and allWords become the same list again.
                    filteredList = allWords;
                } else {
                    filteredList.clear();

                    for (Culture item : allWords) {
                        if (item.getWord().toUpperCase().startsWith(filterString)) {
                            filteredList.add(item);
                        }
                    }
                }

                // The shown list itself is swapped only in publishResults, on the UI thread.
                FilterResults results = new FilterResults();
                results.values = filteredList;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredWords = (ArrayList<Culture>) results.values;
                // The whole list is redrawn rather than only the changed rows, and then the
                // listener receives the new row count, for example 0 when nothing matches.
                notifyDataSetChanged();

                listener.onCountChanged(filteredWords.size());
            }
        };
    }

    public class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView wordView;
        public TextView typeView;
        public TextView phoneticView;

        public LinearLayout itemLayout;

        public ImageView speakIcon;
        public ProgressBar  speakProgress;
        public RelativeLayout speakLayout;

        public ImageView likeIcon;
        public RelativeLayout likeLayout;

        public WordViewHolder(View v) {
            super(v);

            // These ids must exist in adapter_item_culture, or onBindViewHolder throws on the null
            // view.
            speakLayout = (RelativeLayout) v.findViewById(R.id.rlPhatAm);
            wordView = (TextView) v.findViewById(R.id.tvWord);
            typeView = (TextView) v.findViewById(R.id.tvType);
            phoneticView = (TextView) v.findViewById(R.id.tvPhienam);

            itemLayout = (LinearLayout) v.findViewById(R.id.lnItem);

            speakIcon = (ImageView) v.findViewById(R.id.ivPhatAm);

            likeIcon = (ImageView) v.findViewById(R.id.ivLike);
            likeLayout = (RelativeLayout) v.findViewById(R.id.rlLike);

            speakProgress = (ProgressBar) v.findViewById(R.id.progressBarPhatAm);
        }
    }

    /**
     * Receives row taps, like taps before they are stored, and the number of shown rows after each
     * filter.
     */
    public static abstract class WordListener {
        public abstract void onWordSelected(Culture culture, int position);
        public abstract void onLikeToggled(Culture culture, int position);
        public abstract void onCountChanged(int count);
    }
}
