/*
 * Shows one user's profile inside the profile activity. It reads the profile from the fragment
 * arguments, first from the database by id and then from JSON. It fills a profile widget and a
 * photo pager right away, and fills the mutual interests and friends sections one second later.
 * onViewCreated must call parseParam before any init method, because they all read the flags and
 * mProfile it sets; it then ends with update(). When IS_NEED_UPDATE is set, each onResume
 * refetches the profile from the API, and a successful fetch posts update() back through mHandler.
 * A flag button fades in a report menu that leads to an email chooser, and a share button turns a
 * Firebase dynamic link into a short link for a send intent.
 */
package com.ixnelio.fragment.profile;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelio.App;
import com.ixnelio.AppConstants;
import com.ixnelio.R;
import com.ixnelio.activity.ProfileActivity;
import com.ixnelio.adapter.MutualFriendAdapter;
import com.ixnelio.adapter.PhotoPagerAdapter;
import com.ixnelio.adapter.interests.InterestItem;
import com.ixnelio.adapter.interests.InterestsAdapter;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.db.DbMutualFriend;
import com.ixnelio.data.models.db.DbMutualInterests;
import com.ixnelio.data.models.db.DbPhotos;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.data.profile2.ProfileFetchRequest.ProfileFetchListener;
import com.ixnelio.fragment.base.AbstractFragment;
import com.ixnelio.fragment.message.DialogLayoutManager;
import com.ixnelio.fragment.profile.widgets.ViewProfileWidget;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.ReportHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.nineoldandroids.animation.AnimatorSet;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Flags read from the arguments decide whether the fragment refreshes on resume and whether it
 * shows mutual interests, mutual friends, the like buttons and the flag button.
 */
public class ProfileInActivityFragment extends AbstractFragment {
    /**
     * Used as the start delay of both the show and hide fades, so the overlay starts changing 200
     * ms after showMenu or hideMenu is called; the fade length is the animator default.
     */
    private static final int DIALOG_FADE_ANIMATION_DURATION = 200;
    /**
     * Bundle keys written by newInstance and read by parseParam; a key that differs on one side
     * makes parseParam fall back to its defaults of 0, null or false.
     */
    protected static final String PROFILE_ID = "PROFILE_ID";
    protected static final String PROFILE = "PROFILE";
    protected static final String IS_NEED_UPDATE = "IS_NEED_UPDATE";
    protected static final String IS_NEED_SHOW_MUTUAL_INTERESTS = "IS_NEED_SHOW_MUTUAL_INTERESTS";
    protected static final String IS_NEED_SHOW_MUTUAL_FRIENDS = "IS_NEED_SHOW_MUTUAL_FRIENDS";
    protected static final String IS_NEED_LIKE_BUTTONS = "IS_NEED_LIKE_BUTTONS";
    protected static final String IS_NEED_FLAG_BUTTON = "IS_NEED_FLAG_BUTTON";
    /**
     * Wait in milliseconds between update() and the filling of the mutual interests and friends
     * sections.
     */
    private static final int DELAY_MILLIS = 1000;

    protected View mParentView;
    /**
     * Profile being shown; null when parseParam resolves nothing, and then update, showMenu,
     * inviteProfile, loadProfile and sendReport all do nothing.
     */
    protected DbProfile mProfile;
    protected ViewPager photoPager;
    /**
     * Report menu overlay; it starts transparent and GONE and only showMenu and hideMenu change
     * it.
     */
    private View mDialogContainer;
    /**
     * Current fade animator for the overlay; each show or hide cancels a running one first, so
     * only one animator drives the overlay's alpha at a time.
     */
    private ObjectAnimator mFadeAnimation;
    protected View mTabs;
    protected View mTabsProfile;
    protected View mTabsMoments;
    private View mBlockProfile;
    private View mBlockMoments;

    /**
     * When true, onResume calls loadProfile on every resume, not only the first one.
     */
    private boolean mIsNeedUpdate;
    protected ViewProfileWidget mViewProfileWidget;

    private Button btnDisLike;
    private IOnVoteResult mOnVoteResultListener;
    private Button btnLike;
    private boolean mIsNeedShowMutualInterests;
    private boolean mIsNeedShowMutualFriends;
    private boolean mIsNeedLikeButtons;
    private boolean mIsNeedFlagButton;

