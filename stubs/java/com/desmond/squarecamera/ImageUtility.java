/*
 * Stand-in for SquareCamera's ImageUtility (com.desmond.squarecamera), which no registry serves,
 * with the member the app calls: decodes a camera JPEG, subsampled to about the screen's size.
 */
package com.desmond.squarecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class ImageUtility {

    /** Decodes data at the largest power-of-two subsampling that keeps both sides at least the screen's. */
    public static Bitmap decodeSampledBitmapFromByte(Context context, byte[] data) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int imageLong = Math.max(options.outWidth, options.outHeight);
        int imageShort = Math.min(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (imageLong / (options.inSampleSize * 2) >= screenLong
                && imageShort / (options.inSampleSize * 2) >= screenShort) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
