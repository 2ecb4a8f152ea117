/*
 * Shows each string item as an image by treating the string as the name of a drawable resource in
 * the app's own package. getView reuses a recycled row when one is passed in and keeps its
 * ImageView in a holder stored as the row's tag.
 */
package dictionary.english.applearningac_premium.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import dictionary.english.applearningac_premium.R;

import java.util.ArrayList;

public class IconSpinnerAdapter extends ArrayAdapter<String> {
    int layoutResId;
    private Context context;
    private ArrayList<String> items = new ArrayList<String>();
    public IconSpinnerAdapter(Context context, int layoutResId, ArrayList<String> items) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        IconSpinnerHolder holder;
        if (row == null) {
            // The context must be an Activity, because this cast throws ClassCastException for any
            // other Context.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new IconSpinnerHolder();
            holder.icon = (ImageView)row.findViewById(R.id.ivIcon);
            // Tagging the holder lets later calls with a recycled row skip findViewById.
            row.setTag(holder);
        }
        else
            holder = (IconSpinnerHolder) row.getTag();

        String item = items.get(position);
        // getIdentifier returns 0 when no drawable has this name, so an unknown item gives
        // resource id 0.
        int resId = context.getResources().getIdentifier(item, "drawable", context.getPackageName());
        holder.icon.setImageResource(resId);

        return row;
    }

    public class IconSpinnerHolder {
        ImageView icon;
    }
}
