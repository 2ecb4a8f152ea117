/*
 * Lists vocabulary groups with an HTML title, a counts line and an icon named by the entry's
 * phonetic field. Row taps and taps on the menu icon go to two separate listener callbacks.
 * Binding reads straight from the constructor's list; there is no filtering.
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

public class VocabularyGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract static class VocabularyGroupClickListener {
        /**
         * onMoreClicked also receives the tapped menu icon view.
         */
        public abstract void onItemClicked(WordDetail item, int index);
        public abstract void onMoreClicked(WordDetail item, int index, ImageView img);
    }

    private ArrayList<WordDetail> items = new ArrayList<WordDetail>();
    private Context context;
    private VocabularyGroupClickListener listener;

    public VocabularyGroupAdapter(Context context, ArrayList<WordDetail> items, VocabularyGroupClickListener listener) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_vocabulary_group, parent, false);
        return new VocabularyGroupHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VocabularyGroupHolder) {
            // Declared final so the menu click listener below can read vh.moreIcon.
            final VocabularyGroupHolder vh = (VocabularyGroupHolder)holder;
            final WordDetail entry = items.get(position);

            // The title may contain HTML markup, which Html.fromHtml renders.
            vh.titleText.setText(Html.fromHtml(entry.getWord()));
            // Category, level and frequency fill the W, Cu and Th slots; for example, 12, 3 and 5
            // give "W: 12 - Cu: 3 - Th: 5".
            vh.numberText.setText("W: " + entry.getCategory() + " - Cu: " + entry.getLevel() + " - Th: " + entry.getFrequency());
            // The phonetic value is treated as a drawable resource name; getIdentifier returns 0
            // when no drawable has that name.
            int resId = context.getResources().getIdentifier(entry.getPhonetic(), "drawable", context.getPackageName());
            vh.iconView.setImageResource(resId);

            vh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // `position` is captured at bind time, so it is the index the row had when it
                    // was last bound.
                    listener.onItemClicked(entry, position);;
                }
            });

            vh.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the icon view that was tapped, taken from this holder, along with the
                    // entry and position.
                    listener.onMoreClicked(entry, position, vh.moreIcon);
                }
            });
        }
    }

    /**
     * Finds the row container, texts and both icons once per inflated view.
     */
    public class VocabularyGroupHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;
        public TextView numberText;
        public ImageView iconView;
        public ImageView moreIcon;

        public VocabularyGroupHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout)itemView.findViewById(R.id.rlItem);
            titleText = (TextView)itemView.findViewById(R.id.tvName);
            numberText = (TextView)itemView.findViewById(R.id.tvNumber);
            iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
            moreIcon = (ImageView) itemView.findViewById(R.id.ivMenuMore);
        }
    }
}
