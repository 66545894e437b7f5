package com.ixnelio.widget.lastlikes;

/**
 * The person of a new match, as the like dialog shows it.
 */
public interface LikeProfile {
    String getProfileAvatarUrl();

    String getFirstName();

    String getConversationId();
}
