/*
 * Hosts the moment-sharing screen and connects it to the pickers and services it needs. A
 * ShareFragment, found again by FRAGMENT_TAG through the platform fragment manager, shows the
 * draft; this activity opens the location, people and image editor screens, takes their results in
 * onActivityResult and pushes them into the fragment only while it is visible. Opening the people
 * picker first makes sure the Facebook token holds the user_friends permission, and graph
 * responses are turned into tasks posted on the activity's handler.
 */
package com.ixnelio.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixnelio.R;
import com.ixnelio.additions.imageEditor.ImageEditorActivity;
import com.ixnelio.additions.imageEditor.ImageEditorException;
import com.ixnelio.data.models.location.FbFriend;
import com.ixnelio.data.models.location.PlaceSearchResult;
import com.ixnelio.fragment.moment.ShareFragment;
import com.ixnelio.helper.AvailablePostingNotifier;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.helper.PermissionHelper;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.ui.view.KBFrameLayout;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.thread.UiThread;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ShareActivity extends AbstractBaseActivity {
    private static String FRAGMENT_TAG = "SHARE_FRAGMENT_TAG";

    private static String USER_FRIENDS_PERMISSION = "user_friends";
    private static String PUBLISH_PERMISSION = "publish_actions";

    /**
     * Receives Facebook login results; onActivityResult must forward every result to it, or the
     * login callback registered in checkPermissionsAndShare never fires.
     */
    private CallbackManager callbackManager;

    private GraphRequest.Callback callback = ShareGraphCallback.create(this);

    /**
     * People returned by the tag picker, including entries whose isSelected is false; null until
     * the picker first returns, and emptied after a successful share.
     */
    private List<FbFriend> selectedPeople;

    /**
     * The container view, kept so onDestroy can remove its listener and other code can reach it
     * through getFrameLayout.
     */
    private KBFrameLayout frameLayout;

    public static void start(Activity activity) {
        if (activity != null) {
            // When tryShowPostingNotification returns false, this screen is not opened and a
            // ShareStartTask runs on the UI thread instead; only a true result starts it for
            // result with request code 1337.
            if (!AvailablePostingNotifier.getInstance().tryShowPostingNotification(activity)) {
                UiThread.runOnUiThread(ShareStartTask.create(activity));
            } else {
                Intent intent = new Intent(activity, ShareActivity.class);
                activity.startActivityForResult(intent, 1337);
            }
        }
    }

    static void showShareUnavailableDialog(Activity activity) {
        DialogManager.getInstance().showListDialog(activity, ShareUnavailableDialogListener.getInstance());
    }

    public static void startWithPhoto(Activity activity, String pathPhoto, boolean fromInstagramDirectly) {
        if (activity != null) {
            // Same gate as start, but the refusal path runs a ShareStopTask; when allowed, the
            // photo path and the Instagram flag go into the intent for onCreate.
            if (!AvailablePostingNotifier.getInstance().tryShowPostingNotification(activity)) {
                UiThread.runOnUiThread(ShareStopTask.create(activity));
            } else {
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("ARG_PATH_PHOTO_SHARE", pathPhoto);
                intent.putExtra("ARG_FROM_INSTAGRAM_DIRECTLY", fromInstagramDirectly);
                activity.startActivityForResult(intent, 1337);
            }
        }
    }

    static void showSharePhotoUnavailableDialog(Activity activity) {
        DialogManager.getInstance().showListDialog(activity, SharePhotoUnavailableDialogListener.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        ScreenUtils.setWindowLayout(this, 0L);

        // Both extras are optional: with neither set the fragment gets a null photo path and
        // false.
        final Intent intent = getIntent();
        final String photoString = intent.getStringExtra("ARG_PATH_PHOTO_SHARE");
        final boolean fromInstagramDirectly = intent.getBooleanExtra("ARG_FROM_INSTAGRAM_DIRECTLY", false);
        final ShareFragment fragment = ShareFragment.newInstance(photoString, fromInstagramDirectly);
        // Uses the platform FragmentManager, not the support one; every later lookup by
        // FRAGMENT_TAG must go through this same manager to find the fragment.
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment, FRAGMENT_TAG).commit();

        callbackManager = CallbackManager.Factory.create();
        frameLayout = (KBFrameLayout) findViewById(R.id.container);
        MomentsHelper.saveSharePageOpenTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress dialogs are hidden whenever the screen leaves the foreground, so none stays up
        // over another screen.
        DialogManager.getInstance().hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        frameLayout.removeListener();
    }

    public void checkPermissionsAndShare() {
        // Reads the granted permissions of the current Facebook access token, which must exist
        // when this is called.
        final Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();

        // With user_friends already granted the people picker opens at once; otherwise a login is
        // started asking for every permission already granted plus user_friends.
        if (permissions.contains(USER_FRIENDS_PERMISSION)) {
            openAddPeople();
        } else {
            final List<String> readPermissions = new ArrayList<>(permissions);
            readPermissions.add(USER_FRIENDS_PERMISSION);

            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Logger.info("onSuccess", LogTag.additional_permission);

                            // A login that returns a token but lists user_friends as recently
                            // denied asks again with the same list, as does one with no token; the
                            // request repeats until the user grants it, cancels or an error
                            // occurs.
                            if (loginResult.getAccessToken() != null) {
                                if (loginResult.getRecentlyDeniedPermissions().contains(USER_FRIENDS_PERMISSION)) {
                                    LoginManager.getInstance().logInWithReadPermissions(ShareActivity.this, readPermissions);
                                } else {
                                    openAddPeople();
                                }
                            } else {
                                LoginManager.getInstance().logInWithReadPermissions(ShareActivity.this, readPermissions);
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancel and error both end in an error dialog through onErrorMessage
                            // with a fixed English message.
                            Logger.info("onCancel", LogTag.additional_permission);

                            DialogMessage dialogMessage = new DialogMessage("Login canceled");
                            onErrorMessage(dialogMessage);
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Logger.info("onError", LogTag.additional_permission);

                            DialogMessage dialogMessage = new DialogMessage("Login error");
                            onErrorMessage(dialogMessage);
                        }
                    }
            );

            // Starts the login; its outcome comes back through onActivityResult and from there to
            // the callback above.
            LoginManager.getInstance().logInWithReadPermissions(ShareActivity.this, readPermissions);
        }
    }

    // Handles the result of the share graph request.
    static void onGraphResponse(ShareActivity activity, GraphResponse response) {
        // Only a non-null response without an error counts as success. The catch covers only
        // failures in building or posting the completion task, which then posts an error task
        // instead; all UI work runs through the activity's handler.
        if (response != null && response.getError() == null) {
            try {
                activity.getHandler().post(ShareCompletedTask.create(activity));
            } catch (Exception ex) {
                Logger.report(ex);
                activity.getHandler().post(SharePostErrorTask.create(activity));
            }
        } else {
            activity.getHandler().post(ShareResponseErrorTask.create(activity));
        }
    }

    static void onShareResponseError(ShareActivity activity) {
        activity.onErrorMessage(new DialogMessage(activity.getString(R.string.error_sharing)));
    }

    static void onShareCompleted(ShareActivity activity) {
        Logger.info("GraphRequest.Callback", LogTag.share);
        // Hides the progress dialog before onShared updates the fragment.
        DialogManager.getInstance().hideProgress();
        activity.onShared();
    }

    static void onSharePostError(ShareActivity activity) {
        activity.onErrorMessage(new DialogMessage(activity.getString(R.string.error_sharing)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request and result code, goes to the Facebook callback
        // manager first, so login results reach the registered callback.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Only RESULT_OK results change the draft; a canceled picker leaves the current photo,
        // location and people as they were, and a null data intent is ignored as well.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1880 carries the path of an edited photo in ARG_CODE_SHARE, which
                // is handed to the fragment.
                case 1880: {
                    if (data != null) {
                        final String codePhotoPath = data.getStringExtra("ARG_CODE_SHARE");
                        updatePhoto(codePhotoPath);
                    }
                    break;
                }
                // Location picker result from openAddLocation. Missing or empty JSON, JSON that
                // parses to null, or any parse failure all clear the location by passing null.
                case 1887: {
                    try {
                        if (data != null) {
                            String locationJSON = data.getStringExtra(AddLocationActivity.EXTRA_LOCATION);

                            if (TextUtils.isEmpty(locationJSON)) {
                                updateLocation(null);
                            } else {
                                PlaceSearchResult location = (PlaceSearchResult) GsonUtils.fromJson(locationJSON,
                                        (Type) PlaceSearchResult.class);

                                if (location != null) {
                                    updateLocation(location);
                                } else {
                                    updateLocation(null);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Logger.report(ex);
                        updateLocation(null);
                    }
                    break;
                }
                // People picker result from openAddPeople. Empty JSON or an empty parsed list
                // clears the selection; a parse failure is only reported, leaving the previous
                // selection unchanged.
                case 1889: {
                    try {
                        if (data != null) {
                            final String peopleJSON = data.getStringExtra(AddPeopleActivity.EXTRA_PEOPLE_JSON);

                            if (TextUtils.isEmpty(peopleJSON)) {
                                updatePeople(null);
                            } else {
                                // The TypeToken gives Gson the full generic type, so it builds a
                                // List of FbFriend rather than a list of generic maps.
                                List<FbFriend> people = (List<FbFriend>) GsonUtils.fromJson(peopleJSON,
                                        new TypeToken<List<FbFriend>>() {
                                        }.getType());

                                if (people != null && people.size() > 0) {
                                    updatePeople(people);
                                } else {
                                    updatePeople(null);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Logger.report(ex);
                    }
                    break;
                }
            }
        }
    }

    private void updateLocation(PlaceSearchResult location) {
        // The fragment is updated only while visible; otherwise the location is dropped.
        final ShareFragment fragment = (ShareFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null && fragment.isVisible()) {
            fragment.onSelectLocations(location);
        }
    }

    private void updatePhoto(String path) {
        final ShareFragment fragment = (ShareFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null && fragment.isVisible()) {
            fragment.onUpdatePhoto(path);
        }
    }

    private void updatePeople(List<FbFriend> people) {
        // Stores the list as given, or an empty one for null, then counts only entries whose
        // isSelected is true; for example 3 friends with 2 selected pass a count of 2 along with
        // all 3 entries. The stored selection is kept even when the fragment is not visible to
        // receive it.
        this.selectedPeople = people == null ? new ArrayList<FbFriend>() : people;

        int count = 0;
        if (selectedPeople.size() > 0) {
            for (FbFriend person : selectedPeople) {
                if (person.isSelected()) {
                    count++;
                }
            }
        }
        final ShareFragment fragment = (ShareFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null && fragment.isVisible()) {
            fragment.onUpdatePeople(count, selectedPeople);
        }
    }

    /**
     * Clears the tagged people after a successful share; an unset selection becomes an empty list.
     */
    public void onShared() {
        if (selectedPeople == null) {
            // The existing list object is cleared in place, so any other holder of this same
            // reference also sees it emptied.
            selectedPeople = new ArrayList<FbFriend>();
        }
        selectedPeople.clear();
        final ShareFragment fragment = (ShareFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // The fragment sees a count of 0 before onSuccessShared, and only while it is visible.
        if (fragment != null && fragment.isVisible()) {
            fragment.onUpdatePeople(0, selectedPeople);
            fragment.onSuccessShared();
        }
    }

    public KBFrameLayout getFrameLayout() {
        return frameLayout;
    }

    private void openAddPeople() {
        final Intent intent = new Intent(this, AddPeopleActivity.class);
        // A non-empty current selection is sent to the picker as JSON under EXTRA_PEOPLE_JSON;
        // request code 1889 routes its answer to the people branch of onActivityResult.
        if (selectedPeople != null && selectedPeople.size() > 0) {
            String peopleJSON = GsonUtils.toJson(selectedPeople);
            intent.putExtra(AddPeopleActivity.EXTRA_PEOPLE_JSON, peopleJSON);
        }
        startActivityForResult(intent, 1889);
    }

    public void openImageEditor() {
        // Checks camera permission first, then storage write permission, asking for one at a time;
        // each grant calls this method again, so granting camera leads straight to the storage
        // request if that is still missing, and the editor launches only with both granted.
        if (!PermissionHelper.hasCameraPermission(this)) {
            PermissionHelper.requestCameraPermission(this);
        } else if (!PermissionHelper.hasWriteStoragePermission(this)) {
            PermissionHelper.requestWriteStoragePermission(this);
        } else {
            // Editor launch or security failures are only reported; the user sees nothing.
            try {
                ImageEditorActivity.launchForResult(this);
            } catch (ImageEditorException | SecurityException ex) {
                Logger.report(ex);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Code 112 answers the camera request, as its denial message shows; exactly one
            // granted result retries openImageEditor, and an empty result array, as from an
            // interrupted request, counts as denied.
            case 112: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImageEditor();
                } else {
                    PermissionHelper.showPermissionDialog(this, getString(R.string.permission_camera_not_granted), null).show();
                }
                break;
            }
            // Code 113 is the storage write request, handled the same way with its own denial
            // message.
            case 113: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImageEditor();
                } else {
                    PermissionHelper.showPermissionDialog(this, getString(R.string.permission_write_not_granted), null).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void openAddLocation() {
        startActivityForResult(new Intent(this, AddLocationActivity.class), 1887);
    }

    @Override
    public void onBackPressed() {
        // The fragment is told about back first, but super.onBackPressed always follows, so the
        // fragment cannot keep the screen open.
        final ShareFragment fragment = (ShareFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null && fragment.isVisible()) {
            fragment.onBackPressed();
        }
        super.onBackPressed();
    }
}
