/*
 * Lists topic words with their frequency and type, and greys out entries whose status is 0 so they
 * cannot be tapped. getFilter narrows the list by a case-insensitive word prefix, swaps `items`
 * while `allItems` keeps the full list, and reports the new count through onCountChanged.
 */
package dictionary.english.applearningac_premium.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.TopicWordEntry;

import java.util.ArrayList;

public class TopVocabularyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * onItemClicked fires only for rows whose status is not 0. onCountChanged fires after each
     * filter publish.
     */
    public abstract static class TopVocabularyClickListener {
        public abstract void onItemClicked(TopicWordEntry item, int index);
        public abstract void onCountChanged(int total);
    }

    private ArrayList<TopicWordEntry> allItems = new ArrayList<TopicWordEntry>();
    public ArrayList<TopicWordEntry> items = new ArrayList<TopicWordEntry>();
    private Context context;
    private TopVocabularyClickListener listener;

    /**
     * Both lists start as the caller's list itself, so they stay the same until a non-empty filter
     * replaces `items`.
     */
    public TopVocabularyAdapter(Context context, ArrayList<TopicWordEntry> items, TopVocabularyClickListener listener) {
        this.context = context;
        allItems = items;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (items == null) ? 0 :items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_top_vocabulary_list, parent, false);
        return new TopVocabularyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TopVocabularyHolder) {
            final TopVocabularyHolder vh = (TopVocabularyHolder) holder;
            // Indexed from `items`, so positions follow the current filter result.
            final TopicWordEntry entry = items.get(position);
            vh.wordText.setText(entry.getWord());
            vh.frequencyText.setText(entry.getFrequency());
            vh.typeText.setText(entry.getType());

            // Entries with status 0 are shown greyed out and get no click handler; the others get
            // the layout's black text back, so a recycled holder keeps neither state.
            if (entry.getStatus() == 0) {
                vh.wordText.setTextColor(Color.parseColor("#c6c6c6"));
                vh.frequencyText.setTextColor(Color.parseColor("#c6c6c6"));
                vh.typeText.setTextColor(Color.parseColor("#c6c6c6"));
                vh.itemLayout.setOnClickListener(null);
            }
            else {
                vh.wordText.setTextColor(context.getResources().getColor(R.color.colorBlack));
                vh.frequencyText.setTextColor(context.getResources().getColor(R.color.colorBlack));
                vh.typeText.setTextColor(context.getResources().getColor(R.color.colorBlack));
                vh.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // `position` is the index at bind time, within the current filtered list.
                        listener.onItemClicked(entry, position);
                    }
                });
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Upper-casing both sides makes the match case-insensitive: key "go" becomes "GO"
                // and matches "Good" but not "ago".
                String key = charSequence.toString().toUpperCase();
                // The shown list itself is swapped only in publishResults, on the UI thread.
                ArrayList<TopicWordEntry> matches;
                if (key.isEmpty()) {
                    // An empty key restores the full list itself rather than a copy.
                    matches = allItems;
                }
                else {
                    matches = new ArrayList<>();
                    matches.clear();
                    for (TopicWordEntry entry : allItems) {
                        if (entry.getWord().toUpperCase().startsWith(key))
                            matches.add(entry);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                items = (ArrayList<TopicWordEntry>) filterResults.values;
                notifyDataSetChanged();
                // Called after the swap, so the count is the shown size; for example, a key with 3
                // matches reports 3, and an empty key reports the full size.
                listener.onCountChanged(items.size());
            }
        };
    }

    /**
     * Looks up the row's views once per inflated layout.
     */
    public class TopVocabularyHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView wordText;
        public TextView frequencyText;
        public TextView typeText;
        public TopVocabularyHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout)itemView.findViewById(R.id.rlItem);
            wordText = (TextView) itemView.findViewById(R.id.tvWord);
            frequencyText = (TextView)itemView.findViewById(R.id.tvFre);
            typeText = (TextView)itemView.findViewById(R.id.tvType);
        }
    }
}
