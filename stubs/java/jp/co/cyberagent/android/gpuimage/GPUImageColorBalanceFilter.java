/*
 * Stand-in for GPUImage's GPUImageColorBalanceFilter (jp.co.cyberagent.android.gpuimage), with the
 * midtone shift the app sets: each channel moves by its shift (-1 to 1 of the full range), fully at
 * middle grey and less towards black and white.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageColorBalanceFilter extends GPUImageFilter {

    private float[] mMidtones = {0f, 0f, 0f};

    /** Red, green and blue shifts of the midtones. */
    public void setMidtones(float[] midtones) {
        mMidtones = midtones;
    }

    @Override
    protected int filterColor(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        float lightness = (r + g + b) / (3f * 255f);
        float weight = 4f * lightness * (1f - lightness) * 255f;
        return rgb(color, r + mMidtones[0] * weight, g + mMidtones[1] * weight, b + mMidtones[2] * weight);
    }
}
