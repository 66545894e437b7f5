/*
 * Orders ElectionCandidate values by getCreatedAt, largest first, through one shared stateless
 * instance. For example, 5 against 9 returns 1, so 9 sorts ahead.
 */
package com.ixnelio.data.feed;

import com.ixnelio.data.models.response.ElectionCandidate;

import java.util.Comparator;

final class ItemComparator implements Comparator {
    private static final ItemComparator INSTANCE = new ItemComparator();

    private ItemComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    // newest first
    @Override
    public int compare(Object first, Object second) {
        ElectionCandidate n1 = (ElectionCandidate) first;
        ElectionCandidate n2 = (ElectionCandidate) second;

        return n1.getCreatedAt() == n2.getCreatedAt() ? 0 : (n1.getCreatedAt() < n2.getCreatedAt() ? 1 : -1);
    }
}
