// Stand-in for Google Mobile Ads' AdLoader (com.google.android.gms.ads.AdLoader): there is no ad network here,
// so a load finds no ad and tells the listener so on the main thread, after a network round trip's time.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public final class AdLoader {
    private static final long ROUND_TRIP_MILLIS = 1000;

    private final AdListener mListener;

    private AdLoader(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        if (mListener != null) {
            new Handler(Looper.getMainLooper()).postDelayed(
                () -> mListener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL), ROUND_TRIP_MILLIS);
        }
    }

    public static final class Builder {
        private AdListener mListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mListener);
        }
    }
}
