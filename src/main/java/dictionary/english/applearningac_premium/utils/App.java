/*
 * Application class that stores a static reference to itself. At each start it schedules an
 * inexact daily RTC_WAKEUP alarm to AlarmReceiver that first fires one day after launch. It also
 * lazily owns the single Volley request queue that tagged requests are added to.
 */
package dictionary.english.applearningac_premium.utils;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class App extends Application
{
    public static final String TAG = App.class.getSimpleName();

    private RequestQueue requestQueue;

    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static App instance;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE));
    }

    public static synchronized App getInstance()
    {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req)
    {
        // tag the request so it can be identified in the queue
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue()
    {
        // Created on first use from the application context, so the queue outlives any activity
        // and is shared by every caller.
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }
}
