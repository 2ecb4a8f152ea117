// Stand-in for the Android support library's android.support.v4.view.GravityCompat, written for this
// project.
package android.support.v4.view;

import android.view.Gravity;

public class GravityCompat {
    public static final int START = Gravity.START;
}
