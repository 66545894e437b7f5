/*
 * Base activity that records itself as the app's current activity on create, on a permission
 * result and on an activity result, and opens and closes an analytics session around start and
 * stop. A flag set in onResume and cleared in onPause is what isAvailable reports. Activity
 * results are passed on to subscribed listeners in the order they subscribed. onErrorMessage
 * builds one error dialog on the UI thread and reuses it. onResume drops that dialog, so the first
 * error after a resume builds a new one.
 */
package com.ixnelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.callbacks.ActivityResultListener;
import com.ixnelio.callbacks.ActivityResultSubscriber;
import com.ixnelio.callbacks.Availability;
import com.ixnelio.helper.NotificationHelper;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.thread.UiThread;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public abstract class AbstractActivity extends FragmentActivity implements
		Availability, ActivityResultSubscriber {

	protected FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Shared handler for posted work; onPause removes every pending post, so nothing queued here
	 * runs after the activity leaves the foreground.
	 */
	public Handler mHandler = new Handler();
	/**
	 * True only between onResume and onPause; isAvailable returns it so callbacks can skip UI work
	 * while the activity is paused.
	 */
	private boolean mAccessMarker;

	/**
	 * Listeners called from onActivityResult. Add and remove ignore null, and duplicates are kept,
	 * so a listener added twice is called twice.
	 */
	private ArrayList<ActivityResultListener> mActivityResultSubscriptions = new ArrayList<ActivityResultListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		App.setCurrentActivity(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		App.setCurrentActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAccessMarker = true;

		NotificationHelper.checkNotificationState(this);
		NotificationHelper.saveResumedTime();

		// Closes any error dialog left from before the pause and forgets it, so a later error
		// builds a fresh one.
		if (null != mErrorDialog) {
			if (mErrorDialog.isShowing()) mErrorDialog.dismiss();
			mErrorDialog = null;
		}
	}

	@Override
	protected void onPause() {
		mAccessMarker = false;
		// A null token removes every pending callback and message, not just one kind.
		mHandler.removeCallbacksAndMessages(null); // remove handler tasks
		DialogManager.getInstance().hideProgress();
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// A failure to start the session, including reading the key resource, is only reported
			// and does not stop the activity from starting.
			FlurryAgent.onStartSession(this, getString(R.string.FlurryKey));
		}
		catch (Exception e) {
			Logger.report(e);
		}
	}

	@Override
	protected void onStop() {
		try {
			FlurryAgent.onEndSession(this);
		}
		catch (Exception e) {
			Logger.report(e);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public Handler getHandler() {
		return mHandler;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Calls subscribers in order of subscription and skips null entries, then marks this
		// activity as current again.
		for (int i = 0; i < mActivityResultSubscriptions.size(); i++) {
			ActivityResultListener resultListener = mActivityResultSubscriptions.get(i);
			if (resultListener != null) {
				resultListener.onActivityResult(requestCode, resultCode, data);
			}
		}
		App.setCurrentActivity(this);
	}

	@Override
	public void addOnActivityResultSubscription(ActivityResultListener resultListener) {
		if (resultListener != null) mActivityResultSubscriptions.add(resultListener);
	}

	@Override
	public void removeOnActivityResultSubscription(ActivityResultListener resultListener) {
		if (resultListener != null) mActivityResultSubscriptions.remove(resultListener);
	}

	@Override
	public boolean isAvailable() {
		return mAccessMarker;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// Dialog Message
	// //////////////////////////////////////////////////////////////////////////////////////

	private AlertDialog mErrorDialog;

	/**
	 * One dialog is reused; on reuse its message and its title (the detail text) are replaced.
	 */
	public void onErrorMessage(DialogMessage message) {
		// The dialog is only touched on the UI thread. An existing one is closed and refilled
		// rather than a second dialog being stacked on top.
		UiThread.runOnUiThread(() -> {
			if (null == mErrorDialog) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message.getMessage());
				builder.setTitle(message.getDetail());
				builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
				mErrorDialog = builder.create();
			}
			else {
				if (mErrorDialog.isShowing()) mErrorDialog.dismiss();
				mErrorDialog.setMessage(message.getMessage());
				mErrorDialog.setTitle(message.getDetail());
			}
			mErrorDialog.show();
		});
	}

}
