/*
 * Base fragment that keeps its instance across configuration changes, clears the activity's
 * location tracker listener on every resume, and gives typed access to the host MainActivity. It
 * also holds a one-shot "back" bundle. putBackBundle stores it, and the next getBackBundle hands
 * it out once and leaves an empty bundle in its place.
 */
package com.ixnelio.fragment.base;

import android.os.Bundle;

import com.ixnelio.activity.MainActivity;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

public class BaseFragment extends AbstractFragment {
    private Bundle mBackBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMainActivity().getLocationTracker().clearListener();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public boolean onBackPress() {
        return true;
    }

    public MainActivity maybeMainActivity() {
        return (MainActivity) getActivity();
    }

    public MainActivity getMainActivity() {
        MainActivity activity = maybeMainActivity();
        if (activity == null) {
            Logger.error("Fragment try call detach or nullable activity. System error ", LogTag.system);
            // A missing host is not handled by callers: it logs an error and ends the whole
            // process, so the method never returns null.
            System.exit(0);
        }
        return activity;
    }

    public void putBackBundle(Bundle b) {
        mBackBundle = b;
    }

    /**
     * Read-once semantics: the first call after putBackBundle(b) returns b, and any later call
     * returns a fresh empty Bundle. It never returns null.
     */
    public Bundle getBackBundle() {
        if (mBackBundle == null) {
            mBackBundle = new Bundle();
        }
        Bundle copy = mBackBundle;
        mBackBundle = new Bundle();
        return copy;
    }

}
