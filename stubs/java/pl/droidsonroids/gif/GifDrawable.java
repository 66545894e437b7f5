/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose decoder is a native
 * library that won't load on a desktop JVM. It decodes the GIF's first frame with Android's
 * BitmapFactory and draws that frame, stretched to the bounds, with rounded corners when a corner
 * radius is set. The frames do not advance.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {

    private final Bitmap mFrame;
    private final BitmapShader mShader;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private final RectF mDst = new RectF();
    private float mCornerRadius;

    /** Throws IOException when the file can't be read or holds no image. */
    public GifDrawable(File file) throws IOException {
        byte[] bytes = readAll(file);
        mFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (mFrame == null) {
            throw new IOException("Not an image: " + file);
        }
        mShader = new BitmapShader(mFrame, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        mDst.set(getBounds());
        mShaderMatrix.setRectToRect(new RectF(0, 0, mFrame.getWidth(), mFrame.getHeight()), mDst,
                Matrix.ScaleToFit.FILL);
        mShader.setLocalMatrix(mShaderMatrix);
        canvas.drawRoundRect(mDst, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
