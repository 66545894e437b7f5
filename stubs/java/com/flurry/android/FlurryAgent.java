// Stand-in for Flurry analytics' FlurryAgent (com.flurry.android.FlurryAgent): sends nothing; it only counts
// the open sessions and tells the listener when a session starts.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static FlurryAgentListener sListener;
    private static int sOpenSessions;

    private FlurryAgent() {
    }

    public static synchronized boolean isSessionActive() {
        return sOpenSessions > 0;
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        if (sOpenSessions++ == 0 && sListener != null) {
            sListener.onSessionStarted();
        }
    }

    public static synchronized void onEndSession(Context context) {
        if (sOpenSessions > 0) {
            sOpenSessions--;
        }
    }

    public static class Builder {
        private FlurryAgentListener mListener;

        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            mListener = listener;
            return this;
        }

        public void build(Context context, String apiKey) {
            synchronized (FlurryAgent.class) {
                sListener = mListener;
            }
        }
    }
}
