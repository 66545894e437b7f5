/*
 * Binds one Moment to a feed card and reports taps on the card as item clicks. When the moment has
 * an image link, Picasso first tries the cache only; on failure the container is hidden behind the
 * loading view while a second, network-enabled request runs. Author avatar, name, text and time
 * are then filled from the same Moment, and the like button is reset. showContainer and
 * hideContainer pair the container's visibility with the inherited loading view, and subclasses
 * override the image and like-block hooks to change what appears around the image.
 */
package com.ixnelio.adapter.feeds.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.adapter.feeds.FeedAdapter;
import com.ixnelio.adapter.feeds.helper.TopCropSquareTransformation;
import com.ixnelio.adapter.feeds.holder.FeedBaseHolder;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.models.location.ProfileBundle;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.helper.AvatarImageLoader;
import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.ui.view.MathFinderAnimationViewV3;
import com.ixnelio.util.PicassoHolder;
import com.ixnelio.util.log.Logger;
import com.neopixl.pixlui.components.textview.TextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

/**
 * Every view is looked up once in the constructor, so a layout passed in must contain each id or
 * that field is null and later calls on it throw.
 */
public class BaseFeedViewHolder extends FeedBaseHolder {
    protected final View root;
    protected final ImageView bigImage;
    protected final ViewGroup bigImageWrap;
    protected final ViewGroup cardBlock;
    protected final View container;
    protected final ImageView avatar;
    protected final TextView userNameAge;
    protected final TextView time;
    protected final TextView text;
    protected final View likeButton;
    protected final View unlikeButton;
    protected final View likesCountWrap;
    protected final TextView likesCount;
    protected final ImageView optionButton;
    /**
     * Only exposed through getEmptyLikes; nothing in this class changes its visibility.
     */
    private final View emptyLikes;

