// Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api.PendingResult): a result
// that is handed to its callback on the main thread once it is there.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public abstract class PendingResult<R extends Result> {
    private R mResult;
    private ResultCallback<? super R> mCallback;

    public final void setResultCallback(ResultCallback<? super R> callback) {
        synchronized (this) {
            mCallback = callback;
            if (mResult == null) {
                return;
            }
        }
        deliver();
    }

    /**
     * Called by the implementation, on any thread, when the result is there.
     */
    protected final void setResult(R result) {
        synchronized (this) {
            mResult = result;
            if (mCallback == null) {
                return;
            }
        }
        deliver();
    }

    private void deliver() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ResultCallback<? super R> callback;
            R result;
            synchronized (this) {
                callback = mCallback;
                result = mResult;
                mCallback = null;
            }
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }
}
