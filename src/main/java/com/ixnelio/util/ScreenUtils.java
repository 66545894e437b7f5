package com.ixnelio.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ixnelio.util.thread.UiThread;

/**
 * Screen sizes, unit conversion, the soft keyboard and window flags. Members taking an Activity and
 * a delay do their work on the UI thread once the delay (milliseconds) has passed.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context.getResources(), "status_bar_height");
    }

    /**
     * Height of the on-screen navigation bar, 0 on a device that shows none.
     */
    public static int getNavigationBarHeight() {
        Resources system = Resources.getSystem();
        int showId = system.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId == 0 || !system.getBoolean(showId)) {
            return 0;
        }
        return getSystemDimension(system, "navigation_bar_height");
    }

    /**
     * What the navigation bar covers at the bottom of the screen.
     */
    public static int getBottomInset() {
        return getNavigationBarHeight();
    }

    private static int getSystemDimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = getInputMethodManager(context);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = getInputMethodManager(context);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(final Activity activity, long delayMillis) {
        UiThread.runOnUiThreadDelayed(() -> {
            Window window = activity.getWindow();
            View focused = activity.getCurrentFocus();
            hideKeyboard(activity, focused != null ? focused : window != null ? window.getDecorView() : null);
        }, delayMillis);
    }

    public static void hideKeyboardWithDelay(Activity activity, long delayMillis) {
        hideKeyboard(activity, delayMillis);
    }

    public static void toggleKeyboard(Context context, View view) {
        InputMethodManager imm = getInputMethodManager(context);
        if (imm != null) {
            view.requestFocus();
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Lets the window fill the screen.
     */
    public static void setWindowLayout(final Activity activity, long delayMillis) {
        UiThread.runOnUiThreadDelayed(() -> {
            Window window = activity.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }, delayMillis);
    }

    public static void setWindowLayoutDelayed(Activity activity, long delayMillis) {
        setWindowLayout(activity, delayMillis);
    }

    public static void keepScreenOn(final Activity activity, long delayMillis) {
        UiThread.runOnUiThreadDelayed(() -> {
            Window window = activity.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }, delayMillis);
    }

    /**
     * Lets the screen turn off again (drops the keep-screen-on flag).
     */
    public static void setScreenOffDelay(final Activity activity, long delayMillis) {
        UiThread.runOnUiThreadDelayed(() -> {
            Window window = activity.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }, delayMillis);
    }

    public static void hideNavigationBar(final Activity activity, long delayMillis) {
        UiThread.runOnUiThreadDelayed(() -> {
            Window window = activity.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }, delayMillis);
    }

    /**
     * Pads the top of the activity's content by the status bar's height while the window draws
     * under a translucent status bar.
     */
    public static void applyStatusBarPadding(final Activity activity, long delayMillis) {
        UiThread.runOnUiThreadDelayed(() -> {
            Window window = activity.getWindow();
            if (window != null) {
                applyMenuInset(activity, window.findViewById(android.R.id.content));
            }
        }, delayMillis);
    }

    /**
     * Sets the view's top padding to the status bar's height while the window draws under a
     * translucent status bar, else to 0.
     */
    public static void applyMenuInset(Activity activity, View view) {
        Window window = activity.getWindow();
        if (view == null || window == null) {
            return;
        }
        boolean underStatusBar = (window.getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        view.setPadding(view.getPaddingLeft(), underStatusBar ? getStatusBarHeight(activity) : 0,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setHardwareLayer(View view, boolean enabled) {
        view.setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }

    public static void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Enables or disables the view and every view below it.
     */
    public static void setViewTreeEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewTreeEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
