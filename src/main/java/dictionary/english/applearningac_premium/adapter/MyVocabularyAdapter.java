/*
 * Shows saved vocabulary entries from four sources (dictionary, thesaurus, collocation, culture)
 * in a RecyclerView and reports word and "more" taps to a listener. Binding picks each row's
 * fields by the entry's type string. Tapping the speaker plays a local audio file or streams it,
 * and drives the speaker icon through AudioPlayTask's onStart, onPrepared and onComplete
 * callbacks. getFilter narrows the shown list by a case-insensitive word prefix and swaps `items`,
 * while `allItems` keeps the full list. The streaming path keeps its animation in the adapter-wide
 * `playingAnimation` field.
 */
package dictionary.english.applearningac_premium.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.audio.AudioPlayTask;
import dictionary.english.applearningac_premium.data.WordRepository2;
import dictionary.english.applearningac_premium.model.SearchResult;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.NetworkUtils;
import dictionary.english.applearningac_premium.utils.PermissionUtil;

import java.io.File;
import java.util.ArrayList;

public class MyVocabularyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Callers subclass this to receive taps; each index is the adapter position at the time the
     * row was bound.
     */
    public abstract static class MyVocabularyClickListener {
        public abstract void onWordClicked(SearchResult item, int index);
        public abstract void onMoreClicked(SearchResult item, int index, View more);
    }

    /**
     * Full list used as the source for filtering; `items` is whatever the last filter published.
     */
    private ArrayList<SearchResult> allItems = new ArrayList<SearchResult>();
    public ArrayList<SearchResult> items = new ArrayList<SearchResult>();
    private Context context;
    private MyVocabularyClickListener listener;
    private WordRepository2 dataHelper;

    /**
     * Both lists start as the same list the caller passed in, so changes the caller makes to it
     * show in the adapter until a non-empty filter replaces `items`.
     */
    public MyVocabularyAdapter(Context context, ArrayList<SearchResult> items, MyVocabularyClickListener listener) {
        this.context = context;
        allItems = items;
        this.items = items;
        this.listener = listener;
        dataHelper = new WordRepository2(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_vocabulary_list_item, parent, false);
        return new MyVocabularyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof  MyVocabularyHolder) {
            final MyVocabularyHolder vh = (MyVocabularyHolder)holder;
            // `items`, not `allItems`, is indexed, so positions follow the current filter result.
            final SearchResult entry = items.get(position);

            // Defaults keep the setText calls and length checks below from seeing null when a
            // source has no such field.
            String word = "", type = "", phonetic = "", pronounceFile = "";
            // The type string picks which sub-object supplies the fields. Only dictionary entries
            // set a phonetic, and thesaurus entries set no type. A type matching none of the four
            // leaves every field empty and sets no label, so the label keeps whatever text the
            // holder last showed.
            if (entry.getType().equals("dictionary")) {
                word = entry.getWord().getWord();
                type = entry.getWord().getType();
                phonetic = entry.getWord().getPhonetic();
                pronounceFile = entry.getWord().getBreFile();
                vh.typeLabel.setText("W");
            }
            else if(entry.getType().equals("thesaurus")) {
                word = entry.getThesaurus().getWord();
                pronounceFile = entry.getThesaurus().getBreAudio();
                vh.typeLabel.setText("T");
            }
            else if(entry.getType().equals("collocation")) {
                word = entry.getCollocation().getWord();
                type = entry.getCollocation().getType();
                pronounceFile = entry.getCollocation().getBreAudio();
                vh.typeLabel.setText("Co");
            }
            else if(entry.getType().equals("culture")) {
                word = entry.getCulture().getWord();
                type = entry.getCulture().getType();
                pronounceFile = entry.getCulture().getBreAudio();
                vh.typeLabel.setText("Cu");
            }
            // Words may carry HTML markup, which Html.fromHtml turns into styled text.
            vh.wordText.setText(Html.fromHtml(word));
            vh.typeText.setText(type);

            // Playback's onStart hides the speaker, so it is shown again on each bind in case this
            // holder was recycled mid-playback.
            vh.speakerIcon.setVisibility(View.VISIBLE);
            // For example, phonetic "wɜːd" shows as "/wɜːd/", and an empty phonetic shows nothing.
            vh.phoneticText.setText(phonetic.length() > 0 ? "/" + phonetic + "/" : "");

            // Hidden when there is no audio and shown again when there is, so a recycled row keeps
            // its speaker for a word that has audio.
            if (pronounceFile.length() == 0)
                vh.pronounceLayout.setVisibility(View.GONE);
            else
                vh.pronounceLayout.setVisibility(View.VISIBLE);

            vh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // `position` is captured at bind time, so it is the index the row had when it
                    // was bound.
                    listener.onWordClicked(entry, position);
                }
            });

            vh.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon view is handed to the listener along with the entry.
                    listener.onMoreClicked(entry, position, vh.moreIcon);
                }
            });

            // Copied into a final local so the click listener below can read it.
            final String audioFile = pronounceFile;
            vh.pronounceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (audioFile.length() > 0) {
                            // Play the downloaded file if present, otherwise stream it
                            File localFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + audioFile);
                            // For example, audioFile "a.mp3" is looked for at the external storage
                            // directory plus "/lm.dict/a.mp3".
                            if (localFile.exists()) {
                                // Storage permission is checked only on this local-file path;
                                // streaming needs none.
                                if (PermissionUtil.hasStoragePermission(context)) {
                                    // Clearing the bitmap lets the wave animation set as the
                                    // background show through.
                                    vh.speakerIcon.setImageBitmap(null);
                                    vh.speakerIcon.setBackgroundResource(R.drawable.wave_animation);
                                    // The cast requires wave_animation to be an AnimationDrawable.
                                    // Here the animation is kept in a local, unlike the streaming
                                    // path.
                                    final AnimationDrawable playingAnimation = (AnimationDrawable) vh.speakerIcon.getBackground();
                                    // 22 dp square converted to pixels; at density 2.0 this is 44
                                    // × 44 px.
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            (int) (22.0f * context.getResources().getDisplayMetrics().density),
                                            (int) (22.0f * context.getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    vh.speakerIcon.setLayoutParams(params);

                                    String audioPath = localFile.getAbsolutePath();
                                    // Callback order: onStart shows the progress bar in place of
                                    // the icon, onPrepared swaps back and starts the wave, and
                                    // onComplete stops it and restores the speaker.
                                    new AudioPlayTask(context, audioPath, "", new AudioPlayTask.PlaybackCallback() {
                                        @Override
                                        public void onStart() {
                                            vh.speakerIcon.setVisibility(View.GONE);
                                            vh.progressBar.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onPrepared() {
                                            vh.speakerIcon.setVisibility(View.VISIBLE);
                                            vh.progressBar.setVisibility(View.GONE);
                                            playingAnimation.start();
                                        }

                                        @Override
                                        public void onComplete() {
                                            playingAnimation.stop();
                                            // Restores the static speaker at 18 × 16 dp; at
                                            // density 3.0 that is 54 × 48 px.
                                            vh.speakerIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                    (int) (18.0f * context.getResources().getDisplayMetrics().density),
                                                    (int) (16.0f * context.getResources().getDisplayMetrics().density));
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            vh.speakerIcon.setLayoutParams(params);
                                        }
                                    }).execute();
                                } else {
                                    Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // The file is streamed only when NetworkUtils.isNetworkAvailable reports
                                // connectivity; otherwise a no-network message is shown.
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    vh.speakerIcon.setImageBitmap(null);
                                    vh.speakerIcon.setBackgroundResource(R.drawable.wave_animation);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            (int) (22.0f * context.getResources().getDisplayMetrics().density),
                                            (int) (22.0f * context.getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    vh.speakerIcon.setLayoutParams(params);

                                    // The stream address is the configured base URL with the audio
                                    // file name appended.
                                    String audioUrl = AppConfig.englishMp3Url + audioFile;
                                    new AudioPlayTask(context, audioUrl, "", new AudioPlayTask.PlaybackCallback() {
                                        @Override
                                        public void onStart() {
                                            vh.speakerIcon.setVisibility(View.GONE);
                                            vh.progressBar.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onPrepared() {
                                            // This assigns the adapter-wide field rather than a
                                            // local, so onComplete stops whichever animation the
                                            // most recent streaming onPrepared stored there.
                                            playingAnimation = (AnimationDrawable) vh.speakerIcon.getBackground();
                                            vh.speakerIcon.setVisibility(View.VISIBLE);
                                            vh.progressBar.setVisibility(View.GONE);
                                            playingAnimation.start();
                                        }

                                        @Override
                                        public void onComplete() {
                                            playingAnimation.stop();
                                            vh.speakerIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                    (int) (18.0f * context.getResources().getDisplayMetrics().density),
                                                    (int) (16.0f * context.getResources().getDisplayMetrics().density));
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            vh.speakerIcon.setLayoutParams(params);
                                        }
                                    }).execute();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Only reachable when the pronounce layout is visible, which binding
                            // allows only for a non-empty file name.
                            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception while setting up playback is printed and dropped, leaving
                        // the icon in whatever state it had reached.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * One field shared by every row's streaming playback; set in onPrepared and read in
     * onComplete.
     */
    AnimationDrawable playingAnimation = null;
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Upper-casing both sides makes the prefix test case-insensitive: key "ab" becomes
                // "AB" and matches "About" and "abroad". The constraint must be non-null, because
                // toString is called on it.
                String key = charSequence.toString().toUpperCase();
                // The shown list itself is swapped only in publishResults, on the UI thread.
                ArrayList<SearchResult> matches;
                if (key.isEmpty()) {
                    // An empty key returns the full list itself, not a copy.
                    matches = allItems;
                }
                else {
                    matches = new ArrayList<>();
                    matches.clear();
                    for (SearchResult entry : allItems) {
                        // Filtering reads getWord(), which is set for dictionary entries;
                        // entries from other sources rely on it being non-null.
                        if (entry.getWord().getWord().toUpperCase().startsWith(key))
                            matches.add(entry);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // After an empty key, `items` is the same list as `allItems` again;
                // notifyDataSetChanged redraws every row.
                items = (ArrayList<SearchResult>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up each child view once per inflated row so that binding only sets values.
     */
    public class MyVocabularyHolder extends RecyclerView.ViewHolder {
        public RelativeLayout pronounceLayout;
        public TextView wordText;
        public TextView typeText;
        public TextView phoneticText;
        public RelativeLayout itemLayout;
        public RelativeLayout moreLayout;
        public ImageView speakerIcon;
        public ImageView moreIcon;
        public ProgressBar progressBar;
        public TextView typeLabel;

        public MyVocabularyHolder(View itemView) {
            super(itemView);

            pronounceLayout = (RelativeLayout)itemView.findViewById(R.id.rlPhatAm);
            wordText = (TextView) itemView.findViewById(R.id.tvWord);
            typeText = (TextView) itemView.findViewById(R.id.tvType);
            phoneticText = (TextView) itemView.findViewById(R.id.tvPhienam);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.rlItem);
            speakerIcon = (ImageView)itemView.findViewById(R.id.ivPhatAm);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progressBarPhatAm);
            typeLabel = (TextView)itemView.findViewById(R.id.tvTypeShow);
            moreLayout = (RelativeLayout)itemView.findViewById(R.id.rlMore);
            moreIcon = (ImageView)itemView.findViewById(R.id.ivMore);
        }
    }
}
