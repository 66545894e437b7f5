/*
 * Behaves as the default item animator but writes each move animation's start and end coordinates
 * to the feed log at warning level before delegating, returning the base result unchanged.
 */
package com.ixnelio.adapter.feeds.helper;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

public class LoggingItemAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        Logger.warn("animateMove fromX = " + fromX + " fromY = " + fromY + " toX = " + toX + " toY = " + toY, LogTag.feed);
        return super.animateMove(holder, fromX, fromY, toX, toY);
    }
}
