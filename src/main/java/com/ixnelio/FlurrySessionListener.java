/*
 * Single shared Flurry listener whose only action is logging a warning when a session starts; App
 * passes it to the Flurry builder during startup.
 */
package com.ixnelio;

import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.flurry.android.FlurryAgentListener;

final class FlurrySessionListener implements FlurryAgentListener {

    private static final FlurrySessionListener instance = new FlurrySessionListener();

    private FlurrySessionListener(){

    }

    public static FlurryAgentListener getInstance() {
        return instance;
    }

    @Override
    public void onSessionStarted() {
        Logger.warn("FlurryAgentListener onSessionStarted ...", LogTag.flurry);
    }
}
