/*
 * Marker subtype of FeedItem that adds no members.
 */
package com.ixnelio.adapter.feeds.holder;

public interface FeedPromoItem extends FeedItem {
}
