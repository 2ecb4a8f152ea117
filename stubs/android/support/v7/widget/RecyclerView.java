// Stand-in for the Android support library's android.support.v7.widget.RecyclerView, written for this
// project: a ScrollView that lists every item of its adapter, one view per item made by
// onCreateViewHolder and onBindViewHolder (in rows of spans for a GridLayoutManager). Any change
// notice makes and binds all item views again; there is no recycling.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * The views are rebuilt during this call itself, while the library's RecyclerView only
         * requests a layout and rebinds on its next layout pass.
         */
        public void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(observers)) {
                recyclerView.fill();
            }
        }

        public void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public static abstract class LayoutManager {
        RecyclerView recyclerView;

        public int getItemCount() {
            Adapter adapter = recyclerView == null ? null : recyclerView.adapter;
            return adapter == null ? 0 : adapter.getItemCount();
        }
    }

    public static abstract class ItemAnimator {
    }

    public static abstract class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    private final LinearLayout itemsLayout;
    private final List<View> itemViews = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        fill();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * A null layout fails here on the recyclerView assignment, whereas the library's RecyclerView
     * accepts null to detach its layout manager.
     */
    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        layout.recyclerView = this;
        fill();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * The animator is dropped; the library's RecyclerView would run it on item changes.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    void fill() {
        itemsLayout.removeAllViews();
        itemViews.clear();
        if (adapter == null || layoutManager == null) {
            return;
        }
        GridLayoutManager grid = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
        LinearLayout row = null;
        int usedSpans = 0;
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            // The parent handed to onCreateViewHolder is the inner vertical LinearLayout, not the
            // RecyclerView as in the library, so views inflated against it get LinearLayout layout
            // params.
            ViewHolder holder = adapter.onCreateViewHolder(itemsLayout, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            View view = holder.itemView;
            itemViews.add(view);
            if (grid == null) {
                itemsLayout.addView(view);
                continue;
            }
            int spanSize = grid.spanSize(i);
            if (row == null || usedSpans + spanSize > grid.getSpanCount()) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(grid.getSpanCount());
                itemsLayout.addView(row, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                usedSpans = 0;
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int height = params == null ? LinearLayout.LayoutParams.WRAP_CONTENT : params.height;
            row.addView(view, new LinearLayout.LayoutParams(0, height, spanSize));
            usedSpans += spanSize;
        }
    }

    int lastVisiblePosition() {
        int bottom = getScrollY() + getHeight();
        int last = -1;
        for (int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.get(i);
            int top = view.getTop();
            if (view.getParent() != itemsLayout) {
                top += ((View) view.getParent()).getTop();
            }
            if (top < bottom) {
                last = i;
            }
        }
        return last;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }
}
