/*
 * Base for full-screen moment fragments: it packs the moment into arguments, reports itself
 * available only between resume and pause, and opens the author's profile after fetching it. The
 * fetch listener's availability check forwards to the fragment. Each callback posts its dialog or
 * navigation work to the fragment's handler instead of running it where it is called.
 */
package com.ixnelio.fragment.moment.fullscreen;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.ixnelio.R;
import com.ixnelio.activity.MomentActivity;
import com.ixnelio.activity.ProfileActivity;
import com.ixnelio.callbacks.Availability;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.data.profile2.ProfileFetchRequest;
import com.ixnelio.fragment.moment.widgets.AbstractMomentWidget;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;

public abstract class AbstractMomentFragment extends Fragment implements Availability {
	/**
	 * Volatile, so a read from another thread sees the latest resume or pause write.
	 */
	protected volatile boolean mAccessState = false;

	protected AbstractMomentWidget mMomentWidget;

	protected View mParentView;
	/**
	 * Created without a looper argument, so it posts to the looper of the thread that constructed
	 * the fragment.
	 */
	Handler mHandler = new Handler();

	protected static void setUpArgs(AbstractMomentFragment fragment, String moment, boolean visible) {
		if (fragment != null) {
			Bundle args = new Bundle();
			// A null or empty moment leaves the Bundle empty, so the votes flag is absent as well.
			if (!TextUtils.isEmpty(moment)) {
				args.putString("ARGUMENT_MOMENT_ITEM", moment);
				args.putBoolean("IS_NEED_VOTES", visible);
			}
			fragment.setArguments(args);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mAccessState = true;
	}

	@Override
	public void onPause() {
		// Cleared before the superclass pause, so availability drops before pausing proceeds.
		mAccessState = false;
		super.onPause();
	}

	@Override
	public boolean isAvailable() {
		return mAccessState;
	}

	/**
	 * Uses the item's profile id; a null item or a value of 0 shows the
	 * cannot-load alert without a request.
	 */
	protected void showProfile(final MomentItem item) {
		if (item == null || item.getProfileId() == 0) {
			mHandler.post(() -> {
				DialogMessage message = new DialogMessage(getString(R.string.can_not_load_user_profile));
				DialogManager.getInstance().showAlert(getMainActivity(), message);
			});
			return;
		}
		final long profileId = item.getProfileId();
		ProfileFetchRequest.ProfileFetchListener listener = new ProfileFetchRequest.ProfileFetchListener() {

			@Override
			public void onStartRequest() {
				mHandler.post(() -> DialogManager.getInstance().showProgress(getMainActivity(),
						getString(R.string.loading_properties)));

			}

			@Override
			public void onSuccess(ProfileResponse2 profile) {
				mHandler.post(() -> {
					DialogManager.getInstance().hideProgress();
					// A successful call that returns no profile is reported as a server error with
					// code -1.
					if (profile == null) {
						DialogMessage message = new DialogMessage(-1, getString(R.string.server_error));
						getMainActivity().onErrorMessage(message);
					} else {
						DbProfile dbProfile = new DbProfile();
						// The id comes from the moment item, not from the response, and is applied
						// to the new profile record.
						dbProfile.applyDetailsWithId(profile, profileId);
						ProfileActivity.startForResult(getMainActivity(), dbProfile, true, true, true, false, true,
								12002);
					}
				});
			}

			@Override
			public void onFailed(ApiError error) {
				mHandler.post(() -> {
					DialogManager.getInstance().hideProgress();
					DialogMessage message = new DialogMessage(error);
					getMainActivity().onErrorMessage(message);
				});
			}

			@Override
			public boolean isAvailable() {
				return AbstractMomentFragment.this.isAvailable();
			}
		};
		ApiService.getInstance().fetchProfile(profileId, listener);
	}

	protected MomentActivity getMainActivity() {
		// The cast requires the host to be a MomentActivity; any other host throws
		// ClassCastException.
		MomentActivity activity = (MomentActivity) getActivity();
		if (activity == null) {
			System.exit(0);
		}
		return activity;
	}

	/**
	 * Lets other code post to the same looper that the fetch callbacks use.
	 */
	public Handler getHandler() {
		return mHandler;
	}
}
