/*
 * Lists word groups, each with an HTML-formatted title and an icon whose drawable name comes from
 * the entry's phonetic field, and passes row taps to a listener. Binding reads straight from the
 * list given to the constructor; there is no filtering.
 */
package dictionary.english.applearningac_premium.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.WordDetail;

import java.util.ArrayList;

public class VocabularyAddGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract static class VocabularyAddGroupClickListener {
        /**
         * The index is the adapter position captured when the row was bound.
         */
        public abstract void onItemClicked(WordDetail item, int index);
    }

    private ArrayList<WordDetail> items = new ArrayList<WordDetail>();
    private Context context;
    private VocabularyAddGroupClickListener listener;

    public VocabularyAddGroupAdapter(Context context, ArrayList<WordDetail> items, VocabularyAddGroupClickListener listener) {
        this.context = context;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_vocabulary_add_group_2, parent, false);
        return new VocabularyAddGroupHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VocabularyAddGroupHolder) {
            VocabularyAddGroupHolder vh = (VocabularyAddGroupHolder)holder;
            final WordDetail entry = items.get(position);
            // The title may contain HTML markup, which Html.fromHtml turns into styled text.
            vh.titleText.setText(Html.fromHtml(entry.getWord()));
            // The phonetic value is used as a drawable resource name in the app's package;
            // getIdentifier returns 0 when no drawable has that name.
            int resId = context.getResources().getIdentifier(entry.getPhonetic(), "drawable", context.getPackageName());
            vh.iconView.setImageResource(resId);

            vh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // `position` is fixed at bind time, so it is only current until the list
                    // changes and rows are rebound.
                    listener.onItemClicked(entry, position);
                }
            });
        }
    }

    /**
     * Finds the row container, title and icon once per inflated view.
     */
    public class VocabularyAddGroupHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;
        public ImageView iconView;

        public VocabularyAddGroupHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout)itemView.findViewById(R.id.rlItem);
            titleText = (TextView)itemView.findViewById(R.id.tvName);
            iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
        }
    }
}
