/*
 * Counts in prefs how often a profile was opened from the menu and caps the count at 5. A negative
 * stored value reads as 0, and increments stop at the cap, so once the limit is reached it stays
 * reached until the stored value is changed elsewhere.
 */
package com.ixnelio.helper;

public class ProfileMenuHelper {

	private static final int MAX_PROFILE_MENU_COUNT = 5;

	public static boolean isProfileMenuLimitReached() {
		return getProfileMenuCount() >= MAX_PROFILE_MENU_COUNT;
	}

	public static int getProfileMenuCount() {
		int value = PrefsHelper.getIntOrDefault("PREFS_SHOW_PROFILE_FROM_MENU_COUNT", 0);
		if (value < 0) {
			value = 0;
		}
		return value;
	}

	public static void incrementProfileMenuCount() {
		int count = getProfileMenuCount();
		if (count < MAX_PROFILE_MENU_COUNT) {
			count++;
			PrefsHelper.putInt("PREFS_SHOW_PROFILE_FROM_MENU_COUNT", count);
		}
	}

}
