/*
 * Lists collocations with their word and type, streams the British pronunciation when the speaker
 * area is tapped, and toggles the favourite state through a CollocationRepository. Search goes
 * through getFilter, which prefix-matches the typed text against originalItems without regard to
 * case; publishResults swaps in the matches as filteredItems, refreshes the list and reports the
 * new count to the listener. Both lists start as the same object passed to the constructor. Row
 * taps and like taps are also reported to the CollocationActionListener, and the like icon's
 * selected state mirrors what the repository returns.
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
import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.CollocationRepository;
import dictionary.english.applearningac_premium.model.Collocation;
import dictionary.english.applearningac_premium.audio.AudioPlayTask;
import dictionary.english.applearningac_premium.utils.AppConfig;
import dictionary.english.applearningac_premium.utils.NetworkUtils;

import java.util.ArrayList;

public class SearchCollocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    /**
     * The full list every search reads from; the adapter never adds to it or removes from it.
     */
    private ArrayList<Collocation> originalItems = new ArrayList<Collocation>();
    /**
     * The list currently shown, read by getItemCount and onBindViewHolder; publishResults replaces
     * it, and after an empty query it is again the same object as originalItems.
     */
    public ArrayList<Collocation> filteredItems = new ArrayList<Collocation>();
    private Context context;
    private CollocationActionListener listener;
    /**
     * Built once per adapter from the context and used for both the favourite lookup on bind and
     * the toggle on tap.
     */
    private CollocationRepository favoriteStore;
    /**
     * One field for all rows: onPrepared stores the animation of the row that just started, and
     * onComplete stops whichever animation was stored last.
     */
    AnimationDrawable playingAnimation = null;

    public SearchCollocationAdapter(Context context, ArrayList<Collocation> items, CollocationActionListener listener) {
        this.context = context;
        this.originalItems = items;
        this.filteredItems = items;
        this.listener = listener;
        favoriteStore = new CollocationRepository(context);
    }

    @Override
    public int getItemCount() {
        // A null list, such as one passed to the constructor, counts as empty instead of throwing.
        return (filteredItems == null) ? 0 : filteredItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_search_collocations, parent, false);
        return new CollocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Every holder comes from onCreateViewHolder, so this check always passes for holders this
        // adapter made.
        if (viewHolder instanceof CollocationViewHolder) {
            final CollocationViewHolder holder = (CollocationViewHolder) viewHolder;
            final Collocation collocation = filteredItems.get(position);
            holder.wordView.setText(collocation.getWord());
            holder.typeView.setText(collocation.getType());
            // The icon is reset to visible and the phonetic text hidden on every bind, which
            // clears what a recycled holder showed.
            holder.pronounceIcon.setVisibility(View.VISIBLE);
            holder.phoneticView.setVisibility(View.GONE);
            // The pronounce area is set on both branches, so a recycled holder shows it again for
            // items that have audio.
            if (collocation.getBreAudio().length() == 0) {
                holder.pronounceLayout.setVisibility(View.GONE);
            } else {
                holder.pronounceLayout.setVisibility(View.VISIBLE);
            }
            // onFailure does nothing, so on a failed lookup the like icon keeps the state the
            // holder had before.
            favoriteStore.isFavourite(collocation.getId(), new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    holder.likeIcon.setSelected(result);
                }

                @Override
                public void onFailure(Boolean error) {
                }
            });

            holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one from this bind, not re-read at tap time.
                    listener.onItemClick(collocation, position);
                }
            });

            holder.pronounceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Toast toast;
                        // The same empty-name check repeats at tap time; an empty name shows the
                        // "Empty" toast instead of playing.
                        if (collocation.getBreAudio().length() > 0) {
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                // Show the wave animation while the pronunciation is streamed
                                holder.pronounceIcon.setImageBitmap(null);
                                holder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);
                                // 22 dp is turned into pixels for both sides; at density 2.0 the
                                // icon becomes 44 by 44 px, and at 1.5 it becomes 33 by 33 px
                                // because the cast truncates.
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * context.getResources().getDisplayMetrics().density), (int) (22 * context.getResources().getDisplayMetrics().density));
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                holder.pronounceIcon.setLayoutParams(params);
                                // The URL is the base collocation audio URL, then "bre/", then the
                                // file name, so a file "x.mp3" is fetched from collocationsMp3Url
                                // + "bre/x.mp3".
                                String audioUrl = AppConfig.collocationsMp3Url + "bre/" + collocation.getBreAudio();
                                // The callbacks drive the icon: onStart swaps the icon for the
                                // progress bar, onPrepared swaps back and starts the wave, and
                                // onComplete restores the speaker icon.
                                new AudioPlayTask(context, audioUrl, "", new AudioPlayTask.PlaybackCallback() {
                                    @Override
                                    public void onStart() {
                                        holder.pronounceIcon.setVisibility(View.GONE);
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onPrepared() {
                                        // The cast relies on the background being the
                                        // wave_animation drawable set just above.
                                        playingAnimation = (AnimationDrawable) holder.pronounceIcon.getBackground();
                                        holder.pronounceIcon.setVisibility(View.VISIBLE);
                                        holder.progressBar.setVisibility(View.GONE);
                                        playingAnimation.start();
                                    }

                                    @Override
                                    public void onComplete() {
                                        playingAnimation.stop();
                                        holder.pronounceIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                        // The speaker icon goes back to 18 by 16 dp, so at density
                                        // 2.0 it is 36 by 32 px.
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (18 * context.getResources().getDisplayMetrics().density), (int) (16 * context.getResources().getDisplayMetrics().density));
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        holder.pronounceIcon.setLayoutParams(params);
                                    }
                                }).execute();
                                // Returning here skips the toast, which only the no-network and
                                // empty-audio branches create.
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
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told before the store changes, so it cannot read the new
                    // favourite state from the icon yet.
                    listener.onLikeClick(collocation, position);

                    // The current selected state tells the store whether to add or remove; the new
                    // state comes back through onSuccess.
                    boolean existsInStore = holder.likeIcon.isSelected();
                    // A selected icon sends 1 and an unselected one sends 0; the icon changes only
                    // when onSuccess returns the new state.
                    favoriteStore.toggleFavourite(collocation.getId(), existsInStore ? 1 : 0, new Callback<Boolean>() {

                        @Override
                        public void onSuccess(Boolean result) {
                            holder.likeIcon.setSelected(result);
                        }

                        @Override
                        public void onFailure(Boolean error) {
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
                // Matching is a prefix test on upper-cased text, so "ma" matches "make a decision"
                // but not "take a mark".
                String charString = constraint.toString();

                String upperCaseCharString = charString.toUpperCase();
                // An empty query brings back the whole original list. The shown list itself is
                // swapped only in publishResults, on the UI thread.
                ArrayList<Collocation> matches;
                if (upperCaseCharString.isEmpty()) {
                    // For an empty query the full list object itself is returned, not a copy.
                    matches = originalItems;
                } else {
                    ArrayList<Collocation> filteredList = new ArrayList<Collocation>();
                    filteredList.clear();

                    for (Collocation row : originalItems) {

                        String value = row.getWord().toUpperCase();
                        if (value.startsWith(upperCaseCharString)) {
                            filteredList.add(row);
                        }
                    }
                    matches = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores an ArrayList of
                // collocations in values.
                filteredItems = (ArrayList<Collocation>) results.values;
                notifyDataSetChanged();
                // The count is reported after the refresh, so it always equals the new
                // getItemCount.
                listener.onResultCountChanged(filteredItems.size());
            }
        };
    }

    public class CollocationViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout pronounceLayout;
        public TextView wordView;
        public TextView typeView;
        public TextView phoneticView;
        public LinearLayout containerLayout;
        public ImageView pronounceIcon;
        public RelativeLayout likeLayout;
        public ImageView likeIcon;
        public ProgressBar progressBar;

        public CollocationViewHolder(View view) {
            super(view);
            pronounceLayout = (RelativeLayout) view.findViewById(R.id.rlPhatAm);
            wordView = (TextView) view.findViewById(R.id.tvWord);
            typeView = (TextView) view.findViewById(R.id.tvType);
            phoneticView = (TextView) view.findViewById(R.id.tvPhienam);
            containerLayout = (LinearLayout) view.findViewById(R.id.lnItem);
            pronounceIcon = (ImageView) view.findViewById(R.id.ivPhatAm);
            likeLayout = (RelativeLayout) view.findViewById(R.id.rlLike);
            likeIcon = (ImageView) view.findViewById(R.id.ivLike);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBarPhatAm);
        }
    }

    /**
     * Implemented by the search screen; onResultCountChanged is called once per published filter
     * result.
     */
    public static abstract class CollocationActionListener {
        public abstract void onItemClick(Collocation collocation, int position);
        public abstract void onLikeClick(Collocation collocation, int position);
        public abstract void onResultCountChanged(int resultCount);
    }
}
