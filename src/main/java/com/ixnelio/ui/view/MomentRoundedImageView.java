package com.ixnelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Rounded image of a moment, as high as its width times aspectRatio; moment pictures are cropped
 * to the same ratio from their top (TopCropSquareTransformation).
 */
public class MomentRoundedImageView extends RoundedImageView {

    public static float aspectRatio = 1.0f;

    public MomentRoundedImageView(Context context) {
        super(context);
    }

    public MomentRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * aspectRatio));
    }
}
