// Stand-in for the Android support design library's android.support.design.widget.AppBarLayout, written
// for this project: a vertical LinearLayout. With no CoordinatorLayout here it never scrolls, so its
// offset stays 0 and the listeners are only kept.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * Always 0 here, while the real AppBarLayout sums its children's scroll ranges.
     */
    public final int getTotalScrollRange() {
        return 0;
    }
}
