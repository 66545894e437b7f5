/*
 * Static helpers for the moments feature, all backed by PrefsHelper. They decide whether moments
 * are available from DISPLAY_MODE and a stored flag, compute whole days since stored second-based
 * timestamps to time moments reshows and share reminders, and keep a session counter that forces a
 * moments display on every 4th session. getTimeAgoTextWithLimit turns an age in seconds into a
 * localized label.
 */
package com.ixnelio.helper;

import android.content.Context;

import com.ixnelio.AppConstants;
import com.ixnelio.R;
import com.ixnelio.util.TimeUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

public class MomentsHelper {

	public static String lastSelfMomentExpireDateKey = "PREFS_LAST_SELF_MOMENT_EXPIRE_DATE";

	/**
	 * A stored 0 means never saved; the first call saves the current time and returns it, so the
	 * days-since count starts at 0.
	 */
	public static int getLastMomentsShowTime() {
		int time = PrefsHelper.getIntOrDefault("PREFS_LAST_TIME_MOMENTS_SHOW", 0);
		if (time == 0) {
			saveLastMomentsShowTime();
			time = TimeUtils.currentTimeSeconds();
		}
		return time;
	}

	public static void saveLastMomentsShowTime() {
		PrefsHelper.putInt("PREFS_LAST_TIME_MOMENTS_SHOW", TimeUtils.currentTimeSeconds());
	}

	/**
	 * Integer division rounds down: 7 days and 3 hours ago gives 615600 / 86400 = 7.
	 */
	public static int getDaysSinceMomentsShown() {
		int currentSecond = (int) (System.currentTimeMillis() / 1000);
		int diff = currentSecond - getLastMomentsShowTime();
		return diff / (60 * 60 * 24);
	}

	public static boolean isMomentsReshowDue() {
		int days = getDaysSinceMomentsShown();
		// Example: 6 or more whole days since the last saved show gives true, and 5 days and 23
		// hours gives false.
		return days >= 6;
	}

	public static String getTimeAgoText(Context context, int creationTime) {
		// 187200 seconds is 52 hours, so the two-days label covers ages from 48 to 52 hours and
		// anything older is expired.
		return getTimeAgoTextWithLimit(context, creationTime, 187200);
	}

	public static String getTimeAgoTextWithLimit(Context context, int creationTime, int timeLimitSeconds) {
		final int minute = 60;
		final int hour = 60 * minute;
		final int day = 24 * hour;

		// A creation time in the future gives a negative age, which falls into the just-now
		// branch.
		int time = TimeUtils.currentTimeSeconds() - creationTime;// seconds

		String timeText;
		if (time < minute) {
			timeText = context.getResources().getString(R.string.Just_Now);
		} else if (time < hour) {
			// minutes display;
			int minutes = time / minute;
			String minutesText = context.getResources().getString(R.string.minutes_ago);
			timeText = String.format(minutesText, minutes);
		} else if (time <= day) {
			// hours display;
			int hours = time / hour;
			String hoursText = context.getResources().getString(R.string.hours_ago_min);
			timeText = String.format(hoursText, hours);
		} else if (time > day && time < day * 2) {
			timeText = context.getResources().getString(R.string.one_d_ago);
		} else if (time <= timeLimitSeconds) {
			timeText = context.getResources().getString(R.string.two_d_ago);
		} else {
			timeText = context.getResources().getString(R.string.expired);
		}
		return timeText;
	}

	public static boolean isMomentsAvailable() {
		// ALWAYS_OFF gives false and ALWAYS_ON gives true; any other mode uses the stored flag,
		// which defaults to false.
		boolean isEnabled = AppConstants.DISPLAY_MODE != AppConstants.DisplayMode.ALWAYS_OFF;
		if (isEnabled) {
			isEnabled = AppConstants.DISPLAY_MODE == AppConstants.DisplayMode.ALWAYS_ON
					|| PrefsHelper.getBoolean("PREFS_IS_MOMENTS_AVAILABLE");
		}
		return isEnabled;
	}

	/**
	 * Only ALWAYS_OFF counts here, so in other modes moments can be neither available nor disabled
	 * when the stored flag is false.
	 */
	public static boolean isMomentsDisabled() {
		return AppConstants.DISPLAY_MODE == AppConstants.DisplayMode.ALWAYS_OFF;
	}

	public static void setMomentsAvailable(boolean isMomentsEnabled) {
		PrefsHelper.putBoolean("PREFS_IS_MOMENTS_AVAILABLE", isMomentsEnabled);
	}

	//share

	public static void saveSharePageOpenTime() {
		PrefsHelper.putInt("PREFS_LAST_TIME_SHARE_PAGE_OPEN", (int) (System.currentTimeMillis() / 1000));
	}

	public static int getLastSharePageOpenTime() {
		return PrefsHelper.getIntOrDefault("PREFS_LAST_TIME_SHARE_PAGE_OPEN", -1);
	}

	/**
	 * The -1 from getLastSharePageOpenTime is passed through unchanged, so callers can tell
	 * never-opened apart from 0 days.
	 */
	public static int getDaysSinceSharePageOpen() {
		int date = (int) (System.currentTimeMillis() / 1000);
		int lastSharePageTime = getLastSharePageOpenTime();
		// -1 means the share page was never opened
		return lastSharePageTime != -1 ? (date - lastSharePageTime) / (60 * 60 * 24) : lastSharePageTime;
	}

	/**
	 * Returns 40 when the share page was never opened, 30 when it was last opened at least 25 days
	 * ago, and -1 otherwise or when moments are unavailable. Example: opened 26 days ago gives 30;
	 * opened 10 days ago gives -1.
	 */
	public static int getShareReminderDays() {
		int days = -1;
		if (isMomentsAvailable()) {
			int daysNotInSharedPage = getDaysSinceSharePageOpen();
			if (daysNotInSharedPage == -1) {
				days = 40;
			} else if (daysNotInSharedPage >= 25) {
				days = 30;
			}
		}
		return days;
	}

	public static boolean isNeedForcedMomentsShow() {
		boolean isNeedShow = false;
		if (isMomentsAvailable()) {
			try {
				int sessionCount = getMomentsSessionCount();
				// Counts 4, 8, 12 and so on are due; 0 is excluded, so a new or reset counter
				// never forces a show.
				boolean isDue = sessionCount > 0 && sessionCount % 4 == 0;
				Logger.verbose(TAG + " isNeedForcedMomentsShow " + isDue, LogTag.moments_session);
				isNeedShow = isDue;
			} catch (Exception e) {
				Logger.report(e);
			}
		}
		return isNeedShow;
	}

	private static final String TAG = "MomentsHelper";

	/**
	 * Only increments; nothing here resets the count, which is why the modulo check above fires
	 * again every 4 sessions until resetMomentsSessionCount stores 0.
	 */
	public static void incrementMomentsSessionCount() {
		try {
			int count = getMomentsSessionCount();
			count++;

			PrefsHelper.putInt("PREFS_MOMENT_LAST_COUNT_SESSION", count);
			Logger.verbose(TAG + " incrementCountSessions newCount " + count, LogTag.moments_session);
		} catch (Exception e) {
			Logger.report(e);
		}
	}

	public static int getMomentsSessionCount() {
		return PrefsHelper.getInt("PREFS_MOMENT_LAST_COUNT_SESSION");
	}

	public static void resetMomentsSessionCount() {
		PrefsHelper.putInt("PREFS_MOMENT_LAST_COUNT_SESSION", 0);
	}

}
