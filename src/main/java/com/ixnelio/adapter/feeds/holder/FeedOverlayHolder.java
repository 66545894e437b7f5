/*
 * Holder base that fades an optional overlay view according to where the card's top sits in the
 * list. Through setOverlayVisible, it tells subclasses whether the overlay ended up fully
 * transparent. Nothing happens when the layout has no overlay view.
 */
package com.ixnelio.adapter.feeds.holder;

import android.support.annotation.Nullable;
import android.view.View;

import com.ixnelio.R;

public abstract class FeedOverlayHolder extends FeedBaseHolder {
    @Nullable
    protected final View overlay;

    public FeedOverlayHolder(View itemView) {
        super(itemView);
        this.overlay = itemView.findViewById(R.id.item_overlay);
    }

    @Nullable
    public View getOverlay() { return overlay; }

    protected abstract void setOverlayVisible(boolean visible);

    public void updateOverlayAlpha() {
        if (getOverlay() != null) {
            final float positionY = itemView.getTop();
            final float overlayHeight = itemView.getHeight();
            float alpha;

            // overlay opacity follows the card's distance from the top, clamped to [0, 1]
            if (positionY <= 0) {
                alpha = 0;

            } else {
                // Example: a card 300 px tall with its top at 150 gets alpha 0.5, and a top at 600
                // gives 2, which is clamped to 1. A zero height with a positive top gives
                // infinity, which the clamp also turns into 1.
                alpha = positionY / overlayHeight;

                if (alpha < 0) {
                    alpha = 0;
                } else if (alpha > 1) {
                    alpha = 1f;
                }
            }

            getOverlay().setAlpha(alpha);
            // Passes true only when alpha is exactly 0, which happens when the card's top is at or
            // above the list's top edge.
            setOverlayVisible(alpha == 0);
        }
    }
}
