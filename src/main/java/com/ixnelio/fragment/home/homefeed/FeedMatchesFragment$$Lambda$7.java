/*
 * Adapts the app-install-ad loaded callback into a call to the static
 * FeedMatchesFragment.onUndoAdLoaded, which receives only the loaded ad.
 */
package com.ixnelio.fragment.home.homefeed;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

final class FeedMatchesFragment$$Lambda$7 implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    /**
     * Holds no fragment, so every factory call returns this single shared instance.
     */
    private static final FeedMatchesFragment$$Lambda$7 instance = new FeedMatchesFragment$$Lambda$7();

    private FeedMatchesFragment$$Lambda$7() {
    }

    public static NativeAppInstallAd.OnAppInstallAdLoadedListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        FeedMatchesFragment.onUndoAdLoaded(nativeAppInstallAd);
    }
}
