/*
 * Shows a one-time centered hint toast the first time checkIsFirstPhoto runs, and remembers this
 * in a boolean preference that is written before the toast is queued.
 */
package com.ixnelio.additions.imageEditor.process;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.ixnelio.R;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.util.thread.UiThread;

public class ImageProcessHelper {
    public static final String PREFS_IS_NOT_FIRST_IMAGE_FOR_PHOTO_PROCESS = "PREFS_IS_NOT_FIRST_IMAGE_FOR_PHOTO_PROCESS";

    private static boolean isNotFirstPhoto() {
        // Becomes true once setFirstPhotoCaptured has stored the flag.
        return PrefsHelper.getBoolean(PREFS_IS_NOT_FIRST_IMAGE_FOR_PHOTO_PROCESS);
    }

    private static void setFirstPhotoCaptured() {
        PrefsHelper.putBoolean(PREFS_IS_NOT_FIRST_IMAGE_FOR_PHOTO_PROCESS, true);
    }

    public static void checkIsFirstPhoto(Context context) {
        if (!isNotFirstPhoto()) {
            // The flag is stored before the toast is posted, so any later call finds it set and
            // shows nothing, even if the toast has not yet appeared.
            setFirstPhotoCaptured();

            // показываем тоаст
            // The toast is created and shown on the UI thread, so this can be called from a
            // background thread.
            UiThread.runOnUiThread(() -> {
                Toast firstPhoto = Toast.makeText(context, context.getString(R.string.Swipe_For_Filters), Toast.LENGTH_SHORT);
                // The toast is centered with zero x and y offsets.
                firstPhoto.setGravity(Gravity.CENTER, 0, 0);
                firstPhoto.show();
            });
        }
    }
}
