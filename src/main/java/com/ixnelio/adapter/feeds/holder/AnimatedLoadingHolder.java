/*
 * Base RecyclerView holder that looks up an optional loading animation view in the item layout and
 * toggles it. showLoading makes the view visible and restarts its animation, and hideLoading sets
 * it to GONE. Each does nothing when the layout lacks the view or the view is already in the
 * wanted state. Subclasses override these methods to switch other views at the same time.
 */
package com.ixnelio.adapter.feeds.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnelio.R;
import com.ixnelio.ui.view.MathFinderAnimationViewV3;

public abstract class AnimatedLoadingHolder extends RecyclerView.ViewHolder {
    @NonNull
    private final View rootView;
    @Nullable
    private final MathFinderAnimationViewV3 loadingView;

    public AnimatedLoadingHolder(@NonNull View itemView) {
        super(itemView);
        this.rootView = itemView;
        // findViewById returns null when the layout has no view with this id, which is why every
        // method below checks loadingView first.
        this.loadingView = (MathFinderAnimationViewV3) rootView.findViewById(R.id.loading_animation);
    }

    public View getRootView() { return rootView; }

    @Nullable
    public MathFinderAnimationViewV3 getLoadingView() {
        return loadingView;
    }

    protected void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void showLoading() {
        // The animation is restarted only when the view goes from not visible to visible, so
        // repeated calls don't reset it partway through.
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            startLoadingAnimation();
        }
    }

    protected void startLoadingAnimation() {
        if (loadingView != null) {
            loadingView.restartAnimation();
        }
    }
}
