// Stand-in for the Android support library's android.support.v7.widget.GridLayoutManager, written for
// this project: marks a RecyclerView as a grid of spanCount columns, items taking the spans that the
// SpanSizeLookup gives.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public static abstract class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    private final int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    int spanSize(int position) {
        int size = spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
        // Clamps to 1..spanCount, while the real one throws on too many spans.
        return Math.max(1, Math.min(size, spanCount));
    }
}
