/*
 * Shows a list of AppInfo entries in a RecyclerView. Each row has an icon that Picasso loads from
 * the entry's icon URL and the entry's name. Tapping a row opens the Google Play details page for
 * the entry's package name. onCreateViewHolder and onBindViewHolder only forward to the public
 * createHolder and bindHolder, and every row uses the same layout and AppPromoViewHolder.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.AppInfo;

import java.util.ArrayList;

public class AppPromoAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<AppInfo> apps;

    public AppPromoAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place this adapter makes holders.
        bindHolder((AppPromoViewHolder) holder, position);
    }

    public void bindHolder(AppPromoViewHolder holder, int position) {
        final AppInfo app = this.apps.get(position);

        // Picasso fetches the icon off the main thread and sets it on the ImageView once it has
        // loaded.
        Picasso.with(this.context).load(app.getIconUrl()).into(holder.icon);

        holder.titleView.setText(app.getName());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = app.getPackageName();
                // The package name is appended as the id query value without encoding, so the page
                // that opens depends only on that name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

    }

    public AppPromoViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds each row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_dictionary_us, parent, false);

        return new AppPromoViewHolder(v);
    }

    public class AppPromoViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView icon;
        public TextView titleView;

        public AppPromoViewHolder(View view) {
            super(view);

            // These ids must exist in adapter_item_dictionary_us; otherwise findViewById returns
            // null and bindHolder throws on that view.
            itemLayout = (RelativeLayout) view.findViewById(R.id.rlItem);
            icon = (ImageView) view.findViewById(R.id.ivIcon);
            titleView = (TextView) view.findViewById(R.id.tvTitle2);
        }
    }
}
