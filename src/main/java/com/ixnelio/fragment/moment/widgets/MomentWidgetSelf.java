/*
 * Shows the signed-in user's own moment in the full-screen moment widget, reusing the base
 * widget's setup and overriding only the parts that differ. onCreate binds the extra views and
 * labels the additional action as deleting the moment. It then fills the time text and sizes and
 * shows the like count. The avatar and name come from the current session profile rather than from
 * the moment model, while a tap on the avatar still passes the model to the listener.
 */
package com.ixnelio.fragment.moment.widgets;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.helper.AvatarImageLoader;
import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.helper.UserSession;

public class MomentWidgetSelf extends MomentWidget {

    /**
     * Text sizes for the like count, looked up by its digit count, so a longer number gets the
     * size at a higher index.
     */
    private int[] mFonts = {
            R.dimen.moments_heade_count_font_0,
            R.dimen.moments_heade_count_font_1,
            R.dimen.moments_heade_count_font_2,
            R.dimen.moments_heade_count_font_3,
            R.dimen.moments_heade_count_font_4,
            R.dimen.moments_heade_count_font_5
    };
    private static final int MAX_DIGIT_COUNT = 5;
    private TextView mCountLikes;
    protected View mWrapCountLikes;
    private View mEmptyCountLikes;
    private TextView mTime;

    public MomentWidgetSelf(MomentItem moment, boolean fullText) {
        super(moment, fullText);
    }

    @Override
    protected int getLayout() {
        return R.layout.widget_full_screen_moment_self;
    }

    @Override
    public void onCreate(ViewGroup parent) {
        super.onCreate(parent);
        mCountLikes = (TextView) parent.findViewById(R.id.countLikes);
        mWrapCountLikes = mParentView.findViewById(R.id.wrap_count_likes);
        mEmptyCountLikes = mParentView.findViewById(R.id.empty_likes);
        mTime = (TextView) mParentView.findViewById(R.id.time);
        mAdditionAction.setTextAction(App.getInstance().getString(R.string.delete_moment));
        mTime.setText(MomentsHelper.getTimeAgoTextWithLimit(parent.getContext(), mModel.getCreatedTime(), mModel.getExpiratesAt()));
        updateLikesCount();
    }

    @Override
    protected void loadAvatar() {
        AvatarImageLoader.loadAvatarWithDefault(UserSession.getInstance().getProfile().getPictureUrlText(), mAvatar);
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShowProfile(mModel);
                }
            }
        });
    }

    @Override
    protected void initUserName() {

        mUserNameAge.setText(UserSession.getInstance().getProfile().getFirstName());
    }

    /**
     * Shows the like badge for a positive count and the empty placeholder otherwise, with a
     * negative count treated as zero.
     */
    protected void updateLikesCount() {
        if (mModel != null) {
            int likes = mModel.getLikeCount();
            if (likes < 0) {
                likes = 0;
            }
            if (likes > 0) {
                // Digit count via log10: 42 gives 1.62, truncated to 1, plus one is 2, so
                // mFonts[2] is used. 100000 gives six digits and skips the text update, leaving
                // whatever the view already showed.
                int digitCount = (int) Math.log10(likes) + 1;
                if (digitCount <= MAX_DIGIT_COUNT) {
                    float size = mFonts.length - 1 >= digitCount ? App.getInstance().getResources().getDimension(mFonts[digitCount]) : App.getInstance().getResources().getDimension(mFonts[0]);
                    // getDimension already returns pixels, so the size is set in pixel units to
                    // avoid scaling it a second time.
                    mCountLikes.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    mCountLikes.setText(Integer.toString(likes));
                }
                mWrapCountLikes.setVisibility(View.VISIBLE);
                mEmptyCountLikes.setVisibility(View.GONE);
                mWrapCountLikes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                mWrapCountLikes.setVisibility(View.GONE);
                mEmptyCountLikes.setVisibility(View.VISIBLE);
            }
        }
    }

}
