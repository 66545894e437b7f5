/*
 * Marker subtype of FeedItem with no members of its own.
 */
package com.ixnelio.adapter.feeds.holder;

public interface FeedEntryItem extends FeedItem {
}
