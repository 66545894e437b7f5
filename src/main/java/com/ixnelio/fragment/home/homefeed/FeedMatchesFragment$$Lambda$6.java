/*
 * Adapts the ad library's app-install-ad loaded callback into a call to
 * FeedMatchesFragment.onAdvertiseLoaded, handing over both the captured fragment and the loaded
 * NativeAppInstallAd.
 */
package com.ixnelio.fragment.home.homefeed;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

final class FeedMatchesFragment$$Lambda$6 implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    private final FeedMatchesFragment arg$1;

    private FeedMatchesFragment$$Lambda$6(FeedMatchesFragment feedMatchesFragment) {
        this.arg$1 = feedMatchesFragment;
    }

    /**
     * A new instance is built for each call because each one holds its own fragment reference.
     */
    public static NativeAppInstallAd.OnAppInstallAdLoadedListener lambdaFactory$(FeedMatchesFragment feedMatchesFragment) {
        return new FeedMatchesFragment$$Lambda$6(feedMatchesFragment);
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        FeedMatchesFragment.onAdvertiseLoaded(this.arg$1, nativeAppInstallAd);
    }
}
