// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats.NativeAd): a native ad and its
// images. The stand-in ad loader loads none.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
