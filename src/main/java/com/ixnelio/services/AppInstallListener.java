package com.ixnelio.services;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * Pushes each loaded install ad into the service's queue and then asks for more.
 */
final class AppInstallListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    private final SwipeAdvertisingService service;

    private AppInstallListener(SwipeAdvertisingService service) {
        this.service = service;
    }

    public static NativeAppInstallAd.OnAppInstallAdLoadedListener create(SwipeAdvertisingService service) {
        return new AppInstallListener(service);
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        System.out.println("==Ads forAppInstall");
        service.adHolder.push(ad);
        // Assumes service.activity and its feed adapter are still non-null when the ad arrives.
        service.activity.getFeedsAdapter().setConfig(service.adHolder);
        // Requesting again after each load continues the chain until the adapter holds three ads.
        service.loadAdIfNeeded();
    }

}
