/*
 * A stateless singleton Comparator that sorts Moment objects newest first by created time;
 * MomentListLoader uses it to sort each page it receives.
 */
package com.ixnelio.data.feed;

import com.ixnelio.data.models.response.Moment;

import java.util.Comparator;

final class MomentComparator implements Comparator
{
    private static final MomentComparator INSTANCE = new MomentComparator();

    private MomentComparator()
    {
        // Empty
    }

    public static Comparator getInstance()
    {
        return INSTANCE;
    }

    // Orders moments by descending value
    @Override
    public int compare(Object o1, Object o2)
    {
        Moment moment1 = (Moment) o1;
        Moment moment2 = (Moment) o2;
        // For created times 200 and 100 this returns -1, so 200 sorts first; equal times return 0.
        // Any argument that is not a Moment throws ClassCastException.
        return moment1.getCreatedTime() == moment2.getCreatedTime() ? 0 : (moment1.getCreatedTime() < moment2
                .getCreatedTime() ? 1 : -1);
    }
}
