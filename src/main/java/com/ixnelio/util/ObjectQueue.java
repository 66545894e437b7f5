package com.ixnelio.util;

import java.util.LinkedList;

/**
 * First-in first-out queue of loaded ads: new ones are pushed at the tail, the head is shown until
 * it is used up.
 */
public class ObjectQueue {

    private final LinkedList<Object> mItems = new LinkedList<>();

    public synchronized void push(Object item) {
        mItems.addLast(item);
    }

    public synchronized Object peek() {
        return mItems.peekFirst();
    }

    public synchronized boolean isEmpty() {
        return mItems.isEmpty();
    }

    public synchronized int size() {
        return mItems.size();
    }

    public synchronized int getCount() {
        return mItems.size();
    }

    /**
     * The head has been used: drops it, so the next one comes up.
     */
    public synchronized void updateCount() {
        mItems.pollFirst();
    }
}
