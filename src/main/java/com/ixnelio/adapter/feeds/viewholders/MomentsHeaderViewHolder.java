/*
 * Binds the moments header: the signed-in user's avatar, a moments counter and the time since the
 * last active moment. bind wires two click listeners, one on the own-feeds area and one on the
 * counter wrap. updateCount switches between the empty icon and the counter, sizes the counter
 * text by the number of digits, and fades the counter block in the first time it becomes visible.
 */
package com.ixnelio.adapter.feeds.viewholders;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.adapter.feeds.FeedAdapter;
import com.ixnelio.data.models.location.ProfileBundle;
import com.ixnelio.helper.AvatarImageLoader;
import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.helper.UserSession;
import com.makeramen.roundedimageview.RoundedImageView;
import com.neopixl.pixlui.components.textview.TextView;

public final class MomentsHeaderViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout dummyBg;
    private final LinearLayout myFeeds;
    private final RoundedImageView avatar;
    private final TextView time;
    private final FrameLayout header;
    private final FrameLayout counterWrap;
    private final FrameLayout insideWrap;
    private final View emptyLikesIcon;
    private android.widget.TextView countMoments;
    /**
     * Indexed by the digit count of the moments counter, 1 to 5.
     */
    private int[] fontSizes = new int[]{
            R.dimen.moments_heade_count_font_0,
            R.dimen.moments_heade_count_font_1,
            R.dimen.moments_heade_count_font_2,
            R.dimen.moments_heade_count_font_3,
            R.dimen.moments_heade_count_font_4,
            R.dimen.moments_heade_count_font_5
    };

    public MomentsHeaderViewHolder(final View itemView) {
        super(itemView);
        dummyBg = (LinearLayout) itemView.findViewById(R.id.dummy_bg);
        myFeeds = (LinearLayout) itemView.findViewById(R.id.my_feeds);
        avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
        time = (TextView) itemView.findViewById(R.id.time);
        header = (FrameLayout) itemView.findViewById(R.id.header);
        counterWrap = (FrameLayout) itemView.findViewById(R.id.counter_wrap);
        countMoments = (android.widget.TextView) itemView.findViewById(R.id.count_moments);
        emptyLikesIcon = itemView.findViewById(R.id.empty_likes_icon);
        insideWrap = (FrameLayout) itemView.findViewById(R.id.inside_wrap);
    }

    public static MomentsHeaderViewHolder create(final Context context,
                                                 final int layoutResId) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View v = layoutInflater.inflate(layoutResId, null, false);
        return new MomentsHeaderViewHolder(v);
    }

    public LinearLayout getMyFeeds() {
        return myFeeds;
    }

    public RoundedImageView getAvatar() {
        return this.avatar;
    }

    public TextView getTime() {
        return this.time;
    }

    public android.widget.TextView getCountMoments() {
        return this.countMoments;
    }

    public FrameLayout getCounterWrap() {
        return counterWrap;
    }

    public void updateCount(int count) {
        // Negative counts are clamped to 0 and handled like an empty counter.
        count = count < 0 ? 0 : count;
        if (count == 0) {
            emptyLikesIcon.setVisibility(View.VISIBLE);
            insideWrap.setVisibility(View.GONE);
        } else {
            emptyLikesIcon.setVisibility(View.GONE);
            // Number of decimal digits: 7 gives (int)0.845+1 = 1, 100 gives 2+1 = 3, and 99999
            // gives (int)4.99999+1 = 5.
            int value = (int) Math.log10(count) + 1;
            // up to 99999
            if (value <= 5) {
                float size;
                if (fontSizes.length - 1 >= value) {
                    size = App.getInstance().getResources().getDimension(fontSizes[value]);
                } else {
                    size = App.getInstance().getResources().getDimension(fontSizes[0]);
                }
                getCountMoments().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                getCountMoments().setText(Integer.toString(count));
            }
            // The fade-in only runs when the block is not already visible, so repeated updates
            // while it is shown do not restart the animation.
            if (insideWrap.getVisibility() != View.VISIBLE) {
                insideWrap.setAlpha(0);
                insideWrap.setVisibility(View.VISIBLE);
                ObjectAnimator
                        .ofFloat(insideWrap, "alpha", 0, 1)
                        .setDuration(500)
                        .start();
            }
        }
    }

    /**
     * The counter listener is built from moments, so a tap on the icon reports the moments count
     * as its position value. The avatar comes from the session profile, not from item.
     */
    public void bind(final ProfileBundle item,
                     final FeedAdapter.FeedListener listener,
                     int moments,
                     int lastActiveMoment) {
        // set own avatar
        AvatarImageLoader.loadAvatarWithDefault(UserSession.getInstance().getProfile().getPictureUrlText(), getAvatar());
        // set on click for my feeds
        getMyFeeds().setOnClickListener(MomentsHeaderClickListener.create(this, listener));
        //update count
        updateCount(moments);
        // set on click for counter wrap
        getCounterWrap().setOnClickListener(MomentsHeaderIconClickListener.create(listener, moments));
        //set time

        if (lastActiveMoment != 0) {
            // Runs only for a non-zero lastActiveMoment; when it is 0 the label keeps its earlier
            // text.
            String timeText = MomentsHelper.getTimeAgoText(getTime().getContext(), lastActiveMoment);
            getTime().setText(timeText);
        }
    }

}
