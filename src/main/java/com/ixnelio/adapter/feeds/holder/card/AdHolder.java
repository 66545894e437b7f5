/*
 * Shows a native app-install ad from the Google Mobile Ads library inside a feed card. bindAd
 * chooses between the ad button and the heart button, shows the loading animation, stores the ad,
 * and posts AdBindRunnable to the item view; that runnable later calls bindNativeAd.
 * populateAdViews then registers the headline, body, call-to-action and icon views with the ad
 * view and fills them. It also loads a rotating image into the large icon with Picasso and hands
 * the ad to the ad view. A null ad, or any exception while filling, hides the whole container.
 */
package com.ixnelio.adapter.feeds.holder.card;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.adapter.feeds.holder.FeedItem;
import com.ixnelio.adapter.feeds.holder.FeedOverlayHolder;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Handles Admob native ad.
 */
public final class AdHolder extends FeedOverlayHolder implements FeedItem {

    /**
     * Package-private so AdBindRunnable can read it. bindAd sets it, and the posted runnable reads
     * it when it runs.
     */
    @Nullable
    NativeAppInstallAd nativeAd;
    /**
     * Field initializers run after the super constructor returns, so getRootView already gives the
     * item view here.
     */
    @NonNull
    private final View container = getRootView().findViewById(R.id.container);
    @NonNull
    private final View matchItem = getRootView().findViewById(R.id.matchItem);
    @NonNull
    private final View adButton = getRootView().findViewById(R.id.btn_view_ad);
    @NonNull
    private final View heartButton = getRootView().findViewById(R.id.img_heart_ad);
    @NonNull
    private final RoundedImageView iconView = (RoundedImageView) getRootView().findViewById(R.id.img_ap_icon_big);

    public AdHolder(View itemView) {
        super(itemView);
    }

    /**
     * A non-null adObj must be a NativeAppInstallAd, or the class cast throws ClassCastException.
     * isAdd chooses which of the two buttons is visible.
     */
    public void bindAd(boolean isAdd, @Nullable Object adObj) {
        if (adObj == null) {
            hideAd();

        } else {
            if (isAdd) {
                heartButton.setVisibility(View.GONE);
                adButton.setVisibility(View.VISIBLE);
            } else {
                adButton.setVisibility(View.GONE);
                heartButton.setVisibility(View.VISIBLE);
            }
            showLoading();
            startLoadingAnimation();
            matchItem.setVisibility(View.VISIBLE);
            nativeAd = NativeAppInstallAd.class.cast(adObj);
            // Posting defers binding until the view's message queue runs it, after this call has
            // returned.
            itemView.post(AdBindRunnable.create(this));
        }
    }

    @MainThread
    void bindNativeAd(@Nullable NativeAppInstallAd nativeAppInstallAd) {
        // A null ad hides the loading animation and the container instead of filling the views.
        if (nativeAppInstallAd == null) {
            hideAd();
        } else {
            hideLoading();
            populateAdViews();
        }
    }

