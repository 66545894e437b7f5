/*
 * Drives location access for one activity: it checks that GPS is on and that permission is
 * granted, shows a dialog leading to the matching settings screen when either is missing, and
 * otherwise starts a LocationTracker with itself as listener. Each fix the tracker reports goes
 * first to an optional screen listener. Then, for a signed-in user and non-zero coordinates, it is
 * uploaded through ApiService, and a successful upload starts a moments-availability check whose
 * result is stored and broadcast. forceUpdateLocation sends the saved coordinates through the same
 * upload path. destroy releases the dialogs, the tracker and the activity.
 */
package com.ixnelio.data.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.request.LocationUpdateRequest;
import com.ixnelio.data.feed.MomentAvailabilityRequest;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.request.LocationUpdate;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.FeatureAvailability;
import com.ixnelio.helper.MomentsEventBus;
import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.helper.PermissionHelper;
import com.ixnelio.helper.StatisticHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.widget.dialog.NoGpsDialog;
import com.ixnelio.widget.dialog.NoPermissionsDialog;
import com.google.android.gms.maps.model.LatLng;

public class LocationController implements LocationTracker.LocationSaveListener {

	/**
	 * Created lazily by getTracker and reset to null by destroy.
	 */
	private LocationTracker mLocationTracker;

	/**
	 * Each dialog is kept so repeated show calls reuse one instance; the hide methods null it so
	 * the next show builds a fresh one.
	 */
	private NoGpsDialog mNoGpsDialog = null;
	private NoPermissionsDialog mPermissionDeniedDialog = null;

	private Activity mActivity;

	/**
	 * A screen's own listener for the fixes this controller receives; clearing it leaves the
	 * controller's own upload of each fix in place.
	 */
	private LocationTracker.LocationSaveListener mListener;

	/**
	 * Only stores the activity; no tracker or dialog is created until one is needed.
	 */
	public LocationController(Activity activity){
		mActivity = activity;
	}

	/**
	 * Checks preconditions in order (activity present, GPS on, permission granted) and either
	 * shows the matching dialog or starts tracking; with a null activity it returns after a log
	 * line.
	 */
	public void requestLocation() {
		Logger.info("initLocationManager call", LogTag.location);
		if (getActivity() == null) {
			Logger.info("initLocationManager Activity is NULL", LogTag.location);
			return;
		} else {
			Logger.info("initLocationManager permission is "
					+ PermissionHelper.hasLocationPermission((Context) getActivity()), LogTag.location);
		}

		// GPS is checked before permission, so with GPS off only the GPS dialog appears, even if
		// permission is also missing.
		if (!LocationTracker.isGpsEnabled(getActivity())) {
			onLocationDisabled();
		} else {
			if (!PermissionHelper.hasLocationPermission((Context) getActivity())) {
				onPermissionDenied();
			} else {
				// Both dialogs are dismissed once the preconditions hold, so a dialog left from an
				// earlier call does not stay over a working screen.
				hideNoGpsDialog();
				hidePermissionDeniedDialog();
				getTracker().setListener(this);
				// LocationTracker.start is guarded by its started flag, so calling requestLocation
				// again while tracking only re-attaches the listener.
				getTracker().start();
			}
		}
	}

	public void onLocationDisabled() {
		Logger.verbose("onOffTrackingLocation", LogTag.location);
		showNoGpsDialog();
	}

	/**
	 * Creates the tracker on first use, bound to the activity held at that moment, and returns the
	 * same instance until destroy clears it.
	 */
	public LocationTracker getTracker() {
		if (mLocationTracker == null) {
			mLocationTracker = new LocationTracker(getActivity());
		}
		return mLocationTracker;
	}

	public void showNoGpsDialog() {
		try {
			// Unlike the permission dialog, this one is shown again even when it is already
			// visible; any exception is reported and logged instead of thrown.
			if (getNoGpsDialog() == null) {
				mNoGpsDialog = new NoGpsDialog(getActivity(),
						NoGpsDialogAction.create(this));
			}
			getNoGpsDialog().show();
		} catch (Exception e) {
			Logger.report(e);
			Logger.infoWithException("can not show mNoGpsDialog", e,
					LogTag.location);
		}
	}

	public void hideNoGpsDialog() {
		try {
			// A failed dismiss is logged, but the reference is still cleared so that dialog is not
			// reused.
			if (getNoGpsDialog() != null) {
				try {
					getNoGpsDialog().dismiss();
				} catch (Exception e) {
					Logger.infoWithException("can not dismiss mNoGpsDialog", e,
							LogTag.location);
				}
				mNoGpsDialog = null;
			}
		} catch (Exception e) {
			Logger.report(e);
			Logger.infoWithException("can not hide mNoGpsDialog", e,
					LogTag.location);
		}
	}

