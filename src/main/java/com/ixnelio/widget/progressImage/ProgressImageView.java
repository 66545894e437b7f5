/*
 * Draws the same rotating overlay as the circular and rounded variants, but on a plain ImageView.
 * Its progress bitmap, timer and ticker are static fields of this class, so all its instances
 * share them, while each variant class keeps its own set. onTick moves the angle, and onDraw
 * applies it.
 */
package com.ixnelio.widget.progressImage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnelio.R;
import com.ixnelio.util.ListenerTimerTask;

import java.util.Timer;

/**
 * ImageView which draws a rotating progress bitmap on itself while spinning.
 */
@SuppressLint("AppCompatCustomView")
public class ProgressImageView extends ImageView implements ListenerTimerTask.TickListener {
    protected static Bitmap progressBitmap = null;
    protected static Timer timer = null;
    protected static ListenerTimerTask ticker = new ListenerTimerTask();
    private boolean spinning;
    private int angle = 0;

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Decoding happens only while the static bitmap is still null, so later instances reuse
        // the bitmap decoded for the first one.
        if (progressBitmap == null) {
            progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress);
        }

        if (timer == null) {
            timer = new Timer();
            timer.schedule(ticker, 40, 40);
        }
    }

    @Override
    public void onTick() {
        angle += 30;

        if (angle > 360)
            angle = 0;

        // postInvalidate is used rather than invalidate because it may be called from a thread
        // other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the spinner lands on top of it.
        super.onDraw(canvas);
        if (spinning) {
            canvas.save();
            canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(progressBitmap,
                    (getWidth() - progressBitmap.getWidth()) / 2,
                    (getHeight() - progressBitmap.getHeight()) / 2,
                    null);
            canvas.restore();
        }
    }
}