    @MainThread
    private void populateAdViews() {
        // Reads the field again, so it sees whatever bindAd stored last before the posted runnable
        // ran.
        if (nativeAd == null) {
            hideAd();

        } else {
            Logger.warn("==Ads Name = " + nativeAd.getHeadline(), LogTag.advertisement);
            container.setVisibility(View.VISIBLE);
            final NativeAppInstallAdView adView = (NativeAppInstallAdView) getRootView().findViewById(R.id.ad_view);
            LinearLayout adsLayout = (LinearLayout) adView.findViewById(R.id.ll_ads_view);
            // Any exception inside this block, such as a failed cast or a null reference, ends in
            // hideAd, so a half-filled ad is not shown.
            try {
                // The asset views are registered first because the following lines read them back
                // through the ad view's getters to set their content.
                adView.setHeadlineView(adView.findViewById(R.id.txt_ads_name));
                adView.setBodyView(adView.findViewById(R.id.textview_app_description));
                adView.setCallToActionView(adsLayout);
                adView.setIconView(adView.findViewById(R.id.img_app_icon_small));
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

                // the shared index cycles through the images and only advances after a successful load
                if (App.getInstance().adImageIndex >= getImageUrls().size()) {
                    // The index is stored on the App instance, so all ad cards share one rotation.
                    // Example: with 14 URLs, an index of 14 wraps to 0.
                    App.getInstance().adImageIndex = 0;
                }

                // This inner try covers only the image load. A failure here shows the placeholder
                // and reports the exception, but does not hide the ad.
                try {
                    Picasso.with(App.getAppContext()).load(getImageUrls().get(App.getInstance().adImageIndex))
                            .placeholder(R.drawable.default_loader_placeholder).into(iconView, new Callback() {
                        @Override
                        public void onSuccess() {
                            hideLoading();
                            // Advancing only on success means a URL that failed is tried again by
                            // the next ad card.
                            App.getInstance().adImageIndex++;
                        }

                        @Override
                        public void onError() {
                            iconView.setImageResource(R.drawable.default_loader_placeholder);
                            hideLoading();
                        }
                    });

                } catch (Exception e) {
                    iconView.setImageResource(R.drawable.default_loader_placeholder);
                    hideLoading();
                    Logger.report(e);
                }

                // A video lifecycle callback is attached only when the ad has video content, and
                // that callback just forwards onVideoEnd to the base class.
                VideoController vc = nativeAd.getVideoController();

                if (vc.hasVideoContent()) {
                    vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                        }
                    });
                }

                // Called last, so every asset view is already registered and filled when the ad
                // view receives the ad.
                adView.setNativeAd(nativeAd);

            } catch (Exception e) {
                hideAd();
            }
        }
    }

    /**
     * Hides both the loading animation and the content container, which leaves the card empty.
     */
    @MainThread
    private void hideAd() {
        hideLoading();
        container.setVisibility(View.GONE);
    }

    /**
     * Empty, so ad cards ignore whether the overlay ended transparent.
     */
    @Override
    protected void setOverlayVisible(boolean visible) {

    }

    /**
     * Builds a new list of 14 URLs on every call. The rotation in populateAdViews uses its size to
     * wrap the shared index.
     */
    @NonNull
    private ArrayList<String> getImageUrls() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("http://bromag.com/wp-content/uploads/2017/08/73i464i43993544.jpg");
        arrayList.add("https://i2.wp.com/bromag.com/wp-content/uploads/2017/08/i8iue54f93283544.jpg");
        arrayList.add("https://i1.wp.com/bromag.com/wp-content/uploads/2017/08/oie44re3283544.jpg");
        arrayList.add("https://i0.wp.com/bromag.com/wp-content/uploads/2017/08/rp1ds4982883544.jpg");
        arrayList.add("http://bromag.com/wp-content/uploads/2017/08/ipc3rf93283544.jpg");
        arrayList.add("https://i2.wp.com/bromag.com/wp-content/uploads/2017/08/f4sIjs12893544.jpg");
        arrayList.add("http://bromag.com/wp-content/uploads/2017/08/iour4e54f93283544.jpg");
        arrayList.add("https://i0.wp.com/bromag.com/wp-content/uploads/2017/08/i83uf93283544.jpg");
        arrayList.add("https://i0.wp.com/bromag.com/wp-content/uploads/2017/08/9583rf93283544.jpg");
        arrayList.add("https://i2.wp.com/bromag.com/wp-content/uploads/2017/08/743i64i43993544.jpg");
        arrayList.add("https://i2.wp.com/bromag.com/wp-content/uploads/2017/08/94ur3uf93283544.jpg");
        arrayList.add("https://i1.wp.com/bromag.com/wp-content/uploads/2017/08/94ire3283544.jpg");
        arrayList.add("https://i0.wp.com/bromag.com/wp-content/uploads/2017/08/5eff73uf93283544.jpg");
        arrayList.add("https://i1.wp.com/bromag.com/wp-content/uploads/2017/08/94ie1uf93283544.jpg");
        return arrayList;
    }
}
