/*
 * Pages through the voters of one moment for FeedLoader. The first page is requested by moment id,
 * and later pages in either direction by the URL handed in. Each request goes through ApiService
 * with the matching callback inherited from FeedLoader.
 */
package com.ixnelio.data.feed;

import com.ixnelio.data.api.ApiService;

public class MomentIdRequest extends FeedLoader
{
    /**
     * Only the first-page request uses this; paging uses the URLs passed in.
     */
    private long momentId;

    public MomentIdRequest(FeedLoader.FeedListener listener, long momentId)
    {
        super(listener);
        this.momentId = momentId;
    }

    @Override
    protected void loadFirstPage()
    {
        ApiService.getInstance().fetchMomentVoters(momentId, refreshCallback);
    }

    @Override
    protected void fetchNextPage(String url)
    {
        ApiService.getInstance().fetchMomentVoters(nextPageCallback, url);
    }

    @Override
    protected void fetchPreviousPage(String url)
    {
        ApiService.getInstance().fetchMomentVoters(prevPageCallback, url);
    }
}
