/*
 * A Picasso transformation that crops a non-square bitmap from its top-left corner to a region as
 * wide as the shorter side and as tall as that width times MomentRoundedImageView.aspectRatio;
 * square bitmaps pass through untouched.
 */
package com.ixnelio.adapter.feeds.helper;

import android.graphics.Bitmap;

import com.ixnelio.ui.view.MomentRoundedImageView;
import com.ixnelio.util.log.Logger;
import com.squareup.picasso.Transformation;

public final class TopCropSquareTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = source;

        if (result.getWidth() != result.getHeight()) {
            int size = Math.min(result.getWidth(), result.getHeight());
            float height = size * MomentRoundedImageView.aspectRatio;

            try {
                // An 800×1200 source gives size 800 and a crop 800 wide. If the computed height is
                // larger than the source, createBitmap throws, the error is reported and the
                // original bitmap is returned.
                Bitmap bitmap = Bitmap.createBitmap(result, 0, 0, size, (int) height);
                // createBitmap can return the same object, and recycling it then would destroy the
                // result.
                if (bitmap != result) {
                    result.recycle();
                }

                result = bitmap;
            } catch (Exception exception) {
                Logger.report(exception);
            }
        }

        return result;
    }

    @Override
    public String key() {
        // A constant key, so Picasso caches the output of this transformation under one name.
        return "MomentTopCropSquareTransformation";
    }
}
