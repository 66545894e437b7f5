/*
 * Item state with no data, identified only by state 3.
 */
package com.ixnelio.adapter.conversation.item;

public class DividerState extends ItemState
{
    public DividerState()
    {
        setState(3);
    }
}
