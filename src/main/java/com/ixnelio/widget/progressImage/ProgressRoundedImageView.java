/*
 * Overlays a rotating progress bitmap on a rounded image view while spinning is set. The class
 * shares one decoded bitmap and one 40 ms timer across its instances. onTick advances the angle,
 * and onDraw paints the rotated bitmap over the image.
 */
package com.ixnelio.widget.progressImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;

import com.ixnelio.R;
import com.ixnelio.util.ListenerTimerTask;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Timer;

public class ProgressRoundedImageView extends RoundedImageView implements ListenerTimerTask.TickListener {
    protected static Bitmap progressBitmap = null;
    protected static Timer timer = null;
    protected static ListenerTimerTask ticker = new ListenerTimerTask();

    private int angle = 0;
    private boolean spinning = false;

    private Runnable pendingTask = null;
    private Handler handler = null;

    public ProgressRoundedImageView(Context context) {
        this(context, null);
    }

    public ProgressRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (progressBitmap == null) {
            progressBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.progress);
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

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (spinning) {
            canvas.save();
            // Rotation pivots on the view's centre, so the bitmap spins in place. The save and
            // restore around it keep the rotation from carrying over into later drawing on the
            // canvas.
            canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
            // Centres the bitmap using integer division: a 100 px wide view and a 48 px bitmap
            // give a left edge of 26. A bitmap larger than the view gets a negative offset and
            // overhangs both sides equally.
            canvas.drawBitmap(progressBitmap,
                    (getWidth() - progressBitmap.getWidth()) / 2,
                    (getHeight() - progressBitmap.getHeight()) / 2,
                    null);
            canvas.restore();
        }
    }
}
