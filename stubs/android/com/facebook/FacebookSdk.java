// Stand-in for the Facebook SDK's FacebookSdk (com.facebook): sign-in and ads are not rebuilt;
// it only keeps the application context, which the app reads back.
package com.facebook;

import android.content.Context;

/**
 * Holds the application context given at start.
 */
public class FacebookSdk {

    private static Context applicationContext;

    /**
     * Null before sdkInitialize; the SDK throws.
     */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
