/*
 * Shows the signed-in user's own profile and lets the user edit it in place by cross-fading
 * between a view scene and an edit scene. In view mode the profile comes from the user session and
 * is drawn through the profile widget and photo pager. It is then fetched again from the API,
 * stored in the local database and redrawn. In edit mode the About, hometown, gender and photo
 * controls change a separate edit model, and a save sends an update built from that model, which
 * is copied back into the shown profile only on success. Sharing builds a dynamic link for the
 * profile id, shortens it and passes it to a plain-text share intent.
 */
package com.ixnelio.fragment.profile;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ixnelio.R;
import com.ixnelio.activity.GenderSettingActivity;
import com.ixnelio.adapter.PhotoPagerAdapter;
import com.ixnelio.adapter.interests.InterestsAdapter;
import com.ixnelio.additions.instagram.widgets.IGConnectWidget;
import com.ixnelio.additions.instagram.widgets.IGProfileGallery;
import com.ixnelio.callbacks.ActivityResultListener;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.db.DbMutualFriend;
import com.ixnelio.data.models.db.DbMutualInterests;
import com.ixnelio.data.models.db.DbPhotos;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.location.GenderPreference;
import com.ixnelio.data.models.request.ProfileUpdate;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.PhotoInfo;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.data.profile2.ProfileFetchRequest;
import com.ixnelio.data.profile2.ProfileUpdateRequest;
import com.ixnelio.fragment.base.BaseFragment;
import com.ixnelio.fragment.profile.widgets.EditPhotoWidget;
import com.ixnelio.fragment.profile.widgets.ViewProfileWidget;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.FirebaseEventLogger;
import com.ixnelio.helper.PermissionHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.HeightHelper;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.Logger;
import com.ixnelio.widget.TopMessageBar;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.neopixl.pixlui.components.textview.TextView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

/**
 * Subclasses can show the report button, distance container, mutual friends and mutual interests
 * by overriding the isNeedShow hooks, which all return false here. They can also swap the layout
 * through getLayout.
 */
public class SelfProfileFragment extends BaseFragment implements ActivityResultListener {
    /**
     * Argument key that makes initialize open straight into edit mode when it is set to true.
     */
    public static final String NEED_EDIT_MODE = "NEED_EDIT_MODE";
    /**
     * Argument key read by parseParam; when true, the left-menu back and edit buttons replace the
     * standard ones.
     */
    protected static final String ARG_IS_LEFT_MENU = "ARG_IS_LEFT_MENU";
    private final static int HEIGHT_COLLAPSE_DURATION = 200;
    /**
     * Length in milliseconds of the scene cross-fade, used in both directions.
     */
    private static final int TRANSITION_DURATION = 400;
    private static int mTargetHeight;
    /**
     * Stored at the end of setEditMode; loadProfile's success callback reads it to drop fetched
     * data that arrives while the user is editing.
     */
    boolean mIsEditMode;
    protected View mParentView;
    protected View mBtnActionBarBack;
    /**
     * Working profile for edit mode. Each entry into edit mode replaces it with a new DbProfile
     * built from mDbProfile, and mDbProfile takes its values through copyFrom only after a
     * successful update.
     */
    protected DbProfile mEditProfileModel = new DbProfile();
    protected ViewProfileWidget mViewProfileWidget;
    protected ViewPager mPhotoPager;
    protected ImageView mOptionsBtn;
    protected ScrollView mScrollView;
    protected TagFlowLayout mInterestsCommonFlow;
    protected RelativeLayout mTopActionBar;
    private IGConnectWidget mIGEditProfileWidget;
    EditPhotoWidget mEditPhotoWidget;
    protected TextView mAboutEditTitle;
    protected LinearLayout mContainerUserInfo;
    protected LinearLayout mContainerEditAbout;
    protected EditText mAboutEdit;
    protected RelativeLayout mDialogContainer;
    protected RelativeLayout dialog;
    protected RelativeLayout mContainerCommonFriends;
    protected RelativeLayout mContainerCommonInterests;
    protected Button mEditProfileBtn;
    protected Button mBackArrow;
    protected TextView mCommonFriendsTitle;
    protected TextView mCommonInterestsTitle;
    protected LinearLayout mContainerEditInfo;
    protected RelativeLayout cancel;
    /**
     * Profile currently shown; initialize sets it to the session profile, and update replaces it
     * with whatever profile is passed in.
     */
    protected DbProfile mDbProfile = new DbProfile();
    protected EditText mHometownEdit;
    protected LinearLayout mGenderBlock;
    protected android.widget.TextView mGenderText;
    private PhotoPagerAdapter mPhotoAdapter;
    private boolean mIsLeftMenu = false;
    /**
     * mScene1 is the view scene and mScene2 is the edit scene, which also hosts the photo editor.
     */
    private View mScene1;
    private View mScene2;
    private TabLayout mTabLayout;
    private View mFocusDummy;
    private TopMessageBar mTopMessage;
    private IGProfileGallery mIGProfileGalleryWidget;
    /**
     * Kept so a new transition can cancel one that is still running before it starts.
     */
    private AnimatorSet mAnimatorSet;
    private HeightHelper mHeightHelper = new HeightHelper();

