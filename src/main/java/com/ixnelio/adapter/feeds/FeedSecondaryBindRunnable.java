/*
 * Lets the secondary adapter's hideFirstItemSecondary be passed around as a Runnable and made
 * later. It uses the position and moment stored when the runnable was created, not whatever values
 * hold at run time.
 */
package com.ixnelio.adapter.feeds;

import android.support.annotation.NonNull;

import com.ixnelio.data.models.response.Moment;

final class FeedSecondaryBindRunnable implements Runnable {
    @NonNull
    private final FeedAdapter2Secondary adapter;
    private final int position;
    @NonNull
    private final Moment moment;

    private FeedSecondaryBindRunnable(@NonNull FeedAdapter2Secondary adapter, int position, @NonNull Moment moment) {
        this.adapter = adapter;
        this.position = position;
        this.moment = moment;
    }

    public static Runnable create(@NonNull FeedAdapter2Secondary adapter, int position, @NonNull Moment moment) {
        return new FeedSecondaryBindRunnable(adapter, position, moment);
    }

    @Override
    public final void run() {
        adapter.hideFirstItemSecondary(position, moment);
    }
}
