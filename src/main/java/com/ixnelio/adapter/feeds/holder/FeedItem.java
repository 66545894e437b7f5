package com.ixnelio.adapter.feeds.holder;

/**
 * Marker interface shared by the feed item holders.
 */
public interface FeedItem {
}
