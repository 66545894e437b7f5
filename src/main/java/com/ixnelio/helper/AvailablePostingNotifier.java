/*
 * Decides whether a moment may be posted and, when it may not, raises a stored flag and starts
 * MomentsStartService; it also posts a moment and then fetches its full details. The check counts
 * active moments in the database for a profile whose gender is 1, and the flag lives in
 * PrefsHelper so that isNeedShowPostingNotification can read it later. loadMoment makes two API
 * calls in a row: postMoment, then fetchMoment with the returned id. Results reach the caller's
 * MomentLoadCallback only while it is non-null and reports itself available.
 */
package com.ixnelio.helper;

import android.content.Context;
import android.content.Intent;

import com.ixnelio.data.feed.GetMomentRequest;
import com.ixnelio.data.feed.PostMomentRequest;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.request.MomentRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.data.models.response.MomentIdResponse;
import com.ixnelio.services.MomentsStartService;

public class AvailablePostingNotifier {

	/**
	 * Created on the first getInstance call and reused after that; the class has no state of its
	 * own besides this reference.
	 */
	private static AvailablePostingNotifier instance;

	public static AvailablePostingNotifier getInstance() {
		if (instance == null) {
			instance = new AvailablePostingNotifier();
		}
		return instance;
	}

	private AvailablePostingNotifier() {
	}

	/**
	 * Returns false when gender is 1 and at least 3 moments are active, otherwise true. Example:
	 * gender 1, 3 active moments, flag unset, so the flag becomes true, the service starts and
	 * false is returned; a second call finds the flag set, skips the service and still returns
	 * false.
	 */
	public boolean tryShowPostingNotification(Context context) {
		if (UserSession.getInstance().getProfile().getGender() == 1
				&& DatabaseManager.getInstance().countActiveMoments() >= 3) {
			// The service is started only when the flag reads false, so repeat calls do not
			// restart it while the flag stays set.
			if (!isNeedShowPostingNotification()) {
				setNeedShowPostingNotification(true);
				context.startService(new Intent(context, MomentsStartService.class));
			}
			return false;
		}
		return true;
	}

	public static void setNeedShowPostingNotification(boolean need) {
		PrefsHelper.putBoolean("PREF_NEED_SHOW_AVAILABLE_POSTING_MOMENT_NOTIFICATION", need);
	}

	/**
	 * True only when DISPLAY_MODE is not ALWAYS_OFF, gender is 1 and the stored flag is true; a
	 * missing key reads as false.
	 */
	public static boolean isNeedShowPostingNotification() {
		return !MomentsHelper.isMomentsDisabled()
				&& UserSession.getInstance().getProfile().getGender() == 1
				&& PrefsHelper.getBooleanOrDefault("PREF_NEED_SHOW_AVAILABLE_POSTING_MOMENT_NOTIFICATION", false);
	}

	/**
	 * The listeners passed to ApiService always report themselves available, so the chain goes on
	 * even after the caller's callback stops being available; the check happens only when a result
	 * is forwarded.
	 */
	public void loadMoment(MomentRequest request, final MomentLoadCallback callback) {
		ApiService.getInstance().postMoment(request, new PostMomentRequest.Listener() {
			@Override
			public void onSuccess(MomentIdResponse momentId) {
				// The post returns only an id, so a second request is needed before the caller
				// receives a Moment.
				loadMomentDetails(momentId, callback);
			}

			@Override
			public void onStartRequest() {
				if (callback != null && callback.isAvailable()) {
					callback.onStartRequest();
				}
			}

			@Override
			public void onFailed(ApiError error) {
				notifyFailure(error, callback);
			}

			@Override
			public boolean isAvailable() {
				return true;
			}
		});
	}

	/**
	 * Fetches the moment just posted; the start of this second request is not forwarded, because
	 * the caller already got onStartRequest from the post.
	 */
	private void loadMomentDetails(MomentIdResponse idResponse, final MomentLoadCallback callback) {
		ApiService.getInstance().fetchMoment(idResponse.getMomentId(), new GetMomentRequest.Listener() {
			@Override
			public void onSuccess(Moment moment) {
				notifySuccess(moment, callback);
			}

			@Override
			public void onStartRequest() {

			}

			@Override
			public void onFailed(ApiError error) {
				// A failed details fetch is reported through onSuccess with null rather than
				// onFailed, so the callback must accept a null moment even though the post itself
				// worked.
				notifySuccess(null, callback);
			}

			@Override
			public boolean isAvailable() {
				return true;
			}
		});
	}

	private void notifySuccess(Moment momentItem, MomentLoadCallback callback) {
		if (callback != null && callback.isAvailable()) {
			callback.onSuccess(momentItem);
		}
	}

	private void notifyFailure(ApiError error, MomentLoadCallback callback) {
		if (callback != null && callback.isAvailable()) {
			callback.onFailed(error);
		}
	}

	/**
	 * Adds onSuccess(Moment) to the inherited onStartRequest, onFailed and isAvailable methods
	 * used above.
	 */
	public interface MomentLoadCallback extends ApiRequest.ApiListener {
		void onSuccess(Moment moment);
	}

}
