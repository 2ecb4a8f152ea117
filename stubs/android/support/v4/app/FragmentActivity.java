// Stand-in for the Android support library's android.support.v4.app.FragmentActivity, written for this
// project: a framework Activity whose support FragmentManager wraps the framework one.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /**
     * Returns a new wrapper on each call.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
