/*
 * Shows grammar categories in a RecyclerView, one row per item with its title and description, and
 * opens the category's content screen when a row is tapped. RecyclerView calls onCreateViewHolder,
 * which inflates the row and looks up its views once in a CategoryViewHolder, then calls
 * onBindViewHolder for each visible position to fill that holder from the list. The adapter keeps
 * the list reference it was given, so outside changes to that list show only after the adapter is
 * notified.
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
import dictionary.english.applearningac_premium.model.GrammarCategory;
import dictionary.english.applearningac_premium.view.GrammarContentActivity;

import java.util.ArrayList;

public class GrammarCategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<GrammarCategory> items;

    public GrammarCategoryAdapter(Context context, ArrayList<GrammarCategory> items) {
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
        // The cast holds because onCreateViewHolder only ever returns CategoryViewHolder
        // instances.
        bindViewHolder((CategoryViewHolder)holder, position);
    }

    public void bindViewHolder(CategoryViewHolder holder, int position) {
        // Final so the click listener can capture it; each bind sets a new listener, so a recycled
        // row opens the category it shows now, not the one it showed before.
        final GrammarCategory category = this.items.get(position);

        holder.titleView.setText(category.getTitle());
        holder.descriptionView.setText(category.getDescription());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GrammarContentActivity.class);
                // The extra key must match the key the content activity reads, and GrammarCategory
                // must be Serializable or Parcelable for this putExtra overload to compile.
                intent.putExtra("GRAMMAR_CATEGORY", category);
                context.startActivity(intent);
            }
        });
    }

    public CategoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params, while
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_grammar_category, parent, false);
        return new CategoryViewHolder(v);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView descriptionView;

        public CategoryViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rlItem);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            descriptionView = (TextView) view.findViewById(R.id.tvDescription);
        }
    }
}
