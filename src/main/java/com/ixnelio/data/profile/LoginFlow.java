/*
 * Signs a user in and prepares the local data the app needs after login, reporting progress
 * through a LoginCallback. With an email and password, it reads the advertising id on an io
 * thread, signs in, saves the returned auth, sends the push token and then fetches the profile.
 * With a stored DbAuth it goes straight to the profile fetch. A fetched profile is saved with its
 * photos, mutual friends and interests, and a first batch of moments is loaded before onSuccess.
 * Failures of sign-in, profile fetch or moment loading wipe the database before the listener hears
 * onFailed; a 417 on the profile fetch leads to onWaitProfile instead.
 */
package com.ixnelio.data.profile;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.giphy.GiphyHelper;
import com.ixnelio.data.request.account.DeviceTokenRequest;
import com.ixnelio.data.request.account.FacebookLoginRequest;
import com.ixnelio.data.api.ApiRequest;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.feed.MomentLimitLoader;
import com.ixnelio.data.feed.MomentListLoader;
import com.ixnelio.data.profile2.ProfileFetchRequest;
import com.ixnelio.data.gcm.GcmTokenStore;
import com.ixnelio.data.models.db.DbAuth;
import com.ixnelio.data.models.db.DbMutualFriend;
import com.ixnelio.data.models.db.DbMutualInterests;
import com.ixnelio.data.models.db.DbPhotos;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.request.LoginParams;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.LoginResponse;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.StatisticHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class LoginFlow {

	/**
	 * Callbacks to the caller; each one is sent only when the listener is non-null and isAvailable
	 * returns true.
	 */
	public interface LoginCallback extends ApiRequest.ApiListener {
		void onWaitProfile();

		void onSuccess();
	}

	private LoginCallback listener;
	/**
	 * Set by the second constructor or after a saved sign-in; start picks the path by whether it
	 * is null.
	 */
	private DbAuth auth;

	private String email;
	private String password;

	/**
	 * Credentials path: auth stays null, so start signs in first.
	 */
	public LoginFlow(String email, String password, LoginCallback listener) {
		this.email = email;
		this.password = password;
		this.listener = listener;
	}

	/**
	 * Resume path: email and password stay null, and start skips sign-in and only refreshes the
	 * profile.
	 */
	public LoginFlow(DbAuth auth, LoginCallback listener) {
		this.listener = listener;
		this.auth = auth;
	}

	public void start() {
		if (listener != null && listener.isAvailable())
			listener.onStartRequest();

		if (auth != null) {
			loadProfile(auth);
		} else {
			// getAdvertisingId blocks on Google Play services, so it runs together with login on
			// an io scheduler thread rather than on the caller's thread.
			io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> login(getAdvertisingId()));
		}
	}

	private void login(final String advertisingId) {
		final LoginParams request = new LoginParams(email, password, advertisingId);
		StatisticHelper.fillStatistics(request, advertisingId, null);
		ApiService.getInstance().signIn(request, new FacebookLoginRequest.FacebookLoginListener() {
			@Override
			public void onLoggedIn(LoginResponse response) {
				// Takes the auth record from the database and fills it from the response and this
				// sign-in's values before it is saved.
				DbAuth auth = DatabaseManager.getInstance().getAuth();
				auth.applyPayload(response);
				auth.setFacebookId(password);
				auth.setAaid(advertisingId);
				try {
					DatabaseManager.getInstance().saveAuth(auth);
					// The flow keeps the auth only after saveAuth succeeds; a save error reports
					// code -2 and stops here without clearing the database or sending the push
					// token.
					LoginFlow.this.auth = auth;
					LoginFlow.this.registerPushToken();
				} catch (Exception e) {
					Logger.report(e);
					if (listener != null && listener.isAvailable())
						listener.onFailed(new ApiError(-2, App.getAppContext().getString(R.string.db_error), e.getMessage()));
				}
			}

			@Override
			public void onStartRequest() { }

			@Override
			public void onFailed(ApiError error) {
				handleFailure(error);
			}

			// Returning true lets this callback run even if the caller has gone; the outer
			// listener is checked separately before each call.
			@Override
			public boolean isAvailable() {
				return true;
			}
		});
	}

	private void registerPushToken() {
		// The push-token result does not stop login: success and failure both go on to the profile
		// fetch, using the auth held by UserSession rather than the field.
		ApiService.getInstance().sendPushToken(GcmTokenStore.getToken(), null, new DeviceTokenRequest.DeviceTokenListener() {
			@Override
			public void onDeviceTokenUpdated() {
				loadProfile(UserSession.getInstance().getAuth());
			}

			@Override
			public void onStartRequest() { }

			@Override
			public void onFailed(ApiError error) {
				Logger.info("sendPushToken onFailed", LogTag.login);
				loadProfile(UserSession.getInstance().getAuth());
			}

			@Override
			public boolean isAvailable() {
				return true;
			}
		});
	}

	private void loadProfile(final DbAuth auth) {
		ApiService.getInstance().fetchProfile(auth.getProfileId(), new ProfileFetchRequest.ProfileFetchListener() {
			@Override
			public void onSuccess(ProfileResponse2 profileResponse) {
				DbProfile profile = DatabaseManager.getInstance().getProfile(auth.getProfileId());
				saveSession(auth, profile, profileResponse);
			}

			@Override
			public void onStartRequest() { }

			@Override
			public void onFailed(ApiError error) {
				// A 417 status is not treated as an error: a stored copy of this profile triggers
				// clearProfiles, and the listener gets onWaitProfile while auth and other data
				// stay.
				if (error.getStatus() == 417) {
					if (DatabaseManager.getInstance().getProfile(auth.getProfileId()) != null)
						DatabaseManager.getInstance().clearProfiles();

					if (listener != null && listener.isAvailable())
						listener.onWaitProfile();
				} else
					handleFailure(error);
			}

			@Override
			public boolean isAvailable() {
				return true;
			}
		});
	}

	private void saveSession(DbAuth auth, DbProfile profile, ProfileResponse2 profileResponse) {
		// With no stored profile a new one is built; either way the response details and this
		// auth's profile id are applied.
		if (profile == null)
			profile = new DbProfile();
		profile.applyDetails(profileResponse);
		profile.setProfileId(auth.getProfileId());

		// The casts require toDbPhotos, toDbMutualFriends and toDbMutualInterests to return
		// ArrayList instances; any other List type throws ClassCastException here.
		ArrayList<DbPhotos> photos = (ArrayList<DbPhotos>) profileResponse.toDbPhotos();
		ArrayList<DbMutualFriend> friends = (ArrayList<DbMutualFriend>) profileResponse.toDbMutualFriends();
		ArrayList<DbMutualInterests> interests = (ArrayList<DbMutualInterests>) profileResponse.toDbMutualInterests();
		DatabaseManager.getInstance().saveProfile(profile, photos, friends, interests);

		GiphyHelper.runPreloadGifs();
		// onSuccess reaches the listener only after the moments step, so the caller sees success
		// once the profile and the moments are both stored.
		loadMutualData();
	}

	private void loadMutualData() {
		// Loads moments with a limit value of 3; a loaded list and a no-change answer both end in
		// notifySuccess, but only a loaded list writes to the database.
		new MomentLimitLoader(3, new MomentListLoader.Listener() {
			@Override
			public void onSuccess(List<Moment> moments, int position) {
				DatabaseManager.getInstance().saveMomentsList(moments);
				notifySuccess();
			}

			@Override
			public void onEmptyChanges() {
				notifySuccess();
			}

			@Override
			public void onStartRequest() { }

			@Override
			public void onFailed(ApiError error) {
				// A failure here undoes the whole login by wiping stored data, as handleFailure
				// does.
				DatabaseManager.getInstance().clearAll();
				if (listener != null && listener.isAvailable())
					listener.onFailed(error);
			}

			@Override
			public boolean isAvailable() {
				return true;
			}
		}).refresh();
	}

	/**
	 * Shared error path for sign-in and for profile errors other than 417: stored data is cleared
	 * before the listener is told.
	 */
	private void handleFailure(ApiError error) {
		DatabaseManager.getInstance().clearAll();
		if (listener != null && listener.isAvailable())
			listener.onFailed(error);
	}

	private void notifySuccess() {
		if (listener != null && listener.isAvailable())
			listener.onSuccess();
	}
	/**
	 * Returns null when Play services fails, and login then passes null into LoginParams and the
	 * auth record; the call blocks, so it must run off the main thread.
	 */
	final String getAdvertisingId() {
		String advertisingId = null;
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.getAppContext());
			advertisingId = adInfo.getId();
			Logger.verbose("AdvertisingIdClient: " + advertisingId, LogTag.aaid);
			return advertisingId;
		} catch (Exception e) {
			Logger.verbose("AdvertisingIdClient: " + e.getMessage(), LogTag.aaid);
			return advertisingId;
		}
	}
}
