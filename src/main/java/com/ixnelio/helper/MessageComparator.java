/*
 * Orders DbMessage values by creation time, newest first: createdAt 200 against 100 returns -1, so
 * 200 sorts ahead, and equal times compare as 0, which keeps their order in Collections.sort's
 * stable sort.
 */
package com.ixnelio.helper;

import com.ixnelio.data.models.db.DbMessage;

import java.util.Comparator;

final class MessageComparator implements Comparator {

    private static final MessageComparator instance = new MessageComparator();

    private MessageComparator() {

    }

    public static Comparator getInstance() {
        return instance;
    }

    // Newest messages first
    @Override
    public int compare(Object o1, Object o2) {
        DbMessage first = (DbMessage) o1;
        DbMessage second = (DbMessage) o2;
        return (first.getCreatedAt() == second.getCreatedAt()) ? 0
                : (first.getCreatedAt() < second.getCreatedAt()) ? 1 : -1;
    }
}
