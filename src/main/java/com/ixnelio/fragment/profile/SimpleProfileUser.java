/*
 * Shows one other user's profile as a fragment built on AbstractBaseProfile, with like and dislike
 * buttons, a photo pager with tab indicators and a share icon. A caller builds it through
 * getInstance, which stores the profile as JSON in the arguments. onViewCreated then runs
 * parseParam to rebuild mProfile, pads for the navigation bar, wires the buttons in initUI and
 * calls update. A vote plays a bounce, waits 333 ms, reports mProfile to the optional
 * IOnVoteResult listener and asks UiManager to dismiss the potential-match screen. Sharing builds
 * a long Firebase Dynamic Link, shortens it asynchronously and hands the short URL to a share
 * intent.
 */
package com.ixnelio.fragment.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnelio.R;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.FirebaseEventLogger;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.animation.BounceAnimation;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SimpleProfileUser extends AbstractBaseProfile implements ViewPager.OnPageChangeListener
{
    /**
     * Argument keys read back in parseParam: PROFILE carries the profile JSON, and a nonzero
     * PROFILE_ID would make parseParam look in the database first.
     */
    protected static final String PROFILE = "PROFILE";
    protected static final String PROFILE_ID = "PROFILE_ID";
    private static final String MAIN_PROFILE_ID = "MAIN_PROFILE_ID";
    private Button btnDisLike;
    private Button btnLike;
    protected Button btnBackArrow;
    /**
     * Optional receiver of votes, set by the host and cleared in onDestroy; vote handlers check it
     * for null before calling it.
     */
    private IOnVoteResult mOnVoteResultListener;
    private ImageView mImgIcnShare;
    /**
     * Holds the id passed to this instance's getInstance call, read back from the arguments in
     * parseParam. The share link built in inviteProfile reads this value.
     */
    private long mProfileId;

    /**
     * Serializes the profile into the arguments and writes PROFILE_ID as 0, so parseParam always
     * decodes the JSON instead of querying the database.
     */
    public static SimpleProfileUser getInstance(DbProfile item, long mainProfileId)
    {
        final SimpleProfileUser fragment = new SimpleProfileUser();
        final Bundle args = new Bundle();

        System.out.println("==DbModel "+item.toJson());
        args.putLong(MAIN_PROFILE_ID, mainProfileId);
        args.putString(PROFILE, item.toJson());
        args.putLong(PROFILE_ID, 0);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the DbProfile overload, but parseParam decodes this JSON with DbProfile.fromJson, so
     * the JSON of ProfileResponse2 must be readable as a DbProfile.
     */
    public static SimpleProfileUser getInstance(ProfileResponse2 item, long mainProfileId)
    {
        final SimpleProfileUser fragment = new SimpleProfileUser();
        final Bundle args = new Bundle();
        System.out.println("==ProfileResponse "+item.toJson());

        args.putLong(MAIN_PROFILE_ID, mainProfileId);
        args.putString(PROFILE, item.toJson());
        args.putLong(PROFILE_ID, 0);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, getString(R.string.profile_view_appeared));

        // Must run before initUI and update, because the vote handlers pass mProfile and the share
        // link reads mProfileId.
        parseParam();

        // Bottom padding is applied only for a positive navigation bar height; with zero the
        // layout keeps its own padding.
        int bottomPadding = ScreenUtils.getNavigationBarHeight();
        if (bottomPadding > 0) {
            mParentView.findViewById(R.id.profile_parent_layout)
                    .setPadding(0, 0, 0, bottomPadding);
        }

        ScreenUtils.hideNavigationBar(getActivity(), 350);

        initUI();

        update();

    }

    @Override
    public void onDestroy() {
        // Clearing the listener before destruction means a vote runnable still queued on mHandler
        // finds null and skips the callback, though it still dismisses the screen.
        removeOnVoteResultListener();
        super.onDestroy();
    }

    /**
     * Fixed answers to base-class hooks: this screen asks for mutual interests, the flag button
     * and the like buttons, and no reload.
     */
    @Override
    boolean isNeedShowMutualInterests() {
        return true;
    }

    @Override
    protected boolean isNeedFlagBtn() {
        return true;
    }

    @Override
    protected boolean isNeedLikeButtons() {
        return true;
    }

    @Override
    protected boolean isNeededReload() {
        return false;
    }

    /**
     * Needs mParentView to be inflated; looks up the views, starts the entry animations and
     * attaches every click handler.
     */
    private void initUI() {
        btnDisLike = (Button) mParentView.findViewById(R.id.btnDisLike);
        btnLike = (Button) mParentView.findViewById(R.id.btnLike);
        mImgIcnShare = (ImageView) mParentView.findViewById(R.id.img_icn_share);
        animateButton(btnDisLike);
        animateButton(btnLike);
        btnBackArrow = (Button) mParentView.findViewById(R.id.btnBackArrow);
        btnBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });

        // Explicit enabling matters because a vote leaves both buttons disabled; a rebuilt view
        // starts votable again.
        btnDisLike.setEnabled(true);
        btnLike.setEnabled(true);

        btnDisLike.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Both buttons are disabled before the bounce so repeated taps cannot deliver a
                // second vote. initUI re-enables them only when the view is rebuilt.
                btnDisLike.setEnabled(false);
                btnLike.setEnabled(false);
                BounceAnimation.playBounce(v, new BounceAnimation.AnimationEndListener()
                {
                    @Override
                    public void onDone()
                    {
                        // The callback and dismissal run 333 ms after the bounce ends, so the
                        // animation is fully visible before the screen closes.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnVoteResultListener != null)
                                    mOnVoteResultListener.onDislike(mProfile);
                                // Dismissal happens whether or not a listener is registered.
                                UiManager.getInstance().dismissPotentialMatchProfile();
                            }
                        }, 333L);
                    }
                });
            }
        });

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
                // Same double disable as the dislike button, in the reverse order.
                btnLike.setEnabled(false);
                btnDisLike.setEnabled(false);
                BounceAnimation.playBounce(v, new BounceAnimation.AnimationEndListener() {
                    @Override
                    public void onDone() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnVoteResultListener != null)
                                    mOnVoteResultListener.onLike(mProfile);
                                UiManager.getInstance().dismissPotentialMatchProfile();
                            }
                        }, 333L);
                    }
                });
            }
        });

        mImgIcnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
               inviteProfile();
                }

        });
    }
    /**
     * The progress dialog stays up until the shortening task completes; both branches of
     * onComplete hide it.
     */
    private void inviteProfile() {
        DialogManager.getInstance().showProgress(getActivity(), getString(R.string.generate_profile_share_link));
        // The profile id goes in as a query parameter, so id 42 gives a deep link ending in
        // mProfileID=42.
        Uri deeplink = Uri.parse("http://www.profile-share.example?mProfileID=" + mProfileId);
        shortDynamicLink(createDynamicLink(deeplink).getUri());
    }

    /**
     * Runs both animations together for 5000 ms. With four evenly spaced keyframes, the button
     * rises from its measured height to -40, drops to 10 and settles at 0, while alpha reaches 1
     * after the first third (about 1667 ms) and holds. An unmeasured button has height 0, so it
     * then starts at 0.
     */
    private void animateButton(Button likeBtn)
    {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(5000L);
        animatorSet.playTogether(ObjectAnimator.ofFloat(likeBtn, "translationY", new float[]{likeBtn.getMeasuredHeight(), -40.0F, 10.0F, 0.0F}),
                ObjectAnimator.ofFloat(likeBtn, "alpha", new float[]{0.0F, 1.0F, 1.0F, 1.0F}));
        animatorSet.start();
    }
    private DynamicLink createDynamicLink(Uri deeplink)
    {
        // Fallback URLs that the dynamic link opens when the app is not installed on the device.
        Uri androidPlayStoreLink  = Uri.parse("https://play.google.com/store/apps/details?id=com.ixnelio");
        Uri IPhoneAppStoreLink = Uri.parse("https://itunes.apple.com/us/app/dating-app/idYOUR_APP_STORE_ID?mt=8");
        // Builds the long link from the deep link, the link domain and per-platform parameters:
        // the Android package from the main activity with minimum version 16, and the iOS bundle
        // and store settings.
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(deeplink)
                .setDynamicLinkDomain("YOUR_SUBDOMAIN.app.goo.gl")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(getMainActivity().getPackageName())
                                .setMinimumVersion(16)
                                .setFallbackUrl(androidPlayStoreLink)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID")
                                .setAppStoreId("YOUR_APP_STORE_ID")
                                .setMinimumVersion("1.2.5")
                                .setFallbackUrl(IPhoneAppStoreLink)
                                .build())
                .buildDynamicLink();

        return dynamicLink;
    }

    //create short dynamic link
    private void shortDynamicLink(Uri deepLink){
        // The completion listener is scoped to the activity, so Play Services removes it when the
        // activity stops; the failure and success listeners added below are not scoped.
        Task<ShortDynamicLink> shortLinkTask = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(deepLink)
                .buildShortDynamicLink()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // On success the dialog is hidden before the share intent opens. On
                        // failure an OK dialog with a generic error is shown and the progress is
                        // hidden; the OK handler does nothing.
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            // The preview link is only printed and never shown to the user.
                            Uri flowchartLink = task.getResult().getPreviewLink();

                            System.out.println("==ShortLink "+shortLink);
                            System.out.println("==flowchartLink"+flowchartLink);

                            DialogManager.getInstance().hideProgress();

                            inviteThroughDeeplink(shortLink.toString());

                        } else {
                            // Error
                            DialogManager.getInstance().showConfirm(getActivity(), new DialogMessage(getMainActivity().getString(R.string.err_something_went_wrong)), getString(android.R.string
                                    .ok), new DialogManager.OkListener()
                            {
                                @Override
                                public void onOkBtnClick() {

                                }
                            });
                            DialogManager.getInstance().hideProgress();
                            System.out.println("==No Links");

                        }
                    }
            });
        // Only prints the stack trace; the user sees the error through the else branch of
        // onComplete.
        shortLinkTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
        shortLinkTask.addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
            @Override
            public void onSuccess(ShortDynamicLink shortDynamicLink) {
                System.out.println("==onSuccess ShortLink"+shortDynamicLink);
            }
        });
    }

     /**
      * Sends plain text formatted from the invite string resource with the URL as its argument;
      * startActivity without a chooser leaves app selection to the system.
      */
     final void inviteThroughDeeplink(String url) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_profile_message, url));
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }
    private void parseParam()
    {
        // Missing arguments become an empty bundle, so every read below falls back to its default
        // of 0 or null.
        final Bundle dataBundle = getArguments() == null ? new Bundle() : getArguments();
        mProfileId = dataBundle.getLong(MAIN_PROFILE_ID, 0);
        DbProfile response = null;
        try {
            final long profileId = dataBundle.getLong(PROFILE_ID, 0);
            final String profile = dataBundle.getString(PROFILE, null);

            // A nonzero id tries the database first and falls back to the JSON when no row is
            // found; an id of 0 goes straight to the JSON.
            if (profileId != 0) {
                response = DatabaseManager.getInstance().getProfile(profileId);
                if (response == null) {
                    response = DbProfile.fromJson(profile);
                }
            } else {
                response = DbProfile.fromJson(profile);
            }

        } catch (Exception e) {
            // Any exception, such as unparsable JSON, is reported, and mProfile ends up null.
            Logger.report(e);
        }

        mProfile = response;
    }

    @Override
    protected void initPager() {
        super.initPager();

        ViewPager photoPager = this.photoPager;

        TabLayout tabLayout = (TabLayout) mParentView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(photoPager, true);
    }

    public void setOnVoteResultListener(IOnVoteResult listener) {
        mOnVoteResultListener = listener;
    }

    public void removeOnVoteResultListener() {
        mOnVoteResultListener = null;
    }

    /**
     * Callbacks for the two vote buttons, each given the profile that was shown.
     */
    public interface IOnVoteResult {
        void onLike(DbProfile profile);
        void onDislike(DbProfile profile);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Logs one analytics event for each selected photo page, whatever its position.
        FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, getString(R.string.Profile_Picture_Swipes));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
