// Stand-in for the Android support library's android.support.v7.widget.DefaultItemAnimator, written for
// this project: the stand-in RecyclerView does not animate.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
