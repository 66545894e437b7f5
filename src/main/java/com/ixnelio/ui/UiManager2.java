package com.ixnelio.ui;

import com.ixnelio.activity.MainActivity;

/**
 * Holds the MainActivity that UiManager drives; it is attached when the main layout is set up and
 * cleared when the activity is destroyed.
 */
public abstract class UiManager2 {

    private MainActivity mActivity;

    public void attachActivity(final MainActivity activity) {
        mActivity = activity;
    }

    public MainActivity getActivity() {
        return mActivity;
    }

    public void clearActivity() {
        mActivity = null;
    }
}
