// Stand-in for Stetho (com.facebook.stetho.Stetho), the Chrome debug bridge: nothing to attach to here, so it
// does nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
