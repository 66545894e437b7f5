/*
 * Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage): a filter here is a
 * function from one ARGB colour to another, run on the CPU for each pixel.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public abstract class GPUImageFilter {

    protected abstract int filterColor(int color);

    /** The colour with the given channels, each clamped to 0..255, and the alpha of color. */
    static int rgb(int color, float red, float green, float blue) {
        return Color.argb(Color.alpha(color), clamp(red), clamp(green), clamp(blue));
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