    /**
     * Has no arguments, so it opens in view mode with the standard back and edit buttons.
     */
    public static SelfProfileFragment newInstance() {
        SelfProfileFragment fragment = new SelfProfileFragment();
        return fragment;
    }

    /**
     * Sets only the left-menu flag, so the fragment opens in view mode with the left-menu buttons.
     */
    public static BaseFragment newInstanceForLeftMenu() {
        final Bundle args = new Bundle();
        args.putBoolean(ARG_IS_LEFT_MENU, true);
        final SelfProfileFragment fragment = new SelfProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Layout inflated by onCreateView; subclasses can return another one, provided it has the same
     * view ids.
     */
    protected int getLayout() {
        return R.layout.profile_self;
    }

    /**
     * Opens directly in edit mode with the standard buttons, because the left-menu flag is absent.
     */
    public static SelfProfileFragment newInstanceEditMode() {
        SelfProfileFragment fragment = new SelfProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(NEED_EDIT_MODE, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept because every later findViewById runs against it.
        mParentView = inflater.inflate(getLayout(), container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // parseParam must run first, because initialize chooses its buttons from mIsLeftMenu.
        parseParam();
        initialize();
    }

    /**
     * Binds every view and widget, then ends with setEditMode. That call needs the scenes, the top
     * message and both IG widgets already bound, and in view mode it also does the first draw and
     * the server fetch.
     */
    public void initialize() {
        ViewGroup group = mParentView.findViewById(R.id.blockUserBase);
        mViewProfileWidget = new ViewProfileWidget(group);
        mViewProfileWidget.setIsNeedShowDistanceContainer(isNeedShowDistanceTimeContainer());

        mBackArrow = mParentView.findViewById(R.id.btnBackArrow);
        final Button backArrowLeftMenu = mParentView.findViewById(R.id.btnBackArrowLeftMenu);
        mEditProfileBtn = (com.neopixl.pixlui.components.button.Button) mParentView.findViewById(R.id.tvEditProfile);
        final Button editProfileLeftMenuClose = mParentView.findViewById(R.id.tvEditProfileLeftMenuClose);
        final Button editProfileForLeftMenu = (com.neopixl.pixlui.components.button.Button) mParentView.findViewById(R.id.tvEditProfileForLeftMenu);
        // In left-menu mode the left-menu back arrow hides the left profile, the close button
        // closes the menu and a separate edit button enters edit mode; the standard pair is
        // hidden.
        if (mIsLeftMenu) {
            mBackArrow.setVisibility(View.GONE);
            backArrowLeftMenu.setVisibility(View.VISIBLE);
            backArrowLeftMenu.setOnClickListener(view -> UiManager.getInstance().hideSelfProfileLeft(true));
            mEditProfileBtn.setVisibility(View.GONE);
            editProfileLeftMenuClose.setVisibility(View.VISIBLE);
            editProfileLeftMenuClose.setOnClickListener(view -> UiManager.getInstance().closeMenuIfOpen());
            editProfileForLeftMenu.setVisibility(View.VISIBLE);
            editProfileForLeftMenu.setOnClickListener(view -> setEditMode(true));
        } else {
            mBackArrow.setVisibility(View.VISIBLE);
            backArrowLeftMenu.setVisibility(View.GONE);
            mBackArrow.setOnClickListener(view -> UiManager.getInstance().returnToHome());
            mEditProfileBtn.setVisibility(View.VISIBLE);
            editProfileLeftMenuClose.setVisibility(View.GONE);
            mEditProfileBtn.setOnClickListener(v -> setEditMode(true));
            editProfileForLeftMenu.setVisibility(View.GONE);
        }
        mOptionsBtn = mParentView.findViewById(R.id.flag_button);
        mContainerUserInfo = mParentView.findViewById(R.id.lSelFCommonNameDistance);
        mInterestsCommonFlow = mParentView.findViewById(R.id.flInterestsCommon);
        mCommonInterestsTitle = mParentView.findViewById(R.id.tvCommonInterestsLabel);
        mCommonFriendsTitle = mParentView.findViewById(R.id.tvMutualFriendLabel);
        mDialogContainer = mParentView.findViewById(R.id.dialog_container);
        mContainerCommonFriends = mParentView.findViewById(R.id.lCommonFriends);
        mContainerCommonInterests = mParentView.findViewById(R.id.lCommonInterests);
        mScrollView = mParentView.findViewById(R.id.scrollView);
        dialog = mParentView.findViewById(R.id.dialog);
        mContainerUserInfo.setVisibility(View.VISIBLE);
        // This replaces the listener set on mBackArrow above. Tapping it posts the session avatar
        // URL to the UI and then returns home; the posted runnable runs after returnToHome
        // returns.
        mBackArrow.setOnClickListener(view -> {
            mHandler.post(() -> {
                UiManager.getInstance().onAvatarChanged2(UserSession.getInstance().getProfile().getPictureUrlText());
            });
            UiManager.getInstance().returnToHome();
        });

        // The hooks return false here, so both mutual sections start hidden.
        mContainerCommonFriends.setVisibility(isNeedShowMutualFriend() ? View.VISIBLE : View.GONE);
        mContainerCommonInterests.setVisibility(isNeedShowMutualInterests() ? View.VISIBLE : View.GONE);

        InterestsAdapter interestsAdapter = new InterestsAdapter();

        mInterestsCommonFlow.setAdapter(interestsAdapter);

        // The session profile becomes the source for update, showPhotos and the edit copy.
        mDbProfile = UserSession.getInstance().getProfile();

        mScene1 = mParentView.findViewById(R.id.scene1);
        mScene2 = mParentView.findViewById(R.id.scene2);
        // The photo editor lives in the edit scene, and its events go to mEditPhotoWidgetListener,
        // so every photo change triggers a save.
        mEditPhotoWidget = new EditPhotoWidget((ViewGroup) mScene2, getMainActivity(), mFirebaseAnalytics);
        mEditPhotoWidget.setListener(mEditPhotoWidgetListener);
        mAboutEditTitle = mParentView.findViewById(R.id.tvAboutEditHeader);
        mContainerEditInfo = mParentView.findViewById(R.id.edit_info);
        mContainerEditAbout = mParentView.findViewById(R.id.container_edit_about);
        mGenderBlock = mParentView.findViewById(R.id.gender_block);

        // Gender can be picked only while getGenderAt is zero or less; a positive value shows the
        // "can't change" alert instead. Otherwise GenderSettingActivity opens with the edit
        // model's settings payload, and onGenderChange is the method that applies a chosen
        // preference to the model.
        mGenderBlock.setOnClickListener(view -> {
            if (mEditProfileModel != null) {
                if (mEditProfileModel.getGenderAt() > 0) {
                    DialogMessage dialogMessage = new DialogMessage(getString(R.string.alert_gender_cant_change));
                    DialogManager.getInstance().showAlert(mParentView.getContext(), dialogMessage);
                } else {
                    GenderPreference genderPreference = mEditProfileModel.toSettingsPayload();
                    GenderSettingActivity.start(getMainActivity(), genderPreference);
                }

            }
        });
        mAboutEdit = mParentView.findViewById(R.id.tvAboutEditText);
        mHometownEdit = mParentView.findViewById(R.id.tvHometownEdit);
        mGenderText = mParentView.findViewById(R.id.gender_text);
        mTopActionBar = mParentView.findViewById(R.id.topActionBar);
        mBtnActionBarBack = mParentView.findViewById(R.id.btnActionBarBack);
        mTopMessage = new TopMessageBar(getMainActivity(), mParentView.findViewById(R.id.parent_container));
        mIGProfileGalleryWidget = mParentView.findViewById(R.id.instagramWidgetConnectView);
        mIGEditProfileWidget = mParentView.findViewById(R.id.igEditProfileWidget);
        mFocusDummy = mParentView.findViewById(R.id.focusDummy);
        // The cursor stays hidden until the first touch. The touch listener returns false, so the
        // normal focus and cursor handling still runs.
        mAboutEdit.setCursorVisible(false);
        mAboutEdit.setOnTouchListener((view, motionEvent) -> {
            mAboutEdit.setCursorVisible(true);
            return false;
        });

        Bundle arg = getArguments();
        // Missing arguments or a missing flag mean view mode. This call also sets up the scenes
        // for the first time.
        setEditMode(arg != null && arg.getBoolean(NEED_EDIT_MODE, false));
        mParentView.findViewById(R.id.img_icn_share).setOnClickListener(view -> {
            inviteProfile();
        });
    }

    /* generate Profile Url to share*/
    private void inviteProfile() {
        // Does nothing without a profile. The progress dialog stays up until the shortening task
        // completes, where both branches hide it. The profile id travels as a query parameter of
        // the link.
        if (mDbProfile != null) {
            DialogManager.getInstance().showProgress(getActivity(), getString(R.string.generate_profile_share_link));
            shortDynamicLink(createDynamicLink(Uri.parse("http://www.app-share.example?mProfileID=" + mDbProfile.getProfileId())).getUri());
        }
    }

    /* dynamic link(custom url) */
    private DynamicLink createDynamicLink(Uri baseUri) {

        // Fallback store pages opened on devices that do not have the app.
        final Uri appStoreLink = Uri.parse("https://play.google.com/store/apps/details?id=com.ixnelio");
        final Uri appStoreLinkIos = Uri.parse("https://itunes.apple.com/us/app/example-app/id000000000?mt=8");

        // The Android part is keyed to this app's package name, with a minimum app version of 16
        // and the store fallback.
        DynamicLink.AndroidParameters androidParams = new DynamicLink.AndroidParameters.Builder(getMainActivity().getPackageName())
                .setMinimumVersion(16)
                .setFallbackUrl(appStoreLink)
                .build();

        DynamicLink.IosParameters iosParams = new DynamicLink.IosParameters.Builder("com.ixnelio-live.app")
                .setAppStoreId("000000000")
                .setMinimumVersion("1.2.5")
                .setFallbackUrl(appStoreLinkIos)
                .build();

        // buildDynamicLink assembles the long link locally; shortDynamicLink then sends its URI
        // off to be shortened.
        return FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(baseUri)
                .setDynamicLinkDomain("links.example")
                .setAndroidParameters(androidParams)
                .setIosParameters(iosParams)
                .buildDynamicLink();
    }

    /* google shorten api */
    private void shortDynamicLink(Uri generatedUrl) {
        // Shortening runs asynchronously, and the complete listener is scoped to the activity, so
        // it is removed when the activity stops. On success it hides progress and shares the short
        // link; otherwise it shows an error confirm dialog and hides progress.
        Task<ShortDynamicLink> dynamicLinkTask = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(generatedUrl).buildShortDynamicLink().addOnCompleteListener(getActivity(), new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // Only the short link is shared; the preview link is just printed.
                            Uri shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            System.out.println("==ShortLink " + shortLink);
                            System.out.println("==flowchartLink" + flowchartLink);
                            DialogManager.getInstance().hideProgress();
                            inviteThroughDeeplink(shortLink.toString());
                        } else {
                            // Error
                            DialogManager.getInstance().showConfirm(getActivity(), new DialogMessage(getMainActivity().getString(R.string.err_something_went_wrong)), getString(android.R.string.ok), () -> {
                            });
                            DialogManager.getInstance().hideProgress();
                            System.out.println("==No Links");
                        }
                    }
                });
        // Only prints the stack trace; the user-facing error is shown by the complete listener.
        dynamicLinkTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
            }
        });

        // Only logs the result; sharing happens in the complete listener.
        dynamicLinkTask.addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
            @Override
            public void onSuccess(ShortDynamicLink shortDynamicLink) {
                System.out.println("==onSuccess ShortLink" + shortDynamicLink);

            }
        });
    }

    /* share the deep link through any app that accepts text */
    final void inviteThroughDeeplink(String ref) {

        // Sends a plain-text message that has the link formatted into it, so any app that accepts
        // text can receive it.
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_profile_message, ref));
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }


    private void parseParam() {
        // Null arguments are replaced by an empty bundle, so the flag defaults to false.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();

        try {
            // Any exception is reported to Logger, and mIsLeftMenu keeps its false default.
            mIsLeftMenu = args.getBoolean(ARG_IS_LEFT_MENU, false);
        } catch (Exception e) {
            Logger.report(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both IG widgets follow the fragment lifecycle; setEditMode also calls onResume on them
        // after changing which one is active.
        mIGProfileGalleryWidget.onResume();
        mIGEditProfileWidget.onResume();
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before initialize created the widget.
        if (mEditPhotoWidget != null)
            mEditPhotoWidget.dispose();
        super.onDestroy();
    }

    /**
     * Logs the edit-info event on every call, including the first call from initialize. Cancelling
     * a running set fires that set's onAnimationCancel, which snaps the scenes to its end state
     * before the new fade starts. mIsEditMode is written last, after loadProfile has been started.
     */
    public void setEditMode(boolean isEditMode) {
        FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, getString(R.string.profile_edit_info_pressed));
        if (isEditMode) {
            if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                mAnimatorSet.cancel();
            }

            mAnimatorSet = new AnimatorSet();
            // The edit transition fades the view scene out while fading the edit scene in, both on
            // alpha.
            final ObjectAnimator hide = ObjectAnimator.ofFloat(mScene1, "alpha", 1.0f, 0.0f);
            final ObjectAnimator show = ObjectAnimator.ofFloat(mScene2, "alpha", 0.0f, 1.0f);

            mAnimatorSet.setDuration(TRANSITION_DURATION);
            mAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(final Animator animator) {
                    // Leaves the view scene gone and the edit scene visible once the fade is done.
                    mScene1.setVisibility(View.GONE);
                    mScene1.setAlpha(1.0f);
                    mScene2.setVisibility(View.VISIBLE);
                    mScene1.setAlpha(0.0f);
                }

                @Override
                public void onAnimationCancel(final Animator animator) {
                    mScene1.setVisibility(View.GONE);
                    mScene1.setAlpha(1.0f);
                    mScene2.setVisibility(View.VISIBLE);
                    mScene1.setAlpha(0.0f);
                    // A cancelled entry also hides the top message and the keyboard.
                    mTopMessage.hideImmediately();
                    ScreenUtils.hideKeyboard(getMainActivity(), mParentView);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            mAnimatorSet.play(hide).with(show);
            mAnimatorSet.start();
            // The top message stays shown while editing and is hidden again on leaving edit mode
            // or on pause.
            mTopMessage.show();

            // initEditMode rebuilds the edit model from mDbProfile. Only the IG edit widget is
            // active while editing.
            initEditMode();
            mIGEditProfileWidget.setActive(true);
            mIGProfileGalleryWidget.setActive(false);

        } else {
            if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                mAnimatorSet.cancel();
            }

            mAnimatorSet = new AnimatorSet();

            final ObjectAnimator show = ObjectAnimator.ofFloat(mScene1, "alpha", 0.0f, 1.0f);
            final ObjectAnimator hide = ObjectAnimator.ofFloat(mScene2, "alpha", 1.0f, 0.0f);

            mAnimatorSet.setDuration(TRANSITION_DURATION);
            mAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    // Leaves the view scene visible and the edit scene gone, then hides the top
                    // message and the keyboard.
                    mScene1.setVisibility(View.VISIBLE);
                    mScene1.setAlpha(0.0f);
                    mScene2.setVisibility(View.GONE);
                    mScene1.setAlpha(1.0f);
                    mTopMessage.hideImmediately();
                    ScreenUtils.hideKeyboard(getMainActivity(), mParentView);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {
                    mScene1.setVisibility(View.VISIBLE);
                    mScene1.setAlpha(0.0f);
                    mScene2.setVisibility(View.GONE);
                    mScene1.setAlpha(1.0f);
                    mTopMessage.hideImmediately();
                    ScreenUtils.hideKeyboard(getMainActivity(), mParentView);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            mAnimatorSet.play(show).with(hide);
            mAnimatorSet.start();

            // Swaps the edit-info block back for the user-info block that initEditMode hid.
            mContainerEditInfo.setVisibility(View.GONE);
            mContainerUserInfo.setVisibility(View.VISIBLE);

            // initViewMode creates a new, empty pager adapter, and update then fills it, so this
            // must come before update.
            initViewMode();

            mTopActionBar.setVisibility(View.GONE);
            mTopMessage.hideImmediately();
            // First redraws from the cached profile, then refreshes the photo editor, then fetches
            // fresh data from the server.
            update(mDbProfile);
            showPhotos();
            loadProfile();
            mIGEditProfileWidget.setActive(false);
            mIGProfileGalleryWidget.setActive(true);
        }
        // Both widgets get onResume after their active flags change, whichever mode was chosen.
        mIGProfileGalleryWidget.onResume();
        mIGEditProfileWidget.onResume();
        mIsEditMode = isEditMode;
    }

    /**
     * Rebuilds the pager, hides the dialog container and closes the keyboard.
     */
    protected void initViewMode() {
        initPager();
        hideMenu();
        ScreenUtils.hideKeyboard(getMainActivity(), mParentView);
    }

    private void initEditMode() {
        // Edits go to a new DbProfile built from mDbProfile, so a failed or abandoned save leaves
        // the shown profile untouched.
        mEditProfileModel = new DbProfile(mDbProfile);

        mTopActionBar.setVisibility(View.VISIBLE);
        mContainerEditAbout.setVisibility(View.VISIBLE);
        mContainerEditInfo.setVisibility(View.VISIBLE);
        mContainerCommonFriends.setVisibility(View.GONE);
        mContainerUserInfo.setVisibility(View.GONE);
        mContainerCommonInterests.setVisibility(View.GONE);
        mOptionsBtn.setVisibility(View.INVISIBLE);
        // The action-bar back button saves and then leaves edit mode after a successful update.
        mBtnActionBarBack.setOnClickListener(view -> saveProfile(true));

        mAboutEdit.setText(mEditProfileModel.getBiography());
        mHometownEdit.setText(mEditProfileModel.getHometown());

        // With no first name, the header is formatted with an empty string.
        if (TextUtils.isEmpty(mEditProfileModel.getFirstName())) {
            // With no first name the header is formatted with an empty string, so the placeholder
            // never shows a null value.
            mAboutEditTitle.setText(String.format(getString(R.string.about_s), ""));
        } else {
            mAboutEditTitle.setText(String.format(getString(R.string.about_s), mEditProfileModel.getFirstName()));
        }
        // The photo editor is filled from mDbProfile, not from the edit model.
        showPhotos();
        initGender();
    }

    /**
     * Does nothing without a profile, and failures are ignored. On success it drops the response
     * while in edit mode; otherwise it merges the details, stores the profile with photos, mutual
     * friends and interests, and posts a redraw.
     */
    private void loadProfile() {
        if (mDbProfile != null) {
            ApiService.getInstance().fetchProfile(mDbProfile.getProfileId(), new ProfileFetchRequest.ProfileFetchListener() {
                @Override
                public boolean isAvailable() {
                    return SelfProfileFragment.this.isAvailable();
                }

                @Override
                public void onStartRequest() {

                }

                @Override
                public void onFailed(ApiError apiError) {

                }

                @Override
                public void onSuccess(ProfileResponse2 response) {
                    if (mIsEditMode)
                        return;
                    mDbProfile.applyDetails(response);
                    // The casts rely on the response converters returning ArrayList instances.
                    ArrayList<DbPhotos> photos = (ArrayList<DbPhotos>) response.toDbPhotos();
                    ArrayList<DbMutualFriend> mutualFriends = (ArrayList<DbMutualFriend>) response.toDbMutualFriends();
                    ArrayList<DbMutualInterests> mutualInterests = (ArrayList<DbMutualInterests>) response.toDbMutualInterests();
                    DatabaseManager.getInstance().saveProfile(mDbProfile, photos, mutualFriends, mutualInterests);
                    // The database save runs on the callback's thread, while the redraw is posted
                    // to mHandler, which onPause clears.
                    mHandler.post(() -> {
                        update(mDbProfile);
                    });
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending posted runnable, including redraws and dialog changes queued by
        // API callbacks, so none of them runs after pause.
        mHandler.removeCallbacksAndMessages(null);
        mTopMessage.hideImmediately();
        mIGProfileGalleryWidget.onPause();
        mIGEditProfileWidget.onPause();
    }

    private void showPhotos() {
        if (mDbProfile != null) {
            // Converts the stored photo list to PhotoInfo objects for the editor; any exception is
            // reported and the editor keeps its previous content.
            ArrayList<DbPhotos> photoList = (ArrayList<DbPhotos>) mDbProfile.getPhotoList();

            try {
                mEditPhotoWidget.update(mDbProfile.toPictureInfo(), (ArrayList<PhotoInfo>) DbPhotos.toPictures(photoList));
            } catch (Exception e) {
                Logger.report(e);
            }
        }
    }

    /**
     * Gender 1 shows male, and any other value, for example 0 or 2, shows female; the question
     * label appears only when there is no edit model.
     */
    public void initGender() {

        if (mEditProfileModel != null) {
            if (mEditProfileModel.getGender() == 1) {
                mGenderText.setText(getString(R.string.male));

            } else {
                mGenderText.setText(getString(R.string.female));
            }
        } else {
            mGenderText.setText(getString(R.string.question));
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Code 116 is the one onPermissionRequired uses. If a rationale is due, an explanation
        // dialog appears. Otherwise a granted permission reruns the empty-photo action, and a
        // refusal shows the settings snackbar.
        switch (requestCode) {
            case 116: {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionHelper.showPermissionDialog(getActivity(), getString(R.string.permission_write_read_granted), null).show();
                } else {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        mEditPhotoWidget.onEmptyPhotoClick();
                    } else {
                        showAllowPermissionSnack();
                    }
                }
                break;
            }
            default:
                // Other request codes go to the base fragment.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showAllowPermissionSnack() {
        // The action opens this app's details page in system settings, where the permission can be
        // granted by hand.
        Snackbar.make(mParentView, getString(R.string.enable_permission), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.go), view -> {
                    final Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    final Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                })
                .setActionTextColor(ContextCompat.getColor(getActivity(), R.color.app_primary_blue))
                .show();
    }

    /**
     * Does nothing without an edit model. It is called with true from the action-bar back button
     * and with false after every photo editor update.
     */
    public void saveProfile(boolean needCloseEdit) {
        if (mEditProfileModel != null) {
            ScreenUtils.hideKeyboard(getMainActivity(), mParentView);
            ProfileUpdate request = collectRequest();
            makeRequest(request, needCloseEdit);
        }
    }

    private void makeRequest(ProfileUpdate request, boolean isNeedCloseEditMode) {
        // The update is keyed by the edit model's profile id. Start, failure and success all post
        // to mHandler, so their UI changes are lost if onPause clears it first.
        ApiService.getInstance().updateProfile(mEditProfileModel.getProfileId(), request, new ProfileUpdateRequest.ProfileUpdateListener() {
            @Override
            public boolean isAvailable() {
                return SelfProfileFragment.this.isAvailable();
            }

            @Override
            public void onStartRequest() {
                mHandler.post(() -> {
                    DialogManager.getInstance().showLoading(getMainActivity());
                });

            }

            @Override
            public void onFailed(ApiError apiError) {
                mHandler.post(() -> {
                    DialogManager.getInstance().hideProgress();
                    String defaultMsg = getMainActivity().getString(R.string.can_not_update_profile_information);
                    // The server's code and title are used when present, with the default text as
                    // a fallback.
                    DialogMessage message = new DialogMessage(apiError.getCode(), apiError.getTitle(), defaultMsg);
                    DialogManager.getInstance().showConfirm(getMainActivity(), message, getString(R.string.ok), () -> {
                        // Without profile data in the session the user is sent back; otherwise
                        // edit mode closes and the unchanged mDbProfile is redrawn.
                        if (!UserSession.getInstance().hasProfileData()) {
                            UiManager.getInstance().onBackPressed();
                        } else {
                            setEditMode(false);
                            update(mDbProfile);
                        }
                    });
                });
            }

            @Override
            public void onSuccess() {
                mHandler.post(() -> {
                    FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, getString(R.string.bio_created));
                    DialogManager.getInstance().hideProgress();
                    // Only a successful update moves the edit model into the shown profile. That
                    // profile is stored with the editor's photo list and null mutual lists.
                    mDbProfile.copyFrom(mEditProfileModel);
                    ArrayList<DbPhotos> photos = (ArrayList<DbPhotos>) PhotoInfo.toDbPhotosList(mEditPhotoWidget.getPhotoList());
                    DatabaseManager.getInstance().saveProfile(mDbProfile, photos, null, null);
                    // If user is in profile-needed mode and has saved own data -> close edit mode
                    mHandler.post(() -> {
                        if (isNeedCloseEditMode) {
                            // Without profile data in the session the screen navigates back;
                            // otherwise it switches to view mode, which refetches, and then
                            // redraws from mDbProfile.
                            if (!UserSession.getInstance().hasProfileData()) {
                                UiManager.getInstance().onBackPressed();
                            } else {
                                setEditMode(false);
                                update(mDbProfile);
                            }
                        } else {
                            // When staying in edit mode the fields are reset to the saved values,
                            // so a biography of "  hi  " now shows as "hi".
                            mAboutEdit.setText(mEditProfileModel.getBiography());
                            mHometownEdit.setText(mEditProfileModel.getHometown());
                        }
                    });
                });
            }
        });
    }

    /**
     * Writes the fields into the edit model and builds the request from it. The biography is
     * trimmed but the hometown is not; for example, "  hi  " is stored as "hi". The main photo is
     * assigned only when the editor has one.
     */
    private ProfileUpdate collectRequest() {
        mEditProfileModel.setBiography(mAboutEdit.getText().toString().trim());
        mEditProfileModel.setHometown(mHometownEdit.getText().toString());
        PhotoInfo mainPhoto = mEditPhotoWidget.getMainPhoto();
        if (mainPhoto != null) {
            mEditProfileModel.assignPicture(mainPhoto);
        }
        ProfileUpdate request = new ProfileUpdate(mEditProfileModel);
        request.withPhotos(mEditPhotoWidget.getPhotoListUpdateForRequest());
        return request;
    }

    private void hideMenu() {
        // Hides the options dialog container.
        mDialogContainer.setVisibility(View.GONE);
    }

    protected void initPager() {
        // A new, empty adapter is created on each entry into view mode; update fills it with
        // photos.
        mPhotoPager = mParentView.findViewById(R.id.pager);
        mPhotoAdapter = new PhotoPagerAdapter(new ArrayList<>(), getMainActivity());
        mPhotoPager.setAdapter(mPhotoAdapter);
        mTabLayout = mParentView.findViewById(R.id.tab_layout);
    }

    /**
     * Requires initPager to have run. With more than one photo the tab dots show and follow the
     * pager, for example with 3 photos; with 0 or 1 they turn INVISIBLE, which keeps their space
     * in the layout.
     */
    protected void update(DbProfile user) {
        mDbProfile = user;
        mViewProfileWidget.setProfile(user);

        if (user.getAllPhotos().size() > 1) {
            mTabLayout.setVisibility(View.VISIBLE);
            mTabLayout.setupWithViewPager(mPhotoPager, true);
        } else {
            mTabLayout.setVisibility(View.INVISIBLE);
        }

        // The adapter is set again before the photos change so the pager shows the new list.
        mPhotoPager.setAdapter(mPhotoAdapter);
        mPhotoAdapter.setPhotos((ArrayList<DbPhotos>) user.getAllPhotos());
        mOptionsBtn.setVisibility(isNeedShowReport() ? View.VISIBLE : View.INVISIBLE);
        mCommonInterestsTitle.setVisibility(View.GONE);
    }

    /**
     * Report button hook; always false here.
     */
    public boolean isNeedShowReport() {
        return false;
    }

    /**
     * Distance container hook passed to the profile widget; always false here.
     */
    protected boolean isNeedShowDistanceTimeContainer() {
        return false;
    }

    /**
     * Mutual friends hook; always false here.
     */
    protected boolean isNeedShowMutualFriend() {
        return false;
    }

    /**
     * Mutual interests hook; always false here.
     */
    protected boolean isNeedShowMutualInterests() {
        return false;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    @Override
    public boolean onBackPress() {
        mTopMessage.hideImmediately();
        mHandler.post(() -> {
            UiManager.getInstance().onAvatarChanged2(UserSession.getInstance().getProfile().getPictureUrlText());
        });
        ScreenUtils.hideKeyboard(getMainActivity(), mParentView);
        return super.onBackPress();
    }

    /**
     * Ignores a null preference, an unknown gender or a missing edit model. It updates only the
     * model and the label, so the new gender reaches the server with the next saveProfile.
     */
    public void onGenderChange(GenderPreference genderPreference) {
        if (genderPreference != null) {
            if (genderPreference.isGenderKnown() && mEditProfileModel != null) {
                if (mEditProfileModel.getGender() != genderPreference.getGender()) { // to check user changed the gender or not
                    mEditProfileModel.setGender(genderPreference.getGender());
                    initGender();
                }

            }
        }
    }


    /**
     * Photo editor events: each content update saves at once without leaving edit mode, and a
     * main-photo change posts the new avatar URL to the UI.
     */
    private EditPhotoWidget.IOnWidgetEvents mEditPhotoWidgetListener = new EditPhotoWidget.IOnWidgetEvents() {

        @Override
        public void onWidgetUpdate(final PhotoInfo newMainPhoto, final ArrayList<PhotoInfo> allPhotos) {
            // The arguments are not used, because collectRequest reads the photos from the widget
            // itself.
            saveProfile(false);
        }

        @Override
        public void onMainPhotoUpdated(String newUrl) {
            mHandler.post(() -> UiManager.getInstance().onAvatarChanged2(newUrl));
        }

        @Override
        @TargetApi(23)
        public void onPermissionRequired() {
            // Requests storage access only when it is missing, with code 116, which
            // onRequestPermissionsResult handles.
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 116);
            }
        }
    };

}
