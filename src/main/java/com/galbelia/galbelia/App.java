package com.galbelia.galbelia;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * The application: sets up the Facebook SDK, whose application context the search screens use
 * to hide the keyboard.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
    }
}
