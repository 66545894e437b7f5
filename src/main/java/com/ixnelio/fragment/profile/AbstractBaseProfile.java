/*
 * Builds a profile screen shared by its subclasses: it inflates one layout, wires a fade-in report
 * menu, a photo pager with dot indicators, mutual-friend and common-interest sections and a
 * profile/moments tab switch. A subclass supplies mProfile and overrides the boolean hooks to
 * choose which parts appear. On every resume loadProfile() fetches the profile by id from
 * ApiService, stores it through DatabaseManager, reads it back into mProfile and then calls
 * update() through mHandler. update() fills the widget and pager at once and fills the friends and
 * interests lists after DELAY_MILLIS. The fade animations share one mFadeAnimation field, so
 * starting either menu animation first cancels the other.
 */
package com.ixnelio.fragment.profile;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.adapter.MutualFriendAdapter;
import com.ixnelio.adapter.PhotoPagerAdapter;
import com.ixnelio.adapter.interests.InterestItem;
import com.ixnelio.adapter.interests.InterestsAdapter;
import com.ixnelio.callbacks.ActivityResultListener;
import com.ixnelio.data.profile2.ProfileFetchRequest;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.db.DbMutualFriend;
import com.ixnelio.data.models.db.DbMutualInterests;
import com.ixnelio.data.models.db.DbPhotos;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.fragment.base.BaseFragment;
import com.ixnelio.fragment.message.DialogLayoutManager;
import com.ixnelio.fragment.profile.widgets.ViewProfileWidget;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.ReportHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement isNeedShowMutualInterests() and may override isNeedFlagBtn(),
 * isNeedLikeButtons(), isNeedShowMutualFriend(), isNeededReload(), onCreateView(), initPager(),
 * loadProfile() and update().
 */
public abstract class AbstractBaseProfile extends BaseFragment implements ActivityResultListener {
    /**
     * Delay in milliseconds before update() fills the common-interests and mutual-friends
     * sections.
     */
    public final static int DELAY_MILLIS = 1000;
    /**
     * Used as the start delay of both menu fades, not as their duration; the animators keep their
     * default duration.
     */
    private final static int DIALOG_FADE_ANIMATION_DURATION = 200;
    protected ViewProfileWidget mViewProfileWidget;
    protected View mParentView;
    /**
     * While this is null, loadProfile() does nothing, update() does nothing and showMenu() does
     * not open the menu.
     */
    protected DbProfile mProfile;
    private PhotoPagerAdapter photoAdapter;
    protected ViewPager photoPager;
    private TabLayout mTabLayout;

    private TextView mCommonInterestsTitle;
    private RelativeLayout mContainerCommonInterests;
    private TagFlowLayout mInterestsCommonFlow;
    private InterestsAdapter mInterestsTagAdapter;
    private MutualFriendAdapter mMutualFriendsAdapter;
    private ObjectAnimator mFadeAnimation;
    private View mDialogContainer;

