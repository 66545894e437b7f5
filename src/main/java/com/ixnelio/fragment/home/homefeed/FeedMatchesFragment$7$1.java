/*
 * Presents the matched profile for the like box. Avatar URL and first name are read from the
 * enclosing callback's model on each call, while the conversation id is fixed when the object is
 * created.
 */
package com.ixnelio.fragment.home.homefeed;

import com.ixnelio.widget.lastlikes.LikeBoxDialog;

class FeedMatchesFragment$7$1 implements LikeBoxDialog.LikeProfile {
    final String val$conversationId;
    final FeedMatchesFragment$7 this$1;

    FeedMatchesFragment$7$1(FeedMatchesFragment$7 this$1, String str) {
        this.this$1 = this$1;
        this.val$conversationId = str;
    }

    @Override
    public String getProfileAvatarUrl() {
        return this.this$1.val$model.getPictureUrlText();
    }

    @Override
    public String getFirstName() {
        return this.this$1.val$model.getFirstName();
    }

    @Override
    public String getConversationId() {
        return this.val$conversationId;
    }
}
