package com.ixnelio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnelio.R;

/**
 * Confirmation overlay for one action (delete or report a moment): it covers its parent with the
 * action button and a cancel button, and runs the action only when the action button is tapped.
 */
public class OverlayActionWidget extends FrameLayout {

    private TextView mActionButton;
    private Runnable mAction;

    public OverlayActionWidget(Context context) {
        super(context);
        init(context);
    }

    public OverlayActionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_overlay_action, this, true);
        mActionButton = (TextView) findViewById(R.id.overlay_action_button);
        mActionButton.setOnClickListener(v -> {
            Runnable action = mAction;
            hide();
            if (action != null) {
                action.run();
            }
        });
        findViewById(R.id.overlay_cancel_button).setOnClickListener(v -> hide());
        // A tap outside the buttons cancels as well.
        setOnClickListener(v -> hide());
        setVisibility(View.GONE);
    }

    public void setTextAction(String text) {
        mActionButton.setText(text);
    }

    public void showWithAction(Runnable action) {
        mAction = action;
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void hide() {
        mAction = null;
        setVisibility(View.GONE);
    }

    /**
     * Closes the overlay if it is showing; returns whether the back press was used for that.
     */
    public boolean handleBackPressed() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            return true;
        }
        return false;
    }
}
