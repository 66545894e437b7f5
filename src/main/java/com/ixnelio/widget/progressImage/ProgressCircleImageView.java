/*
 * Overlays a rotating progress bitmap on a circular image view whenever the spinning flag is set.
 * The first constructed instance decodes the bitmap and starts a shared timer that fires every 40
 * ms. onTick advances the rotation angle and requests a redraw. onDraw then paints the bitmap,
 * turned by that angle, over the normal image.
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;

public class ProgressCircleImageView extends CircleImageView implements ListenerTimerTask.TickListener {
    protected static Bitmap progressBitmap = null;
    protected static Timer timer = null;
    protected static ListenerTimerTask ticker = new ListenerTimerTask();

    private int angle = 0;

    private boolean spinning = false;
    private Runnable pendingTask = null;
    private Handler handler = null;

    public ProgressCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (progressBitmap == null) {
            progressBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.progress);
        }

        // The timer is static, so only the first constructed instance creates it. schedule waits
        // 40 ms and then runs ticker every 40 ms.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(ticker, 40, 40);
        }
    }

    public ProgressCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onTick() {
        angle += 30;

        // The angle steps by 30 degrees: 330 becomes 360, which is kept, and the next tick gives
        // 390, which resets to 0.
        if (angle > 360)
            angle = 0;

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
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
