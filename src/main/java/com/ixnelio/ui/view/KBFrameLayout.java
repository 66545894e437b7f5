/*
 * Detects the soft keyboard opening and closing by watching the window's visible height on every
 * global layout pass. The observer is registered on the first measure, which also records the
 * starting visible height. A shrink of the visible height reports open once, and a later growth
 * reports close once, through the optional KeyboardListener. removeListener detaches the observer
 * and the callback.
 */
package com.ixnelio.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KBFrameLayout extends FrameLayout {
    private boolean keyboardOpen;
    private KeyboardListener listener;
    private int lastHeight;
    private int minHeight;
    private int maxHeight;
    private int heightView;
    private boolean initialized;
    /**
     * Runs on every layout pass of the whole view tree, so it only notifies on a change of state,
     * not on every pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View rootView = getRootView();
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.bottom - r.top;
            // For example, with a root 1920 px tall and a visible frame 1000 px tall, the keyboard
            // size reported is 920 and the visible size 1000.
            int heightDiff = rootView.getHeight() - (r.bottom - r.top);
            // Any decrease in visible height counts as opening and any increase as closing;
            // keyboardOpen stops repeated calls while the height keeps moving in the same
            // direction.
            if (lastHeight != visibleHeight) {
                if (lastHeight > visibleHeight) {
                    if (!keyboardOpen) {
                        keyboardOpen = true;
                        if (listener != null) {
                            listener.onSoftKeyboardOpen(heightDiff, r.bottom - r.top);
                        }
                    }
                } else {
                    if (keyboardOpen) {
                        keyboardOpen = false;
                        if (listener != null) {
                            listener.onSoftKeyboardClose();
                        }
                    }
                }
            }

            lastHeight = visibleHeight;
            maxHeight = Math.max(maxHeight, visibleHeight);
            minHeight = Math.min(minHeight, visibleHeight);
        }
    };

    public KBFrameLayout(Context context) {
        super(context);
    }

    public KBFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public KBFrameLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public int getHeightView() {
        return heightView;
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Registration happens at most once; initialized stays true even after removeListener, so
        // later measures do not add the observer again.
        if (!initialized) {
            heightView = getHeight();

            registerListener();
        }
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * The observer removal call was renamed in Jelly Bean, so the older name is used below that
     * level.
     */
    public void removeListener() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        }
        this.listener = null;
    }


    private void registerListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        initialized = true;
        View rootView = getRootView();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        maxHeight = r.bottom - r.top;
        lastHeight = r.bottom - r.top;
        minHeight = lastHeight;
    }

    public interface KeyboardListener {
        void onSoftKeyboardOpen(int keyboardSize, int visibleSize);

        void onSoftKeyboardClose();
    }

}
