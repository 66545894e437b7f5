/*
 * Hosts the main screen after launch. onCreate hands the layout to UiManager and routes to login
 * when there is no authorized session with a stored profile. Otherwise it refreshes that profile
 * from the server into the database and handles any notification extras before showing home, and
 * it always starts ServedStartService. Each onResume asks for at most one missing permission and
 * then requests location, and it resolves a Firebase dynamic link carrying mProfileID into a
 * fetched profile. That profile is shown as a potential match, and invite and vote events are sent
 * on to the registered InviteCallback. Later notifications arrive through onNewIntent, which
 * dismisses open overlays instead of rebuilding the screen. The activity also owns the action bar
 * container, lazily builds the LocationController, and can restart the app.
 */
package com.ixnelio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnelio.R;
import com.ixnelio.adapter.feeds.FeedMatchAdapter;
import com.ixnelio.additions.instagram.InstagramManager;
import com.ixnelio.callbacks.LocationTrackable;
import com.ixnelio.data.profile2.ProfileFetchRequest;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.location.LocationController;
import com.ixnelio.data.models.db.DbAuth;
import com.ixnelio.data.models.db.DbMutualFriend;
import com.ixnelio.data.models.db.DbMutualInterests;
import com.ixnelio.data.models.db.DbPhotos;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.fragment.profile.SimpleProfileUser;
import com.ixnelio.helper.ChatNotifier;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.FirebaseEventLogger;
import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.helper.PermissionHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.services.ServedStartService;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.actionbar.ActionBarView;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.NetworkUtils;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.widget.lastlikes.LikeBoxDialog;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AbstractSlidingActivity implements LocationTrackable,
        UiManager.MenuStateListener {
    /**
     * Points at the most recently created MainActivity, giving other code a static way to reach
     * it.
     */
    public static MainActivity instance = null;

    private FrameLayout actionBarContainer;
    private FeedMatchAdapter feedsAdapter;

    /**
     * Built on first use by getLocationTracker; disposeLocationTracking sets it back to null, so
     * the next access builds a new controller.
     */
    private LocationController locationTracker = null;


    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.verbose("MainActivity: onCreate", LogTag.main_activity);
        instance = this;
        UiManager.getInstance().setupMainLayout(this);

        // creates the notifier singleton early
        ChatNotifier.getInstance();

        actionBarContainer = (FrameLayout) findViewById(R.id.action_bar_container);

        // Registering for both events is what makes UiManager call onMenuOpened and onMenuClosed.
        UiManager.getInstance().addCloseListener(this);
        UiManager.getInstance().addOpenListener(this);


        final boolean isAuth = UserSession.getInstance().isAuthorized();
        final DbAuth auth = UserSession.getInstance().getAuth();
        // Login is shown when the session is not authorized, has no auth record, or has profile id
        // 0.
        if (!isAuth || auth == null || auth.getProfileId() == 0L) {
            UiManager.getInstance().showLogin();
        } else {
            final DbProfile profile = DatabaseManager.getInstance().getProfile(auth.getProfileId());
            // A valid auth record whose profile is not in the database also leads to login.
            if (profile == null) {
                UiManager.getInstance().showLogin();
            } else {
                // The sync is asynchronous; handleNotificationIntent and its final showHome run
                // without waiting for it.
                syncProfile(auth);

                handleNotificationIntent();
            }
        }

        startScreenService();
    }

    /**
     * Runs on every resume. When the intent carries data, the data is resolved as a Firebase
     * dynamic link. Only when there is no data does the forced Moments screen get a chance to
     * open.
     */
    private void handleDeepLink() {
        if(getIntent().getData() != null)
            FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                        handleLink(pendingDynamicLinkData);
                    }

                    public void handleLink(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();

                            System.out.println("==DeepLink " + deepLink);

                            String dl = deepLink.toString();

                            final String MARK = "mProfileID=";

                            if (dl.contains(MARK)) {
                                // The id is the value of the mProfileID query parameter; a
                                // missing or non-numeric id is reported and ignored.
                                String userId = deepLink.getQueryParameter(MARK.substring(0, MARK.length() - 1));
                                // loadProfileById parses the id with Long.parseLong before any
                                // request is made, so a missing (null) or non-numeric id throws
                                // here and is caught. Example: a link ending in "?mProfileID=42"
                                // gives "42" and fetches profile 42.
                                try {
                                    loadProfileById(userId);
                                } catch (NumberFormatException e) {
                                    Logger.report(e);
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });

        else if (MomentsHelper.isNeedForcedMomentsShow()) {
            // The screen-off delay is set to 0 and the Moments session count is reset before
            // Moments opens.
            ScreenUtils.setScreenOffDelay(this, 0L);
            MomentsHelper.resetMomentsSessionCount();
            UiManager.getInstance().showMoments();
        }
    }

    /**
     * Starts ServedStartService with its canonical class name as the action; any failure is
     * reported instead of thrown, so onCreate always finishes.
     */
    public void startScreenService() {
        try {
            String action = ServedStartService.class.getCanonicalName();
            Logger.verbose("PhotoActivity ScreenService action = " + action,
                    LogTag.screen_service);
            Intent stopServiceIntent = new Intent(this, ServedStartService.class);
            stopServiceIntent.setAction(action);
            startService(stopServiceIntent);
        } catch (Exception e) {
            Logger.report(e);
        }
    }

    @Override
    protected void onResume() {
        Logger.verbose("MainActivity: onResume", LogTag.main_activity);
        super.onResume();
        UiManager.getInstance().onResumeHook();

        checkPermissions();

        handleDeepLink();
    }

    /**
     * Each flag becomes true on any answer to its request (111 or 115), granted or denied.
     * checkPermissions then moves past that step and does not ask again on every resume of this
     * instance.
     */
    private boolean cameraPermissionGranted = false;
    private boolean extraPermissionGranted = false;

    /**
     * Only one request is made per call: location first, then phone state, and only when neither
     * step is pending does location get requested directly. The results for 111 and 115 request
     * location themselves on a grant.
     */
    public void checkPermissions() {
        if (!PermissionHelper.hasLocationPermission(this) && !cameraPermissionGranted) {
            PermissionHelper.requestLocationPermission(this);
        } else if (!PermissionHelper.hasPhoneStatePermission(this) && !extraPermissionGranted) {
            PermissionHelper.requestPhoneStatePermission(this);
        } else {
            getLocationTracker().requestLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 113:
                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.showPermissionDialog(this,
                            getString(R.string.permission_write_not_granted), null).show();
                }
                break;

            case 111:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPermissionGranted = true;
                    getLocationTracker().requestLocation();
                } else {
                    // A denial still sets the flag, so the next resume moves on to the phone-state
                    // step instead of asking for location again.
                    cameraPermissionGranted = true;
                }
                break;

            case 114:
                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.showPermissionDialog(this,
                            getString(R.string.permission_call_not_granted), null).show();
                }
                break;

            case 115:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    extraPermissionGranted = true;
                    getLocationTracker().requestLocation();
                } else {
                    // A denial still sets this flag, so the next resume goes straight to
                    // requestLocation.
                    extraPermissionGranted = true;
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Tracking stops before super.onPause, while the activity is still fully resumed.
        getLocationTracker().stopLocationTracking();

        super.onPause();

        try {
            // The token value itself is never logged; it is shown as "***" when present and as
            // null otherwise.
            Logger.info("Instagram t: "
                    + (InstagramManager.getInstance().getToken() != null ? "***" : null) + " u: "
                    + InstagramManager.getInstance().getId(), LogTag.instagram);

        } catch (Exception e) {
            Logger.report(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        getLocationTracker().destroy();
        UiManager.getInstance().clearActivity();


        // The notifier created early in onCreate is reset when the activity is destroyed.
        ChatNotifier.getInstance().reset();
    }

    /**
     * super is not called, so neither view nor fragment state is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state is not saved
    }

    @Override
    public void disposeLocationTracking() {
        // The controller is destroyed and the reference dropped, so getLocationTracker builds a
        // new one on the next call.
        getLocationTracker().destroy();
        this.locationTracker = null;
    }

    // #########################################################
    // SECTION: NOTIFICATION HANDLING
    // #########################################################
    private void handleNotificationIntent() {
        // Acts only when INTENT_TYPE is "NOTIFICATION_CALL" and the session is authorized. A
        // missing NOTIFICATION_TYPE reads as -1 and falls to the default branch.
        Logger.verbose("MainActivity: runStartFragmentForAuth intent = " + getIntent().toString(), LogTag.main_activity);
        // notification handling
        final String action = getIntent().getStringExtra("INTENT_TYPE");
        if (action != null
                && action.equals("NOTIFICATION_CALL")
                && UserSession.getInstance().isAuthorized()) {

            Logger.warn("starting activity after notification",
                    LogTag.system);

            final int type = getIntent().getIntExtra(
                    "NOTIFICATION_TYPE",
                    -1);
            FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics,getString(R.string.App_Opened_From_Push));
            switch (type) {
                case 1: {
                    final String conversationId = getIntent().getStringExtra("CONVERSATION_ID");
                    if(!TextUtils.isEmpty(conversationId)) {
                        // A chat is opened only when the extra holds a non-empty conversation id.
                        UiManager.getInstance().openChatWithDelay(conversationId);
                    }
                    break;
                }
                case 2:
                    // Type 2 shows login first, then the like box, built from the sender's name,
                    // image and conversation id taken from the extras.
                    UiManager.getInstance().showLogin();

                    final String conversationId = getIntent().getStringExtra("CONVERSATION_ID");
                    final String userName = getIntent().getStringExtra("USER_NAME");
                    final String userImage = getIntent().getStringExtra("USER_IMAGE");

                    UiManager.getInstance().showLikeBox(this, new LikeBoxDialog.LikeProfile() {
                        @Override
                        public String getProfileAvatarUrl() {
                            return userImage;
                        }

                        @Override
                        public String getFirstName() {
                            return userName;
                        }

                        @Override
                        public String getConversationId() {
                            return conversationId;
                        }
                    });
                    break;

                case 1201:
                    UiManager.getInstance().showLogin();
                    // Type 1201 shows login, then opens ShareActivity on top of it.
                    ShareActivity.start(MainActivity.this);

                    break;

                default:
                    Logger.verbose("MainActivity: Unknown push!", LogTag.gcm);
                    break;
            }
        }

        // Runs on every path, including the notification types that called showLogin above.
        UiManager.getInstance().showHome();
    }

    // #########################################################
    // SECTION: PROFILE HANDLING
    // #########################################################
    private void syncProfile(DbAuth auth) {
        // Merges the server response into the stored profile, or into a new one when none is
        // stored, and sets the profile id from auth so a new record gets the right key. Start and
        // failure callbacks do nothing.
        final ProfileFetchRequest.ProfileFetchListener listener = new ProfileFetchRequest.ProfileFetchListener() {

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(ProfileResponse2 profile) {
                DbProfile apply = DatabaseManager.getInstance().getProfile(auth.getProfileId());
                if(apply == null){
                    apply = new DbProfile();
                }
                apply.applyDetails(profile);
                apply.setProfileId(auth.getProfileId());

                List<DbPhotos> photos = profile.toDbPhotos();
                List<DbMutualFriend> friends = profile.toDbMutualFriends();
                List<DbMutualInterests> interests = profile.toDbMutualInterests();

                // The casts require toDbPhotos, toDbMutualFriends and toDbMutualInterests to
                // return ArrayList instances.
                DatabaseManager.getInstance().saveProfile(apply, (ArrayList<DbPhotos>) photos, (ArrayList<DbMutualFriend>) friends, (ArrayList<DbMutualInterests>) interests);
            }

            @Override
            public void onFailed(ApiError error) {
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        };

        ApiService.getInstance().fetchProfile(auth.getProfileId(), listener);
    }

    /**
     * Long.parseLong runs synchronously before the request, so a bad id fails in the caller. On
     * success the profile is wrapped in a one-item list for DbProfile.firstFromDetails,
     * inviteCallback hears about it, and the potential-match view reports like or dislike through
     * the same callback. inviteCallback is used as set by setInviteCallback.
     */
    private void loadProfileById(final String sProfileId) {
        final ProfileFetchRequest.ProfileFetchListener listener = new ProfileFetchRequest.ProfileFetchListener() {

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(ProfileResponse2 profile) {

                ArrayList<ProfileResponse2> profileResponse2sList = new ArrayList<>();
                profileResponse2sList.add(profile);
                DbProfile profileDetails = DbProfile.firstFromDetails(profileResponse2sList);

                inviteCallback.onInviteUser(profileDetails);

                showProfileDialog(profileDetails, new SimpleProfileUser.IOnVoteResult() {
                    @Override
                    public void onLike(DbProfile profile) {
                        inviteCallback.onInviteLikeClick(profileDetails);
                    }

                    @Override
                    public void onDislike(DbProfile profile) {
                        inviteCallback.onInviteDisLikeClick(profileDetails);
                    }
                });

            }

            @Override
            public void onFailed(ApiError error) {
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        };

        String profileId = sProfileId;

        ApiService.getInstance().fetchProfile(Long.parseLong(profileId), listener);
    }

    /**
     * Set by setInviteCallback and read only inside the listeners created by loadProfileById.
     */
    private InviteCallback inviteCallback;

    public void setInviteCallback(InviteCallback callback){
        this.inviteCallback = callback;
    }
    public interface InviteCallback{
        void onInviteUser(DbProfile profile);
        void onInviteLikeClick(DbProfile profile);
        void onInviteDisLikeClick(DbProfile profile);
    }

    private void showProfileDialog(DbProfile profile, SimpleProfileUser.IOnVoteResult onVoteListener){
        SimpleProfileUser potentialMatch = UiManager.getInstance().showPotentialMatchProfile(profile, profile.getProfileId());
        // The vote listener is attached only when UiManager returned a profile view.
        if(potentialMatch != null)
            potentialMatch.setOnVoteResultListener(onVoteListener);
    }

    /**
     * Handles notifications that arrive while the activity already exists. The new intent is read
     * directly; getIntent() keeps returning the launch intent, which handleDeepLink reads. Type 1
     * does nothing here, type 2 clears overlays and opens the secondary menu, and type 1201 clears
     * overlays and menus before opening ShareActivity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.verbose("MainActivity: onNewIntent " + intent.toString(), LogTag.main_activity);
        // notification handling
        final String action = intent.getStringExtra("INTENT_TYPE");
        if (action != null
                && action.equals("NOTIFICATION_CALL")
                && UserSession.getInstance().isAuthorized()) {

            Logger.warn("starting activity after notification",
                    LogTag.system);

            final int type = intent.getIntExtra(
                    "NOTIFICATION_TYPE",
                    -1);
            FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics,getString(R.string.App_Opened_From_Push));
            switch (type) {
                case 1: {
                    break;
                }
                case 2:
                    UiManager.getInstance().hideChatDialog();
                    UiManager.getInstance().dismissSelfProfile();
                    UiManager.getInstance().dismissConversationProfile();
                    UiManager.getInstance().dismissPotentialMatchProfile();
                    UiManager.getInstance().openSecondaryMenu();
                    break;

                case 1201:
                    UiManager.getInstance().hideChatDialog();
                    UiManager.getInstance().dismissSelfProfile();
                    UiManager.getInstance().dismissConversationProfile();
                    UiManager.getInstance().dismissPotentialMatchProfile();
                    UiManager.getInstance().closeMenuIfOpen();
                    UiManager.getInstance().closeSecondaryMenuIfOpen();
                    ShareActivity.start(MainActivity.this);
                    break;

                default:
                    Logger.verbose("MainActivity: Unknown push!", LogTag.gcm);
                    break;
            }
        }
    }

    /**
     * Calls the framework back handling directly, skipping the UiManager routing in onBackPressed;
     * if that throws, the process exits.
     */
    public void exitOrGoBack() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public void onBackPressed() {
        UiManager.getInstance().onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        final SlidingMenu slidingMenu = getSlidingMenu();

        // While the sliding menu is open, back tries the self profile, then the conversation
        // profile, then the chat dialog, stopping at the first one that reports it was dismissed.
        // The key event is consumed only if something was dismissed.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu != null && slidingMenu.isMenuShowing()) {
            boolean dismissed = UiManager.getInstance().dismissSelfProfile();
            if (!dismissed) dismissed = UiManager.getInstance().dismissConversationProfile();
            if (!dismissed) dismissed = UiManager.getInstance().hideChatDialog();
            if (dismissed) return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onMenuOpened() {
        FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics,getString(R.string.menu_appeared));
        // The inset is applied again on both open and close, so the action bar follows the menu
        // state.
        ScreenUtils.applyMenuInset(this, actionBarContainer);
    }

    @Override
    public void onMenuClosed() {
        ScreenUtils.applyMenuInset(this, actionBarContainer);
    }

    public void setActionBarView(ActionBarView view) {
        if (actionBarContainer == null) return;

        // Old views are always removed. The bar is made visible only when the new view is not
        // null; otherwise the container stays empty with its current visibility.
        actionBarContainer.removeAllViews();
        final View createdView = view.createView(this);
        if (createdView != null) {
            actionBarContainer.addView(createdView);
            showActionBar();
        }
    }

    public void hideActionBar() {
        setActionBarVisible(false);
    }

    public void showActionBar() {
        setActionBarVisible(true);
    }

    public void setActionBarVisible(final boolean isVisible) {
        if (actionBarContainer != null) {
            actionBarContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public LocationController getLocationTracker() {
        if (locationTracker == null) {
            locationTracker = new LocationController(this);
        }

        return locationTracker;
    }

    public void showNoConnectionDialog() {
        // The dialog appears only when there is no active network; OK just closes it.
        if (!NetworkUtils.hasActiveNetwork(this)) {
            DialogMessage dialogMessage = new DialogMessage(getString(R.string.check_iternet_connection));

            DialogManager.getInstance().showConfirm(this, dialogMessage, getString(android.R.string.ok),
                    () -> { });
        }
    }

    public static void restart(final Context context) {

        Intent restartIntent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the restart work from a non-Activity context. The current
        // activity is finished, an active Flurry session is ended, and then the process exits.
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(restartIntent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }

        if (FlurryAgent.isSessionActive()) {
            FlurryAgent.onEndSession(context);
        }

        Runtime.getRuntime().exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with non-null data is forwarded: request 12568 goes to
        // onSelfGenderChanged and 1225 goes to onMomentsFeedUpdate.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12568) {
                if (data != null) {
                    UiManager.getInstance().onSelfGenderChanged(data);
                }
            } else if (requestCode == 1225) {
                if (data != null) {
                    UiManager.getInstance().onMomentsFeedUpdate(data);
                }
            }
        }
    }

    public FeedMatchAdapter getFeedsAdapter() {
        return feedsAdapter;
    }

    public void setFeedsAdapter(FeedMatchAdapter feedsAdapter) {
        this.feedsAdapter = feedsAdapter;
    }
}
