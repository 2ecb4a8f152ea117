/*
 * Shows a list of apps, each with an icon loaded from a URL and a name. Tapping a row opens the
 * app's store details page built from its package name. onCreateViewHolder and onBindViewHolder
 * hand off to the public buildHolder and bindApp.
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

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.AppInfo;

import java.util.ArrayList;

public class UsAppAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<AppInfo> apps;

    public UsAppAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; unlike the other adapters, there is no null check here.
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because buildHolder is the only source of holders for this adapter.
        bindApp((UsAppHolder) viewHolder, position);
    }

    public void bindApp(UsAppHolder holder, final int position) {
        final AppInfo app = apps.get(position);
        // Picasso loads the icon from the URL and sets it into the ImageView when the load
        // completes.
        com.squareup.picasso.Picasso.with(context).load(app.getIconUrl()).into(holder.icon);
        holder.titleText.setText(app.getName());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app's package name is appended as the store page's id query parameter, and
                // ACTION_VIEW lets the system pick a handler for the link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
                // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
                // throws, so this needs an Activity context.
                context.startActivity(intent);
            }
        });
    }


    public UsAppHolder buildHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_us_app, parent, false);
        return new UsAppHolder(view);
    }

    /**
     * Looks up the row's layout, icon and title once per inflated view.
     */
    public class UsAppHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView icon;
        public TextView titleText;

        public UsAppHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout)itemView.findViewById(R.id.rlItem);
            icon = (ImageView) itemView.findViewById(R.id.ivIcon);
            titleText = (TextView)itemView.findViewById(R.id.tvTitle);
        }
    }
}
