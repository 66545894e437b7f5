/*
 * Adds location tracking to the base activity through one lazily created LocationController. The
 * controller requests location on each resume, stops tracking on pause and is destroyed on
 * destroy. disposeLocationTracking destroys it and drops the reference, so the next call to
 * getLocationListenerInstance creates a new controller.
 */
package com.ixnelio.activity;

import android.os.Handler;

import com.ixnelio.callbacks.LocationTrackable;
import com.ixnelio.data.location.LocationController;

public abstract class AbstractBaseActivity extends AbstractActivity implements
		LocationTrackable {

	private LocationController mLocationListenerInstance;

	@Override
	protected void onResume() {
		super.onResume();
		getLocationListenerInstance().requestLocation();
	}

	@Override
	protected void onPause() {
		getLocationListenerInstance().stopLocationTracking();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getLocationListenerInstance().destroy();
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	// ////////////////////////////////////////////////////////////////////
	// Location Tracking
	// ////////////////////////////////////////////////////////////////////

	public void initLocationTracking() {
		LocationController controller = getLocationListenerInstance();
		controller.requestLocation();
	}

	@Override
	public void disposeLocationTracking() {
		getLocationListenerInstance().destroy();
		mLocationListenerInstance = null;
	}

	public LocationController getLocationListenerInstance() {
		// Create if needed
		if (mLocationListenerInstance == null) {
			// Built on first access from any lifecycle step or caller, with this activity passed
			// in.
			mLocationListenerInstance = new LocationController(this);
		}
		return mLocationListenerInstance;
	}

}
