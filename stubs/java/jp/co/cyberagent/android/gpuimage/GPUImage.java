/*
 * Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), whose OpenGL filtering can't run on a
 * desktop JVM and whose 1.x release no registry serves: applies the set filter to a bitmap's
 * pixels on the CPU and returns the result as a new bitmap.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private Bitmap mImage;
    private GPUImageFilter mFilter;

    public GPUImage(Context context) {
    }

    /** The image this GPUImage shows; the filtered copies come from getBitmapWithFilterApplied. */
    public void setImage(Bitmap bitmap) {
        mImage = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    /** A new bitmap of the same size with the filter applied to every pixel; the input stays as it is. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        if (mFilter != null) {
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = mFilter.filterColor(pixels[i]);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
