/*
 * Logs a named Firebase Analytics event with no parameters through the given instance.
 */
package com.ixnelio.helper;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEventLogger {

    public static void logFirebaseEvent(FirebaseAnalytics firebaseAnalytics, String name) {
        firebaseAnalytics.logEvent(name, null);
    }

}
