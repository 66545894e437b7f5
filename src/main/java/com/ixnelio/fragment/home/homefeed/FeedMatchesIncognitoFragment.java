/*
 * Incognito home screen whose factory sets IS_HOME_SCREEN to false in its arguments, while all its
 * views and visibility handling come from HomeIncognitoFragment.
 */
package com.ixnelio.fragment.home.homefeed;

import android.os.Bundle;

public class FeedMatchesIncognitoFragment extends HomeIncognitoFragment implements IHomeScreenMarker {
    public static FeedMatchesIncognitoFragment newInstance() {
        FeedMatchesIncognitoFragment fragment = new FeedMatchesIncognitoFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_HOME_SCREEN", false);
        fragment.setArguments(args);
        return fragment;
    }
}
