package com.ixnelio.widget.lastlikes;

import android.app.Activity;

import com.ixnelio.R;
import com.ixnelio.callbacks.ProfileNavigator;
import com.ixnelio.data.feed.FeedLoader;
import com.ixnelio.data.feed.MomentIdRequest;

/**
 * The people who liked one of the user's moments.
 */
public class PersonalLastLikeFeedDialog extends LastLikeFeedDialog {

    private final long mMomentId;

    public PersonalLastLikeFeedDialog(long momentId, Activity activity, ProfileNavigator navigator,
                                      OnChatListener chatListener) {
        super(activity, navigator, chatListener);
        mMomentId = momentId;
    }

    @Override
    protected int getTitleId() {
        return R.string.last_likes_moment_title;
    }

    @Override
    protected FeedLoader createLoader() {
        return new MomentIdRequest(this, mMomentId);
    }
}
