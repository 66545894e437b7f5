/*
 * Feed card that shows the signed-in user's own moment together with a new-likes notice. It
 * replaces the base bind: the image is loaded at a fixed 256-pixel width, with the same
 * cache-first then network order, but name and avatar come from the session profile rather than
 * the Moment. The option button is shown only when there is no big image, through the show and
 * hide overrides. The like block's text and visibility depend on the moment's like count.
 */
package com.ixnelio.adapter.feeds.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.helper.AvatarImageLoader;
import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.adapter.feeds.helper.TopCropSquareTransformation;
import com.ixnelio.ui.view.MathFinderAnimationViewV3;
import com.ixnelio.util.PicassoHolder;
import com.ixnelio.util.log.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public final class NewLikeViewHolder extends BaseFeedViewHolder {

    private final View newLikeBlock;
    private final TextView newLikeText;

    public static NewLikeViewHolder inflate(final Context context,
                                            final int layoutResId) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View v = layoutInflater.inflate(layoutResId, null, false);
        return new NewLikeViewHolder(v);
    }

    public NewLikeViewHolder(final View itemView) {
        super(itemView);
        newLikeBlock = itemView.findViewById(R.id.newLikeBlock);
        newLikeText = (TextView) itemView.findViewById(R.id.newLikeText);
    }

    @Override
    public void showLikeBlock() {
        newLikeBlock.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLikeBlock() {
        newLikeBlock.setVisibility(View.GONE);
    }

    /**
     * Keeps the option button visible whenever the big image is hidden, including the hide after
     * both load attempts fail.
     */
    @Override
    public void hideBigImage() {
        super.hideBigImage();
        getOptionButton().setVisibility(View.VISIBLE);
    }

    /**
     * The two overrides keep the option button and the image wrap in opposite states.
     */
    @Override
    public void showBigImage() {
        super.showBigImage();
        getOptionButton().setVisibility(View.GONE);
    }

    @Override
    public void bind(Moment moment, int position) {
        // moment must be non-null; unlike the base bind there is no null guard here.
        final String source = moment.getImageLink();
        if (TextUtils.isEmpty(source)) {
            hideBigImage();
            showContainer();
        } else {
            showBigImage();
            final MathFinderAnimationViewV3 view = getLoadingView();
            if (view != null) {
                view.restartAnimation();
            }
            try {
                // resize(256, 0) scales the image to 256 px wide and keeps its aspect ratio; the
                // first pass uses only the cache, as in the base class.
                Picasso.with(App.getInstance())
                        .load(source)
                        .resize(256, 0)
                        .placeholder(AvatarImageLoader.fallbackAvatarRes)
                        .noFade()
                        .transform(new TopCropSquareTransformation())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(getBigImage(), new Callback() {

                            @Override
                            public void onSuccess() {
                                showContainer();
                            }

                            @Override
                            public void onError() {
                                // Shows the loading view while the network request runs, as in the
                                // base class.
                                hideContainer();
                                // retry without the offline-only policy
                                PicassoHolder.INSTANCE.getPicasso(App.getInstance())
                                        .load(source)
                                        .placeholder(AvatarImageLoader.fallbackAvatarRes)
                                        .resize(256, 0)
                                        .noFade()
                                        .transform(new TopCropSquareTransformation())
                                        .into(getBigImage(), new Callback() {

                                            @Override
                                            public void onSuccess() {
                                                showContainer();
                                            }

                                            @Override
                                            public void onError() {
                                                // The final failure keeps the card visible without
                                                // an image, and through the override this also shows
                                                // the option button.
                                                showContainer();
                                                hideBigImage();
                                            }
                                        });
                            }
                        });
            } catch (Exception e) {
                showContainer();
                hideBigImage();
                Logger.report(e);
            }
        }
        // set own avatar and name
        AvatarImageLoader.loadAvatarWithDefault(UserSession.getInstance().getProfile().getPictureUrlText(), getAvatar());
        // The display name comes from the session profile, so the card shows the current user
        // however the moment is authored.
        getUserNameAge().setText(UserSession.getInstance().getProfile().getDisplayNameWithAge());
        if (TextUtils.isEmpty(moment.getText())) {
            getText().setText(null);
            getText().setVisibility(View.GONE);
        } else {
            getText().setText(moment.getText());
            getText().setVisibility(View.VISIBLE);
        }
        getTime().setText(MomentsHelper.getTimeAgoTextWithLimit(getTime().getContext(),
                moment.getCreatedTime(),
                moment.getTimeLimit()));
        // Cleared on each bind so a recycled card does not keep an earlier selection.
        getLikeButton().setSelected(false);
        final int likes = moment.getLikes();
        // One like selects the singular string and two or more the plural; zero or a negative
        // count hides the block.
        if (likes > 0) {
            newLikeText.setText(likes == 1 ? R.string.new_like : R.string.new_likes);
            showLikeBlock();
        } else {
            hideLikeBlock();
        }
    }
}
