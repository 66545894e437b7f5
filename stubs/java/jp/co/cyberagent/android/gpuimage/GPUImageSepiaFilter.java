/*
 * Stand-in for GPUImage's GPUImageSepiaFilter (jp.co.cyberagent.android.gpuimage): gives each
 * pixel the brown tones of an old photograph.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageSepiaFilter extends GPUImageFilter {

    @Override
    protected int filterColor(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return rgb(color,
                0.393f * r + 0.769f * g + 0.189f * b,
                0.349f * r + 0.686f * g + 0.168f * b,
                0.272f * r + 0.534f * g + 0.131f * b);
    }
}
