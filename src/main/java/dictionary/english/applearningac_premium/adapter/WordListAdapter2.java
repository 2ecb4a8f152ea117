/*
 * Shows ItemSet words with a side text chosen by searchType, filters them by word prefix, and
 * signals when the user scrolls near the end so more rows can be loaded. The constructor attaches
 * a scroll listener to the given RecyclerView that compares the last visible position with the
 * item count. Once the end is within threshold rows, the listener sets loadTriggered and calls the
 * optional loadListener, and no further signal comes until the owner calls resetLoadTrigger. A
 * null list entry stands for a loading row, which gets its own view type and a spinner holder. The
 * Filter swaps the shown list on the UI thread and reports the new count to the ItemListener.
 */
package dictionary.english.applearningac_premium.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.audio.Listener;
import dictionary.english.applearningac_premium.data.WordListDao;
import dictionary.english.applearningac_premium.model.ItemSet;

import java.util.ArrayList;

public class WordListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Unfiltered list searched by the Filter, which can hold null entries for loading rows.
     */
    private ArrayList<ItemSet> allItems = new ArrayList<ItemSet>();
    /**
     * Shown list, replaced as a whole by publishResults. Bind positions index into it.
     */
    public ArrayList<ItemSet> items = new ArrayList<ItemSet>();
    private WordListAdapter2.ItemListener listener;
    /**
     * "S" selects the source text for the second label, and any other value selects the target
     * text. It must not be null, since bind calls equals on it.
     */
    private String searchType;
    private WordListDao wordListDao;

    private RecyclerView recyclerView;
    /**
     * Latest item count and last visible position, refreshed on every scroll event.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Stays true from the moment a load is signalled until resetLoadTrigger clears it, which keeps
     * one scroll from signalling many loads.
     */
    private boolean loadTriggered;
    private Listener loadListener;
    /**
     * View type for an ItemSet row; typeLoading marks a null, spinner-only row.
     */
    private final int typeItem = 0;
    private final int typeLoading = 1;
    /**
     * How many rows before the end a load is signalled.
     */
    private int threshold = 5;

    public WordListAdapter2(Context context, ArrayList<ItemSet> items, String searchType, RecyclerView recyclerView, ItemListener itemListener) {
        this.context = context;
        this.allItems = items;
        this.items = items;
        listener = itemListener;
        this.searchType = searchType;
        this.recyclerView = recyclerView;
        wordListDao = new WordListDao(context);

        // The RecyclerView must already have a LinearLayoutManager set before this adapter is
        // built, since the manager is read and cast once here.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The layout manager's count reflects the adapter's shown list, including any
                // loading row.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // With threshold 5, lastVisibleItem 10 and totalItemCount 14, the check passes and a
                // load is signalled, once until resetLoadTrigger.
                if (!loadTriggered && totalItemCount <= (lastVisibleItem + threshold)) {
                    // loadListener is optional. Without one, only the flag is set. It is set
                    // first, so the listener's resetLoadTrigger counts.
                    loadTriggered = true;
                    if (loadListener != null)
                        loadListener.onCompleted();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public int getItemViewType(int position) {

        // A null entry marks the loading row and selects the spinner layout.
        if (allItems.get(position) == null)
            return typeLoading;
        return typeItem;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == typeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_search__top_word, parent, false);
            return new ItemHolder(view);
        }
        if (viewType == typeLoading) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_more_loading_item, parent, false);
            return new LoadingHolder(view);
        }
        // getItemViewType yields only the two types above, so it never leads here.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemHolder) {
            final ItemHolder itemHolder = (ItemHolder) holder;
            final ItemSet item = items.get(position);
            itemHolder.wordView.setText(item.getWord());
            // The second label shows source or target text depending on the search direction given
            // at construction.
            if (searchType.equals("S")) {
                itemHolder.typeView.setText(item.getSourceText());
            } else {
                itemHolder.typeView.setText(item.getTargetText());
            }

            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position refers to the filtered items list, not to allItems.
                    listener.onItemClicked(item, position);
                }
            });
        } else if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Can be set or replaced after construction, because the scroll listener reads this field on
     * each scroll event.
     */
    public void setLoadListener(Listener listener) {
        loadListener = listener;
    }

    /**
     * The owner calls this after appending more rows, so the next scroll near the end signals
     * again.
     */
    public void resetLoadTrigger() {
        loadTriggered = false;
    }


    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView wordView;
        public TextView typeView;
        public LinearLayout itemLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.tvWord);
            typeView = (TextView) itemView.findViewById(R.id.tvType);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.lnItem);
        }
    }

    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }


    /**
     * onCountChanged receives the shown list's size after every filter publish.
     */
    public static abstract class ItemListener {
        public abstract void onItemClicked(ItemSet item, int position);
        public abstract void onCountChanged(int count);
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String query = charSequence.toString();
                query = query.toUpperCase();

                // An empty query restores the full list itself, not a copy. The shown list is
                // swapped only in publishResults, on the UI thread.
                ArrayList<ItemSet> matches;
                if (query.isEmpty()) {
                    matches = allItems;
                } else {
                    ArrayList<ItemSet> filteredList = new ArrayList<>();
                    filteredList.clear();
                    for (final ItemSet item : allItems) {
                        // This is a prefix match only: "and" matches "Andante" but not "Band".
                        // The null entry of a loading row is skipped.
                        if (item != null && item.getWord().toUpperCase().startsWith(query)) {
                            filteredList.add(item);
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
                items = (ArrayList<ItemSet>) filterResults.values;
                notifyDataSetChanged();
                // The count is reported after the list swap, so the listener sees the size of the
                // list now shown.
                listener.onCountChanged(items.size());
            }
        };
    }

}