    private InterestsAdapter mInterestsTagAdapter;
    private TagFlowLayout mInterestsCommonFlow;
    private TextView mCommonInterestsTitle;
    private RelativeLayout mContainerCommonInterests;
    private MutualFriendAdapter mutualFriendsAdapter;

    /**
     * Bound to the looper of the thread that creates the fragment; carries view work from the API
     * callbacks and the delayed section fill, and onDestroy clears its queue.
     */
    protected Handler mHandler = new Handler();
    private PhotoPagerAdapter photoAdapter;
    protected Button btnBackArrow;
    private TabLayout mTabLayout;

    /**
     * Null until the first activate call, so that call always applies its colors and visibility.
     */
    private TAB_STATE mCurrentTabState = null;
    /**
     * Resolved from the application context when the fragment is constructed, so the colors don't
     * depend on the fragment being attached.
     */
    private int activeColor = ContextCompat.getColor(App.getAppContext(), R.color.profile_tab_selected);
    private int passiveColor = ContextCompat.getColor(App.getAppContext(), R.color.profile_tab);

    /**
     * Stores every value in the arguments bundle so it survives fragment recreation; a profileId
     * of 0 makes parseParam skip the database and use only the JSON string.
     */
    public static ProfileInActivityFragment newInstance(long profileId, String profile,
                                                        boolean isNeedUpdate, boolean isNeedShowMutualInterests,
                                                        boolean isNeedShowMutualFriends, boolean isNeedLikeButtons, boolean isNeedFlagButton) {
        ProfileInActivityFragment fragment = new ProfileInActivityFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(PROFILE_ID, profileId);
        arguments.putString(PROFILE, profile);
        arguments.putBoolean(IS_NEED_UPDATE, isNeedUpdate);
        arguments.putBoolean(IS_NEED_SHOW_MUTUAL_INTERESTS, isNeedShowMutualInterests);
        arguments.putBoolean(IS_NEED_SHOW_MUTUAL_FRIENDS, isNeedShowMutualFriends);
        arguments.putBoolean(IS_NEED_LIKE_BUTTONS, isNeedLikeButtons);
        arguments.putBoolean(IS_NEED_FLAG_BUTTON, isNeedFlagButton);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   final ViewGroup container,
                                   Bundle savedInstanceState) {
        // The inflated root is kept in mParentView, and every later view lookup goes through it.
        mParentView = inflater.inflate(R.layout.profile_base, container, false);
        return mParentView;
    }

    @Override
    public void onPause() {
        // Cancelling a running show fade triggers its cancel listener, which posts a reset of the
        // overlay to transparent and GONE; cancelling a hide fade leaves the overlay fully
        // visible.
        if (mFadeAnimation != null && mFadeAnimation.isRunning()) {
            mFadeAnimation.cancel();
        }
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: the init methods, initTabs and update all read the flags and mProfile
        // that it sets.
        parseParam();

        mDialogContainer = mParentView.findViewById(R.id.dialog_container);
        mTabs = mParentView.findViewById(R.id.tabs);
        mTabsProfile = mParentView.findViewById(R.id.tabProfile);
        mTabsMoments = mParentView.findViewById(R.id.tabMoment);

        mBlockProfile = mParentView.findViewById(R.id.blockProfile);
        mBlockMoments = mParentView.findViewById(R.id.blockMoments);

        // Tapping the dimmed area outside the menu buttons closes the menu as well.
        mDialogContainer.setOnClickListener(v -> hideMenu());
        mDialogContainer.findViewById(R.id.cancel).setOnClickListener(v -> hideMenu());
        // The confirmation dialog opens while the menu starts fading out, and the report itself
        // waits for the dialog's yes button.
        mDialogContainer.findViewById(R.id.report_btn).setOnClickListener(v -> {
            reportNicole();
            hideMenu();
        });
        // The overlay starts transparent and GONE, so showMenu's fade from 0 to 1 always starts
        // from a known state.
        mDialogContainer.setAlpha(0.0f);
        mDialogContainer.setVisibility(View.GONE);

        mViewProfileWidget = new ViewProfileWidget((ViewGroup) mParentView.findViewById(R.id.blockUserBase));
        btnDisLike = (Button) mParentView.findViewById(R.id.btnDisLike);
        btnLike = (Button) mParentView.findViewById(R.id.btnLike);

        mViewProfileWidget.setIsNeedShowDistanceContainer(true);
        initMutualFriendList();
        initInterest();
        initPager();
        initShareButton();
        initUI();

        animateButton(btnDisLike);
        animateButton(btnLike);

        btnBackArrow.setOnClickListener(view1 -> onBackPress());

        View shareButton = mParentView.findViewById(R.id.img_icn_share);
        shareButton.setOnClickListener(v -> inviteProfile());

        // Runs after parseParam because it compares mProfile with the signed-in user's profile.
        initTabs();

        // First fill of the views from the profile parseParam loaded; loadProfile may fill them
        // again on resume.
        update();
    }

