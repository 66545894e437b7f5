/*
 * Deferred call that binds the holder's native ad. It reads the nativeAd field when it runs, not
 * when it is created, so it uses whatever ad bindAd stored most recently.
 */
package com.ixnelio.adapter.feeds.holder.card;

import android.support.annotation.NonNull;

final class AdBindRunnable implements Runnable {
    @NonNull
    private final AdHolder holder;

    private AdBindRunnable(@NonNull AdHolder holder) {
        this.holder = holder;
    }

    public static Runnable create(@NonNull AdHolder holder) {
        return new AdBindRunnable(holder);
    }

    @Override
    public final void run() {
        holder.bindNativeAd(holder.nativeAd);
    }
}