	public NoGpsDialog getNoGpsDialog() {
		return mNoGpsDialog;
	}

	public void showPermissionDeniedDialog() {
		Logger.verbose("showPermissionDeniedDialog", LogTag.location);
		try {
			if (getPermissionDeniedDialog() == null) {
				String title = getActivity().getString(
						R.string.permission_location_header);
				String desc = getActivity().getString(
						R.string.permission_location_text);
				mPermissionDeniedDialog = new NoPermissionsDialog(
						getActivity(), title,
						desc, PermissionDialogAction.create(this));
			} else {
				// An already visible dialog is left as it is instead of being shown a second time.
				if(mPermissionDeniedDialog.isShowing()){
					return;
				}
			}
			getPermissionDeniedDialog().show();
		} catch (Exception e) {
			Logger.report(e);
			Logger.infoWithException("can not show PermissionDeniedDialog", e,
					LogTag.location);
		}
	}

	public void hidePermissionDeniedDialog() {
		Logger.verbose("hidePermissionDeniedDialog", LogTag.location);
		try {
			if (getPermissionDeniedDialog() != null) {
				try {
					getPermissionDeniedDialog().dismiss();
				} catch (Exception e) {
					Logger.infoWithException("can not dismiss PermissionDeniedDialog", e,
							LogTag.location);
				}
				mPermissionDeniedDialog= null;
			}
		} catch (Exception e) {
			Logger.report(e);
			Logger.infoWithException("can not hide PermissionDeniedDialog", e,
					LogTag.location);
		}
	}

	public void onPermissionDenied() {
		showPermissionDeniedDialog();
	}

	public NoPermissionsDialog getPermissionDeniedDialog() {
		return mPermissionDeniedDialog;
	}

	public Activity getActivity(){
		return mActivity;
	}

	/**
	 * Starts the system location-source settings screen; without an activity nothing happens, and
	 * an exception from startActivity is logged instead of thrown.
	 */
	public void openLocationSettings() {
		try {
			Intent I = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			I.putExtra("enabled", true);
			if (getActivity() != null) {
				getActivity().startActivity(I);
			}
		} catch (Exception e) {
			Logger.infoWithException("startLocationSettingsIntent", e,
					LogTag.location);
		}
	}

	public void openAppSettings() {
		// The app-details settings action exists from API level 9, so on older levels this does
		// nothing.
		if (Build.VERSION.SDK_INT >= 9) {
			Intent I = new Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// The package URI is built from the package of the generated R class.
			I.setData(Uri
					.parse("package:" + R.class.getPackage().getName()));
			if (getActivity() != null) {
				getActivity().startActivity(I);
			}
		}
	}


	public void setListener(LocationTracker.LocationSaveListener listener) {
		mListener = listener;
	}

	public void clearListener() {
		mListener = null;
	}

	/**
	 * Only detaches this controller from the tracker, so fixes stop reaching onLocationReceived;
	 * the tracker's timer and platform updates keep running and keep saving fixes.
	 */
	public void stopLocationTracking() {
		getTracker().clearListener();
	}

	/**
	 * Dismisses both dialogs before dropping the activity they were built with, then tears down
	 * the tracker; afterwards the controller holds no activity.
	 */
	public void destroy() {
		hideNoGpsDialog();
		hidePermissionDeniedDialog();
		getTracker().destroy();
		mActivity = null;
		mLocationTracker = null;
	}

