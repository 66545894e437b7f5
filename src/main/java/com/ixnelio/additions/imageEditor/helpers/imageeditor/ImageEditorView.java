package com.ixnelio.additions.imageEditor.helpers.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Square cropper: the picture always covers the square, pinch zooms it (up to the max zoom times
 * the covering scale), drag pans it, and the crop is the part of the picture that the square shows.
 */
public class ImageEditorView extends FrameLayout {

    private CropImageView mImageView;

    public ImageEditorView(Context context) {
        this(context, null);
    }

    public ImageEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new CropImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height follows the width, so the view is square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setMaxZoom(int maxZoom) {
        mImageView.mMaxZoom = maxZoom;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public boolean isHasBitmap() {
        return mImageView.mBitmap != null;
    }

    public CropImageView getImageView() {
        return mImageView;
    }

    public Bitmap getCroppedBitmap() {
        return mImageView.getCroppedBitmap();
    }

    public static class CropImageView extends AppCompatImageView {

        private final Matrix mMatrix = new Matrix();
        private final ScaleGestureDetector mScaleDetector;
        private final GestureDetector mMoveDetector;
        private Bitmap mBitmap;
        private float mMaxZoom = 3f;
        private boolean mTouching;

        public CropImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = getScale();
                    float minScale = getMinScale();
                    float target = Math.max(minScale, Math.min(minScale * mMaxZoom, scale * detector.getScaleFactor()));
                    mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    keepCovered();
                    return true;
                }
            });
            mMoveDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    keepCovered();
                    return true;
                }
            });
        }

        @Override
        public void setImageBitmap(Bitmap bitmap) {
            super.setImageBitmap(bitmap);
            mBitmap = bitmap;
            resetMatrix();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            resetMatrix();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mBitmap == null) {
                return false;
            }
            int action = event.getActionMasked();
            mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            mScaleDetector.onTouchEvent(event);
            mMoveDetector.onTouchEvent(event);
            return true;
        }

        /**
         * Cropping waits until a picture is shown and no finger moves it.
         */
        public boolean isSafeToCrop() {
            return mBitmap != null && !mTouching && getWidth() > 0 && getHeight() > 0;
        }

        Bitmap getCroppedBitmap() {
            if (!isSafeToCrop()) {
                return null;
            }
            Matrix inverse = new Matrix();
            mMatrix.invert(inverse);
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            inverse.mapRect(rect);
            int left = Math.max(0, Math.round(rect.left));
            int top = Math.max(0, Math.round(rect.top));
            int width = Math.min(mBitmap.getWidth() - left, Math.round(rect.width()));
            int height = Math.min(mBitmap.getHeight() - top, Math.round(rect.height()));
            if (width <= 0 || height <= 0) {
                return null;
            }
            return Bitmap.createBitmap(mBitmap, left, top, width, height);
        }

        private float getMinScale() {
            return Math.max(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        }

        private float getScale() {
            float[] values = new float[9];
            mMatrix.getValues(values);
            return values[Matrix.MSCALE_X];
        }

        /**
         * Fits the picture to cover the view, centred.
         */
        private void resetMatrix() {
            if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            float scale = getMinScale();
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2f,
                    (getHeight() - mBitmap.getHeight() * scale) / 2f);
            setImageMatrix(mMatrix);
        }

        /**
         * Moves the picture back so that no edge of it lies inside the view.
         */
        private void keepCovered() {
            RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(rect);
            float dx = rect.left > 0 ? -rect.left : (rect.right < getWidth() ? getWidth() - rect.right : 0);
            float dy = rect.top > 0 ? -rect.top : (rect.bottom < getHeight() ? getHeight() - rect.bottom : 0);
            mMatrix.postTranslate(dx, dy);
            setImageMatrix(mMatrix);
        }
    }
}
