/*
 * Gson model of one mutual friend (name and image source), with converters that build
 * DbMutualFriend rows from one item or a list; ProfileLocation uses the list form and
 * ProfileResponse2 the single form.
 */
package com.ixnelio.data.models.response;

import com.ixnelio.data.models.db.DbMutualFriend;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MutualFriendItem{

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

    public DbMutualFriend toDbMutualFriend() {
        // A missing image object becomes an empty avatar string instead of a null dereference.
        String image = getImage() != null ? getImage().getSource() : "";
        return new DbMutualFriend()
                .setAvatar(image)
                .setName(getName());
    }

    public static ArrayList<DbMutualFriend> toDbMutualFriends(ArrayList<MutualFriendItem> mutualFriendItems) {
        ArrayList<DbMutualFriend> friends = new ArrayList<>();
        // Null or empty input yields a new empty list, never null; otherwise items are converted
        // one by one in their original order.
        if (mutualFriendItems != null && mutualFriendItems.size() > 0) {
            for (MutualFriendItem friendItem : mutualFriendItems) {
                friends.add(friendItem.toDbMutualFriend());
            }
        }
        return friends;
    }
}
