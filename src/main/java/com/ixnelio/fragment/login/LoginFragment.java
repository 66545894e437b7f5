/*
 * Runs the welcome and login screen: a looping intro video on a TextureView, a login button that
 * fades in on each resume, and an info panel that slides up and down. Pressing login checks the
 * network first. It then either signs in again with stored auth after a delay, or makes sure a GCM
 * token exists before starting the Facebook login from the base fragment. Facebook success calls
 * ApiService.signIn with this fragment as the callback, and a successful sign-in opens home. The
 * media player is built in onSurfaceTextureAvailable or onResume and is released when the texture
 * is destroyed.
 */
package com.ixnelio.fragment.login;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.request.PreferencesUpdateRequest;
import com.ixnelio.data.profile.LoginFlow;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.gcm.GcmTokenStore;
import com.ixnelio.data.gcm.RegistrationIntentService;
import com.ixnelio.data.models.db.DbAuth;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.request.SearchSettings;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.fragment.TermsFragment;
import com.ixnelio.fragment.base.FaceBookFragment;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.FirebaseEventLogger;
import com.ixnelio.helper.UserSession;
import com.ixnelio.services.InvisibleModeService;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.actionbar.ActionBarView;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.NetworkUtils;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.widget.WaitProfileDialog;
import com.facebook.AccessToken;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;

/**
 * Acts as its own texture listener, which feeds the intro video, and as the sign-in callback,
 * whose results all go through dialogs posted to mHandler.
 */
public class LoginFragment extends FaceBookFragment implements TextureView.SurfaceTextureListener, LoginFlow.LoginCallback {

    /**
     * Argument key: when true, onViewCreated starts the login without a button press.
     */
    private static final String IS_NEED_LOGIN = "IS_NEED_LOGIN";

    /**
     * Saved-state key for mIsLoginBtnClick, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String IS_LOGIN_BTN_CLICK = "IS_LOGIN_BTN_CLICK";

    /**
     * Argument key holding the session's authorization state at the moment getInstance built the
     * fragment.
     */
    private static final String IS_LOGGED = "IS_LOGGED";

    /**
     * Request code passed to the Play Services error dialog in checkPlayServices.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Delay before signInWithAuth when the stored profile is absent: 15000 ms, that is 15 seconds.
     */
    public static final int DELAY_MILLIS_WAIT_PROFILE = 15000;
    private View mParentView;
    private ScalableVideoView mVideoView;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private View mLoginBtn;
    /**
     * Set when the Facebook login starts or succeeds, and kept across recreation through the saved
     * state.
     */
    private boolean mIsLoginBtnClick = false;
    private boolean mIsNeedReLogin = false;
    private boolean mIsInfoShow = false;
    private View mInfoBtn;
    private View mExitBtn;
    private View mInfoContainer;
    /**
     * Distance in pixels the info panel slides up, loaded once in onViewCreated.
     */
    private float mContainerHeight = 0;
    /**
     * When true, onSuccessLogin skips the age message.
     */
    private boolean mIsLogged;
    /**
     * Created lazily by registrationGCM and then reused, so the instance registered in
     * registrationGCM is the one unregistered in onPause.
     */
    private BroadcastReceiver mGcmRegistrationBroadcastReceiver;

