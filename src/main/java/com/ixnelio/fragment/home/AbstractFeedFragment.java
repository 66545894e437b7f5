/*
 * Base for feed screens that share one FeedActionBar whose share and camera actions both open
 * ShareActivity. On resume it registers with MomentsEventBus, wires the action bar listener, marks
 * the home tab from the IS_HOME_SCREEN argument, and clears expired votes. On pause it unwires the
 * listener and drops pending handler work. Moments availability events toggle the share button
 * through mHandler. An activity result with request code 1337 reopens ShareActivity with the
 * returned photo URL.
 */
package com.ixnelio.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixnelio.activity.ShareActivity;
import com.ixnelio.fragment.base.BaseFragmentWithActionBar;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.MomentsEventBus;
import com.ixnelio.ui.actionbar.ActionBarView;
import com.ixnelio.ui.actionbar.FeedActionBar;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AbstractFeedFragment extends BaseFragmentWithActionBar implements MomentsEventBus.MomentsListener {
    public static final String IS_HOME_SCREEN = "IS_HOME_SCREEN";
    protected static boolean FRAGMENT_DEBUG_MODE = false;
    protected View mParentView;
    protected FeedActionBar mSimpleActionBar;
    protected boolean mIsHomeScreen = true;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * posted runnables run there.
     */
    public Handler mHandler = new Handler();

    public FeedActionBar.FeedActionListener mOnShareBlockActionsListener = new FeedActionBar.FeedActionListener() {
        @Override
        public void onShareClick() {
            ShareActivity.start(getMainActivity());
        }

        @Override
        public void onCameraClick() {
            ShareActivity.start(getMainActivity());
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments or a missing key leave the default true, so the home tab is
            // selected unless a caller passes false.
            mIsHomeScreen = bundle.getBoolean(IS_HOME_SCREEN, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MomentsEventBus.getInstance().addListener(this);
        // This runs after super.onResume, which already called initActionBar, so mSimpleActionBar
        // is set by this point.
        actionBarOnResume();

        // Runs after the base onResume cleared the controller's listener, so the listener ends up
        // null either way.
        getMainActivity().getLocationTracker().setListener(null);

        // Expired votes are cleared on every resume, not only the first.
        DatabaseManager.getInstance().clearExpiredLastVotes();
    }

    @Override
    public void onPause() {
        // Dropping all pending messages discards any queued share-visibility updates, so none
        // touch the action bar while the fragment is paused.
        mHandler.removeCallbacksAndMessages(null);
        actionBarOnPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MomentsEventBus.getInstance().removeListener(this);
        getMainActivity().removeOnActivityResultSubscription(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1337 is handled, and only when data is present; the URL comes from the
        // "ARG_CODE_SHARE" extra and may be null if that extra is missing.
        switch (requestCode) {
            case 1337:
                if (data != null) {
                    String url = data.getStringExtra("ARG_CODE_SHARE");
                    onGetPhoto(url, getMainActivity());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected ActionBarView initActionBar() {
        // Keeping the FeedActionBar in its own field gives the resume, pause, avatar and
        // visibility hooks typed access to the same instance the base class installs.
        mSimpleActionBar = new FeedActionBar();
        mSimpleActionBar.setTitle("");
        return mSimpleActionBar;
    }

    protected void actionBarOnResume() {
        if (mSimpleActionBar != null) {
            mSimpleActionBar.setActionListener(mOnShareBlockActionsListener);
            mSimpleActionBar.setupPageIndicator();
            mSimpleActionBar.setHomeTabSelected(mIsHomeScreen);
        }
    }

    protected void actionBarOnPause() {
        if (mSimpleActionBar != null) {
            mSimpleActionBar.setActionListener(null);
        }
    }

    public void onGetPhoto(String imgUrl, Activity activity) {
        ShareActivity.startWithPhoto(activity, imgUrl, true);
    }

    public void onAvatarChanged(String avatarURL) {
        Logger.verbose("AbstractFeedFragment onAvatarChanged", LogTag.feed);
        if (mSimpleActionBar != null) {
            mSimpleActionBar.setAvatar(avatarURL);
        }
    }

    @Override
    public void onMomentsEventSubscribe() {

    }

    public void oMomentsEventUnSubscribe() {

    }

    @Override
    public void onMomentsAvailabilityRequest(boolean canBeShowed) {
        // The visibility change is posted instead of applied directly. If onPause clears the
        // handler before it runs, the update is lost.
        mHandler.post(() -> {
            if (mSimpleActionBar != null) {
                mSimpleActionBar.setShareVisible(canBeShowed);
            }
        });
    }

    /**
     * Returns the lowercase hex MD5 of s's bytes in the platform default charset, or null if MD5
     * is unavailable. Each byte is masked to 0–255 and ORed with 0x100 to force three hex digits,
     * and substring(1, 3) keeps the last two. For example, 0x0A becomes "10a" and then "0a", and
     * -1 becomes "1ff" and then "ff". This keeps leading zeros, so the result is always 32
     * characters.
     */
    protected String MD5(final String s) {
        final String MD5 = "MD5";
        String result = null;
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest)
                hexString.append(Integer.toHexString(0xFF & aMessageDigest | 0x100).substring(1, 3));
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
