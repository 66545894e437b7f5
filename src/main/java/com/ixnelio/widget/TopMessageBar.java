package com.ixnelio.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnelio.R;

/**
 * A message line over the top of a container, shown while the own profile is being edited.
 */
public class TopMessageBar {
    private final TextView mMessageView;

    public TopMessageBar(Activity activity, View parent) {
        mMessageView = new TextView(activity);
        mMessageView.setText(R.string.top_message_edit_profile);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setBackgroundColor(activity.getResources().getColor(R.color.top_message_background));
        mMessageView.setTextColor(activity.getResources().getColor(R.color.top_message_text));
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.top_message_padding);
        mMessageView.setPadding(padding, padding, padding, padding);
        mMessageView.setVisibility(View.GONE);
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).addView(mMessageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public void show() {
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.bringToFront();
    }

    public void hideImmediately() {
        mMessageView.setVisibility(View.GONE);
    }
}
