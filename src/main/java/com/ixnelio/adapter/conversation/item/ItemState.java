/*
 * Base for list entries whose integer kind, default 0, only subclasses can set.
 */
package com.ixnelio.adapter.conversation.item;

public abstract class ItemState
{
    private int state = 0;

    public int getState()
    {
        return state;
    }

    protected void setState( int state )
    {
        this.state = state;
    }
}
