/*
 * Lists Suggestion entries by their text, and opening one starts TopVocabularyListActivity with
 * that Suggestion passed as the "TYPE" extra. onCreateViewHolder and onBindViewHolder delegate to
 * the public createItemViewHolder and bindViewHolder, which do the inflating and binding.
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
import dictionary.english.applearningac_premium.model.Suggestion;
import dictionary.english.applearningac_premium.view.TopVocabularyListActivity;

import java.util.ArrayList;

public class VocabularyTypeAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference and read directly by getItemCount, so it must not be null.
     */
    private ArrayList<Suggestion> items;


    public VocabularyTypeAdapter(Context context, ArrayList<Suggestion> items) {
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
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createItemViewHolder creates only VocabularyTypeViewHolder rows.
        bindViewHolder((VocabularyTypeAdapter.VocabularyTypeViewHolder) viewHolder, position);
    }

    /**
     * Sets the row text and replaces the click listener with one bound to this position's
     * Suggestion.
     */
    public void bindViewHolder(VocabularyTypeViewHolder holder, int position) {

        final Suggestion suggestion = items.get(position);

        holder.nameView.setText(suggestion.getText());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TopVocabularyListActivity.class);
                // The started activity has to read the Suggestion back under this same "TYPE" key.
                intent.putExtra("TYPE", suggestion);
                context.startActivity(intent);
            }
        });

    }


    public VocabularyTypeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_top_vocabylary, parent, false);
        return new VocabularyTypeViewHolder(view);
    }


    /**
     * Holds the clickable row layout and the name label found once in adapter_item_top_vocabylary.
     */
    public class VocabularyTypeViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public TextView nameView;

        public VocabularyTypeViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItem);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
