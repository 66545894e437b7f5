package com.ixnelio.ui.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose width shrinks to its longest line when the text wraps, so a wrapped chip is not
 * wider than its text.
 */
public class WrapWidthTextView extends TextView {

    public WrapWidthTextView(Context context) {
        super(context);
    }

    public WrapWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapWidthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null && layout.getLineCount() > 1) {
            float maxLine = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                maxLine = Math.max(maxLine, layout.getLineWidth(i));
            }
            int width = (int) Math.ceil(maxLine) + getCompoundPaddingLeft() + getCompoundPaddingRight();
            if (width < getMeasuredWidth()) {
                setMeasuredDimension(width, getMeasuredHeight());
            }
        }
    }
}
