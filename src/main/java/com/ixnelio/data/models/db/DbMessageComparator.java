/*
 * Orders DbMessage values by passing each pair to DbConversation.compareDbMessage, through one
 * shared instance from comparator(), since the constructor is private.
 */
package com.ixnelio.data.models.db;

import java.util.Comparator;

final class DbMessageComparator implements Comparator<DbMessage> {

    private final static DbMessageComparator INSTANCE = new DbMessageComparator();

    public static Comparator<DbMessage> comparator() {
        return INSTANCE;
    }

    private DbMessageComparator() {
    }

    @Override
    public int compare(DbMessage lhs, DbMessage rhs) {
        return DbConversation.compareDbMessage(lhs, rhs);
    }
}
