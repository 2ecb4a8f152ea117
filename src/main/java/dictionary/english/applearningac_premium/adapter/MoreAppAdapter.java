/*
 * Shows a row of other apps as icons only, loading each icon from its URL with Picasso and opening
 * the app's store page when tapped. onCreateViewHolder inflates the item and caches its views in a
 * MoreAppViewHolder; onBindViewHolder loads the icon and sets the click handler for the item at
 * that position. Picasso loads the image in the background and, for a recycled ImageView, cancels
 * the earlier request aimed at it.
 */
package dictionary.english.applearningac_premium.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.AppInfo;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<AppInfo> items;

    public MoreAppAdapter(Context context, ArrayList<AppInfo> items) {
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
        bindViewHolder((MoreAppViewHolder)holder, position);
    }

    public void bindViewHolder(MoreAppViewHolder holder, int position) {
        final AppInfo appInfo = this.items.get(position);

        // Load the app icon from its URL into the image view
        com.squareup.picasso.Picasso.with(this.context).load(appInfo.getIconUrl()).into(holder.iconImage);

        // The listener captures appInfo, and each bind replaces it, so a recycled item opens the
        // app it now shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package name becomes the id query value of the store details URL, so
                // "com.example.app" opens ".../details?id=com.example.app".
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appInfo.getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(i);
            }
        });
    }

    public MoreAppViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_moreapp, parent, false);
        return new MoreAppViewHolder(v);
    }

    public class MoreAppViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public ImageView iconImage;

        public MoreAppViewHolder(View view) {
            super(view);
            // The click target here is rlIcon, unlike the other adapters' rlItem, so it must exist
            // in this item layout.
            itemLayout = (RelativeLayout) view.findViewById(R.id.rlIcon);
            iconImage = (ImageView) view.findViewById(R.id.ivIcon);
        }
    }
}
