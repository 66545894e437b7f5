// Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task): the stand-ins' work is done by
// the time they hand out a task, so it is complete and successful; each listener runs on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {
    private final TResult mResult;

    Task(TResult result) {
        mResult = result;
    }

    private Task<TResult> post(Runnable listener) {
        new Handler(Looper.getMainLooper()).post(listener);
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return mResult;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return post(() -> listener.onSuccess(mResult));
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(listener);
    }

    /**
     * The task never fails, so the listener is never called.
     */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return this;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        return post(() -> listener.onComplete(this));
    }
}
