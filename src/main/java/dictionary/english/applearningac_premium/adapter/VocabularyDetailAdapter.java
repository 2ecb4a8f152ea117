/*
 * Lists sentences as HTML-formatted rows, hides those of types 2 and 3, and passes row taps to a
 * listener. Hidden rows still count toward getItemCount and keep their adapter positions, so a
 * click index counts the hidden sentences too.
 */
package dictionary.english.applearningac_premium.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.Sentence;

import java.util.ArrayList;

public class VocabularyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The index is the adapter position at bind time, and that position includes hidden sentences.
     */
    public abstract static class DetailClickListener {
        public abstract void onItemClicked(Sentence item, int index);
    }

    /**
     * Set to the caller's list together with `items`; binding reads only `items`.
     */
    private ArrayList<Sentence> allItems = new ArrayList<Sentence>();
    public ArrayList<Sentence> items = new ArrayList<Sentence>();
    private Context context;
    private DetailClickListener listener;

    public VocabularyDetailAdapter(Context context, ArrayList<Sentence> items, DetailClickListener listener) {
        this.context = context;
        allItems = items;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_top_vocabulary_list_detail, parent, false);
        return new DetailHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DetailHolder) {
            DetailHolder vh = (DetailHolder)holder;
            final Sentence entry = items.get(position);

            // Sentence text may carry HTML markup, which Html.fromHtml renders.
            vh.nameText.setText(Html.fromHtml(entry.getText()));
            // Types 2 and 3 are hidden and the others shown, so a recycled hidden row is shown
            // again for other types.
            if (entry.getType() == 2 || entry.getType() == 3)
                vh.itemLayout.setVisibility(View.GONE);
            else
                vh.itemLayout.setVisibility(View.VISIBLE);

            // Set on hidden rows as well; a GONE view takes no touches, so only visible rows can
            // fire it.
            vh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(entry, position);
                }
            });
        }
    }

    /**
     * Finds the row container and text once per inflated view.
     */
    public class DetailHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView nameText;

        public DetailHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout)itemView.findViewById(R.id.rlItem);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
