/*
 * Shows a one-time hint toast the first time a photo is processed. A stored boolean preference
 * records that the hint was given, so every later call finds it set and does nothing.
 */
package com.ixnelio.fragment.photo;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.ixnelio.R;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.util.thread.UiThread;

public class ImageProcessHelper {

    public static final String PREFS_IS_NOT_FIRST_IMAGE_FOR_PHOTO_PROCESS = "PREFS_IS_NOT_FIRST_IMAGE_FOR_PHOTO_PROCESS";

    private static boolean isNotFirstPhoto() {
        return PrefsHelper.getBoolean(PREFS_IS_NOT_FIRST_IMAGE_FOR_PHOTO_PROCESS);
    }

    private static void setFirstPhotoCaptured() {
        PrefsHelper.putBoolean(PREFS_IS_NOT_FIRST_IMAGE_FOR_PHOTO_PROCESS, true);
    }

    public static void checkIsFirstPhoto(final Context context) {
        final boolean notFirstPhoto = isNotFirstPhoto();
        if (!notFirstPhoto) {
            // The flag is written before the toast is queued, so a second call made before the
            // toast appears still skips the hint.
            setFirstPhotoCaptured();
            // The toast is built and shown on the UI thread.
            UiThread.runOnUiThread(() -> {
                final Toast toast = Toast.makeText(context, context.getString(R.string.Swipe_For_Filters), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            });
        }
    }
}
