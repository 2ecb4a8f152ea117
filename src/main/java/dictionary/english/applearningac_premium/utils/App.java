package dictionary.english.applearningac_premium.utils;

import android.app.Application;

public class App extends Application
{
    public static final String TAG = App.class.getSimpleName();

    /**
     * Created lazily by getRequestQueue and kept for the life of the process.
     */
    private com.a.a.n requestQueue;

    private static App instance;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set here, so getInstance returns null if called before the Application has been created.
        instance = this;
    }

    public static synchronized App getInstance()
    {
        return instance;
    }

    public <T> void addToRequestQueue(com.a.a.m<T> req)
    {
        // tag the request so it can be identified in the queue
        req.a((Object) TAG);
        // Every request added this way carries TAG, so they can all be found in the queue by that
        // one tag.
        getRequestQueue().a(req);
    }

    public com.a.a.n getRequestQueue()
    {
        if (requestQueue == null)
        {
            // Built from the application context so the queue does not hold on to any Activity.
            requestQueue = com.a.a.a.m.a(getApplicationContext());
        }

        return requestQueue;
    }
}