    /**
     * Starts as null so the first activateProfileTab() call always passes its guard and paints
     * both tabs.
     */
    private TAB_STATE mCurrentTabState = null;
    protected View mTabs;
    protected View mTabsMoments;
    protected View mTabsProfile;
    private View mBlockProfile;
    private View mBlockMoments;
    /**
     * Both tab colours are resolved when the instance is constructed, through the App.getAppContext() context
     * rather than the fragment's own context. They are fixed for the life of the fragment.
     */
    private int activeColor = ContextCompat.getColor(App.getAppContext(), R.color.profile_tab_selected);
    private int passiveColor = ContextCompat.getColor(App.getAppContext(), R.color.profile_tab);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the method is final, so subclasses add
        // their own setup in the no-argument onCreateView() hook.
        mParentView = inflater.inflate(R.layout.profile_base, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDialogContainer = mParentView.findViewById(R.id.dialog_container);

        mTabs = mParentView.findViewById(R.id.tabs);
        mTabsProfile = mParentView.findViewById(R.id.tabProfile);
        mTabsMoments = mParentView.findViewById(R.id.tabMoment);
        mBlockProfile = mParentView.findViewById(R.id.blockProfile);
        mBlockMoments = mParentView.findViewById(R.id.blockMoments);

        mDialogContainer.setOnClickListener((v) -> hideMenu());
        mDialogContainer.findViewById(R.id.cancel).setOnClickListener((v) -> hideMenu());
        mDialogContainer.findViewById(R.id.report_btn).setOnClickListener((v) -> {
            reportNicole();
            hideMenu();
        });
        // The menu overlay starts hidden and transparent; showMenu() resets alpha to 0 each time
        // before fading it in.
        mDialogContainer.setAlpha(0);
        mDialogContainer.setVisibility(View.GONE);
        // The init calls below run in this order so the lists, pager and menu views exist before
        // the subclass hook onCreateView() runs.
        mViewProfileWidget = new ViewProfileWidget((ViewGroup) mParentView.findViewById(R.id.blockUserBase));
        mViewProfileWidget.setIsNeedShowDistanceContainer(true);
        initMutualFriendList();
        initInterest();
        initPager();
        onCreateView();
        initMenuButton();
        initTabs();
    }

    /**
     * Both branches select the profile tab and hide the tab bar; only when getGender() returns 1
     * are click listeners attached to the two tabs.
     */
    private void initTabs() {
        if (UserSession.getInstance().getProfile().getGender() == 1) {
            activateProfileTab();
            mTabs.setVisibility(View.GONE);
            mTabsProfile.setOnClickListener((v -> {
                activateProfileTab();
            }));
            mTabsMoments.setOnClickListener((v -> {
                activateMomentsTab();
            }));
        } else {
            activateProfileTab();
            mTabs.setVisibility(View.GONE);
        }
    }

