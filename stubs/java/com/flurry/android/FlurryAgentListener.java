// Stand-in for Flurry analytics' FlurryAgentListener (com.flurry.android.FlurryAgentListener).
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
