/*
 * Binds a profile card: name with age, mutual-friend count, and an avatar loaded with Picasso.
 * While the avatar loads, the loading animation takes the place of the content container, because
 * the overridden showLoading and hideLoading also hide or show that container. The avatar is
 * requested from cache only first, then from the network, with a default image as the final
 * fallback. imageLoaded records when that chain has finished. The overlay callback from the base
 * class shows the loading animation again only while the overlay is reported visible and the image
 * hasn't finished.
 */
package com.ixnelio.adapter.feeds.holder.card;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.adapter.feeds.holder.FeedOverlayHolder;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.location.ProfileItem;
import com.ixnelio.ui.view.MathFinderAnimationViewV3;
import com.ixnelio.util.PicassoHolder;
import com.ixnelio.util.log.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

public final class ProfileHolder extends FeedOverlayHolder {

    @NonNull
    private final View container;
    private final TextView nameView;
    @NonNull
    private final TextView mutualFriendsView;
    @NonNull
    private final ImageView avatarView;
    @NonNull
    private final Button unlikeButton;
    @NonNull
    private final Button likeButton;

    @Nullable
    private ProfileItem cardModel;
    @Nullable
    private View matchItemView;

    /**
     * Set to false when a load starts, and set to true by a success, by the final fallback, or by
     * a caught exception. setOverlayVisible reads it.
     */
    private boolean imageLoaded;

    /**
     * The last value passed to setOverlayVisible. While it is true, bindProfile does not show the
     * loading view for a new load.
     */
    private boolean isOverlayShown;

    public enum CardKind {
        MATCH,
        AD,
    }

    /**
     * Stays null until bind succeeds with a model that has a profile.
     */
    public CardKind cardKind = null;

    public ProfileHolder(View view) {
        super(view);

        this.nameView = (TextView) view.findViewById(R.id.user_name);
        this.mutualFriendsView = (TextView) view.findViewById(R.id.count_mutual_friends);
        this.avatarView = (ImageView) view.findViewById(R.id.photo);
        this.unlikeButton = (Button) view.findViewById(R.id.btnUnlike);
        this.likeButton = (Button) view.findViewById(R.id.btnLike);
        this.container = view.findViewById(R.id.container);
        this.matchItemView = view.findViewById(R.id.matchItem);
    }

    @Nullable
    public CardKind getCardKind() {
        return cardKind;
    }

    /**
     * Calls hideLoading first, which makes the container visible. The loading view is shown again
     * only when the URL is non-empty and the overlay flag is false.
     */
    private void bindProfile(@Nullable final DbProfile dbProfile) {
        hideLoading();
        startLoadingAnimation();
        // bind never passes null here because it returns early. If null did arrive, the previous
        // name, count and avatar would stay in place.
        if (dbProfile != null) {
            nameView.setText(dbProfile.getDisplayNameWithAge());

            // An empty mutual-friends list shows 0.
            final int mutualCount = dbProfile.getMutualFriends().size();
            mutualFriendsView.setText(Integer.toString(mutualCount));

            final String imageUrl = dbProfile.getPictureUrlText();

            // Reset before any request so a recycled holder does not carry over the previous
            // card's finished state.
            imageLoaded = false;

            // TextUtils.isEmpty treats both null and "" as missing, and either case goes straight
            // to the default avatar.
            if (!TextUtils.isEmpty(imageUrl)) {
                // resize(512, 0) scales to 512 px wide and picks the height that keeps the aspect
                // ratio. The first request uses the OFFLINE policy, so it is served only from
                // cache.
                try {
                    if (!isOverlayShown) {
                        showLoading();
                    }

                    // try the offline cache first, fall back to the network on failure
                    PicassoHolder.INSTANCE.getPicasso(App.getAppContext())
                            .load(imageUrl)
                            .resize(512, 0)
                            .placeholder(R.drawable.loading_matchy_placeholder)
                            .noFade()
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .into(avatarView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    imageLoaded = true;
                                    hideLoading();
                                }

                                @Override
                                public void onError() {
                                    // Same request without the offline policy, so Picasso may
                                    // fetch the image over the network.
                                    PicassoHolder.INSTANCE.getPicasso(App.getAppContext())
                                            .load(imageUrl)
                                            .resize(512, 0)
                                            .placeholder(R.drawable.loading_matchy_placeholder)
                                            .noFade()
                                            .into(avatarView, new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    imageLoaded = true;
                                                    hideLoading();
                                                }

                                                @Override
                                                public void onError() {
                                                    // Even the default avatar counts as loaded, so
                                                    // setOverlayVisible stops bringing the loading
                                                    // animation back.
                                                    imageLoaded = true;
                                                    avatarView.setImageDrawable(ContextCompat.getDrawable(getRootView().getContext(), R.drawable.no_ava_user));
                                                    hideLoading();
                                                }
                                            });
                                }
                            });
                } catch (Exception e) {
                    // An exception thrown while building the request takes the same fallback and
                    // is also reported.
                    imageLoaded = true;
                    avatarView.setImageDrawable(ContextCompat.getDrawable(getRootView().getContext(), R.drawable.no_ava_user));
                    hideLoading();
                    Logger.report(e);
                }

            } else {
                imageLoaded = true;
                avatarView.setImageDrawable(ContextCompat.getDrawable(getRootView().getContext(), R.drawable.no_ava_user));
                hideLoading();
            }
        }
    }

    @NonNull
    public ImageView getAvatarView() {
        return avatarView;
    }

    @NonNull
    public Button getUnlikeButton() {
        return unlikeButton;
    }

    @NonNull
    public Button getLikeButton() {
        return likeButton;
    }

    /**
     * Ignores a null model or a model without a profile, and keeps whatever was bound before.
     */
    public void bind(@Nullable ProfileItem cardModel) {
        if (cardModel == null || cardModel.getProfile() == null) {
            return;

        } else {
            this.cardModel = cardModel;

            // A model position of 1 marks the card as AD; any other position, including 0, gives
            // MATCH.
            this.cardKind = this.cardModel.getPosition() == 1 ? CardKind.AD : CardKind.MATCH;

            matchItemView.setVisibility(View.VISIBLE);

            bindProfile(this.cardModel.getProfile());
        }
    }

    @Nullable
    public ProfileItem getCardModel() {
        return cardModel;
    }

    /**
     * The container is set visible even when the base method changed nothing, for example when the
     * loading view was already hidden or is missing.
     */
    @Override
    protected void hideLoading() {
        super.hideLoading();

        container.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the container even when the loading view was already visible or is not in the layout.
     */
    @Override
    protected void showLoading() {
        super.showLoading();

        container.setVisibility(View.GONE);
    }

    @Override
    protected void startLoadingAnimation() {
        super.startLoadingAnimation();
    }

    /**
     * Example: if the overlay is reported visible while the avatar is still loading, the loading
     * animation is shown. Once imageLoaded is true, or once the overlay is not reported visible,
     * the content is shown.
     */
    @Override
    protected void setOverlayVisible(boolean visible) {
        this.isOverlayShown = visible;

        if (isOverlayShown && !imageLoaded) {
            showLoading();

        } else {
            hideLoading();
        }
    }

    /**
     * Returns false when the layout has no loading view, so a missing view does not count as
     * hidden.
     */
    public boolean isLoadingHidden() {
        final MathFinderAnimationViewV3 loadingView = getLoadingView();
        return loadingView != null && loadingView.getVisibility() != View.VISIBLE;
    }
}
