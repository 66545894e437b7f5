/*
 * A MomentListLoader variant for the user's own moments, capped at a page size. It keeps the base
 * list, cursors and callbacks and replaces only the first-page call.
 */
package com.ixnelio.data.feed;

import com.ixnelio.data.api.ApiService;

public class MomentLimitLoader extends MomentListLoader
{
    /**
     * This goes through the base no-argument constructor, so latitude and longitude stay 0. They
     * are unused here because fetchFirstPage is overridden.
     */
    public MomentLimitLoader(int limit, Listener listener)
    {
        this.listener = listener;
        this.limit = limit;
    }

    @Override
    protected void fetchFirstPage()
    {
        // First page via fetchMyMoments; later pages go through fetchMoments with the stored cursor URLs.
        ApiService.getInstance().fetchMyMoments(limit, null, null, refreshCallback);
    }

    @Override
    protected void fetchOlder(String oldestUrl)
    {
        ApiService.getInstance().fetchMoments(oldestUrl, loadMoreCallback);
    }

    @Override
    protected void fetchNewer(String newestUrl)
    {
        ApiService.getInstance().fetchMoments(newestUrl, loadNewerCallback);
    }
}
