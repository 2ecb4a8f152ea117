/*
 * Lists saved audio recordings with their name and creation time, and lets the user play, share or
 * remove each one. Tapping a row plays the file through one MediaPlayer field shared by all rows,
 * so a new tap stops whatever was playing. Share sends the file through a chooser, and remove only
 * reports the request to the RecordActionListener; removeItem then takes the record out of the
 * list and animates its row away.
 */
package dictionary.english.applearningac_premium.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.Record;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Record> items;
    /**
     * Receives remove requests; the adapter does not change its list until removeItem is called.
     */
    private RecordActionListener listener;
    /**
     * The player from the most recent tap on any row; it is null until the first tap.
     */
    private MediaPlayer player;

    public RecordAdapter(Context context, ArrayList<Record> items, RecordActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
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
        bindViewHolder((RecordViewHolder) holder, position);
    }

    /**
     * The position is captured at bind time, so the value passed to the remove listener is the one
     * this row had when it was last bound.
     */
    public void bindViewHolder(RecordViewHolder holder, final int position) {
        final Record record = this.items.get(position);

        holder.titleView.setText(record.getName());

        // The stored text is parsed as the screens write it ("yyyy-MM-dd HH:mm:ss") and shown as
        // "HH:mm yyyy/MM/dd"; if parsing fails the created view keeps whatever the recycled holder
        // showed last.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date createdDate = dateFormat.parse(record.getCreated());
            dateFormat = new SimpleDateFormat("HH:mm yyyy/MM/dd");
            String date = dateFormat.format(createdDate);
            holder.createdView.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The play-time text is hidden on every bind, so a recycled row never keeps a value shown
        // earlier.
        holder.timePlayView.setVisibility(View.GONE);

        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File f = new File(record.getPath());
                Intent share = new Intent(Intent.ACTION_SEND).setType("audio/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                // createChooser makes the system show the picker, titled "Share to", even when a
                // default share app exists.
                context.startActivity(Intent.createChooser(share, "Share to"));
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRemoveRequested(record, position);
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File audioFile = new File(record.getPath());
                // A missing file, or a setDataSource or prepare that throws, ends at the same
                // toast below.
                if (audioFile.exists()) {
                    // Each tap releases the player of the tap before and makes a new one, which is
                    // released when it fails or finishes playing.
                    if (player != null) player.release();
                    // The player is kept in both the field and a final local, so the catch below
                    // releases this player even if the field changes later.
                    final MediaPlayer newPlayer = player = new MediaPlayer();
                    try {
                        newPlayer.setDataSource(record.getPath());
                        // prepare is synchronous, so it blocks the UI thread until the local file
                        // is ready.
                        newPlayer.prepare();
                        newPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        newPlayer.start();
                        // Returning here is what keeps the "File does not exist" toast from
                        // showing after a successful start.
                        return;
                    } catch (IOException e) {
                        newPlayer.release();
                        e.printStackTrace();
                    }
                }
                Toast.makeText(context, "File does not exist", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void removeItem(Record record) {
        // indexOf matches by equals; a record not in the list gives -1, and remove(-1) throws
        // IndexOutOfBoundsException.
        int position = items.indexOf(record);
        items.remove(position);
        // Removing from the list before notifying keeps getItemCount in step with the animation
        // RecyclerView runs.
        notifyItemRemoved(position);
    }

    public RecordViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_record, parent, false);
        return new RecordViewHolder(v);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView createdView;
        public ImageView playButton;
        public ImageView shareButton;
        public ImageView removeButton;
        public TextView timePlayView;

        public RecordViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rlItem);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            createdView = (TextView) view.findViewById(R.id.tvCreated);
            removeButton = (ImageView) view.findViewById(R.id.ivRemove);
            playButton = (ImageView) view.findViewById(R.id.ivPlay);
            shareButton = (ImageView) view.findViewById(R.id.ivShare);
            timePlayView = (TextView) view.findViewById(R.id.tvTimePlay);
        }

    }

    /**
     * Implemented by the screen that owns the list, which decides how to delete the recording and
     * when to call removeItem.
     */
    public static abstract class RecordActionListener {
        public abstract void onRemoveRequested(Record record, int position);
    }

}