    public void activateProfileTab() {
        // Repeated calls for the tab already active change nothing, so they cost no view lookups.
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

    public void activateMomentsTab() {
        if (mCurrentTabState != TAB_STATE.MOMENTS) {
            mCurrentTabState = TAB_STATE.MOMENTS;
            ((TextView) mTabsProfile.findViewById(R.id.tabProfileText)).setTextColor(passiveColor);
            mTabsProfile.findViewById(R.id.tabProfileIndicator).setBackgroundColor(passiveColor);
            ((TextView) mTabsMoments.findViewById(R.id.tabMomentText)).setTextColor(activeColor);
            mTabsMoments.findViewById(R.id.tabMomentsIndicator).setBackgroundColor(activeColor);
            mBlockProfile.setVisibility(View.GONE);
            mBlockMoments.setVisibility(View.VISIBLE);
            // The empty-moments text needs the viewed profile's first name. If mProfile is null or
            // the name is empty, the text and its divider are hidden instead of showing a blank
            // placeholder.
            String firstName = null;
            TextView emptyText = (TextView) mBlockMoments.findViewById(R.id.emptyMomentsText);
            View divider = mBlockMoments.findViewById(R.id.dividerMoments);
            if(mProfile!=null){
                firstName=mProfile.getFirstName();
            }
            if (!TextUtils.isEmpty(firstName)) {
                emptyText.setText(String.format(getString(R.string.user_have_not_live_moments), firstName));
                emptyText.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        // Cancelling here fires the running animator's cancel listener: a cancelled fade-in posts
        // a hide of the overlay, a cancelled fade-out makes it fully visible again.
        if (mFadeAnimation != null && mFadeAnimation.isRunning()) {
            mFadeAnimation.cancel();
        }
        super.onPause();
    }

    /**
     * Hook called at the end of view setup, after the pager and lists are initialised; empty by
     * default.
     */
    protected void onCreateView() {

    }

    private void initMenuButton() {
        View view = mParentView.findViewById(R.id.blockButtons);
        if (isNeedLikeButtons()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        view = mParentView.findViewById(R.id.flag_button);
        // INVISIBLE rather than GONE keeps the flag button's space in the layout.
        if (!isNeedFlagBtn()) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        mParentView.findViewById(R.id.flag_button).setOnClickListener((v) -> {
            showMenu();
        });
    }

    private void showMenu() {
        // The menu text uses the profile's first name, so the menu is never shown before a profile
        // is set.
        if (mProfile != null) {
            // Cancelling a running fade-out here triggers its cancel listener, which sets alpha to
            // 1; the next lines reset alpha to 0 before the new fade-in.
            if (mFadeAnimation != null && mFadeAnimation.isRunning()) {
                mFadeAnimation.cancel();
            }
            ((TextView) mDialogContainer.findViewById(R.id.report_text)).setText(getResources().getString(R.string.report_nicole, mProfile.getFirstName()));
            mDialogContainer.setAlpha(0);
            mDialogContainer.setVisibility(View.VISIBLE);
            // With one target value the animator starts from the current alpha, which was just set
            // to 0, so the overlay fades 0 to 1 after a 200 ms delay.
            mFadeAnimation = ObjectAnimator.ofFloat(mDialogContainer, "alpha", 1);
            mFadeAnimation.setStartDelay(DIALOG_FADE_ANIMATION_DURATION);
            mFadeAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animator) {
                }

                @Override
                public void onAnimationEnd(final Animator animator) {
                }

                @Override
                public void onAnimationCancel(final Animator animator) {
                    // If the fade-in is cancelled, by onPause() or by hideMenu(), the overlay is
                    // hidden and reset to transparent on the handler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialogContainer.setAlpha(0);
                            mDialogContainer.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(final Animator animator) {
                }
            });
            mFadeAnimation.start();
        }
    }

    private void hideMenu() {
        // If the fade-in is still running, cancelling it posts a hide through its own listener;
        // this fade-out still starts from the current alpha towards 0.
        if (mFadeAnimation != null && mFadeAnimation.isRunning()) {
            mFadeAnimation.cancel();
        }
        mFadeAnimation = ObjectAnimator.ofFloat(mDialogContainer, "alpha", 0);
        mFadeAnimation.setStartDelay(DIALOG_FADE_ANIMATION_DURATION);
        mFadeAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                // Alpha is already 0 here; the view is set to GONE so it stops taking clicks.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDialogContainer.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                mDialogContainer.setAlpha(1);
                mDialogContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
            }
        });
        mFadeAnimation.start();
    }

    protected boolean isNeedFlagBtn() {
        return false;
    }

    /**
     * Asks for confirmation first; only the positive button posts ReportHelper.reportProfile()
     * with the current mProfile and then dismisses the dialog.
     */
    private void reportNicole() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
        builder.setMessage(R.string.sure_report_moment);
        builder.setPositiveButton(android.R.string.yes, (di, which) -> {
            getHandler().post(() -> {
                ReportHelper.reportProfile(getMainActivity(), mProfile);
                di.dismiss();
            });
        });
        builder.setNegativeButton(android.R.string.no, (di, which) -> {
            di.dismiss();
        });
        builder.show();
    }

    /**
     * Default true, so onResume() refetches the profile every time the fragment resumes.
     */
    protected boolean isNeededReload() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeededReload()) {
            loadProfile();
        }
    }

    private void initInterest() {
        mInterestsTagAdapter = new InterestsAdapter();
        // The common-interests container stays GONE until update() finds at least one interest to
        // show.
        mCommonInterestsTitle = (TextView) mParentView.findViewById(R.id.tvCommonInterestsLabel);
        mInterestsCommonFlow = (TagFlowLayout) mParentView.findViewById(R.id.flInterestsCommon);
        mInterestsCommonFlow.setAdapter(mInterestsTagAdapter);
        mContainerCommonInterests = (RelativeLayout) mParentView.findViewById(R.id.lCommonInterests);
        mContainerCommonInterests.setVisibility(View.GONE);
    }

    protected boolean isNeedShowMutualFriend() {
        return true;
    }

    private void initMutualFriendList() {
        mMutualFriendsAdapter = new MutualFriendAdapter();
        RecyclerView view = (RecyclerView) mParentView.findViewById(R.id.mutial_friend_list);
        // Horizontal list of mutual friends
        view.setLayoutManager(new DialogLayoutManager(getMainActivity(), 0, false));
        view.setAdapter(mMutualFriendsAdapter);
        // Hidden until update() finds mutual friends to show.
        mParentView.findViewById(R.id.mutual_friend_container).setVisibility(View.GONE);
    }

    protected void initPager() {
        photoPager = (ViewPager)mParentView.findViewById(R.id.photo_pager);
        // The adapter is created once, starting with an empty list, and kept across repeated
        // initPager() calls; update() and onDestroy() use this same instance.
        if (photoAdapter == null) {
            photoAdapter = new PhotoPagerAdapter(new ArrayList<>(), getMainActivity());
        }
        photoPager.setAdapter(photoAdapter);
        mTabLayout = (TabLayout)mParentView.findViewById(R.id.tab_layout);
    }

    @Override
    public void onDestroy() {
        // photoAdapter was created by initPager() during onViewCreated(); recycling happens before
        // the pager's views are removed.
        photoAdapter.recycleViews();
        if (photoPager != null) {
            photoPager.removeAllViews();
        }
        ScreenUtils.setViewEnabled(mParentView, false);
        // Drops this fragment's subscription for activity results before the base class tears
        // down.
        getMainActivity().removeOnActivityResultSubscription(this);
        super.onDestroy();
    }

    /**
     * Does nothing if mProfile is null, so a subclass must set mProfile before onResume() for the
     * first load to happen.
     */
    protected void loadProfile() {
        if (mProfile != null) {
            ApiService.getInstance().fetchProfile(mProfile.getProfileId(), new ProfileFetchRequest.ProfileFetchListener() {
                @Override
                public void onStartRequest() {
                }

                @Override
                public void onSuccess(final ProfileResponse2 response) {
                    // Creates an empty profile if mProfile was cleared while the request was in
                    // flight, so applyDetails() has a target.
                    if (mProfile == null) {
                        mProfile = new DbProfile();
                    }
                    mProfile.applyDetails(response);

                    final List<DbPhotos> photos = response.toDbPhotos();
                    final List<DbMutualFriend> friends = response.toDbMutualFriends();
                    final List<DbMutualInterests> interests = response.toDbMutualInterests();

                    // The profile and its photo, friend and interest lists are saved together,
                    // then mProfile is replaced by the copy read back from DatabaseManager by the
                    // same id.
                    DatabaseManager.getInstance().saveProfile(mProfile, (ArrayList<DbPhotos>) photos, (ArrayList<DbMutualFriend>) friends, (ArrayList<DbMutualInterests>) interests);
                    long profileId = mProfile.getProfileId();
                    mProfile = DatabaseManager.getInstance().getProfile(profileId);

                    // update() runs before the progress dialog is hidden, both through mHandler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            update();
                            DialogManager.getInstance().hideProgress();
                        }
                    });
                }

                @Override
                public void onFailed(final ApiError errorModel) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.getInstance().hideProgress();
                            // Keeps the error's code and title but always shows the fixed
                            // can_not_load_user_profile message.
                            DialogMessage dialogMessage = new DialogMessage(errorModel.getCode(), errorModel.getTitle(), App.getAppContext().getString(R.string.can_not_load_user_profile));
                            DialogManager.getInstance().showAlert(getMainActivity(), dialogMessage);
                        }
                    });
                }

                @Override
                public boolean isAvailable() {
                    // Lets the request check this fragment's own isAvailable() state.
                    return AbstractBaseProfile.this.isAvailable();
                }
            });
        }
    }

    protected void update() {
        if (mProfile != null) {
            mViewProfileWidget.setProfile(mProfile);
            // The pager shows every photo the profile returns from getAllPhotos().
            List<DbPhotos> allPhotos = mProfile.getAllPhotos();
            ArrayList<DbPhotos> photos = (ArrayList<DbPhotos>) allPhotos;

            // Example: with 3 photos the indicator tabs are shown and linked to the pager; with 0
            // or 1 photo they are INVISIBLE but keep their space.
            if (photos.size() > 1) {
                mTabLayout.setVisibility(View.VISIBLE);
                mTabLayout.setupWithViewPager(photoPager, true);
            } else {
                mTabLayout.setVisibility(View.INVISIBLE);
            }

            photoPager.setAdapter(photoAdapter);
            photoAdapter.setPhotos(photos);

            // The runnable reads mProfile when it runs, DELAY_MILLIS (1000 ms) later, so it sees
            // whatever profile is set at that time.
            mHandler.postDelayed(() -> {
                try {
                    List<DbMutualInterests> commonInterests = mProfile.getMutualInterestList();
                    // Skipped when the subclass turns interests off or the list is null or empty;
                    // then only the title is hidden and the container keeps its earlier
                    // visibility.
                    if (isNeedShowMutualInterests() && commonInterests != null && commonInterests.size() > 0) {
                        try {
                            List<InterestItem> items = new ArrayList<>();
                            for (DbMutualInterests inter : commonInterests) {
                                items.add(new InterestItem((inter)));
                            }
                            mInterestsTagAdapter.setItems(items);
                            int size = items.size();
                            // The size is at least 1 here because of the check above, so one
                            // interest and several interests both show the container.
                            if (size == 0) {
                                mContainerCommonInterests.setVisibility(View.GONE);
                            } else if (size == 1) {
                                mContainerCommonInterests.setVisibility(View.VISIBLE);
                            } else {
                                mContainerCommonInterests.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Logger.infoWithException("some strange error when update friend list", e, LogTag.system);
                            mContainerCommonInterests.setVisibility(View.GONE);
                        }
                    } else {
                        // Hides only the title; the container stays GONE from initInterest()
                        // unless an earlier update() showed it.
                        mCommonInterestsTitle.setVisibility(View.GONE);
                    }

                    List<DbMutualFriend> mutualFriendList = mProfile.getMutualFriendList();
                    // The friends container is shown only when the subclass allows it and the list
                    // holds at least one friend; every other case hides it.
                    if (isNeedShowMutualFriend() && mutualFriendList != null && mutualFriendList.size() > 0) {
                        try {
                            int size = mutualFriendList.size();
                            mParentView.findViewById(R.id.mutual_friend_container).setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                            mMutualFriendsAdapter.setFriends(mutualFriendList);
                            ((TextView) mParentView.findViewById(R.id.mutual_friend_label)).setText(getResources().getQuantityString(R.plurals.friends, size, size));
                        } catch (Exception e) {
                            Logger.infoWithException("some strange error when update friend list", e, LogTag.system);
                            mParentView.findViewById(R.id.mutual_friend_container).setVisibility(View.GONE);
                        }
                    } else {
                        mParentView.findViewById(R.id.mutual_friend_container).setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    Logger.report(ex);
                }
            }, DELAY_MILLIS);
        }
    }

    protected boolean isNeedLikeButtons() {
        return false;
    }

    /**
     * Package-private, so only subclasses in this package can implement it; update() asks it
     * before showing common interests.
     */
    abstract boolean isNeedShowMutualInterests();

    @Override
    public boolean onBackPress() {
        try {
            // An open menu takes the back press: it starts the fade-out and returns false without
            // forwarding to UiManager.
            if (mDialogContainer.getVisibility() == View.VISIBLE) {
                hideMenu();
                return false;
            }
        }catch (Exception e){
            UiManager.getInstance().onBackPressed();
            return super.onBackPress();
        }
        // The keyboard is hidden with a zero delay before UiManager and the base class handle the
        // back press.
        ScreenUtils.hideKeyboard(getActivity(), 0L);
        UiManager.getInstance().onBackPressed();
        return super.onBackPress();
    }

    /**
     * The two states tracked by mCurrentTabState to keep the tab switches idempotent.
     */
    private enum TAB_STATE {PROFILE, MOMENTS}
}
