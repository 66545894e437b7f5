/*
 * Gson model of one mutual interest (name and image source), with converters that build
 * DbMutualInterests rows from one item or a list; ProfileLocation uses the list form and
 * ProfileResponse2 the single form.
 */
package com.ixnelio.data.models.response;

import com.ixnelio.data.models.db.DbMutualInterests;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MutualInterestItem {

    @SerializedName("name")
    private String name = "";

    @SerializedName("image")
    private SourceResponse image;

    public SourceResponse getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public DbMutualInterests toDbMutualInterest() {
        // A missing image object becomes an empty image string instead of a null dereference.
        String image = getImage() != null ? getImage().getSource() : "";
        return new DbMutualInterests()
                .setImage(image)
                .setName(getName());
    }

    public static ArrayList<DbMutualInterests> toDbMutualInterests(ArrayList<MutualInterestItem> mutualInterestItems) {
        ArrayList<DbMutualInterests> interests = new ArrayList<>();
        // Null or empty input yields a new empty list, never null; otherwise items are converted
        // one by one in their original order.
        if (mutualInterestItems != null && mutualInterestItems.size() > 0) {
            for (MutualInterestItem interestItem : mutualInterestItems) {
                interests.add(interestItem.toDbMutualInterest());
            }
        }
        return interests;
    }
}
