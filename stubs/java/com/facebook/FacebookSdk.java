// Stand-in for the Facebook SDK's FacebookSdk (com.facebook.FacebookSdk): keeps the application context that
// login and Graph calls reach the local server with, and restores the stored access token.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AccessToken.restore(sContext);
    }

    public static synchronized Context getApplicationContext() {
        if (sContext == null) {
            throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        }
        return sContext;
    }
}