    public static BaseFeedViewHolder create(final Context context,
                                            final int layoutResId) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent and not attached, so the root's layout_ attributes get no parent
        // LayoutParams until the RecyclerView adds the view.
        final View v = layoutInflater.inflate(layoutResId, null, false);
        return new BaseFeedViewHolder(v);
    }

    public BaseFeedViewHolder(final View itemView) {
        super(itemView);
        root = itemView;
        container = itemView.findViewById(R.id.container);
        bigImage = (ImageView) itemView.findViewById(R.id.big_image);
        bigImageWrap = (ViewGroup) itemView.findViewById(R.id.big_image_wrap);
        cardBlock = (ViewGroup) itemView.findViewById(R.id.card_block);
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        userNameAge = (TextView) itemView.findViewById(R.id.user_name_age);
        time = (TextView) itemView.findViewById(R.id.time);
        text = (TextView) itemView.findViewById(R.id.text);
        // The id comes from the static getLikeButtonId so code outside the holder can find the
        // same view by id.
        likeButton = itemView.findViewById(getLikeButtonId());
        unlikeButton = itemView.findViewById(R.id.btnUnlike);
        likesCountWrap = itemView.findViewById(R.id.wrap_count_likes);
        likesCount = (TextView) itemView.findViewById(R.id.countLikes);
        emptyLikes = itemView.findViewById(R.id.empty_likes);
        optionButton = (ImageView) itemView.findViewById(R.id.button_option);

    }

    public View getLikesCountWrap() {
        return likesCountWrap;
    }

    public TextView getLikesCount() {
        return likesCount;
    }

    public View getEmptyLikes() {
        return emptyLikes;
    }


    public static int getLikeButtonId() {
        return R.id.btnLike;
    }

    public void bind(final Moment item, int position) {
        // A null item is treated like a moment without an image: the wrap is hidden, the container
        // is shown, and the text fields below are left untouched.
        final String source = item != null ? item.getImageLink() : "";
        if (TextUtils.isEmpty(source)) {
            hideBigImage();
            showContainer();
        } else {
            showBigImage();
            // The loading view may be absent from the layout; when present its animation is
            // restarted, because a recycled holder may have stopped it on an earlier bind.
            final MathFinderAnimationViewV3 view = getLoadingView();
            if (view != null) {
                view.restartAnimation();
            }
            try {
                // First pass is cache-only (NetworkPolicy.OFFLINE), so a cached image shows
                // without a network wait; fit() defers the request until the ImageView has been
                // measured.
                Picasso.with(App.getInstance())
                        .load(source)
                        .fit()
                        .centerCrop()
                        .noFade()
                        .placeholder(AvatarImageLoader.fallbackAvatarRes)
                        .transform(new TopCropSquareTransformation())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(getBigImage(), new Callback() {

                            @Override
                            public void onSuccess() {
                                showContainer();
                            }

                            @Override
                            public void onError() {
                                // Shows the loading view in place of the container while the
                                // network request below runs.
                                hideContainer();
                                // retry without the offline-only policy
                                PicassoHolder.INSTANCE.getPicasso(App.getInstance())
                                        .load(source)
                                        .fit()
                                        .centerCrop()
                                        .noFade()
                                        .placeholder(AvatarImageLoader.fallbackAvatarRes)
                                        .transform(new TopCropSquareTransformation())
                                        .into(getBigImage(), new Callback() {

                                            @Override
                                            public void onSuccess() {
                                                showContainer();
                                            }

                                            @Override
                                            public void onError() {
                                                // Both outcomes of the second request show the
                                                // container again; on failure the image wrap is
                                                // hidden, so the card is left with only its text.
                                                showContainer();
                                                hideBigImage();
                                            }
                                        });
                            }
                        });
            } catch (Exception e) {
                // Only exceptions thrown while building or starting the request reach this block;
                // load failures after that arrive in onError instead.
                showContainer();
                hideBigImage();
                Logger.report(e);
            }
        }
        // With a null item the avatar, name, text and time keep whatever a previous bind left in
        // this recycled holder.
        if (item != null) {
            // set author avatar and name
            AvatarImageLoader.loadAvatarWithDefault(item.getAvatarUrl(), getAvatar());
            getUserNameAge().setText(item.getUserNameAge());
            // Empty text collapses the view with GONE and clears it, so no leftover text from a
            // recycled bind stays in it.
            if (TextUtils.isEmpty(item.getText())) {
                getText().setText(null);
                getText().setVisibility(View.GONE);
            } else {
                getText().setText(item.getText());
                getText().setVisibility(View.VISIBLE);
            }
            getTime().setText(MomentsHelper.getTimeAgoTextWithLimit(getTime().getContext(),
                    item.getCreatedTime(),
                    item.getTimeLimit()));
        }
        // Reset on every bind so a selection made on a recycled card does not carry over to the
        // next moment.
        getLikeButton().setSelected(false);
    }

    public View getLikeButton() {
        return likeButton;
    }

    public View getUnlikeButton() {
        return unlikeButton;
    }

    public ViewGroup getCardBlock() {
        return cardBlock;
    }

    public TextView getText() {
        return text;
    }

    public ImageView getBigImage() {
        return bigImage;
    }

    public ImageView getAvatar() {
        return avatar;
    }

    public TextView getUserNameAge() {
        return userNameAge;
    }

    public TextView getTime() {
        return time;
    }

    public void hideBigImage() {
        this.bigImageWrap.setVisibility(View.GONE);
    }

    public void showBigImage() {
        this.bigImageWrap.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading view first, then shows this card's container.
     */
    protected void showContainer() {
        hideLoading();
        this.container.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showContainer: the loading view is shown first, then the container is removed
     * from layout.
     */
    protected void hideContainer() {
        showLoading();
        this.container.setVisibility(View.GONE);
    }

    /**
     * Empty hook; NewLikeViewHolder overrides this and hideLikeBlock to toggle its new-like block.
     */
    public void showLikeBlock() {
    }

    ;

    public void hideLikeBlock() {
    }

    ;

    /**
     * item must be non-null, since getPayload is called on it unguarded. When the payload or its
     * Moment is null, nothing is bound and no click listener is set, so the card keeps its
     * previous content and listener.
     */
    public void bind(final ProfileBundle item,
                     final FeedAdapter.FeedListener listener,
                     final int position) {
        MomentItem moment = item.getPayload();
        Moment momentItem = null;
        if (moment != null) {
            momentItem = moment.getUser();
        }
        if (momentItem != null) {
            bind(momentItem, position);
            getCardBlock().setOnClickListener(BaseFeedClickListener.create(this, listener, item, position));
        }
    }

    public ImageView getOptionButton() {
        return optionButton;
    }
}
