/*
 * Draws a vertical palette as a rounded capsule: a top half-disc, a stack of colour stripes and a
 * bottom half-disc, outlined in white. The colours come from a styled int-array resource or
 * setColors, and stripeHeight is the view height divided by the number of colours. Touches map the
 * y coordinate to a stripe index to pick a colour, setSelectedColor accepts only palette colours
 * and notifies the ColorPickerListener, and the selection is saved and restored across instance
 * state.
 */
package com.ixnelio.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnelio.R;

public class LineColorPicker extends View {
    int[] colors;
    private Rect bounds;
    boolean hasSelection;
    private int selectedColor;
    private int orientation; // 0 = horizontal, 1 = vertical
    private int stripeHeight;
    private boolean pressed;
    private Paint paint;
    private ColorPickerListener colorListener;
    private int viewWidth;
    private int viewHeight;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor the Palette colours are used; otherwise a one-entry array holding 0
        // is used until setColors runs, so colors[0] is always valid.
        colors = isInEditMode() ? Palette.colors : new int[1];
        bounds = new Rect();
        hasSelection = false;
        selectedColor = colors[0];
        orientation = 1;
        pressed = false;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LineColorPicker, 0, 0);
        try {
            orientation = 1;
            if (!isInEditMode()) {
                // The attributes are read by index 1 and 2 of the styleable; a resource id that is
                // missing (-1) or 0 leaves the default colours in place.
                int answersArrayId = a.getResourceId(1, -1);
                if (answersArrayId > 0) {
                    setColors(context.getResources().getIntArray(answersArrayId));
                }
            }
            int selectedColorPosition = a.getInteger(2, -1);
            // Positions that are out of range are ignored here, because setSelectedColorPosition
            // does no bounds check of its own.
            if (selectedColorPosition != -1 && selectedColorPosition < (colors != null ? colors.length : 0)) {
                setSelectedColorPosition(selectedColorPosition);
            }
        } finally {
            a.recycle();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPicker(canvas);
    }

    /**
     * With a width of 500, stripeHeight 30 and 20 colours: diff is 40, the top arc box is
     * (40,30)-(460,420), stripes run from 210 to 390 for indices 7 to 12, the bottom arc box is
     * (40,180)-(460,600), and the bottom colour is index 14.
     */
    private void drawPicker(Canvas canvas) {
        bounds.left = 0;
        bounds.top = stripeHeight;
        bounds.right = canvas.getWidth();
        bounds.bottom = 0;

        int width = canvas.getWidth();
        int diff = Math.round(0.08F * canvas.getWidth());
        try {
            // With fewer than seven colours, index 6 is out of range and the first colour is used
            // instead.
            paint.setColor(colors[6]);
        } catch (Exception e1) {
            paint.setColor(colors[0]);
        }
        paint.setStyle(Paint.Style.FILL);
        float start = (float) stripeHeight;
        float end = (float) (stripeHeight * 7 * 2);
        RectF rectTop = new RectF(diff, start, width - diff, end);
        canvas.drawArc(rectTop, 180 /*start angle*/, 180/*sweep angle*/, true, paint);
        bounds.bottom = stripeHeight * 7;
        Path arcPath = new Path();
        arcPath.addArc(rectTop, 180 /*start angle*/, 180/*sweep angle*/);

        // Only indices from 7 up to length minus 8 get a stripe, so with fewer than 15 colours no
        // stripes are drawn and the two half-discs meet at stripeHeight times 7.
        for (int i = 7; i < this.colors.length - 7; ++i) {
            paint.setColor(this.colors[i]);
            bounds.top = bounds.bottom;
            bounds.bottom += stripeHeight;
            bounds.left = diff;
            bounds.right = canvas.getWidth() - diff;
            canvas.drawRect(bounds, paint);
        }
        try {
            // length - 7 + 1 is length minus 6; for short arrays the index falls outside the array
            // and the first colour is used.
            paint.setColor(this.colors[this.colors.length - 7 + 1]);
        } catch (Exception e) {
            paint.setColor(colors[0]);
        }
        RectF rectBottom = new RectF(diff, bounds.bottom - stripeHeight * 7, width - diff, bounds.bottom + stripeHeight * 7);
        canvas.drawArc(rectBottom, 0 /*start angle*/, 180/*sweep angle*/, true, paint);

        // The outline joins the top arc's right end to the bottom arc and then returns up the left
        // side, giving one closed white border of stripe thickness.
        arcPath.lineTo(rectBottom.right, rectBottom.top + rectTop.bottom / 2);
        arcPath.addArc(rectBottom, 0 /*start angle*/, 180/*sweep angle*/);
        arcPath.lineTo(rectTop.left, rectTop.bottom / 2);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(stripeHeight);
        canvas.drawPath(arcPath, paint);
    }

    private void notifyColorChanged(int color) {
        if (colorListener != null) {
            colorListener.onColorChanged(color);
        }
    }

    /**
     * Always returns true so the view receives the whole gesture; moves update the selection live,
     * and up selects, fires performClick only after a down, and then reports onActionUp with the
     * colour under the finger even if it did not change.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                setSelectedColor(colorAt(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                int color = colorAt(event.getX(), event.getY());
                setSelectedColor(color);
                if (pressed) {
                    performClick();
                }
                if (colorListener != null) {
                    colorListener.onActionUp(color);
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                pressed = false;
            default:
                break;
        }
        return true;
    }

    /**
     * Stripes are counted from 0 in equal steps of stripeHeight; with stripeHeight 30, y = 75 lies
     * in 60..90 and returns colors[2], and a boundary value like 60 goes to the lower index, 1,
     * because the first match wins.
     */
    private int colorAt(float x, float y) {
        int lo;
        float pos;
        if (orientation == 0) {
            pos = 0.0F;

            for (lo = 0; lo < colors.length; ++lo) {
                float hi = pos + (float) stripeHeight;
                if (pos <= x && hi >= x) {
                    return colors[lo];
                }
                pos = hi;
            }
        } else {
            pos = 0.0F;

            for (lo = 0; lo < colors.length; ++lo) {
                float hi1 = pos + (float) stripeHeight;
                if (y >= pos && y <= hi1) {
                    return colors[lo];
                }
                pos = hi1;
            }
        }
        // A touch outside every stripe keeps the current selection.
        return selectedColor;
    }

    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        LineColorPicker.SavedState state = new LineColorPicker.SavedState(superState);
        state.selectedColor = selectedColor;
        state.hasSelection = hasSelection;
        return state;
    }

    /**
     * Restoring sets the fields directly, so the listener is not notified and no repaint is
     * requested here.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof LineColorPicker.SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            LineColorPicker.SavedState ss = (LineColorPicker.SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            selectedColor = ss.selectedColor;
            hasSelection = ss.hasSelection;
        }
    }

    public boolean performClick() {
        return super.performClick();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        updateStripeHeight();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public int getColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        // Colours not in the palette are ignored, and so is re-selecting the current colour once a
        // selection exists; only a real change repaints and notifies.
        if (containsColor(colors, color) && (!hasSelection || selectedColor != color)) {
            selectedColor = color;
            hasSelection = true;
            invalidate();
            notifyColorChanged(color);
        }
    }

    /**
     * The position must be a valid index into colors, otherwise the array access throws.
     */
    public void setSelectedColorPosition(int position) {
        setSelectedColor(this.colors[position]);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // If the old selection is not in the new palette it falls back to the first colour; the
        // array must hold at least one entry for this.
        if (!containsColor(colors, selectedColor)) {
            selectedColor = colors[0];
        }
        updateStripeHeight();
        invalidate();
    }

    /**
     * With a view height of 600 and 20 colours this gives 30; before the first size change the
     * height is 0, so the result is 0.
     */
    private int updateStripeHeight() {
        if (orientation == 0) {
            stripeHeight = Math.round((float) viewWidth / ((float) colors.length * 1.0F));
        } else {
            stripeHeight = Math.round((float) viewHeight / ((float) colors.length * 1.0F));
        }
        return stripeHeight;
    }

    public int[] getColors() {
        return this.colors;
    }

    private boolean containsColor(int[] array, int color) {
        boolean isContained = false;

        for (int i = 0; i < array.length; ++i) {
            if (array[i] == color) {
                isContained = true;
                break;
            }
        }
        return isContained;
    }

    public void setOnColorChangedListener(ColorPickerListener colorPickerListener) {
        colorListener = colorPickerListener;
    }

    public interface ColorPickerListener {
        void onColorChanged(int color);

        void onActionUp(int color);
    }

    static class SavedState extends BaseSavedState {
        int selectedColor;
        boolean hasSelection;
        public static final Creator<LineColorPicker.SavedState> CREATOR = new Creator() {
            public LineColorPicker.SavedState createFromParcel(Parcel in) {
                return new LineColorPicker.SavedState(in);
            }

            public LineColorPicker.SavedState[] newArray(int size) {
                return new LineColorPicker.SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            selectedColor = in.readInt();
            // Fields are read in the same order writeToParcel writes them, with the flag stored as
            // 1 or 0.
            hasSelection = in.readInt() == 1;
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedColor);
            dest.writeInt(hasSelection ? 1 : 0);
        }
    }

}
