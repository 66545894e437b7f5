/*
 * Holds an adapter, a position and a moment so that the adapter's hideFirstItem call can be passed
 * around as a Runnable and made later. The values are fixed when the object is created, not read
 * when it runs.
 */
package com.ixnelio.adapter.feeds;

import android.support.annotation.NonNull;

import com.ixnelio.data.models.response.Moment;

final class FeedBindRunnable implements Runnable {
    @NonNull
    private final FeedAdapter2Primary adapter;
    private final int position;
    @NonNull
    private final Moment moment;

    private FeedBindRunnable(@NonNull FeedAdapter2Primary adapter, int position, @NonNull Moment moment) {
        this.adapter = adapter;
        this.position = position;
        this.moment = moment;
    }

    public static Runnable create(@NonNull FeedAdapter2Primary adapter, int position, @NonNull Moment moment) {
        return new FeedBindRunnable(adapter, position, moment);
    }

    @Override
    public final void run() {
        adapter.hideFirstItem(position, moment);
    }
}
