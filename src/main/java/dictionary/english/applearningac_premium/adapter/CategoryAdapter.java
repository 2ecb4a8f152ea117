/*
 * Renders CategoryItem entries as home-screen rows showing a title, a description, browse text and
 * an icon read from the app's assets, and opens a screen chosen by the row's type when it is
 * tapped. The RecyclerView callbacks delegate creation and binding to createHolder and bindHolder.
 * The constructor keeps the list it is given, so later changes to that list show only after the
 * adapter is notified.
 */
package dictionary.english.applearningac_premium.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.CategoryItem;
import dictionary.english.applearningac_premium.view.GrammarActivity;
import dictionary.english.applearningac_premium.view.TopVocabularyActivity;

import java.io.IOException;
import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<CategoryItem> items;

    public CategoryAdapter(Context context, ArrayList<CategoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder.
        bindHolder((CategoryViewHolder) holder, position);
    }

    public void bindHolder(CategoryViewHolder holder, int position) {

        final CategoryItem item = this.items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.descriptionView.setText(item.getDescription());
        holder.browseView.setText(item.getBrowse());

        try {
            // The asset path is html/images/ followed by the item's image name, so an image name
            // of a.png opens html/images/a.png; the source name given to Drawable.createFromStream
            // is null.
            Drawable drawable = Drawable.createFromStream(context.getAssets().open("html/images/" + item.getImage()), null);
            holder.icon.setImageDrawable(drawable);
        } catch (IOException e) {
            // When the asset cannot be opened, the icon keeps whatever it showed before, and the
            // method returns before the click listener below is attached.
            return;
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                // Type 1 opens TopVocabularyActivity and type 2 opens GrammarActivity; for any
                // other type the tap does nothing.
                if (item.getType() == 1 ) {
                    intent = new Intent(context, TopVocabularyActivity.class);
                } else if (item.getType() == 2) {
                    intent = new Intent(context, GrammarActivity.class);
                } else {
                    return;
                }

                context.startActivity(intent);

            }
        });
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_category_home, parent, false);

        return new CategoryViewHolder(v);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView icon;
        public TextView titleView;
        public TextView descriptionView;
        public TextView browseView;

        public CategoryViewHolder(View view) {
            super(view);

            // These ids must exist in adapter_item_category_home, or the matching field is null
            // and bindHolder throws when it uses it.
            itemLayout = (RelativeLayout) view.findViewById(R.id.rlItem);
            icon = (ImageView) view.findViewById(R.id.ivIcon);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            descriptionView = (TextView) view.findViewById(R.id.tvDescription);
            browseView = (TextView) view.findViewById(R.id.tvBrowse);
        }
    }
}
