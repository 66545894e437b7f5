package com.ixnelio.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.ixnelio.callbacks.ActivityResultListener;
import com.ixnelio.callbacks.Availability;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Root of the app's support fragments: a main-thread handler for posted UI work, the analytics
 * instance, and an availability flag that is true only between onResume and onPause, so late
 * callbacks can check it before touching the UI. Activity results reach it when it subscribes to
 * its activity.
 */
public abstract class AbstractFragment extends Fragment implements Availability, ActivityResultListener {

    public Handler mHandler = new Handler();

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Volatile because network callbacks read it through isAvailable off the main thread.
     */
    protected volatile boolean mAccessState = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mAccessState = true;
    }

    @Override
    public void onPause() {
        mAccessState = false;
        super.onPause();
    }

    @Override
    public boolean isAvailable() {
        return mAccessState;
    }

    public Handler getHandler() {
        return mHandler;
    }
}