    /**
     * Authorization is captured here, when the fragment is built, not when its view is later
     * created.
     */
    public static LoginFragment getInstance(boolean isNeedLogin) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_NEED_LOGIN, isNeedLogin);
        bundle.putBoolean(IS_LOGGED, UserSession.getInstance().isAuthorized());
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the click flag comes from saved state; the other flags are reread from the
        // arguments in onViewCreated.
        if (savedInstanceState != null) {
            mIsLoginBtnClick = savedInstanceState.getBoolean(IS_LOGIN_BTN_CLICK, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with no parent and returned from onCreateView, which lets the fragment
        // framework attach it to the container.
        mParentView = inflater.inflate(R.layout.fragment_welcome, null, false);
        int navHeight = ScreenUtils.getNavigationBarHeight();

        // Bottom padding equal to the navigation bar height keeps the layout above the bar; with a
        // height of 0 the padding is left as it is.
        if(navHeight > 0) {
            mParentView.findViewById(R.id.login_parent_layout).setPadding(0, 0, 0, navHeight);
        }

        ScreenUtils.applyStatusBarPadding(this.getActivity(), 5);
        return mParentView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, getString(R.string.application_started));

        Bundle bundle = this.getArguments();

        // Without arguments, the screen acts as neither a forced re-login nor a previously
        // authorized session.
        if (bundle == null) {
            mIsNeedReLogin = false;
            mIsLogged = false;
        } else {
            mIsNeedReLogin = bundle.getBoolean(IS_NEED_LOGIN);
            mIsLogged = bundle.getBoolean(IS_LOGGED, false);
        }

        mVideoView = (ScalableVideoView) mParentView.findViewById(R.id.video_view);
        // From here on the texture callbacks drive prepareVideo and the player release.
        mVideoView.setSurfaceTextureListener(LoginFragment.this);
        mLoginBtn = mParentView.findViewById(R.id.login_button);
        mInfoBtn = mParentView.findViewById(R.id.info_btn);
        mExitBtn = mParentView.findViewById(R.id.close_btn);
        mInfoContainer = mParentView.findViewById(R.id.info_container);
        mContainerHeight = getResources().getDimensionPixelSize(R.dimen.welcome_info_message_heigth_anim);

        // A fragment built with isNeedLogin true begins the same flow as a button press as soon as
        // its view exists.
        if (mIsNeedReLogin) {
            callLogin();
        }

        (mParentView.findViewById(R.id.sstou)).setOnClickListener(v -> showTerms());
        (mParentView.findViewById(R.id.email_login)).setOnClickListener(v -> showEmailLogin());
        mInfoBtn.setOnClickListener(v -> updateInfoWindowsState(true));
        mExitBtn.setOnClickListener(v -> updateInfoWindowsState(false));
        mLoginBtn.setOnClickListener(v ->  callLogin());
    }

    @Override
    public void onResume() {
        Logger.warn("welcome fragment: onResume :: mMediaPlayer is null[" + (mMediaPlayer == null) + "] mSurface is null[" + (mSurface == null) + "]", LogTag.life_cycle);
        super.onResume();

        // The panel is reset to hidden on every resume; updateInfoWindowsState animates only on a
        // real change, so a panel that is already hidden does not move.
        updateInfoWindowsState(false);

        // Three cases. An existing player, paused by onPause, just restarts. A surface with no
        // player, released after the texture was destroyed, gets a new player. With neither,
        // playback waits for onSurfaceTextureAvailable.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        } else if (mSurface != null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setSurface(mSurface);
            try {
                AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.intro);

                // Returning here also skips checkAuth, so in this case the login button is not
                // faded in.
                if (afd == null)
                    return;

                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();

                // prepareAsync returns at once; the prepared listener then starts looped playback.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(mp -> {
                    Logger.warn("welcome fragment: onPrepared :: mMediaPlayer is null[" + (mp == null) + "] mSurface is null[" + (mSurface == null) + "]", LogTag.life_cycle);
                    // A null player shows the static fallback image instead of the video.
                    if (mp == null) {
                        hidePlayer();
                    } else {
                        mp.setLooping(true);
                        mp.start();
                        mp.setOnErrorListener((mp1, what, extra) -> {
                            Logger.warn("error from media player :: what[" + what + "] extra[" + extra + "]", LogTag.life_cycle);
                            // Returning false leaves the error unhandled, so MediaPlayer goes on
                            // to its completion handling.
                            return false;
                        });

                        mp.setOnInfoListener((mp1, what, extra) -> {
                            Logger.warn("info from media player :: what[" + what + "] extra[" + extra + "]", LogTag.life_cycle);
                            return false;
                        });
                    }
                });

            } catch (Exception e) {
                // Any failure while setting up the player shows the fallback image and logs the
                // message.
                hidePlayer();
                Logger.info("prepare video error[" + e.getMessage() + "]", LogTag.life_cycle);
            }
        }

        // Runs on every resume; it only logs the auth state and fades in the button.
        checkAuth();
    }

    @Override
    public void onPause() {
        // The receiver exists only once registrationGCM has run; while the fragment is paused, a
        // token broadcast is not received.
        if (mGcmRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(mGcmRegistrationBroadcastReceiver);
        }

        try {
            // The player is paused, not released, so onResume can start the same instance again.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
            Logger.report(e);
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stop, reset and release, then null, so a later onResume builds a fresh player
            // instead of touching a released one.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            Logger.report(e);
        }
    }

    /**
     * Slides the panel up by mContainerHeight to show it and back to 0 to hide it, animating only
     * on a change of state. Then it swaps the buttons so exactly one of the info and close buttons
     * is visible.
     */
    private void updateInfoWindowsState(boolean isShow) {
        if (isShow) {
            if (!mIsInfoShow) {
                ObjectAnimator.ofFloat(mInfoContainer, "translationY", -mContainerHeight).start();
            }
        } else {
            if (mIsInfoShow) {
                ObjectAnimator.ofFloat(mInfoContainer, "translationY", 0).start();
            }
        }

        mIsInfoShow = isShow;
        mExitBtn.setVisibility(mIsInfoShow ? View.VISIBLE : View.GONE);
        mInfoBtn.setVisibility(mIsInfoShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces main_container and adds the change to the back stack so Back returns here;
     * commitAllowingStateLoss lets the commit go through even after state has been saved.
     */
    private void showTerms() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_container, new TermsFragment());
        fragmentTransaction.addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Same replace-and-back-stack pattern as showTerms, for the email login screen.
     */
    private void showEmailLogin() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_container, new EmailLoginFragment());
        fragmentTransaction.addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * The login entry point, reached from the button, from onViewCreated, and again from the GCM
     * receiver once a token is saved. A saved token makes that second pass go straight to Facebook
     * login.
     */
    final void callLogin() {
        // Without a network only an OK dialog is shown, with an empty action, and nothing else
        // happens.
        if(!NetworkUtils.hasActiveNetwork(getMainActivity())){
            Context context = getContext();
            if (context != null) {
                DialogManager.getInstance().showConfirm(context, new DialogMessage(getMainActivity().getString(R.string.cannot_login)), getString(android.R.string.ok), () -> {});
            }
        } else {
            DbAuth dbAuth = UserSession.getInstance().getAuth();
            // This delayed path applies only when the session is authorized, auth exists and its
            // profile id is not 0.
            if(UserSession.getInstance().isAuthorized() && dbAuth != null && dbAuth.getProfileId() != 0) {
                DbProfile dbProfile = DatabaseManager.getInstance().getProfile(dbAuth.getProfileId());
                if (dbProfile == null) {
                    // Profile is not stored yet: sign in again with the saved auth after a delay
                    DialogManager.getInstance().showLoading(getMainActivity());
                    // After 15 seconds the saved auth is sent to signInWithAuth, and its results
                    // come back to this fragment's callbacks.
                    mHandler.postDelayed(() -> ApiService.getInstance().signInWithAuth(dbAuth, LoginFragment.this), DELAY_MILLIS_WAIT_PROFILE);
                    return;
                }
            }

            // An empty token starts registration and the receiver. If Play Services are missing,
            // the receiver is still registered, but the service is not started.
            if (TextUtils.isEmpty(GcmTokenStore.getToken())) {
                startServiceGCM();
                registrationGCM();
            } else {
                Logger.warn("current gcm-token: " + GcmTokenStore.getToken(), LogTag.gcm);
                Logger.warn("welcome fragment: callLogin", LogTag.life_cycle);
                mIsLoginBtnClick = true;
                // The Facebook result comes back through onFBSuccess.
                loginInFaceBook();
            }
        }
    }

    private void startServiceGCM() {
        Context context = getContext();
        // Without usable Play Services the dialog's OK closes the whole activity.
        if (!checkPlayServices()) {
            if (context != null) {
                DialogManager.getInstance().showConfirm(context, new DialogMessage(getString(R.string.play_service_not_supported)), getString(R.string.ok), new DialogManager.OkListener() {
                    @Override
                    public void onOkBtnClick() {
                        LoginFragment.this.getMainActivity().finish();
                    }
                });
            }
        } else {
            if (context != null) {
                DialogManager.getInstance().showProgress(context, getString(R.string.loading_your_account));
            }

            // The receiver in registrationGCM waits for a "GCM_REGISTRATION_COMPLETE" local
            // broadcast carrying a "GCM_TOKEN" extra.
            Intent intent = new Intent(App.getAppContext(), RegistrationIntentService.class);
            getMainActivity().startService(intent);
        }
    }

    private void registrationGCM() {
        if (mGcmRegistrationBroadcastReceiver == null) {
            mGcmRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    // The progress dialog from startServiceGCM is hidden for both outcomes.
                    DialogManager.getInstance().hideProgress();
                    String token = intent.getStringExtra("GCM_TOKEN");

                    // A missing or empty token shows an error dialog whose OK finishes the
                    // activity; it is posted to mHandler.
                    if (TextUtils.isEmpty(token)) {
                        mHandler.post(() -> {
                            DialogMessage dialogMessage = new DialogMessage(LoginFragment.this.getString(R.string.register_gcm_error));
                            DialogManager.getInstance().showConfirm(context, dialogMessage, LoginFragment.this.getString(R.string.ok), () -> getMainActivity().finish());
                        });
                    } else {
                        GcmTokenStore.saveToken(token);
                        callLogin();
                    }
                }
            };
        }

        // The receiver is registered on every call, through the activity's LocalBroadcastManager,
        // and removed again in onPause.
        LocalBroadcastManager
                .getInstance(getMainActivity())
                .registerReceiver(mGcmRegistrationBroadcastReceiver, new IntentFilter("GCM_REGISTRATION_COMPLETE"));
    }

    @Override
    protected ActionBarView initActionBar() {
        return null;
    }

    /**
     * Shows the static image behind the video as a fallback; the video view itself stays as it is.
     */
    private void hidePlayer() {
        mParentView.findViewById(R.id.imageView17).setVisibility(View.VISIBLE);
    }

    private void checkAuth() {
        Logger.warn("welcome fragment: checkAuth auth[" + UserSession.getInstance().isAuthorized() + "]", LogTag.life_cycle);
        // Fades the button in from alpha 0 to 1 over 2000 ms, starting at once, on each resume.
        mLoginBtn.setVisibility(View.VISIBLE);
        ObjectAnimator btnAnim = ObjectAnimator.ofFloat(mLoginBtn, "alpha", 0f, 1f);
        btnAnim.setDuration(2000);
        btnAnim.setStartDelay(0);
        btnAnim.start();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        Logger.warn("welcome fragment: onSaveInstanceState", LogTag.life_cycle);
        (outState == null ? new Bundle() : outState).putBoolean(IS_LOGIN_BTN_CLICK, mIsLoginBtnClick);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.warn("welcome fragment: onSurfaceTextureAvailable", LogTag.life_cycle);
        // The new surface is stored by prepareVideo, and onResume also uses it when it rebuilds
        // the player.
        prepareVideo(surface);
    }

    private void prepareVideo(SurfaceTexture surface) {
        // The surface wraps the texture and is kept in mSurface; a player that onResume already
        // created is reused rather than replaced.
        mSurface = new Surface(surface);
        if (mMediaPlayer == null)
            mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setSurface(mSurface);

        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.intro);

            if (afd == null)
                return;

            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    mp.start();
                }
            });

        } catch (IllegalArgumentException e) {
            Logger.info("prepare video error[" + e.getMessage() + "]", LogTag.life_cycle);
        } catch (SecurityException e) {
            Logger.info("prepare video error[" + e.getMessage() + "]", LogTag.life_cycle);
        } catch (IOException e) {
            Logger.info("prepare video error[" + e.getMessage() + "]", LogTag.life_cycle);
        } catch (IllegalStateException e) {
            Logger.info("prepare video error[" + e.getMessage() + "]", LogTag.life_cycle);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.warn("welcome fragment: onSurfaceTextureSizeChanged", LogTag.life_cycle);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.warn("welcome fragment: onSurfaceTextureDestroyed", LogTag.life_cycle);

        // After this release, mMediaPlayer is null, so the next onResume with a stored surface
        // builds a new player.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onFBSuccess(final AccessToken token) {
        Logger.warn("WelcomeFragment: onFBSuccess", LogTag.life_cycle, LogTag.facebook);
        // mAccessState is a base-class field; the Facebook user id and access token are passed to
        // signIn with this fragment as the callback.
        mIsLoginBtnClick = true;
        mAccessState = true;
        ApiService.getInstance().signIn(token.getUserId(), token.getToken(), this);
    }

    @Override
    public void onStartRequest() {
        // Posted to mHandler; the context is checked inside the runnable because the fragment may
        // have been detached by the time it runs.
        mHandler.post(() -> {
            Context context = getContext();
            if (context != null) {
                DialogManager.getInstance().showProgress(context, context.getString(R.string.loading_properties));
            }
        });
    }

    @Override
    public void onSuccess() {
        mHandler.post(() -> {
            DialogManager.getInstance().hideProgress();
            onSuccessLogin();
        });
    }

    @Override
    public void onWaitProfile() {
        // The progress dialog is hidden right away here, while the wait dialog is shown through
        // mHandler.
        DialogManager.getInstance().hideProgress();

        mHandler.post(() -> {
            WaitProfileDialog waitProfileDialog = new WaitProfileDialog(getMainActivity());
            waitProfileDialog.show();
        });
    }

    @Override
    public void onFailed(ApiError error) {
        // Shows the API error message together with the cant_Sign_in string.
        mHandler.post(() -> {
            DialogManager.getInstance().hideProgress();
            DialogManager.getInstance().showAlert(getMainActivity(), new DialogMessage(error.getMessage(), getString(R.string.cant_Sign_in)));
        });
    }

    /**
     * Runs after a successful sign-in. It starts the invisible-mode service, clears the location
     * listener, then checks the profile before opening home.
     */
    private void onSuccessLogin() {
        InvisibleModeService.start(getMainActivity());
        // Detaches this screen from location updates once the login is done.
        getMainActivity().getLocationTracker().setListener(null);

        DbProfile profile = UserSession.getInstance().getProfile();

        // A null profile only shows the sign-in error; home is not opened.
        if (profile == null) {
            Context context = getContext();
            if (context != null) {
                DialogMessage dialogMessage = new DialogMessage(getString(R.string.cant_Sign_in));
                DialogManager.getInstance().showAlert(context, dialogMessage);
            }
        } else {
            // The message is shown when isAgeVerified is true and the session was not authorized
            // when the fragment was built.
            if (profile.isAgeVerified() && !mIsLogged) {
                Context context = getContext();
                if (context != null) {
                    DialogMessage dialogMessage = new DialogMessage(getString(R.string.young_year_message));
                    DialogManager.getInstance().showAlert(context, dialogMessage);

                }
            }

            FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, getString(R.string.user_sign_in_with_facebook));

            // Home is shown before new-profile handling, so the default settings are sent after
            // navigation.
            UiManager.getInstance().showHome();

            // The new-profile flag is cleared and saved, so the defaults are sent only once. If
            // the save throws, the database is cleared and db_error is shown, but
            // setUserDefaultProfile still runs.
            if (UserSession.getInstance().getUserData().getAuth().isNewProfile()) {
                DbAuth dbAuth = UserSession.getInstance().getUserData().getAuth();
                dbAuth.setNewProfile(false);
                Context context = this.getContext();
                try {
                    DatabaseManager.getInstance().saveAuth(dbAuth);
                } catch (Exception e) {
                    Logger.report(e);
                    DatabaseManager.getInstance().clearAll();
                    if (context != null) {
                        DialogMessage dialogMessage = new DialogMessage(getString(R.string.db_error));
                        DialogManager.getInstance().showAlert(context, dialogMessage);
                    }
                }

                setUserDefaultProfile(profile);
            }
        }
    }

    /**
     * Maps the profile's age to default search settings and sets the opposite gender (1
     * becomes 2, 2 becomes 1; anything else is left unset). Ages 18 to 32 give radius 150 with
     * ages 18 to 33. Ages 33 and up give radius 250 with ages 23 to 99. Below 18, empty settings
     * are sent.
     */
    public void setUserDefaultProfile(DbProfile profile) {
        final SearchSettings searchSettings = new SearchSettings();
        if ((profile.getAge() >= 18) && (profile.getAge() <= 32)) {
            if (profile.getGender() == 1) {
                searchSettings.withGender(2);
            } else if (profile.getGender() == 2) {
                searchSettings.withGender(1);
            }
            searchSettings.withRadius(150);
            searchSettings.withLowerAge(18);
            searchSettings.withUpperAge(33);
        }

        // The first range ends at 32, so at most one block applies. Example: age 40 with gender 2
        // gives gender 1, radius 250 and ages 23 to 99, while age 17 makes no with calls at all.
        if (profile.getAge() >= 33) {
            if (profile.getGender() == 1) {
                searchSettings.withGender(2);
            } else if (profile.getGender() == 2) {
                searchSettings.withGender(1);
            }
            searchSettings.withRadius(250);
            searchSettings.withLowerAge(23);
            searchSettings.withUpperAge(99);
        }

        // The settings are stored locally only after the server accepts them; a failure shows the
        // API error, posted through mHandler.
        ApiService.getInstance().updatePreferences(searchSettings, new PreferencesUpdateRequest.PreferencesUpdateListener() {
            @Override
            public void onStartRequest() {}

            @Override
            public void onSuccess() {
                // Converts the same settings that were sent into their database form.
                DatabaseManager.getInstance().saveSettings(searchSettings.toDbSettings());
            }

            @Override
            public void onFailed(ApiError apiError) {
                mHandler.post(() -> DialogManager.getInstance().showAlert(getMainActivity(), new DialogMessage(apiError)));
            }

            @Override
            public boolean isAvailable() {
                // Delegates to the fragment, so the listener follows the fragment's own
                // availability.
                return LoginFragment.this.isAvailable();
            }
        });
    }

    /**
     * Returns true only when the result is SUCCESS. A user-recoverable error shows Google's
     * resolution dialog with request code PLAY_SERVICES_RESOLUTION_REQUEST; any other error is
     * just logged. Both return false.
     */
    protected boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(App.getAppContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getMainActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Logger.info("This device is not supported (no Google Play Service).", LogTag.gcm);
            }
            return false;
        }
        return true;
    }
}