    private void initTabs() {
        // When the shown profile is the signed-in user's own, only the profile block is shown and
        // the tab row is hidden.
        if (mProfile != null && UserSession.getInstance().getProfile().getProfileId() == mProfile.getProfileId()) {
            activateProfileTab();
            mTabs.setVisibility(View.GONE);
        } else {
            if (UserSession.getInstance().getProfile().getGender() == 1) {
                activateProfileTab();
                mTabs.setVisibility(View.GONE);

                mTabsProfile.setOnClickListener(v -> activateProfileTab());
                mTabsMoments.setOnClickListener(v -> activateMomentsTab());
                // otherwise, hide tabs and show only profile
            } else {
                activateProfileTab();
                mTabs.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing if the profile tab is already active; otherwise it marks the profile text and
     * indicator as active and the moments ones as passive, and shows only the profile block.
     */
    public void activateProfileTab() {
        if (mCurrentTabState != TAB_STATE.PROFILE) {
            mCurrentTabState = TAB_STATE.PROFILE;
            ((TextView) mTabsProfile.findViewById(R.id.tabProfileText)).setTextColor(activeColor);
            mTabsProfile.findViewById(R.id.tabProfileIndicator).setBackgroundColor(activeColor);
            ((TextView) mTabsMoments.findViewById(R.id.tabMomentText)).setTextColor(passiveColor);
            mTabsMoments.findViewById(R.id.tabMomentsIndicator).setBackgroundColor(passiveColor);

            mBlockProfile.setVisibility(View.VISIBLE);
            mBlockMoments.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if moments is already active; otherwise it swaps the colors the other way,
     * shows only the moments block and fills its empty-state message.
     */
    public void activateMomentsTab() {
        if (mCurrentTabState != TAB_STATE.MOMENTS) {
            mCurrentTabState = TAB_STATE.MOMENTS;
            ((TextView) mTabsProfile.findViewById(R.id.tabProfileText)).setTextColor(passiveColor);
            mTabsProfile.findViewById(R.id.tabProfileIndicator).setBackgroundColor(passiveColor);
            ((TextView) mTabsMoments.findViewById(R.id.tabMomentText)).setTextColor(activeColor);
            mTabsMoments.findViewById(R.id.tabMomentsIndicator).setBackgroundColor(activeColor);

            mBlockProfile.setVisibility(View.GONE);
            mBlockMoments.setVisibility(View.VISIBLE);

            TextView emptyMomentsText = (TextView) mBlockMoments.findViewById(R.id.emptyMomentsText);
            View dividerMoments = mBlockMoments.findViewById(R.id.dividerMoments);

            String firstName = null;
            if (mProfile != null) {
                firstName = mProfile.getFirstName();
            }
            // The empty-moments message and its divider appear only when the profile has a
            // non-empty first name; otherwise both are hidden.
            if (!TextUtils.isEmpty(firstName)) {
                // getString returns a format pattern, and String.format puts the first name into
                // its placeholder.
                String message = String.format(getString(R.string.user_have_not_live_moments), firstName);
                emptyMomentsText.setText(message);
                emptyMomentsText.setVisibility(View.VISIBLE);
                dividerMoments.setVisibility(View.VISIBLE);
            } else {
                emptyMomentsText.setVisibility(View.GONE);
                dividerMoments.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run before onViewCreated sets the back-arrow click listener, because btnBackArrow is
     * only looked up here.
     */
    private void initUI() {
        btnDisLike = (Button) mParentView.findViewById(R.id.btnDisLike);
        btnLike = (Button) mParentView.findViewById(R.id.btnLike);
        animateButton(btnDisLike);
        animateButton(btnLike);
        btnBackArrow = (Button) mParentView.findViewById(R.id.btnBackArrow);
        btnBackArrow.setOnClickListener(view -> onBackPress());
    }


    private void initShareButton() {
        // The like-buttons block and the flag button follow their argument flags; GONE also
        // removes them from the layout.
        int visibility = isNeedLikeButtons() ? View.VISIBLE : View.GONE;
        mParentView.findViewById(R.id.blockButtons).setVisibility(visibility);
        visibility = isNeedFlagBtn() ? View.VISIBLE : View.GONE;
        mParentView.findViewById(R.id.flag_button).setVisibility(visibility);
        // The listener is attached even when the button is hidden; showMenu still needs a non-null
        // mProfile to open.
        mParentView.findViewById(R.id.flag_button).setOnClickListener(v -> showMenu());

    }

    /**
     * Does nothing without a profile. Otherwise it shows a progress dialog, builds a long link
     * with the profile id in its query, and starts shortening it; the progress dialog is hidden in
     * shortDynamicLink's completion listener.
     */
    private void inviteProfile() {
        if (mProfile != null) {
            DialogManager.getInstance().showProgress(getActivity(),
                    getString(R.string.generate_profile_share_link));
            // The profile id is appended to the query; id 42, for example, ends the link with
            // mProfileID=42.
            DynamicLink dynamicLink = createDynamicLink(Uri.parse("http://www.profiles.example?mProfileID=" +
                    mProfile.getProfileId()));
            shortDynamicLink(dynamicLink.getUri());

        }
    }

    /**
     * Builds the long link locally, since buildDynamicLink returns at once without a network call.
     * The Android part uses this app's package name with minimum version code 16 and a store
     * fallback URL; the iOS part sets a bundle id, store id, minimum version and fallback URL.
     */
    private DynamicLink createDynamicLink(Uri mProfileLink) {
        Uri fallbackUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.ixnelio");
        Uri fallbackUrliOS = Uri.parse("https://itunes.apple.com/us/app/profiles-app/idYOUR_APP_STORE_ID?mt=8");

        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(mProfileLink)
                .setDynamicLinkDomain("links.profiles.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(
                                getMainActivity().getPackageName())
                                .setMinimumVersion(16)
                                .setFallbackUrl(fallbackUrl)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.ixnelio-live.app")
                                .setAppStoreId("YOUR_APP_STORE_ID")
                                .setMinimumVersion("1.2.5")
                                .setFallbackUrl(fallbackUrliOS)
                                .build())
                .buildDynamicLink();
        return dynamicLink;
    }

    private void shortDynamicLink(Uri mProfileLink) {
        // Shortening runs asynchronously through Firebase. The completion listener is registered
        // with the activity, so it is dropped when that activity stops.
        Task<ShortDynamicLink> shortLinkTask = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLongLink(mProfileLink)
                .buildShortDynamicLink()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // On success it hides the progress dialog and passes the short link to the
                        // share intent; on failure it shows a generic error with an OK button and
                        // hides the progress dialog.
                        if (task.isSuccessful()) {

                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            // The preview link is only logged and plays no part in the share.
                            Uri flowchartLink = task.getResult().getPreviewLink();

                            System.out.println("==ShortLink " + shortLink);
                            System.out.println("==flowchartLink" + flowchartLink);
                            DialogManager.getInstance().hideProgress();
                            inviteThroughDeeplink(shortLink.toString());
                        } else {
                            // Error
                            DialogManager.getInstance().showConfirm(getActivity(),
                                    new DialogMessage(getMainActivity().getString(R.string.err_something_went_wrong)),
                                    getString(android.R.string.ok),
                                    () -> {
                                    });
                            DialogManager.getInstance().hideProgress();

                            System.out.println("==No Links");

                        }
                    }
                });

        // The failure and success listeners only log; all UI work is in the completion listener,
        // which runs for both outcomes.
        shortLinkTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
            }
        });

        shortLinkTask.addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {

            @Override
            public void onSuccess(ShortDynamicLink shortDynamicLink) {
                System.out.println("==onSuccess ShortLink" + shortDynamicLink);
            }
        });


    }


