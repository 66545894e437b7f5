/*
 * Shows each of four swipe tutorials (match like and dislike, moment like and dislike) only while
 * its done flag in preferences is unset. Each show method does nothing for a null context. On the
 * first call it sets the flag and shows a dialog that gets the callback. On later calls it skips
 * the dialog and calls onConfirm directly, so a caller can run its swipe action from the callback
 * either way.
 */
package com.ixnelio.helper;

import android.content.Context;

import com.ixnelio.widget.SwipeTutorialDialog;

public class SwipeTutorial {

	/**
	 * Handed to the dialog on the first show and confirmed directly afterwards; a null callback
	 * means nothing is called when the dialog is skipped.
	 */
	public interface TutorialCallback {
		abstract void onConfirm();

		abstract void onCancel();
	}

	private static void markMatchLikeDone() {
		PrefsHelper.putBoolean("SWIPE_TUTORIAL_MATCH_LIKE_DONE", true);
	}

	private static void markMatchDislikeDone() {
		PrefsHelper.putBoolean("SWIPE_TUTORIAL_MATCH_DISLIKE_DONE", true);
	}

	private static void markMomentLikeDone() {
		PrefsHelper.putBoolean("SWIPE_TUTORIAL_MOMENT_LIKE_DONE", true);
	}

	private static void markMomentDislikeDone() {
		PrefsHelper.putBoolean("SWIPE_TUTORIAL_MOMENT_DISLIKE_DONE", true);
	}

	private static boolean isMatchLikeDone() {
		// The default of false means a tutorial counts as unseen until its flag has been written.
		return PrefsHelper.getBooleanOrDefault("SWIPE_TUTORIAL_MATCH_LIKE_DONE", false);
	}

	private static boolean isMatchDislikeDone() {
		return PrefsHelper.getBooleanOrDefault("SWIPE_TUTORIAL_MATCH_DISLIKE_DONE", false);
	}

	private static boolean isMomentLikeDone() {
		return PrefsHelper.getBooleanOrDefault("SWIPE_TUTORIAL_MOMENT_LIKE_DONE", false);
	}

	private static boolean isMomentDislikeDone() {
		return PrefsHelper.getBooleanOrDefault("SWIPE_TUTORIAL_MOMENT_DISLIKE_DONE", false);
	}

	public static void showMomentLikeTutorial(Context activity, String url, TutorialCallback callback) {
		// A null context returns without calling the callback, so the caller's follow-up action
		// does not run.
		if (null == activity) return;
		if (!isMomentLikeDone()) {
			// The flag is set before the dialog appears, so the tutorial is not shown again even
			// if the dialog is never confirmed.
			markMomentLikeDone();
			(new SwipeTutorialDialog(activity, SwipeTutorialDialog.TutorialType.MOMENT_LIKE, url, callback)).show();
		}
		else {
			if (null != callback) callback.onConfirm();
		}
	}

	public static void showMomentDislikeTutorial(Context activity, String url, TutorialCallback callback) {
		if (null == activity) return;
		if (!isMomentDislikeDone()) {
			markMomentDislikeDone();
			(new SwipeTutorialDialog(activity, SwipeTutorialDialog.TutorialType.MOMENT_DISLIKE, url, callback)).show();
		}
		else {
			if (null != callback) callback.onConfirm();
		}
	}

	public static void showMatchLikeTutorial(Context activity, String url, TutorialCallback callback) {
		if (null == activity) return;
		if (!isMatchLikeDone()) {
			markMatchLikeDone();
			(new SwipeTutorialDialog(activity, SwipeTutorialDialog.TutorialType.MATCH_LIKE, url, callback)).show();
		}
		else {
			if (null != callback) callback.onConfirm();
		}
	}

	public static void showMatchDislikeTutorial(Context activity, String url, TutorialCallback callback) {
		if (null == activity) return;
		if (!isMatchDislikeDone()) {
			markMatchDislikeDone();
			(new SwipeTutorialDialog(activity, SwipeTutorialDialog.TutorialType.MATCH_DISLIKE, url, callback)).show();
		}
		else {
			if (null != callback) callback.onConfirm();
		}
	}

}
