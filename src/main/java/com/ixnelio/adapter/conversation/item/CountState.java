/*
 * Item state holding a size value passed at construction and returned unchanged by getCount.
 */
package com.ixnelio.adapter.conversation.item;

public class CountState extends ItemState
{

    private int count = 0;

    public CountState( int size )
    {
        this.count = size;
        // Count entries use state 2.
        setState(2);
    }

    public int getCount()
    {
        return count;
    }
}
