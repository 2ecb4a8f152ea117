/*
 * Shows Word search results with type, phonetic text, a favourite toggle and streamed
 * pronunciation, and narrows them by word prefix. The constructor uses one caller list as both
 * allWords and filteredWords. Binding and counting read filteredWords, which the Filter replaces
 * on the UI thread before telling the WordClickListener the new count. Each bind asks
 * WordRepository2 for the favourite state. A heart tap first notifies the listener and then sends
 * the current state to toggleFavourite, whose answer sets the icon. Audio taps check for a file
 * and a network, then run AudioPlayTask, whose callbacks switch the icon between spinner, wave
 * animation and speaker using the shared playingAnimation field.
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
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.model.Word;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.NetworkUtils;

import java.util.ArrayList;

public class WordListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Unfiltered word list that each filter pass scans. It starts as the same object as
     * filteredWords.
     */
    private ArrayList<Word> allWords = new ArrayList<Word>();
    /**
     * Shown list, replaced as a whole by publishResults and indexed by bind positions.
     */
    public ArrayList<Word> filteredWords = new ArrayList<Word>();
    private WordClickListener listener;
    private WordRepository2 wordRepository;
    /**
     * Animation of the row whose audio is playing. Every row writes to this single field, and
     * onComplete stops whichever animation it holds last.
     */
    AnimationDrawable playingAnimation = null;

    /**
     * Both fields keep the caller's list object, so a null words list gives a count of 0.
     */
    public WordListAdapter3(Context context, ArrayList<Word> words, WordClickListener clickListener) {
        this.context = context;
        this.allWords = words;
        this.filteredWords = words;
        listener = clickListener;
        wordRepository = new WordRepository2(context);
    }


    @Override
    public int getItemCount() {
        return filteredWords == null ? 0 : filteredWords.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_search_word, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof WordViewHolder) {
            final WordViewHolder wordHolder = (WordViewHolder) holder;
            final Word word = filteredWords.get(position);
            wordHolder.wordView.setText(word.getWord());
            wordHolder.typeView.setText(word.getType());
            // Made visible on every bind because a playback's onStart hides the icon on this row
            // view.
            wordHolder.audioIcon.setVisibility(View.VISIBLE);

            if (word.getPhonetic().length() > 0) {
                // Wraps the phonetic in slashes, so "kæt" becomes "/kæt/". The empty case clears
                // the text so a recycled row loses the old phonetic.
                wordHolder.phoneticView.setText("/" + word.getPhonetic() + "/");
            } else {
                wordHolder.phoneticView.setText("");
            }

            // Rows with no audio hide the speaker area and rows with audio show it again, so a
            // recycled row does not keep it hidden.
            if (word.getBreFile().length() == 0) {
                wordHolder.audioLayout.setVisibility(View.GONE);
            } else {
                wordHolder.audioLayout.setVisibility(View.VISIBLE);
            }

            // onSuccess sets the heart from the stored state. onFailure leaves the icon as the
            // recycled row had it.
            wordRepository.isFavourite(word.getId(), new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean status) {
                  if(status){
                      wordHolder.likeIcon.setSelected(true);
                  }else{
                      wordHolder.likeIcon.setSelected(false);
                  }
                }

                @Override
                public void onFailure(Boolean status) {

                }
            });

            wordHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position refers to the filtered list, not to allWords.
                    listener.onWordClicked(word, position);
                }
            });

            wordHolder.audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Checked again at tap time. A word with no file gets the "Empty" toast
                        // instead of playback.
                        if (word.getBreFile().length() > 0) {
                            if (NetworkUtils.isNetworkAvailable(context)) {

                                // Drops the bitmap and sets the wave animation as the background,
                                // which onPrepared casts to AnimationDrawable.
                                wordHolder.audioIcon.setImageBitmap(null);
                                wordHolder.audioIcon.setBackgroundResource(R.drawable.wave_animation);

                                // 22 by 22 dp in pixels. For example, density 1.5 gives 33 by 33
                                // px, centred in the audio area.
                                RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams((int) (22 * context.getResources().getDisplayMetrics().density), (int) (22 * context.getResources().getDisplayMetrics().density));
                                buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                wordHolder.audioIcon.setLayoutParams(buttonLayoutParams);

                                // The file name is appended to the configured base URL.
                                String url = AppConfig.ldoce6Mp3Url + word.getBreFile();


                                // The task is started here and reports progress through onStart,
                                // onPrepared and onComplete.
                                new AudioPlayTask(context, url, "", new AudioPlayTask.PlaybackCallback() {

                                    @Override
                                    public void onStart() {
                                        wordHolder.audioIcon.setVisibility(View.GONE);
                                        wordHolder.audioProgress.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onPrepared() {
                                        // The cast depends on the wave_animation background set in
                                        // the click handler before the task starts.
                                        playingAnimation = (AnimationDrawable) wordHolder.audioIcon.getBackground();
                                        wordHolder.audioIcon.setVisibility(View.VISIBLE);
                                        wordHolder.audioProgress.setVisibility(View.GONE);
                                        playingAnimation.start();
                                    }

                                    @Override
                                    public void onComplete() {
                                        // Stops the animation, puts back the speaker drawable and
                                        // resizes it to 18 by 16 dp. For example, density 2.0
                                        // gives 36 by 32 px.
                                        playingAnimation.stop();
                                        wordHolder.audioIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams((int) (18 * context.getResources().getDisplayMetrics().density), (int) (16 * context.getResources().getDisplayMetrics().density));
                                        buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        wordHolder.audioIcon.setLayoutParams(buttonLayoutParams);

                                    }

                                }).execute();
                            } else {
                                // Offline taps only show the no-network message.
                                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception in the tap handling is printed and the tap ends there.
                        e.printStackTrace();
                    }
                }
            });

            wordHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before the repository toggle, so it sees the icon in
                    // its state before the tap.
                    listener.onLikeClicked(word, position);
                    // Sent as 1 when currently selected and 0 otherwise. The icon is not flipped
                    // locally; it takes only the Boolean returned by the repository.
                    int status = wordHolder.likeIcon.isSelected() ? 1 : 0;

                    wordRepository.toggleFavourite(word.getId(), status, new Callback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean status) {
                            if(status){
                                wordHolder.likeIcon.setSelected(true);
                            }else{
                                wordHolder.likeIcon.setSelected(false);
                            }
                        }

                        @Override
                        public void onFailure(Boolean status) {

                        }
                    });


                }
            });
        }
    }



    /**
     * Holds references to the row's views, looked up once per inflated row in
     * adapter_item_search_word.
     */
    public class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView wordView;
        public TextView typeView;
        public TextView phoneticView;
        public LinearLayout itemLayout;
        public RelativeLayout audioLayout;
        public RelativeLayout likeLayout;
        public ImageView audioIcon;
        public ImageView likeIcon;
        public ProgressBar audioProgress;

        public WordViewHolder(View itemView) {
            super(itemView);
            audioLayout = (RelativeLayout) itemView.findViewById(R.id.rlPhatAm);
            wordView = (TextView) itemView.findViewById(R.id.tvWord);
            typeView = (TextView) itemView.findViewById(R.id.tvType);
            phoneticView = (TextView) itemView.findViewById(R.id.tvPhienam);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.lnItem);
            audioIcon = (ImageView) itemView.findViewById(R.id.ivPhatAm);
            likeLayout = (RelativeLayout) itemView.findViewById(R.id.rlLike);
            likeIcon = (ImageView) itemView.findViewById(R.id.ivLike);
            audioProgress = (ProgressBar) itemView.findViewById(R.id.progressBarPhatAm);

        }
    }


    /**
     * Implemented by the owner. onCountChanged reports the shown size after each filter publish.
     */
    public static abstract class WordClickListener {
        public abstract void onWordClicked(Word word, int position);

        public abstract void onLikeClicked(Word word, int position);

        public abstract void onCountChanged(int count);
    }


    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. performFiltering runs on a worker thread, and
        // publishResults runs on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String query = charSequence.toString();
                query = query.toUpperCase();

                // An empty query shows the full list again. Otherwise words are matched by
                // case-insensitive prefix, so "ap" matches "Apple".
                // The shown list itself is swapped only in publishResults, on the UI thread.
                ArrayList<Word> matches;
                if (query.isEmpty()) {
                    // An empty query reuses the allWords object itself, so both fields point at
                    // one list again.
                    matches = allWords;
                } else {
                    ArrayList<Word> filteredList = new ArrayList<>();
                    filteredList.clear();
                    for (final Word word : allWords) {
                        if (word.getWord().toUpperCase().startsWith(query)) {
                            filteredList.add(word);
                        }
                    }
                    matches = filteredList;
                }


                // Set the Filter Results
                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores an ArrayList of Word.
                filteredWords = (ArrayList<Word>) filterResults.values;
                notifyDataSetChanged();
                // Reported after notifyDataSetChanged, so the count matches the list the rows now
                // show.
                listener.onCountChanged(filteredWords.size());
            }
        };
    }
}
