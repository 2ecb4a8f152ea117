package dictionary.english.applearningac_premium.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class App extends Application
{
    public static final String TAG = App.class.getSimpleName();

    /**
     * Created lazily by getRequestQueue and kept for the life of the process.
     */
    private RequestQueue requestQueue;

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

    public <T> void addToRequestQueue(Request<T> req)
    {
        // tag the request so it can be identified in the queue
        req.setTag((Object) TAG);
        // Every request added this way carries TAG, so they can all be found in the queue by that
        // one tag.
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue()
    {
        if (requestQueue == null)
        {
            // Built from the application context so the queue does not hold on to any Activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }
}
