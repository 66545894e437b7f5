/*
 * Application subclass that initializes multidex, logging, crash reporting, the database,
 * analytics and the Facebook SDK once per process. It also records whether an activity is resumed
 * through its own lifecycle callbacks, keeps a current activity set by callers, and exposes these
 * through static accessors.
 */
package com.ixnelio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.ixnelio.callbacks.Availability;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.helper.NotificationHelper;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.receivers.ConnectivityReceiver;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.facebook.FacebookSdk;
import com.facebook.stetho.Stetho;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import io.fabric.sdk.android.Fabric;

@SuppressWarnings("Lint")
public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks{
	/**
	 * Set only through setCurrentActivity; the lifecycle callbacks below never update it.
	 */
	@SuppressLint("StaticFieldLeak") private static Activity currentActivity = null;
	/**
	 * Volatile so other threads see the latest value; it is set true on resume and false on pause,
	 * stop or destroy, so it follows whichever lifecycle event of any activity came last.
	 */
	public static volatile boolean appResumed = false;
	@SuppressLint("StaticFieldLeak") private static Context appContext;
	public NativeAppInstallAd undoAd;
	public int adImageIndex = 0;
	private static App instance;
	private FlurryAgentListener flurryListener = FlurrySessionListener.getInstance();

	@Override
	public void onCreate(){
		super.onCreate();
		// Stored first so that getAppContext, which the Facebook initialization below uses, is
		// non-null by then.
		appContext = getApplicationContext();

		PrefsHelper.setContext(getApplicationContext());
		net.danlew.android.joda.JodaTimeAndroid.init(this);
		Fabric.with(this, new Crashlytics());

		Stetho.initializeWithDefaults(this);
		DatabaseManager.getInstance().initialize(this);

		registerActivityLifecycleCallbacks(this);

        FacebookSdk.sdkInitialize(getAppContext());

        NotificationHelper.incrementSessionCount();
        MomentsHelper.incrementMomentsSessionCount();

        initFlurry();
		// Assigned last, so getInstance returns null until onCreate has finished.
		instance = this;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Multidex is installed here, before onCreate, so that classes in secondary dex files can
		// load during startup.
		android.support.multidex.MultiDex.install(this);
	}

    private void initFlurry() {
        try {
            boolean isSessionActive =  FlurryAgent.isSessionActive();
            Logger.warn("initFlurry  isSessionActive = " + isSessionActive, LogTag.flurry);
            // A new Flurry session is built only when none is active, which keeps a second session
            // from starting.
            if(!isSessionActive) {
				new FlurryAgent.Builder()
						.withLogEnabled(false)
						.withListener(flurryListener)
						.build(this, getApplicationContext().getString(R.string.FlurryKey));
            }
        }catch(Exception e){
            // Exceptions are logged and reported but not rethrown, so app startup continues
            // without analytics.
            Logger.warn("initFlurry  Exception", LogTag.flurry);
            Logger.report(e);
        }
    }

	@Override
	public void onTerminate() {
		currentActivity = null;
		appContext = null;
		super.onTerminate();
	}


	public static boolean isCurrentActivityAvailable(){
		// True only when an activity has been set, implements Availability and reports itself
		// available.
		return currentActivity != null && currentActivity instanceof Availability
				&& ((Availability)currentActivity).isAvailable();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		App.appResumed = true;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		App.appResumed = false;
	}

	@Override
	public void onActivityStopped(Activity activity) {
      App.appResumed = false;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		App.appResumed = false;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setCurrentActivity(Activity currentActivity) {
		App.currentActivity = currentActivity;
	}

	public static Activity getCurrentActivity(){
		return currentActivity;
	}

	public void setConnectivityListener(ConnectivityReceiver.NetworkChangeListener listener) {
		// Writes a static field, so the listener is shared across the process and the last call
		// wins.
		ConnectivityReceiver.networkChangeListener = listener;
	}

	public static synchronized App getInstance() {
		return instance;
	}
}
