// Stand-in for the Android support library's android.support.v7.app.AppCompatActivity, written for this
// project: a FragmentActivity (itself a framework Activity).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
