/*
 * Asks the server for users near a fixed latitude and longitude, passes the result to a
 * LoadCallback, and remembers the response's paging token in profileId.
 */
package com.ixnelio.data.profile;

import android.text.TextUtils;

import com.ixnelio.data.request.NearbyUsersRequest;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.NearbyUsersResponse;

public class ProfileFetcher {

	public interface LoadCallback extends ApiRequest.ApiListener {
		void onSuccess(NearbyUsersResponse response);
	}

	private LoadCallback mListener;
	private float longitude;
	private float latitude;
	/**
	 * Empty until a fetch succeeds; after that it holds the paging token of the latest response,
	 * which hasProfileId reports on.
	 */
	private String profileId;

	public ProfileFetcher(float latitude, float longitude, LoadCallback listener) {
		mListener = listener;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public boolean hasProfileId() {
		return !TextUtils.isEmpty(profileId);
	}

	/**
	 * Each call sends a new request; start, failure and success are forwarded only when the
	 * listener is non-null and isAvailable.
	 */
	public void fetch() {
		ApiService.getInstance().findNearbyUsers(latitude, longitude, new NearbyUsersRequest.NearbyUsersListener() {
			@Override
			public boolean isAvailable() {
				return true;
			}

			@Override
			public void onStartRequest() {
				if (mListener != null && mListener.isAvailable()) {
					mListener.onStartRequest();
				}
			}

			@Override
			public void onFailed(ApiError error) {
				if (mListener != null && mListener.isAvailable()) {
					mListener.onFailed(error);
				}
			}

			@Override
			public void onUsersLoaded(NearbyUsersResponse response) {
				// Stored before the listener is notified, so hasProfileId already gives its answer
				// inside onSuccess; a null or empty token makes it false.
				profileId = response.getPagingToken();
				if (mListener != null && mListener.isAvailable()) {
					mListener.onSuccess(response);
				}
			}
		});
	}

}
