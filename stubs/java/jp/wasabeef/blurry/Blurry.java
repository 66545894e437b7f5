/*
 * Stand-in for Blurry (jp.wasabeef.blurry), with the members the app calls. The served release
 * blurs through RenderScript, which leaves the pixels as they were on this desktop host; this one
 * blurs on the CPU: a box blur of the given radius across, then down, put at once into the target
 * ImageView as a BitmapDrawable.
 */
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class Blurry {

    private static final int DEFAULT_RADIUS = 25;

    public static Composer with(Context context) {
        return new Composer(context);
    }

    public static class Composer {

        private final Context mContext;
        private int mRadius = DEFAULT_RADIUS;

        Composer(Context context) {
            mContext = context;
        }

        public Composer radius(int radius) {
            mRadius = radius;
            return this;
        }

        public BitmapComposer from(Bitmap bitmap) {
            return new BitmapComposer(mContext, bitmap, mRadius);
        }
    }

    public static class BitmapComposer {

        private final Context mContext;
        private final Bitmap mBitmap;
        private final int mRadius;

        BitmapComposer(Context context, Bitmap bitmap, int radius) {
            mContext = context;
            mBitmap = bitmap;
            mRadius = radius;
        }

        public void into(ImageView target) {
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            int[] pixels = new int[width * height];
            mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] across = new int[pixels.length];
            boxBlur(pixels, across, width, height, 1, width, mRadius);
            boxBlur(across, pixels, height, width, width, 1, mRadius);
            Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            blurred.setPixels(pixels, 0, width, 0, 0, width, height);
            target.setImageDrawable(new BitmapDrawable(mContext.getResources(), blurred));
        }
    }

    /**
     * Averages each pixel with the radius pixels on either side along one direction, the window
     * clipped at the edges. step is the distance between neighbours, lineStep between lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = 0; i <= Math.min(radius, length - 1); i++) {
                int c = in[start + i * step];
                a += Color.alpha(c); r += Color.red(c); g += Color.green(c); b += Color.blue(c);
                count++;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = Color.argb((int) (a / count), (int) (r / count), (int) (g / count), (int) (b / count));
                int leaving = i - radius;
                if (leaving >= 0) {
                    int c = in[start + leaving * step];
                    a -= Color.alpha(c); r -= Color.red(c); g -= Color.green(c); b -= Color.blue(c);
                    count--;
                }
                int entering = i + radius + 1;
                if (entering < length) {
                    int c = in[start + entering * step];
                    a += Color.alpha(c); r += Color.red(c); g += Color.green(c); b += Color.blue(c);
                    count++;
                }
            }
        }
    }
}
