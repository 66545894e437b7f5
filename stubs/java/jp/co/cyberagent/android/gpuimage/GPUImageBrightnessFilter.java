/*
 * Stand-in for GPUImage's GPUImageBrightnessFilter (jp.co.cyberagent.android.gpuimage): adds the
 * brightness, -1 to 1 of the full range, to each colour channel.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private final float mBrightness;

    public GPUImageBrightnessFilter(float brightness) {
        mBrightness = brightness;
    }

    @Override
    protected int filterColor(int color) {
        float add = mBrightness * 255;
        return rgb(color, Color.red(color) + add, Color.green(color) + add, Color.blue(color) + add);
    }
}
