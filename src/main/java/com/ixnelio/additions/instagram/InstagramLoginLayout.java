package com.ixnelio.additions.instagram;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnelio.R;

/**
 * Instagram sign-in panel of the image editor: launch() covers the screen while InstagramManager
 * signs the user in, then hides again and tells the listener how it ended.
 */
public class InstagramLoginLayout extends FrameLayout {

    private IOnIGAuth mListener;

    /**
     * True from launch() until the sign-in ends, is cancelled or the screen pauses; a result that
     * comes later is dropped.
     */
    private boolean mWaiting;

    public InstagramLoginLayout(Context context) {
        this(context, null);
    }

    public InstagramLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCC000000);
        setClickable(true);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(new ProgressBar(context));
        TextView label = new TextView(context);
        label.setText(R.string.instagram_connecting);
        label.setTextColor(0xFFFFFFFF);
        content.addView(label);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setListener(IOnIGAuth listener) {
        mListener = listener;
    }

    public void launch() {
        mWaiting = true;
        setVisibility(VISIBLE);
        InstagramManager.getInstance().setListener(new InstagramManager.OAuthAuthenticationListener() {
            @Override
            public void onSuccess() {
                if (finish() && mListener != null) mListener.onComplete();
            }

            @Override
            public void onFail(String error) {
                if (finish() && mListener != null) mListener.onError(error);
            }

            @Override
            public void onCancel() {
                if (finish() && mListener != null) mListener.onCancel();
            }
        });
        InstagramManager.getInstance().authorize(getContext());
    }

    public void onPause() {
        finish();
    }

    public void onBackPressed() {
        if (finish() && mListener != null) mListener.onCancel();
    }

    /**
     * Hides the panel; true when a sign-in was still awaited.
     */
    private boolean finish() {
        boolean waiting = mWaiting;
        mWaiting = false;
        setVisibility(GONE);
        return waiting;
    }

    public interface IOnIGAuth {
        void onComplete();

        void onError(String message);

        void onCancel();
    }
}
