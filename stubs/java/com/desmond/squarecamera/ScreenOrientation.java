/*
 * Stand-in for the static set-up call of the app-modified SquareCamera fork
 * (com.desmond.squarecamera), which no registry serves and whose name the app's code lost. The
 * camera fragment turns pictures as if the screen stayed upright, so the set-up keeps the screen
 * of the editor activity in portrait.
 */
package com.desmond.squarecamera;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ScreenOrientation {

    public static void lockPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