    /**
     * Sends plain text made from the invite string resource with the short link inserted; the
     * system resolves ACTION_SEND to a sharing app.
     */
    final void inviteThroughDeeplink(String shortLink) {

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_profile_message, shortLink));
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }


    /**
     * Back finishes the whole hosting activity rather than popping this fragment.
     */
    private void onBackPress() {
        getMainActivity().finish();
    }

    /**
     * Each of the four keyframes comes at an even third of the 5 s run. The button starts at its
     * measured height, which is 0 before the first layout pass, rises to -40 at about 1.7 s, drops
     * to 10 and settles at 0. Alpha reaches 1 in the first third and stays there.
     */
    private void animateButton(Button button) {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setDuration(5000);
        animatorSet.playTogether(com.nineoldandroids.animation.ObjectAnimator.ofFloat(button, "translationY", button.getMeasuredHeight(), -40f, 10f, 0f),
                com.nineoldandroids.animation.ObjectAnimator.ofFloat(button, "alpha", 0f, 1f, 1f, 1f));
        animatorSet.start();

    }

    /**
     * Missing arguments are treated as an empty bundle, so every flag defaults to false and the
     * profile to null.
     */
    private void parseParam() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        DbProfile profile = null;
        try {
            mIsNeedUpdate = arguments.getBoolean(IS_NEED_UPDATE, false);
            mIsNeedShowMutualInterests = arguments.getBoolean(IS_NEED_SHOW_MUTUAL_INTERESTS, false);
            mIsNeedShowMutualFriends = arguments.getBoolean(IS_NEED_SHOW_MUTUAL_FRIENDS, false);
            mIsNeedLikeButtons = arguments.getBoolean(IS_NEED_LIKE_BUTTONS, false);
            mIsNeedFlagButton = arguments.getBoolean(IS_NEED_FLAG_BUTTON, false);

            long profileId = arguments.getLong(PROFILE_ID, 0);
            String fromJsonProfile = arguments.getString(PROFILE, null);

            // Lookup order: the database row for the id first, then the JSON argument if there is
            // no row; an id of 0 skips the database entirely.
            if (profileId != 0) {
                profile = DatabaseManager.getInstance().getProfile(profileId);
                if (profile == null && !TextUtils.isEmpty(fromJsonProfile)) {
                    profile = DbProfile.fromJson(fromJsonProfile);
                }
            } else if (!TextUtils.isEmpty(fromJsonProfile)) {
                profile = DbProfile.fromJson(fromJsonProfile);
            }
        } catch (Exception e) {
            Logger.report(e);
        }

        mProfile = profile;
    }

    /**
     * The photo adapter is created once and reused across updates, but it is attached to the pager
     * only in update(); mTabLayout is the page indicator for the photos.
     */
    protected void initPager() {
        photoPager = (ViewPager) mParentView.findViewById(R.id.photo_pager);
        if (photoAdapter == null) {
            photoAdapter = new PhotoPagerAdapter(new ArrayList<>(), getMainActivity());
        }
        mTabLayout = (TabLayout) mParentView.findViewById(R.id.tab_layout);

    }

    public void setOnVoteResultListener(IOnVoteResult listener) {
        mOnVoteResultListener = listener;
    }

    public void removeOnVoteResultListener() {
        mOnVoteResultListener = null;
    }

    /**
     * Ignored without a profile. It cancels a running fade, puts the first name into the report
     * text, makes the overlay visible at alpha 0 and fades it to 1 after the start delay.
     */
    private void showMenu() {
        if (mProfile != null) {
            if (mFadeAnimation != null && mFadeAnimation.isRunning()) {
                mFadeAnimation.cancel();
            }
            TextView reportText = (TextView) mDialogContainer.findViewById(R.id.report_text);
            reportText.setText(getResources().getString(R.string.report_nicole, mProfile.getFirstName()));
            mDialogContainer.setAlpha(0.0f);
            mDialogContainer.setVisibility(View.VISIBLE);

            mFadeAnimation = ObjectAnimator.ofFloat(mDialogContainer, "alpha", 1.0f);
            mFadeAnimation.setStartDelay(DIALOG_FADE_ANIMATION_DURATION);
            mFadeAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                // A show that is cut short, for example by hideMenu, posts a reset to transparent
                // and GONE; the post lets the cancel finish before the views change.
                @Override
                public void onAnimationCancel(Animator animator) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialogContainer.setAlpha(0.0f);
                            mDialogContainer.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            mFadeAnimation.start();
        }
    }

    /**
     * Runs even when the menu was never shown. It fades the overlay to 0 after the start delay,
     * then posts the switch to GONE so the hidden overlay no longer catches taps.
     */
    private void hideMenu() {
        if (mFadeAnimation != null && mFadeAnimation.isRunning()) {
            mFadeAnimation.cancel();
        }
        mFadeAnimation = ObjectAnimator.ofFloat(mDialogContainer, "alpha", 0.0f);
        mFadeAnimation.setStartDelay(DIALOG_FADE_ANIMATION_DURATION);
        mFadeAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDialogContainer.setVisibility(View.GONE);
                    }
                });
            }

            // When a new showMenu cancels this hide, the overlay is first made fully visible
            // again; showMenu then sets it back to 0 and fades it in.
            @Override
            public void onAnimationCancel(Animator animator) {
                mDialogContainer.setAlpha(1.0f);
                mDialogContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mFadeAnimation.start();
    }

    protected boolean isNeedFlagBtn() {
        return mIsNeedFlagButton;
    }

    /**
     * Asks for confirmation. Yes posts sendReport through getHandler and dismisses the dialog; no
     * only dismisses it.
     */
    private void reportNicole() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getMainActivity());
        builder.setTitle(R.string.sure_report_moment);
        builder.setPositiveButton(android.R.string.yes, (dialog, which) ->
                getHandler().post(() -> {
                    // send report
                    sendReport();

                    dialog.dismiss();
                }));
        builder.setNegativeButton(android.R.string.no, (dialog, which)
                -> dialog.dismiss());
        builder.show();
    }

    /**
     * Only acts when a profile is loaded. It opens an email chooser with request code 995 so that
     * onActivityResult can finish the report once the user leaves the email client.
     */
    private void sendReport() {
        if (mProfile != null) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            // The recipient list and the subject are fixed; the body holds the profile's first name
            // and id.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, AppConstants.SUPPORT_EMAILS);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Flag User Profile");
            String reportToMyselfMessage = getString(R.string.reported_text,
                    mProfile.getFirstName(), mProfile.getProfileId());

            emailIntent.putExtra(Intent.EXTRA_TEXT, reportToMyselfMessage);

            // The message/rfc822 type steers the chooser toward email apps.
            emailIntent.setType("message/rfc822");
            Logger.warn("report called string[" + reportToMyselfMessage + "]", LogTag.user_profile);
            Logger.warn("report called after onResult subscription", LogTag.user_profile);
            startActivityForResult(Intent.createChooser(emailIntent, "Choose an Email client :"), 995);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onViewCreated also refetches, so the view shows local data first
        // and is refreshed when the API answers.
        if (mIsNeedUpdate)
            loadProfile();

    }

    /**
     * The common-interests section starts GONE; update's delayed task shows it only when the flag
     * is set and the profile has mutual interests.
     */
    private void initInterest() {
        mInterestsTagAdapter = new InterestsAdapter();
        mCommonInterestsTitle = (TextView) mParentView.findViewById(R.id.tvCommonInterestsLabel);
        mInterestsCommonFlow = (TagFlowLayout) mParentView.findViewById(R.id.flInterestsCommon);
        mInterestsCommonFlow.setAdapter(mInterestsTagAdapter);
        mContainerCommonInterests = (RelativeLayout) mParentView.findViewById(R.id.lCommonInterests);
        mContainerCommonInterests.setVisibility(View.GONE);
    }

    /**
     * Horizontal friend strip; its container starts GONE until update's delayed task finds mutual
     * friends.
     */
    private void initMutualFriendList() {
        mutualFriendsAdapter = new MutualFriendAdapter();
        RecyclerView friendRecyclerView = (RecyclerView) mParentView.findViewById(R.id.mutial_friend_list);
        friendRecyclerView.setLayoutManager(new DialogLayoutManager
                (getMainActivity(), LinearLayoutManager.HORIZONTAL, false));
        friendRecyclerView.setAdapter(mutualFriendsAdapter);
        mParentView.findViewById(R.id.mutual_friend_container).setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        // photoAdapter is created in initPager, so this depends on onViewCreated having run.
        photoAdapter.recycleViews();
        if (photoPager != null) {
            photoPager.removeAllViews();
        }
        // Disables the whole view tree so that touches arriving during teardown do nothing.
        ScreenUtils.setViewEnabled(mParentView, false);
        // Stops the activity from forwarding activity results to this fragment.
        getMainActivity().removeOnActivityResultSubscription(this);
        // The delayed refresh of interests and friends is dropped, so it cannot run once the
        // fragment is detached.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The report runs for any result code, so backing out of the email client still reports.
        if (requestCode == 995) {
            if (mProfile != null) {
                ReportHelper.reportProfile(getMainActivity(), mProfile);
            }
        }
    }

    /**
     * Does nothing without a profile. It fetches by the profile's id; on success the response is
     * merged into mProfile and update() is posted; on failure an alert is posted. isAvailable
     * passes the fragment's own availability check on to the fetch.
     */
    protected void loadProfile() {
        if (mProfile != null) {
            ApiService.getInstance().fetchProfile(mProfile.getProfileId(), new ProfileFetchListener() {
                @Override
                public void onStartRequest() {

                }

                @Override
                public void onSuccess(ProfileResponse2 profile) {
                    if (mProfile == null) {
                        mProfile = new DbProfile();
                    }
                    mProfile.applyDetails(profile);

                    // The casts require the response to return ArrayList instances; any other List
                    // type would throw ClassCastException here.
                    ArrayList<DbPhotos> photos = (ArrayList<DbPhotos>) profile.toDbPhotos();
                    ArrayList<DbMutualFriend> mutualFriends = (ArrayList<DbMutualFriend>) profile.toDbMutualFriends();
                    ArrayList<DbMutualInterests> mutualInterestsList = (ArrayList<DbMutualInterests>) profile.toDbMutualInterests();

                    // A profile with a database id is persisted together with its photos, friends
                    // and interests. A profile that was never stored gets them attached in memory.
                    if (mProfile.getId() != null) {
                        //update profile details in db
                        DatabaseManager.getInstance().saveProfile(mProfile, photos, mutualFriends, mutualInterestsList);
                    } else {
                        //set related entities, to be in profile
                        mProfile.setPhotos(photos);
                        mProfile.setMutualFriends(mutualFriends);
                        mProfile.setMutualInterests(mutualInterestsList);
                    }

                    // update() touches views, so it is posted through mHandler to run on the
                    // handler's thread, whichever thread delivers the callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            update();
                        }
                    });
                }

                @Override
                public void onFailed(ApiError apiError) {
                    // The alert uses the error code and title from the API and a fixed "can't load
                    // profile" message from resources.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogMessage dialogMsg = new DialogMessage(apiError.getCode(),
                                    apiError.getTitle(), App.getAppContext().getString(R.string.can_not_load_user_profile));
                            DialogManager.getInstance().showAlert(getMainActivity(), dialogMsg);
                        }
                    });
                }

                @Override
                public boolean isAvailable() {
                    return ProfileInActivityFragment.this.isAvailable();
                }
            });
        }
    }


    /**
     * Refreshes the widget and photos at once and schedules the mutual sections one second later.
     * Each call queues another delayed task, and onDestroy clears any that are still pending.
     */
    protected void update() {

        if (mProfile != null) {
            mViewProfileWidget.setProfile(mProfile);
            //update photo list
            ArrayList<DbPhotos> photos = (ArrayList<DbPhotos>) mProfile.getAllPhotos();
            // The page indicator appears only for more than one photo; with one photo or none it
            // is INVISIBLE, which keeps its space in the layout.
            if (photos.size() > 1) {
                mTabLayout.setVisibility(View.VISIBLE);
                mTabLayout.setupWithViewPager(photoPager, true);
            } else {
                mTabLayout.setVisibility(View.INVISIBLE);
            }
            photoPager.setAdapter(photoAdapter);
            photoAdapter.setPhotos(photos);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        //update mutual interests

                        ArrayList<DbMutualInterests> mutualInterests = (ArrayList<DbMutualInterests>) mProfile.getMutualInterestList();
                        // The section needs both the flag and a non-empty list. Otherwise only the
                        // title is hidden, and the container keeps its previous visibility, which
                        // is GONE from initInterest on the first run.
                        if (isNeedShowMutualInterests() && mutualInterests != null && mutualInterests.size() > 0) {
                            try {
                                List<InterestItem> interestsItems = new ArrayList<>();
                                for (DbMutualInterests interests : mutualInterests) {
                                    interestsItems.add(new InterestItem(interests));
                                }


                                mInterestsTagAdapter.setItems(interestsItems);
                                int count = interestsItems.size();
                                if (count == 0) {
                                    mContainerCommonInterests.setVisibility(View.GONE);
                                } else if (count == 1) {
                                    mContainerCommonInterests.setVisibility(View.VISIBLE);
                                } else {
                                    mContainerCommonInterests.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                // A failure while building the items hides the section and is
                                // logged instead of propagating.
                                Logger.infoWithException("some strange error when update friend list",
                                        e, LogTag.system);
                                mContainerCommonInterests.setVisibility(View.GONE);
                            }

                        } else {
                            mCommonInterestsTitle.setVisibility(View.GONE);
                        }

                        ArrayList<DbMutualFriend> friendList = (ArrayList<DbMutualFriend>) mProfile.getMutualFriendList();

                        // The label comes from a plural resource; with 3 friends, for example, the
                        // form for 3 is chosen and 3 is inserted into it.
                        if (isNeedShowMutualFriend() && friendList != null && friendList.size() > 0) {
                            try {
                                int count = friendList.size();
                                mParentView.findViewById(R.id.mutual_friend_container).
                                        setVisibility(count > 0 ? View.VISIBLE : View.GONE);

                                mutualFriendsAdapter.setFriends(friendList);
                                ((TextView) mParentView.findViewById(R.id.mutual_friend_label)).
                                        setText(getMainActivity().getResources()
                                                .getQuantityString(R.plurals.friends, count, count));
                            } catch (Exception e) {
                                Logger.infoWithException
                                        ("some strange error when update friend list",
                                                e, LogTag.system);
                                mParentView.findViewById(R.id.mutual_friend_container).
                                        setVisibility(View.GONE);
                            }
                        } else {
                            // Without the flag or without friends the container stays hidden.
                            mParentView.findViewById(R.id.mutual_friend_container).
                                    setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // Reports anything the inner blocks don't catch, such as a failed list
                        // cast, so the delayed task never throws out of the handler.
                        Logger.report(e);
                    }
                }
            }, DELAY_MILLIS);

        }

    }

    private boolean isNeedShowMutualInterests() {
        return mIsNeedShowMutualInterests;
    }

    protected boolean isNeedShowMutualFriend() {
        return mIsNeedShowMutualFriends;
    }

    protected boolean isNeedLikeButtons() {
        return mIsNeedLikeButtons;
    }


    /**
     * Casts the host to ProfileActivity, and the cast throws under any other activity. When the
     * fragment is detached and there is no activity, System.exit(0) ends the process instead of
     * returning null.
     */
    public ProfileActivity getMainActivity() {
        ProfileActivity activity = (ProfileActivity) getActivity();
        if (activity == null) {
            System.exit(0);
        }
        return activity;
    }

    /**
     * Which of the two tab blocks is showing; kept in mCurrentTabState.
     */
    public enum TAB_STATE {
        PROFILE,
        MOMENTS
    }

    /**
     * Like and dislike callback that the owner registers through setOnVoteResultListener and
     * removes with removeOnVoteResultListener.
     */
    public interface IOnVoteResult {
        void onLike(DbProfile profile);

        void onDislike(DbProfile profile);
    }


}