	@Override
	public void onLocationReceived(final Location location) {
		// Called by the tracker from saveLocation for each fix it stores.
		Logger.verbose("onLocationReceiving Latitude = " + location.getLatitude() + " Longitude = " + location.getLongitude(), LogTag.location);
		// The screen listener sees every fix, including those skipped below for a signed-out user
		// or for (0,0).
		if (mListener != null) {
			mListener.onLocationReceived(location);
		}
		if(!UserSession.getInstance().getUserData().hasCredentials()){
			Logger.verbose("onLocationReceiving NOT AUTH", LogTag.location);
			return;
		}

		// (0,0) counts as no fix, as in LocationTracker.isValidLatLng, so a point at exactly
		// latitude 0 and longitude 0 is not uploaded.
		if(location.getLatitude() == 0 && location.getLongitude() == 0){
			Logger.verbose("onLocationReceiving EMPTY LOCATION", LogTag.location);
			return;
		}

		// Device statistics are added to the same request object before it is sent.
		LocationUpdate locationUpdate = LocationUpdate.fromLocation(location, UserSession.getInstance().getProfile());
		StatisticHelper.fillDeviceStatistics(locationUpdate, getActivity());

		ApiService.getInstance().updateLocation(locationUpdate, new LocationUpdateRequest.LocationUpdateListener() {
			@Override
			public void onLocationUpdated() {
				Logger.verbose("Update Location is SUCCESS", LogTag.location);
				// Coordinates are narrowed to float for the availability check; a failed upload
				// only logs and skips that check.
				updateMomentsAvailability((float) location.getLatitude(), (float) location.getLongitude());
			}

			@Override
			public void onStartRequest() {
				Logger.verbose("Update Location is STARTED", LogTag.location);
			}

			@Override
			public void onFailed(ApiError error) {
				Logger.verbose("Update Location is FAIL", LogTag.location);
			}

			@Override
			public boolean isAvailable() {
				return true;
			}
		});
	}

	/**
	 * Uploads the saved point on demand and reports the outcome through callback, which may be
	 * null; each callback method runs only while callback.isAvailable() returns true.
	 */
	public void forceUpdateLocation(final LocationTracker.TrackerCallback callback){
		Logger.verbose("forceUpdateLocation called", LogTag.location);
		// When the saved strings are missing, unparsable or (0,0), getSavedLatLng falls back to
		// the system's last known location and persists it, so this can yield coordinates before
		// the tracker has stored any.
		final LatLng latLng = LocationTracker.getSavedLatLng(App.getAppContext());

		Logger.verbose("forceUpdateLocation latitude = " + latLng.latitude + " longitude = " +latLng.longitude, LogTag.location);

		if(!LocationTracker.isValidLatLng(latLng)){
			Logger.verbose("forceUpdateLocation onEmptyLocation", LogTag.location);
			if(callback != null && callback.isAvailable()){
				callback.onLocationEmpty();
			}
		} else {
			Logger.verbose("forceUpdateLocation start update", LogTag.location);
			LocationUpdate locationUpdate = LocationUpdate.fromLatLng(latLng, UserSession.getInstance().getProfile());
			StatisticHelper.fillDeviceStatistics(locationUpdate, getActivity());
			ApiService.getInstance().updateLocation(locationUpdate, new LocationUpdateRequest.LocationUpdateListener() {
				@Override
				public void onLocationUpdated() {
					Logger.verbose("forceUpdateLocation Update Location is SUCCESS", LogTag.location);
					// The callback hears of success before the availability check starts.
					if(callback != null && callback.isAvailable()){
						callback.onLocationUpdated();
					}
					updateMomentsAvailability((float) latLng.latitude, (float) latLng.longitude);
				}

				@Override
				public void onStartRequest() {
					Logger.verbose("forceUpdateLocation Update Location is STARTED", LogTag.location);
				}

				@Override
				public void onFailed(ApiError error) {
					Logger.verbose("forceUpdateLocation Update Location is FAIL", LogTag.location);
					if(callback != null && callback.isAvailable()){
						callback.onLocationFailed();
					}
				}

				@Override
				public boolean isAvailable() {
					return true;
				}
			});
		}
	}

	/**
	 * Asks the server whether moments are available at the given point; a non-null answer is
	 * stored in MomentsHelper and then broadcast on MomentsEventBus.
	 */
	private void updateMomentsAvailability(float latitude, float longitude) {
		ApiService.getInstance().checkMomentsAvailability(latitude, longitude,
				new MomentAvailabilityRequest.Listener() {

            @Override
            public void onSuccess(FeatureAvailability response) {
                Logger.verbose("getMomentsAvailability SUCCESS", LogTag.moments);
				// A null response leaves the stored flag unchanged, as a failed request does.
				if (response == null) {
					Logger.verbose("getMomentsAvailability Response is null!", LogTag.moments);
					return;
				}
				boolean isAvailable = response.isAvailable();
				MomentsHelper.setMomentsAvailable(isAvailable);
				MomentsEventBus.getInstance().notifyAvailabilityChanged(isAvailable);
            }
            @Override
            public void onStartRequest() {
                Logger.verbose("getMomentsAvailability onStartRequest", LogTag.moments);
            }

            @Override
            public void onFailed(ApiError error) {
                Logger.verbose("getMomentsAvailability FAIL!", LogTag.moments);
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
    }
}
