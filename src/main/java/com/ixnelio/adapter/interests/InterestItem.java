/*
 * Adapts a stored mutual-interest record for display, using its name as the title and its image as
 * the subtitle, with empty strings when the record is null.
 */
package com.ixnelio.adapter.interests;

import com.ixnelio.data.models.db.DbMutualInterests;

public class InterestItem
{
    private DbMutualInterests interests;

    public InterestItem(DbMutualInterests interests)
    {
        this.interests = interests;
    }

    public String getTitle()
    {
        return interests == null ? "" : interests.getName();
    }

    public String getSubtitle()
    {
        return interests == null ? "" : interests.getImage();
    }

}
