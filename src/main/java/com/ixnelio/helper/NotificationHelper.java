/*
 * Prompts users who have turned off notifications to open the system settings.
 * checkNotificationState asks AppOpsManager, by reflection, whether notifications are allowed. If
 * they are, it clears both counters; if not, it shows a dialog once enough days have passed since
 * the stored resume time and enough sessions have been counted. The resume time and session count
 * change only through saveResumedTime and incrementSessionCount, so callers must keep them updated
 * for the thresholds to mean anything.
 */
package com.ixnelio.helper;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.widget.NotificationPermissionDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationHelper {


	/**
	 * @param activity - shows the notification settings dialog if notifications are disabled:
	 *                 first after 14 days and 3 sessions, later after 7 days and 3 sessions.
	 */
	public static void checkNotificationState(final Activity activity) {
		boolean isNotifyEnable = isNotificationEnabled(activity);
		Logger.verbose("NotificationHelper isNotifyEnable = " + isNotifyEnable, LogTag.gcm);
		if (isNotifyEnable) {
			resetNotifyOffCount();
			resetSessionCount();
		} else {
			// Despite its name this holds how many times the dialog has been shown, not a number
			// of days.
			int daysPassed = getNotifyOffCount();
			int notDaysPassed = getDaysSinceResumed();
			int sessionCount = getSessionCount();

			// The first prompt needs 14 days and 3 sessions; later prompts need 7 days and 3
			// sessions. Example: 0 prompts shown, 15 days, 4 sessions, so the counter goes to 1
			// and the dialog appears. Nothing here resets the days or sessions, so the next call
			// shows it again unless callers have updated them.
			if (daysPassed == 0) {
				if (notDaysPassed >= 14 && sessionCount >= 3) {
					incrementNotifyOffCount();
					showNotificationSettingsDialog(activity);
				}
			} else {
				if (notDaysPassed >= 7 && sessionCount >= 3) {
					incrementNotifyOffCount();
					showNotificationSettingsDialog(activity);
				}
			}
		}
	}

	private static void showNotificationSettingsDialog(final Activity activity) {
		DialogManager.getInstance().showInputDialog(activity, new NotificationPermissionDialog.PermissionCallback() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onAllow() {
				// Opens the general system Settings screen, not a page for this app's
				// notifications.
				activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			}
		});
	}


	/**
	 * The key name mentions a time but the value is the prompt count.
	 */
	public static void incrementNotifyOffCount() {
		PrefsHelper.putInt("PREFS_LAST_TIME_CHECK_NOTIFY_OFF", getNotifyOffCount() + 1);
	}

	public static int getNotifyOffCount() {
		return PrefsHelper.getInt("PREFS_LAST_TIME_CHECK_NOTIFY_OFF");
	}

	public static void resetNotifyOffCount() {
		PrefsHelper.putInt("PREFS_LAST_TIME_CHECK_NOTIFY_OFF", 0);
	}

	//time

	public static void saveResumedTime() {
		PrefsHelper.putInt("PREFS_LAST_TIME_RESUMED", (int) (System.currentTimeMillis() / 1000));
	}

	public static int getLastResumedTime() {
		return PrefsHelper.getInt("PREFS_LAST_TIME_RESUMED");
	}

	/**
	 * If no resume time was ever saved, getInt returns 0 and the difference is seconds since the
	 * epoch, which easily passes the 14-day threshold.
	 */
	public static int getDaysSinceResumed() {
		int currentSecond = (int) (System.currentTimeMillis() / 1000);
		int diff = currentSecond - getLastResumedTime();
		return diff / (60 * 60 * 24);
	}

	public static void incrementSessionCount() {
		try {
			int count = getSessionCount();
			count++;
			PrefsHelper.putInt("PREFS_LAST_COUNT_SESSION", count);
		} catch (Exception e) {
			Logger.report(e);
		}
	}

	public static int getSessionCount() {
		return PrefsHelper.getInt("PREFS_LAST_COUNT_SESSION");
	}

	public static void resetSessionCount() {
		PrefsHelper.putInt("PREFS_LAST_COUNT_SESSION", 0);
	}

	/**
	 * Returns true if the user has enabled notifications for this app.
	 * <p/>
	 * Below API 21 this always returns true; otherwise the {@code OP_POST_NOTIFICATION} operation
	 * is checked through the hidden method {@code AppOpsManager.checkOpNoThrow}.
	 */
	public static boolean isNotificationEnabled(Context context) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			return true;

		try {
			AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;

			Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());

			Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
					Integer.TYPE, Integer.TYPE, String.class);

			// OP_POST_NOTIFICATION is a static field, so the argument passed to get is ignored and
			// the value is read from the class.
			Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

			int value = (int) opPostNotificationValue.get(Integer.class);

			// Any mode other than MODE_ALLOWED, such as ignored or errored, counts as disabled.
			return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

		} catch (ClassNotFoundException e) {
			Logger.report(e);
		} catch (NoSuchMethodException e) {
			Logger.report(e);
		} catch (NoSuchFieldException e) {
			Logger.report(e);
		} catch (InvocationTargetException e) {
			Logger.report(e);
		} catch (IllegalAccessException e) {
			Logger.report(e);
		} catch (NoClassDefFoundError error) {
			error.printStackTrace();
		} catch (Exception e) {
			Logger.report(e);
		}
		// Any reflection failure lands here, so notifications are treated as disabled and the
		// settings dialog may be shown.
		return false;
	}


}
