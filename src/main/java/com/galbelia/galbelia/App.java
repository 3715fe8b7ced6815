package com.galbelia.galbelia;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;

/**
 * The application: sets up the Facebook SDK, whose application context the search screens use
 * to hide the keyboard, and holds the one request queue that every screen's calls go through.
 */
public class App extends Application {

    /**
     * Null until the first requestQueue call creates it.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
    }

    /** The app's request queue, started on first use and kept for the app's lifetime. */
    public static RequestQueue requestQueue(Context context) {
        // The cast holds only while App is the running Application class. Any context gives the
        // same application, so every screen shares one queue.
        App app = (App) context.getApplicationContext();
        if (app.requestQueue == null) {
            app.requestQueue = Volley.newRequestQueue(app);
        }
        return app.requestQueue;
    }
}
