/*
 * Lists dictionary packs from the app store, each row with a cover image, a title and a
 * description, and opens the pack's store page when tapped. The cover is read from the app's
 * assets under "html/images/" and decoded on the UI thread during every bind, so large images slow
 * scrolling. onCreateViewHolder inflates the row and caches its views in a StoreViewHolder;
 * onBindViewHolder fills that holder from the pack at the given position.
 */
package dictionary.english.applearningac_premium.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.DictionaryPack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LongmanStoreAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<DictionaryPack> items;

    public LongmanStoreAdapter(Context context, ArrayList<DictionaryPack> items) {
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
        bindViewHolder((StoreViewHolder)holder, position);
    }

    public void bindViewHolder(StoreViewHolder holder, int position) {
        final DictionaryPack pack = this.items.get(position);

        holder.titleView.setText(pack.getTitle());
        holder.descriptionView.setText(pack.getDescription());
        try {
            AssetManager am = this.context.getAssets();
            // The asset path is built from the pack's image name, so a pack with image name
            // "a.png" reads "html/images/a.png"; a missing file throws IOException and lands in
            // the catch below.
            InputStream istr = am.open("html/images/" + pack.getImageName());
            Drawable d = Drawable.createFromStream(istr, null);
            holder.coverImage.setImageDrawable(d);
        } catch (IOException e) {
            // Without a cover image the row shows none, not a recycled row's cover, and still
            // gets its own click handler below
            holder.coverImage.setImageDrawable(null);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + pack.getPackageId());
                // ACTION_VIEW lets the system pick the store app or a browser to open the link.
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(i);
            }
        });
    }

    public StoreViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_longman_store, parent, false);
        return new StoreViewHolder(v);
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public ImageView coverImage;
        public TextView titleView;
        public TextView descriptionView;

        public StoreViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rlItem);
            coverImage = (ImageView) view.findViewById(R.id.ivBia);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            descriptionView = (TextView) view.findViewById(R.id.tvDescription);
        }
    }
}
