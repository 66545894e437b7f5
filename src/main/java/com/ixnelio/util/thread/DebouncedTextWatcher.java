package com.ixnelio.util.thread;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that hands the last text change to its listener once the text has stayed the same
 * for the delay; a delay of 0 hands each change on at once.
 */
public class DebouncedTextWatcher implements TextWatcher {

    public interface OnTextChanged {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private final OnTextChanged mListener;
    private long mDelay;
    private Runnable mPending;

    private DebouncedTextWatcher(OnTextChanged listener) {
        mListener = listener;
    }

    public static DebouncedTextWatcher create(OnTextChanged listener) {
        return new DebouncedTextWatcher(listener);
    }

    public DebouncedTextWatcher setDelay(long delayMillis) {
        mDelay = delayMillis;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        if (mPending != null) {
            UiThread.init().removeCallbacks(mPending);
            mPending = null;
        }
        if (mDelay <= 0) {
            mListener.onTextChanged(s, start, before, count);
            return;
        }
        mPending = () -> {
            mPending = null;
            mListener.onTextChanged(s, start, before, count);
        };
        UiThread.runOnUiThreadDelayed(mPending, mDelay);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
