/*
 * Lists the grammar topics of a category in a RecyclerView, showing only each item's title, and
 * opens the detail screen for the tapped item. onCreateViewHolder inflates the row and caches its
 * views in a ContentViewHolder, and onBindViewHolder fills that holder from the list at the given
 * position. The list passed to the constructor is kept by reference, so the adapter shows later
 * changes to it only after it is notified.
 */
package dictionary.english.applearningac_premium.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.GrammarContent;
import dictionary.english.applearningac_premium.view.GrammarContentDetailActivity;

import java.util.ArrayList;

public class GrammarContentAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<GrammarContent> items;

    public GrammarContentAdapter(Context context, ArrayList<GrammarContent> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only source of holders.
        bindViewHolder((ContentViewHolder) holder, position);
    }

    public void bindViewHolder(ContentViewHolder holder, int position) {
        // Captured by the click listener; because the listener is replaced on every bind, a
        // recycled row opens its current item.
        final GrammarContent content = this.items.get(position);

        holder.titleView.setText(content.getTitle());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GrammarContentDetailActivity.class);
                // The key "GRAMMAR_CONTENT" is what ties this extra to the detail activity;
                // renaming it on one side alone breaks the hand-off.
                intent.putExtra("GRAMMAR_CONTENT", content);
                context.startActivity(intent);
            }
        });
    }

    public ContentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_grammar_content, parent, false);
        return new ContentViewHolder(v);
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public TextView titleView;

        public ContentViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rlItem);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

}
