// Stand-in for Google Mobile Ads' NativeAppInstallAd (com.google.android.gms.ads.formats): an app-install ad.
// The stand-in ad loader loads none.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract NativeAd.Image getIcon();

    public abstract VideoController getVideoController();
}
