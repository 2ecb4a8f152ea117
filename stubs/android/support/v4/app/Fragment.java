// Stand-in for the Android support library's android.support.v4.app.Fragment, written for this project:
// the framework android.app.Fragment, so that <fragment> tags and the framework FragmentManager work.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
