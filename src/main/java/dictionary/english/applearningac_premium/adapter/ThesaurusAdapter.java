/*
 * Shows thesaurus entries in a RecyclerView, one row each, with a favourite toggle and a
 * pronunciation player, and narrows the list by word prefix. The constructor stores one list as
 * both the full set and the shown set. getItemCount and onBindViewHolder read the shown set, while
 * the Filter builds a new shown set from the full one and swaps it in during publishResults. Each
 * bind asks ThesaurusWordRepository for the favourite state and wires three click handlers: row
 * taps go to the ThesaurusItemListener, heart taps send the current state to the repository, and
 * speaker taps stream audio through AudioPlayTask. The playback animation sits in one field shared
 * by all rows.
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
import dictionary.english.applearningac_premium.data.ThesaurusWordRepository;
import dictionary.english.applearningac_premium.model.ThesaurusEntry;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.NetworkUtils;

import java.util.ArrayList;

public class ThesaurusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Used for network checks, resources, toasts and constructing AudioPlayTask.
     */
    private Context context;
    /**
     * Full list that every filter pass searches. It is the same object as items until a non-empty
     * query replaces items.
     */
    private ArrayList<ThesaurusEntry> allItems = new ArrayList<>();
    /**
     * List currently shown. publishResults replaces it as a whole, so the positions passed to
     * onBindViewHolder index into this list, not allItems.
     */
    public ArrayList<ThesaurusEntry> items = new ArrayList<>();
    private ThesaurusItemListener listener;
    private ThesaurusWordRepository repository;
    /**
     * Wave animation of the row now playing. onPrepared sets it and onComplete stops it, and every
     * row of the adapter writes to this one field.
     */
    AnimationDrawable playingAnimation = null;

    /**
     * Both lists refer to the caller's words object, so until a filter runs, changes the caller
     * makes to that list appear after notifyDataSetChanged.
     */
    public ThesaurusAdapter(Context context, ArrayList<ThesaurusEntry> words, ThesaurusItemListener clickListener) {
        this.context = context;
        this.allItems = words;
        this.items = words;
        this.listener = clickListener;
        repository = new ThesaurusWordRepository(context);
    }


    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_thesaurus, parent, false);
        return new ThesaurusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ThesaurusViewHolder) {
            final ThesaurusViewHolder thesaurusHolder = (ThesaurusViewHolder) holder;
            final ThesaurusEntry entry = items.get(position);
            thesaurusHolder.wordView.setText(entry.getWord());
            // Thesaurus rows never show the type label.
            thesaurusHolder.typeView.setVisibility(View.GONE);

            // Rows without audio hide the speaker area; rows with audio show it again, so a
            // recycled holder does not keep it hidden.
            if (entry.getBreAudio().length() == 0) {
                thesaurusHolder.audioLayout.setVisibility(View.GONE);
            } else {
                thesaurusHolder.audioLayout.setVisibility(View.VISIBLE);
            }

            // The lookup answers at once through onSuccess, which sets the icon either way.
            repository.isThesaurusFavourite(entry.getId(), new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean status) {
                    if(status){
                        thesaurusHolder.likeIcon.setSelected(true);
                    }else{
                        thesaurusHolder.likeIcon.setSelected(false);
                    }

                }

                @Override
                public void onFailure(Boolean status) {

                }
            });

            thesaurusHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is an index into the filtered items list and can differ from the
                    // entry's place in allItems.
                    listener.onItemClicked(entry, position);
                }
            });

            thesaurusHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon's current state is sent as 1 for selected or 0 otherwise. The icon
                    // is not flipped here; it only changes to the Boolean the repository returns.
                    int status = thesaurusHolder.likeIcon.isSelected() ? 1 : 0;
                    repository.checkThesaurusState(entry.getId(), status, new Callback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean status) {
                            if(status){
                                thesaurusHolder.likeIcon.setSelected(true);
                            }else{
                                thesaurusHolder.likeIcon.setSelected(false);
                            }

                        }

                        @Override
                        public void onFailure(Boolean status) {

                        }
                    });


                }
            });

            thesaurusHolder.audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Checked again at click time. An entry with no audio path gets a short
                        // "Empty" toast instead of playback.
                        if (entry.getBreAudio().length() > 0) {
                            if (NetworkUtils.isNetworkAvailable(context)) {

                                // The bitmap is cleared and the wave animation becomes the
                                // background, which onPrepared later casts to AnimationDrawable.
                                thesaurusHolder.audioIcon.setImageBitmap(null);
                                thesaurusHolder.audioIcon.setBackgroundResource(R.drawable.wave_animation);

                                // Sizes the icon at 22 by 22 dp converted to pixels. For example,
                                // density 2.0 gives 44 by 44 px, centred in the audio area.
                                RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams((int) (22 * context.getResources().getDisplayMetrics().density), (int) (22 * context.getResources().getDisplayMetrics().density));
                                buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                thesaurusHolder.audioIcon.setLayoutParams(buttonLayoutParams);

                                // The URL is the configured base followed by the entry's audio
                                // file name.
                                String url = AppConfig.ldoce6Mp3Url + entry.getBreAudio();


                                // The three callbacks move the icon through its states: the
                                // spinner replaces it on onStart, the animation runs from
                                // onPrepared, and the speaker returns on onComplete.
                                new AudioPlayTask(context, url, "", new AudioPlayTask.PlaybackCallback() {

                                    @Override
                                    public void onStart() {
                                        // Each callback catches and prints its own exceptions, so
                                        // a failed view update does not propagate out of the
                                        // playback task.
                                        try {
                                            thesaurusHolder.audioIcon.setVisibility(View.GONE);
                                            thesaurusHolder.audioProgress.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onPrepared() {
                                        try {
                                            // This cast relies on the wave_animation background
                                            // that the click handler set before starting the task.
                                            playingAnimation = (AnimationDrawable) thesaurusHolder.audioIcon.getBackground();
                                            thesaurusHolder.audioIcon.setVisibility(View.VISIBLE);
                                            thesaurusHolder.audioProgress.setVisibility(View.GONE);
                                            playingAnimation.start();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            // Stops whatever animation the shared field holds
                                            // last, then restores the speaker at 18 by 16 dp. For
                                            // example, density 3.0 gives 54 by 48 px.
                                            playingAnimation.stop();
                                            thesaurusHolder.audioIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams((int) (18 * context.getResources().getDisplayMetrics().density), (int) (16 * context.getResources().getDisplayMetrics().density));
                                            buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            thesaurusHolder.audioIcon.setLayoutParams(buttonLayoutParams);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }).execute();
                            } else {
                                // Without a network, the offline message is shown and no task
                                // starts.
                                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception in the click handling is printed, and the tap then has no
                        // further effect.
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Looks up the row's views once per inflated view, so binds reuse the references instead of
     * searching by id each time.
     */
    public class ThesaurusViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout audioLayout;
        public TextView wordView;
        public TextView typeView;
        public LinearLayout itemLayout;
        public RelativeLayout likeLayout;
        public ImageView likeIcon;
        public ImageView audioIcon;
        public ProgressBar audioProgress;

        public ThesaurusViewHolder(View itemView) {
            super(itemView);
            audioLayout = (RelativeLayout) itemView.findViewById(R.id.rlPhatAm);
            wordView = (TextView) itemView.findViewById(R.id.tvWord);
            typeView = (TextView) itemView.findViewById(R.id.tvType);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.lnItem);
            likeLayout = (RelativeLayout) itemView.findViewById(R.id.rlLike);
            likeIcon = (ImageView) itemView.findViewById(R.id.ivLike);
            audioIcon = (ImageView) itemView.findViewById(R.id.ivPhatAm);
            audioProgress = (ProgressBar) itemView.findViewById(R.id.progressBarPhatAm);
        }
    }


    /**
     * Supplied by the owner and called with the tapped entry and its position in the shown list.
     */
    public static abstract class ThesaurusItemListener {
        public abstract void onItemClicked(ThesaurusEntry entry, int position);
    }


    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. performFiltering runs on a worker thread, and
        // publishResults runs on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // The query is upper-cased once here, and each word is upper-cased per comparison.
                String query = charSequence.toString();
                query = query.toUpperCase();

                // An empty query shows the whole list again. Otherwise entries are kept by
                // case-insensitive prefix, so "big" matches "Bigger".
                // The shown list itself is swapped only in publishResults, on the UI thread.
                ArrayList<ThesaurusEntry> matches;
                if (query.isEmpty()) {
                    // Returns the allItems object itself, not a copy, so after an empty query
                    // items and allItems are again the same list.
                    matches = allItems;
                } else {
                    ArrayList<ThesaurusEntry> filteredList = new ArrayList<>();
                    filteredList.clear();
                    for (final ThesaurusEntry entry : allItems) {
                        if (entry.getWord().toUpperCase().startsWith(query)) {
                            filteredList.add(entry);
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
                // The cast holds because performFiltering always stores an ArrayList of
                // ThesaurusEntry. notifyDataSetChanged then rebinds every visible row.
                items = (ArrayList<ThesaurusEntry>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
