package com.ixnelio.util.thread;

import android.widget.SeekBar;

/**
 * Builds a SeekBar listener from a single progress callback; touch start and stop are ignored.
 */
public final class SeekBarListener {

    public interface OnProgressChanged {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    private SeekBarListener() {
    }

    public static SeekBar.OnSeekBarChangeListener create(final OnProgressChanged listener) {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
    }
}
